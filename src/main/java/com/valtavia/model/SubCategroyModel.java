/*
 * Mutable pair of a subcategory id and name, both strings that stay null until their setters run.
 */
package com.valtavia.model;

public class SubCategroyModel {

    String subCategroy_name;
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubCategroy_name() {
        return subCategroy_name;
    }

    public void setSubCategroy_name(String subCategroy_name) {
        this.subCategroy_name = subCategroy_name;
    }

}
