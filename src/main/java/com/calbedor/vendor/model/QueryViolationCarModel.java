/*
 * Plain mutable holder for an id, car number and engine number, with no JSON annotations and no
 * checks, so each field stays null until its setter is called.
 */
package com.calbedor.vendor.model;

public class QueryViolationCarModel {
    private String id;
    private String carNumber;
    private String carEngineNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String mCarNumber) {
        this.carNumber = mCarNumber;
    }

    public String getCarEngineNumber() {
        return carEngineNumber;
    }

    public void setCarEngineNumber(String mCarEngineNumber) {
        this.carEngineNumber = mCarEngineNumber;
    }
}
