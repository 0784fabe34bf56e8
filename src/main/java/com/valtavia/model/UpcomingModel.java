package com.valtavia.model;

/**
 * An ordered event: HomeItem plus its order id and the review flag of past events.
 */
public class UpcomingModel extends HomeItem {
    String order_id, evnet_review;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setEvnet_review(String evnet_review) {
        this.evnet_review = evnet_review;
    }
}
