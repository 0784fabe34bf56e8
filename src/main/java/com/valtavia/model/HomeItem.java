/*
 * Mutable holder for an event shown on the home screen. It carries display text, an image, a price
 * with currency, links and a like count. Values go in through setters and come back out unchanged.
 */
package com.valtavia.model;

public class HomeItem {
    String event_image,event_name,event_datetime,event_location;
    /**
     * This is a primitive int, so it is 0 until setLike is called, while the String fields start
     * as null.
     */
    int like;

    public String getEvent_share_url() {
        return event_share_url;
    }

    public void setEvent_share_url(String event_share_url) {
        this.event_share_url = event_share_url;
    }

    /**
     * The share link is kept apart from event_url; neither is built from the other here.
     */
    String event_share_url;

    public String getEvent_url() {
        return event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    String event_url;

    public String getEvent_price() {
        return event_price;
    }

    public void setEvent_price(String event_price) {
        this.event_price = event_price;
    }

    /**
     * The price stays as text, so any numeric formatting or arithmetic is done by callers.
     */
    String event_price;

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    /**
     * Symbol and type are separate strings; nothing here keeps them consistent with each other or
     * with the price.
     */
    String currency_symbol;



    public String getCurrecy_type() {
        return currecy_type;
    }

    public void setCurrecy_type(String currecy_type) {
        this.currecy_type = currecy_type;
    }

    String currecy_type;

    public String getEvent_unique_id() {
        return event_unique_id;
    }

    public void setEvent_unique_id(String event_unique_id) {
        this.event_unique_id = event_unique_id;
    }

    /**
     * The event's unique id is stored as given, with no format check.
     */
    String event_unique_id;
    public String getEvent_image() {
        return event_image;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_datetime() {
        return event_datetime;
    }

    public void setEvent_datetime(String event_datetime) {
        this.event_datetime = event_datetime;
    }

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }


}
