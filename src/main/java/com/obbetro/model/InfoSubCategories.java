package com.obbetro.model;

/**
 * One info sub-category: id, name, image name and the type of view it opens, all as strings.
 */
public class InfoSubCategories {
    private String subCategoryId, subCategoryName, subCategoryImage, subCategoryTypeOfView;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryImage() {
        return subCategoryImage;
    }

    public void setSubCategoryImage(String subCategoryImage) {
        this.subCategoryImage = subCategoryImage;
    }

    public void setSubCategoryTypeOfView(String subCategoryTypeOfView) {
        this.subCategoryTypeOfView = subCategoryTypeOfView;
    }
}
