/*
 * Holds a country's id, name and flag as strings that stay null until set. The field and accessor
 * names use the counry spelling as written.
 */
package com.obbetro.model;

public class CountryModel {
    private String counryId;
    private String counryName;

    public String getCounryFlag() {
        return counryFlag;
    }

    public void setCounryFlag(String counryFlag) {
        this.counryFlag = counryFlag;
    }

    private String counryFlag;

    public String getCounryId() {
        return counryId;
    }

    public void setCounryId(String counryId) {
        this.counryId = counryId;
    }

    public String getCounryName() {
        return counryName;
    }

    public void setCounryName(String counryName) {
        this.counryName = counryName;
    }
}
