/*
 * Holds one schedule day of an event: a day id, the event date, the schedule date, and start and
 * end times. The constructor fills all five, and setters allow later changes.
 */
package com.valtavia.model;

public class ScheduleEventModel {
    /**
     * All five values stay as the given text, so comparing or ordering times is left to callers.
     */
    String day_id, event_date, schedule_date,event_start_time,event_end_time;

    /**
     * The arguments follow the field order: day id, event date, schedule date, start time, end
     * time.
     */
    public ScheduleEventModel(String day_id, String event_date, String schedule_date, String event_start_time, String event_end_time) {
        this.day_id = day_id;
        this.event_date = event_date;
        this.schedule_date = schedule_date;
        this.event_start_time = event_start_time;
        this.event_end_time = event_end_time;
    }

    public String getDay_id() {
        return day_id;
    }

    public void setDay_id(String day_id) {
        this.day_id = day_id;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public void setEvent_end_time(String event_end_time) {
        this.event_end_time = event_end_time;
    }
}
