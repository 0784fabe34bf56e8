/*
 * Mutable holder for one ticket option of an event: id, title, description, type, price, quantity
 * and remaining quantity, all stored as strings.
 */
package com.valtavia.model;

public class TicketDetailsItemModel {
    /**
     * Quantities and price are text, so comparing TicketQty with remaining_qty or totalling a
     * price needs parsing by the caller.
     */
    String TicketId, TicketQty;
    String ticketType;
    String ticketPrice;
    /**
     * remaining_qty is separate from TicketQty; setting one never changes the other.
     */
    String ticketDec,ticketTitle,remaining_qty;

    public String getRemaining_qty() {
        return remaining_qty;
    }

    public void setRemaining_qty(String remaining_qty) {
        this.remaining_qty = remaining_qty;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    public String getTicketDec() {
        return ticketDec;
    }

    public void setTicketDec(String ticketDec) {
        this.ticketDec = ticketDec;
    }

    public String getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }



    public String getTicketQty() {
        return TicketQty;
    }

    public void setTicketQty(String value) {
        this.TicketQty = value;
    }

    public String getTicketId() {
        return TicketId;
    }

    public void setTicketId(String value) {
        this.TicketId = value;
    }

}
