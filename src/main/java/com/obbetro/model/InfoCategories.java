/*
 * Holds one info category: its id, name, image, view-type string, a sub-module value and twelve
 * reference URL and title strings. Each value is set field by field through its own setter. No
 * constructor sets anything, so every field stays null until its setter runs. Nothing in the class
 * checks, links or orders the values.
 */
package com.obbetro.model;

public class InfoCategories {
    private String categoryName;
    private String categoryId;
    /**
     * The view type is stored as text, and this class neither parses it nor limits which values it
     * may hold.
     */
    private String categoryTypeofView;
    /**
     * The unnumbered reference URL and title sit beside the numbered ones below. Each of them is a
     * separate field with its own getter and setter.
     */
    private String categoryImage,categoryReferenceUrl,categoryReferenceTitle;
    /**
     * There are five numbered URL slots, 1 to 5. Filling one neither fills nor shifts any other,
     * so unused slots read back as null.
     */
    private String categoryReferenceUrl1,categoryReferenceUrl2,categoryReferenceUrl3,categoryReferenceUrl4,categoryReferenceUrl5;
    /**
     * The numbered titles are stored apart from the URLs, and nothing here keeps a title in step
     * with the URL of the same number.
     */
    private String categoryReferenceTitle1,categoryReferenceTitle2,categoryReferenceTitle3,categoryReferenceTitle4,categoryReferenceTitle5;
    /**
     * The field and its accessors keep the SubModuele spelling, so callers must use
     * getCategorySubModuele and setCategorySubModuele.
     */
    private String categorySubModuele;




    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryTypeofView(String categoryTypeofView) {
        this.categoryTypeofView = categoryTypeofView;
    }

    public String getCategoryTypeofView() {
        return categoryTypeofView;
    }

    /**
     * Returns null when the matching setter was never called, so code reading the reference slots
     * has to expect null for missing entries.
     */
    public String getCategoryReferenceUrl() {
        return categoryReferenceUrl;
    }

    public void setCategoryReferenceUrl(String categoryReferenceUrl) {
        this.categoryReferenceUrl = categoryReferenceUrl;
    }

    public String getCategoryReferenceTitle() {
        return categoryReferenceTitle;
    }

    public void setCategoryReferenceTitle(String categoryReferenceTitle) {
        this.categoryReferenceTitle = categoryReferenceTitle;
    }

    /**
     * The accessors for the numbered slots all follow one pattern, and each reads or writes only
     * its own field.
     */
    public String getCategoryReferenceUrl1() {
        return categoryReferenceUrl1;
    }

    public void setCategoryReferenceUrl1(String categoryReferenceUrl1) {
        this.categoryReferenceUrl1 = categoryReferenceUrl1;
    }

    public String getCategoryReferenceUrl2() {
        return categoryReferenceUrl2;
    }

    public void setCategoryReferenceUrl2(String categoryReferenceUrl2) {
        this.categoryReferenceUrl2 = categoryReferenceUrl2;
    }

    public String getCategoryReferenceUrl3() {
        return categoryReferenceUrl3;
    }

    public void setCategoryReferenceUrl3(String categoryReferenceUrl3) {
        this.categoryReferenceUrl3 = categoryReferenceUrl3;
    }

    public String getCategoryReferenceUrl4() {
        return categoryReferenceUrl4;
    }

    public void setCategoryReferenceUrl4(String categoryReferenceUrl4) {
        this.categoryReferenceUrl4 = categoryReferenceUrl4;
    }

    public String getCategoryReferenceUrl5() {
        return categoryReferenceUrl5;
    }

    public void setCategoryReferenceUrl5(String categoryReferenceUrl5) {
        this.categoryReferenceUrl5 = categoryReferenceUrl5;
    }

    public String getCategoryReferenceTitle1() {
        return categoryReferenceTitle1;
    }

    public void setCategoryReferenceTitle1(String categoryReferenceTitle1) {
        this.categoryReferenceTitle1 = categoryReferenceTitle1;
    }

    public String getCategoryReferenceTitle2() {
        return categoryReferenceTitle2;
    }

    public void setCategoryReferenceTitle2(String categoryReferenceTitle2) {
        this.categoryReferenceTitle2 = categoryReferenceTitle2;
    }

    public String getCategoryReferenceTitle3() {
        return categoryReferenceTitle3;
    }

    public void setCategoryReferenceTitle3(String categoryReferenceTitle3) {
        this.categoryReferenceTitle3 = categoryReferenceTitle3;
    }

    public String getCategoryReferenceTitle4() {
        return categoryReferenceTitle4;
    }

    public void setCategoryReferenceTitle4(String categoryReferenceTitle4) {
        this.categoryReferenceTitle4 = categoryReferenceTitle4;
    }

    public String getCategoryReferenceTitle5() {
        return categoryReferenceTitle5;
    }

    public void setCategoryReferenceTitle5(String categoryReferenceTitle5) {
        this.categoryReferenceTitle5 = categoryReferenceTitle5;
    }

    public String getCategorySubModuele() {
        return categorySubModuele;
    }

    public void setCategorySubModuele(String categorySubModuele) {
        this.categorySubModuele = categorySubModuele;
    }


}
