/*
 * Holds one category's id, name and image string as given to the constructor; nothing is parsed or
 * checked, and the getters return the fields unchanged.
 */
package com.valtavia.model;

public class CategoryModel {
    String category_id, category_name, category_image;

    public CategoryModel(String category_id, String category_name, String category_image) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.category_image = category_image;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }
}
