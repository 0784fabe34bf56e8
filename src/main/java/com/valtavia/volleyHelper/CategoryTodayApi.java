/*
 * Turns a category, a sort order and a price choice into form values and sends them through the
 * shared list logic on the today list URL, forwarding outcomes to the listener.
 */
package com.valtavia.volleyHelper;

import android.content.Context;

import com.valtavia.model.CategroyAllEventModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A category's events of today, sorted and filtered by price as the caller asks.
 */
public class CategoryTodayApi extends CategoryEventListApi {
    private final onTodayListener listener;

    public CategoryTodayApi(Context context, onTodayListener listener) {
        super(context, Api.categoryTodayList);
        this.listener = listener;
    }

    /**
     * The caller's shortBy goes out under the key sort_by; all three values are passed through
     * unchecked.
     */
    public void getTodayEvent(String token, String categoryid, String shortBy, String price) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", categoryid);
        params.put("sort_by", shortBy);
        params.put("price", price);
        getEvents(token, params);
    }

    @Override
    void onSuccess(ArrayList<CategroyAllEventModel> list) {
        // Forwards the parsed list unchanged; failures and the logout/server case go to their own
        // listener methods.
        listener.onTodaySuccess(list);
    }

    @Override
    void onFailed(String message) {
        listener.onTodayFailed(message);
    }

    @Override
    void onLogoutServerError() {
        listener.onLogoutServerError();
    }

    public interface onTodayListener {
        void onLogoutServerError();

        void onTodaySuccess(ArrayList<CategroyAllEventModel> list);

        void onTodayEmpty(String message);

        void onTodayFailed(String message);
    }
}
