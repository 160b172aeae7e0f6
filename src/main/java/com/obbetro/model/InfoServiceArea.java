package com.obbetro.model;

import java.util.ArrayList;

/**
 * Holds one service-area listing. It covers identity, name, owner, phone and website, location
 * text and coordinates, rating, distance, a liked state, a banner image and a list of item
 * timings. Every value except the timing list is a string that stays null until set.
 */
public class InfoServiceArea {
    private String infoId;
    private String infoName;
    /**
     * The rating is kept as a string, so any numeric use means parsing it where it is read.
     */
    private String infoRating;
    private String infoLocation;
    private String infoPhone;
    /**
     * The distance is text as well, and it carries no unit or number format of its own.
     */
    private String infoDistance;
    /**
     * The liked-or-not state is a string rather than a boolean, so its value is whatever text the
     * setter was given.
     */
    private String infoLikedOrNot,infoLocationName,infoOwnerName,infoWebsite,infoWebsiteTitle,infoPreName;
    /**
     * Latitude and longitude are strings too, so nothing here checks their range or format.
     */
    private String infoBannerImage,infoLatitude,infoLongitude;

    /**
     * Starts as an empty list, so getInfoServiceTiming returns non-null unless
     * setInfoServiceTiming is given null.
     */
    private ArrayList<ItemTimings> infoServiceTiming = new ArrayList<>();

    public String getInfoLatitude() {
        return infoLatitude;
    }

    public void setInfoLatitude(String infoLatitude) {
        this.infoLatitude = infoLatitude;
    }

    public String getInfoLongitude() {
        return infoLongitude;
    }

    public void setInfoLongitude(String infoLongitude) {
        this.infoLongitude = infoLongitude;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getInfoRating() {
        return infoRating;
    }

    public void setInfoRating(String infoRating) {
        this.infoRating = infoRating;
    }

    public String getInfoLocation() {
        return infoLocation;
    }

    public void setInfoLocation(String infoLocation) {
        this.infoLocation = infoLocation;
    }

    public String getInfoPhone() {
        return infoPhone;
    }

    public void setInfoPhone(String infoPhone) {
        this.infoPhone = infoPhone;
    }

    public String getInfoDistance() {
        return infoDistance;
    }

    public void setInfoDistance(String infoDistance) {
        this.infoDistance = infoDistance;
    }

    public String getInfoLikedOrNot() {
        return infoLikedOrNot;
    }

    public void setInfoLikedOrNot(String infoLikedOrNot) {
        this.infoLikedOrNot = infoLikedOrNot;
    }

    public String getInfoBannerImage() {
        return infoBannerImage;
    }

    public void setInfoBannerImage(String infoBannerImage) {
        this.infoBannerImage = infoBannerImage;
    }

    /**
     * Returns the live list, so timings added through it change this object directly.
     */
    public ArrayList<ItemTimings> getInfoServiceTiming() {
        return infoServiceTiming;
    }

    /**
     * Replaces the stored list with the caller's own instance instead of copying the entries into
     * the existing list.
     */
    public void setInfoServiceTiming(ArrayList<ItemTimings> infoServiceTiming) {
        this.infoServiceTiming = infoServiceTiming;
    }

    public String getInfoLocationName() {
        return infoLocationName;
    }

    public void setInfoLocationName(String infoLocationName) {
        this.infoLocationName = infoLocationName;
    }

    public String getInfoOwnerName() {
        return infoOwnerName;
    }

    public void setInfoOwnerName(String infoOwnerName) {
        this.infoOwnerName = infoOwnerName;
    }

    public String getInfoWebsite() {
        return infoWebsite;
    }

    public void setInfoWebsite(String infoWebsite) {
        this.infoWebsite = infoWebsite;
    }

    public String getInfoWebsiteTitle() {
        return infoWebsiteTitle;
    }

    public void setInfoWebsiteTitle(String infoWebsiteTitle) {
        this.infoWebsiteTitle = infoWebsiteTitle;
    }

    public String getInfoPreName() {
        return infoPreName;
    }

    public void setInfoPreName(String infoPreName) {
        this.infoPreName = infoPreName;
    }
}
