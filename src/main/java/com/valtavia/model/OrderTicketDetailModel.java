/*
 * Mutable holder for the details of one ordered ticket: event text and times, ticket title and
 * description, organizer, attendee name and email, and ids for the order, the ticket and its QR
 * code. Each field is a String that stays null until its setter runs. No method checks or converts
 * any value.
 */
package com.valtavia.model;

public class OrderTicketDetailModel {
    /**
     * The start, end and event date-times are raw text, so any parsing or formatting happens
     * outside this class.
     */
    String event_datetime,end_dttime,stat_dttime,ticket_title,event_Name,ticket_des,event_des,event_org,ot_email,ot_fName;

    public String getEvent_datetime() {
        return event_datetime;
    }

    public void setEvent_datetime(String event_datetime) {
        this.event_datetime = event_datetime;
    }

    public String getOt_lName() {
        return ot_lName;
    }

    public void setOt_lName(String ot_lName) {
        this.ot_lName = ot_lName;
    }

    String ot_lName,order_id,ot_ticketid,ot_qr_code,ot_qr_image;
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOt_ticketid() {
        return ot_ticketid;
    }

    public void setOt_ticketid(String ot_ticketid) {
        this.ot_ticketid = ot_ticketid;
    }

    /**
     * Kept apart from ot_qr_image; neither value is derived from the other here.
     */
    public String getOt_qr_code() {
        return ot_qr_code;
    }

    public void setOt_qr_code(String ot_qr_code) {
        this.ot_qr_code = ot_qr_code;
    }

    public String getOt_qr_image() {
        return ot_qr_image;
    }

    public void setOt_qr_image(String ot_qr_image) {
        this.ot_qr_image = ot_qr_image;
    }

    /**
     * First and last name are held separately, so callers must join them to get a full name.
     */
    public String getOt_fName() {
        return ot_fName;
    }

    public void setOt_fName(String ot_fName) {
        this.ot_fName = ot_fName;
    }

    public String getOt_email() {
        return ot_email;
    }

    public void setOt_email(String ot_email) {
        this.ot_email = ot_email;
    }

    public String getEvent_org() {
        return event_org;
    }

    public void setEvent_org(String event_org) {
        this.event_org = event_org;
    }

    public String getEvent_des() {
        return event_des;
    }

    public void setEvent_des(String event_des) {
        this.event_des = event_des;
    }

    public String getTicket_des() {
        return ticket_des;
    }

    public void setTicket_des(String ticket_des) {
        this.ticket_des = ticket_des;
    }

    public String getEvent_Name() {
        return event_Name;
    }

    public void setEvent_Name(String event_Name) {
        this.event_Name = event_Name;
    }

    public String getTicket_title() {
        return ticket_title;
    }

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public String getStat_dttime() {
        return stat_dttime;
    }

    public void setStat_dttime(String stat_dttime) {
        this.stat_dttime = stat_dttime;
    }

    public String getEnd_dttime() {
        return end_dttime;
    }

    public void setEnd_dttime(String end_dttime) {
        this.end_dttime = end_dttime;
    }

    public String getEvent_location() {
        return event_location;
    }

    public void setEvent_location(String event_location) {
        this.event_location = event_location;
    }

    /**
     * Declared after its accessors; where a field sits in the class has no effect on behavior.
     */
    String event_location;



}
