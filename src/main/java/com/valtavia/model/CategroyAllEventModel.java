/*
 * Mutable holder for one event in a category listing: name, image, unique id, start date, location
 * and liked value, all set through setters with no checks.
 */
package com.valtavia.model;

public class CategroyAllEventModel {
    /**
     * Each String field stays null until its setter runs.
     */
    String evetn_image;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    String event_name;

    public String getEvetn_image() {
        return evetn_image;
    }

    public void setEvetn_image(String evetn_image) {
        this.evetn_image = evetn_image;
    }

    public String getEvent_unique_id() {
        return event_unique_id;
    }

    public void setEvent_unique_id(String event_unique_id) {
        this.event_unique_id = event_unique_id;
    }
    String event_unique_id;

    public String getEvent_startDate() {
        return event_startDate;
    }

    public void setEvent_startDate(String event_startDate) {
        this.event_startDate = event_startDate;
    }

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    /**
     * The start date is kept as raw text; no parsing happens here.
     */
    String event_startDate;

    String event_location;

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * This is an int, so it reads 0 until setLiked is called.
     */
    int liked;

}
