package com.valtavia.model;

/**
 * A liked event: HomeItem's fields under the names EventAllLikeApi sets.
 */
public class LikeModel extends HomeItem {

    public void setEvent_uniqueId(String event_uniqueId) {
        setEvent_unique_id(event_uniqueId);
    }

    public void setEvent_startingdate(String event_startingdate) {
        setEvent_datetime(event_startingdate);
    }
}
