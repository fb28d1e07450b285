/*
 * Builds one page of the sticker panel as a grid with one square cell per file in the category's
 * asset folder. Cell images load through Glide from the android_asset file URL, while a tap opens
 * the same asset directly, decodes it and passes the bitmap to the host activity's openEditTatoo.
 * The host must be an ImagesEditorActivity, since the click handler casts to it.
 */
package com.renvomex.candy_selfie.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvomex.candy_selfie.ImagesEditorActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * A page of the sticker panel: the stickers of the "category" argument, from
 * assets/tatoos/&lt;category&gt;/. A tap hands the chosen sticker to the editor's tint dialog.
 */
public class FreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category argument is turned into a string and joined to the path, so it must be the
        // folder's name under tatoos.
        final String folder = "tatoos/" + getArguments().getSerializable("category");
        String[] stickers;
        try {
            stickers = getActivity().getAssets().list(folder);
        } catch (IOException e) {
            // A folder that can't be listed gives an empty grid instead of a failure.
            stickers = new String[0];
        }
        // Cells are 64 dp square; e.g. at density 2 they are 128 px, and AUTO_FIT lays out as many
        // columns as that width allows.
        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        // Layout resource 0 is not used, because getView builds or reuses an ImageView itself.
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, stickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell can be cast to ImageView because this adapter makes no other
                // kind of cell.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                Glide.with(FreeFragment.this).load("file:///android_asset/" + folder + "/" + getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap decodes the asset at full size rather than taking Glide's cell image,
                // and the stream is closed once the bitmap is handed over.
                try (InputStream in = getActivity().getAssets().open(folder + "/" + parent.getItemAtPosition(position))) {
                    ((ImagesEditorActivity) getActivity()).openEditTatoo(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return grid;
    }
}
