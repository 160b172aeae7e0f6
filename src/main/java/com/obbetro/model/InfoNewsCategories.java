package com.obbetro.model;

/**
 * One news entry (newspaper, article or flash item). Every field stays null until its setter is
 * called. Articles and flash items reuse the fields for other data, as their parsers note.
 */
public class InfoNewsCategories {
    private String newsId, newsCatId, newsContactNo, newsCountryId, newsPaperName, newsImage,
            newsAlterNateNo, newsDate;

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsCatId(String newsCatId) {
        this.newsCatId = newsCatId;
    }

    public String getNewsContactNo() {
        return newsContactNo;
    }

    public void setNewsContactNo(String newsContactNo) {
        this.newsContactNo = newsContactNo;
    }

    public String getNewsCountryId() {
        return newsCountryId;
    }

    public void setNewsCountryId(String newsCountryId) {
        this.newsCountryId = newsCountryId;
    }

    public String getNewsPaperName() {
        return newsPaperName;
    }

    public void setNewsPaperName(String newsPaperName) {
        this.newsPaperName = newsPaperName;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getNewsAlterNateNo() {
        return newsAlterNateNo;
    }

    public void setNewsAlterNateNo(String newsAlterNateNo) {
        this.newsAlterNateNo = newsAlterNateNo;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }
}
