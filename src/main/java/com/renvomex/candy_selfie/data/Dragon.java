package com.renvomex.candy_selfie.data;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The categories of the editor's bar: the text tool first, then each sticker folder under
 * assets/tatoos/, whose thumbnail is tatoos/category/&lt;name&gt;.png.
 */
public class Dragon {

    public static ArrayList<CategoryData> getCategoryList(Context context) {
        ArrayList<CategoryData> list = new ArrayList<>();
        list.add(new CategoryData("text", "text.png"));
        Set<String> names = new LinkedHashSet<>();
        try {
            for (String entry : context.getAssets().list("tatoos")) {
                // Some hosts list the files below a folder with their paths: the folder is the
                // first part.
                names.add(entry.split("/")[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        names.remove("category");
        for (String name : names) {
            list.add(new CategoryData(name, name + ".png"));
        }
        return list;
    }
}
