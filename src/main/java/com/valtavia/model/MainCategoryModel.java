/*
 * Holds a category's id and name with its sub-category list. The list is kept by reference, so
 * changes the caller later makes to it show through getSubcategroyList.
 */
package com.valtavia.model;

import java.util.ArrayList;

public class MainCategoryModel {
    String id, categroy_name;
    ArrayList<SubCategroyModel> subcategroyList;

    public MainCategoryModel(String id, String categroy_name, ArrayList<SubCategroyModel> subcategroyList) {
        this.id = id;
        this.categroy_name = categroy_name;
        this.subcategroyList = subcategroyList;
    }

    public String getId() {
        return id;
    }

    public String getCategroy_name() {
        return categroy_name;
    }

    public ArrayList<SubCategroyModel> getSubcategroyList() {
        return subcategroyList;
    }
}
