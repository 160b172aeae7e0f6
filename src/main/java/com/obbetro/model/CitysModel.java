package com.obbetro.model;

/**
 * One city of the chosen country: its id and name as strings.
 */
public class CitysModel {
    private String cityId, cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
