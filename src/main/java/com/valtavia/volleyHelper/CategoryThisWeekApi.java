/*
 * Turns a category and a start and end date into form values and sends them through the shared
 * list logic on the this-week list URL, forwarding outcomes to the listener.
 */
package com.valtavia.volleyHelper;

import android.content.Context;

import com.valtavia.model.CategroyAllEventModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A category's events of this week, or of the dates the caller gives (yyyy-MM-dd).
 */
public class CategoryThisWeekApi extends CategoryEventListApi {
    private final onThisWeekListener listener;

    public CategoryThisWeekApi(Context context, onThisWeekListener listener) {
        super(context, Api.categoryThisWeekList);
        this.listener = listener;
    }

    /**
     * The values go out as category_id, start_date and end_date; afterwards getNextPageGetwithoath
     * continues the same list from the stored cursor.
     */
    public void getThisWeekEvent(String token, String categoryid, String start_date, String end_date) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", categoryid);
        params.put("start_date", start_date);
        params.put("end_date", end_date);
        getEvents(token, params);
    }

    @Override
    void onSuccess(ArrayList<CategroyAllEventModel> list) {
        // Each override only forwards to the matching listener method.
        listener.onThisWeekuccess(list);
    }

    @Override
    void onFailed(String message) {
        listener.onThisWeekFailed(message);
    }

    @Override
    void onLogoutServerError() {
        listener.onLogoutServerError();
    }

    public interface onThisWeekListener {
        void onLogoutServerError();

        void onThisWeekuccess(ArrayList<CategroyAllEventModel> list);

        void onThisWeekEmpty(String message);

        void onThisWeekFailed(String message);
    }
}
