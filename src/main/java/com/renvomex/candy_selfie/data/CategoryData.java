package com.renvomex.candy_selfie.data;

/**
 * One entry of the editor's category bar: its name and its thumbnail under tatoos/category/.
 */
public class CategoryData {

    private final String cat_name;
    private final String cat_image;

    public CategoryData(String cat_name, String cat_image) {
        this.cat_name = cat_name;
        this.cat_image = cat_image;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_image() {
        return cat_image;
    }
}
