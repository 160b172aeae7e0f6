package com.obbetro.model;

/**
 * One opening-time row of an item: the day (or "24x7") and the time text.
 */
public class ItemTimings {
    private String day, time;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
