/*
 * Read-only event summary; the constructor fixes all four values, and there are no setters.
 */
package com.valtavia.model;

public class EventModel {
    String eventName,eventDatetime,eventCity,icon;
    /**
     * The icon comes first, then name, date-time and city, which differs from the field
     * declaration order.
     */
    public EventModel(String icon,String eventName, String eventDatetime, String eventCity) {
        this.icon=icon;
        this.eventName = eventName;
        this.eventDatetime = eventDatetime;
        this.eventCity = eventCity;
    }

    public String getIcon() {

       return icon ;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDatetime() {
        return eventDatetime;
    }

    public String getEventCity() {
        return eventCity;
    }
}
