/*
 * Mutable holder for one order in a list: order id, event id, name, start time, location, image
 * and the tickets value. All are plain strings set through setters.
 */
package com.valtavia.model;

public class OrderTicketModel {
    /**
     * order_tickets is text, so any count or list held in it is not parsed here.
     */
    String event_image,order_tickets;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Both ids stay null until set, and nothing here links an order to its event.
     */
    String order_id,eveny_unique_id;

    public String getEveny_unique_id() {
        return eveny_unique_id;
    }

    public void setEveny_unique_id(String eveny_unique_id) {
        this.eveny_unique_id = eveny_unique_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    String event_name;

    public String getStart_dttime() {
        return start_dttime;
    }

    public void setStart_dttime(String start_dttime) {
        this.start_dttime = start_dttime;
    }

    String start_dttime;

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    String event_location;

    public String getEvent_image() {
        return event_image;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public String getOrder_tickets() {
        return order_tickets;
    }

    public void setOrder_tickets(String order_tickets) {
        this.order_tickets = order_tickets;
    }


}
