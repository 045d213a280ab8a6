/*
 * Mutable holder for a title, description, distance text and a float rating, with no parsing or
 * JSON mapping; rating starts at 0 until setmRating is called. The accessor names carry an m
 * prefix (getmTitle, setmRating) although the fields do not.
 */
package com.calbedor.vendor.model;

public class SearchResultModel {
    private String title;
    private String description;
    private String distance;
    private float rating;

    public String getmTitle() {
        return title;
    }

    public void setmTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getmDistance() {
        return distance;
    }

    public void setmDistance(String mDistance) {
        this.distance = mDistance;
    }

    public float getmRating() {
        return rating;
    }

    public void setmRating(float mRating) {
        this.rating = mRating;
    }

    public String getmDescription() {
        return description;
    }

    public void setmDescription(String mDescription) {
        this.description = mDescription;
    }
}
