/*
 * Groups six lists for one result: categories, service areas, sub-categories, item timings,
 * chat-list entries and news categories. Every list starts null and is filled only by its setter.
 */
package com.obbetro.model;

import java.util.List;

public class InfoDetails {
    private List<InfoCategories> infoCategories;
    private List<InfoServiceArea> infoServiceAreas;
    private List<InfoSubCategories> infoSubCategories;
    private List<ItemTimings> infoItemTimingList;
    /**
     * Chat-list entries are held here alongside the info lists, typed as ChatListModel.
     */
    private List<ChatListModel> chatListModels;
    private List<InfoNewsCategories> infoNewsCategories;

    /**
     * Getters return the stored list itself rather than a copy, so changes made through a returned
     * list show up in this object.
     */
    public List<InfoCategories> getInfoCategories() {
        return infoCategories;
    }

    public List<ChatListModel> getChatListModels() {
        return chatListModels;
    }

    /**
     * Setters keep the caller's list reference rather than copying it, so later changes the caller
     * makes to that list are visible here.
     */
    public void setInfoCategories(List<InfoCategories> infoCategories) {
        this.infoCategories = infoCategories;
    }

    public void setChatListModels(List<ChatListModel> chatListModels) {
        this.chatListModels = chatListModels;
    }

    public List<InfoServiceArea> getInfoServiceAreas() {
        return infoServiceAreas;
    }

    public void setInfoServiceAreas(List<InfoServiceArea> infoServiceAreas) {
        this.infoServiceAreas = infoServiceAreas;
    }

    public List<InfoSubCategories> getInfoSubCategories() {
        return infoSubCategories;
    }

    public void setInfoSubCategories(List<InfoSubCategories> infoSubCategories) {
        this.infoSubCategories = infoSubCategories;
    }

    public List<ItemTimings> getInfoItemTimingList() {
        return infoItemTimingList;
    }

    public void setInfoItemTimingList(List<ItemTimings> infoItemTimingList) {
        this.infoItemTimingList = infoItemTimingList;
    }

    public List<InfoNewsCategories> getInfoNewsCategories() {
        return infoNewsCategories;
    }

    public void setInfoNewsCategories(List<InfoNewsCategories> infoNewsCategories) {
        this.infoNewsCategories = infoNewsCategories;
    }
}
