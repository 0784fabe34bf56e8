/*
 * Immutable pair of ticket id and name. Because it is Serializable and holds only String fields,
 * the whole object can go into an Intent or Bundle.
 */
package com.valtavia.model;

import java.io.Serializable;

public class RegOrderModel implements Serializable {
    String ticketid,ticketname;
    public RegOrderModel(String ticketid, String ticketname) {
        this.ticketid = ticketid;
        this.ticketname = ticketname;
    }

    public String getTicketid() {
        return ticketid;
    }

    public String getTicketname() {
        return ticketname;
    }
}
