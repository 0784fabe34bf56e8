/*
 * A subclass fixes the list URL and turns its own arguments into form values. getEvents and
 * getNextPageGetwithoath both go through send, which posts with a bearer token, parses the event
 * array and reports through the three abstract callbacks. A successful reply also stores the
 * next-page URL in a map that all instances share, and getNextPageGetwithoath reads it later.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valtavia.helper.VolleySingleton;
import com.valtavia.model.CategroyAllEventModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A category's events for one period, fetched with a POST call and paged on from the first
 * result, as CategoryTomorrowApi does. The next-page cursor is kept per list URL, so the today
 * and this-week tabs page on independently.
 */
abstract class CategoryEventListApi {
    /**
     * Static, so a fresh instance for the same list URL continues from the cursor an earlier
     * instance stored.
     */
    private static final Map<String, String> nextPages = new HashMap<>();
    private final Context context;
    private final String listUrl;

    CategoryEventListApi(Context context, String listUrl) {
        this.context = context;
        this.listUrl = listUrl;
    }

    abstract void onSuccess(ArrayList<CategroyAllEventModel> list);

    abstract void onFailed(String message);

    abstract void onLogoutServerError();

    /**
     * Starts a fresh listing with these form values.
     */
    void getEvents(String token, Map<String, String> params) {
        // Posts to the list URL itself; the cursor for this URL is replaced only when the reply
        // succeeds.
        send(token, listUrl, params);
    }

    /**
     * Does nothing until a page has stored a cursor, and stops once the server sent null for it.
     */
    public void getNextPageGetwithoath(String token) {
        String nextPage = nextPages.get(listUrl);
        // org.json's getString turns a JSON null into the text "null", so that text is checked
        // for, case-insensitively, alongside a missing entry.
        if (nextPage != null && !nextPage.equalsIgnoreCase("null")) {
            // Sends an empty form to the stored URL with the same method and token.
            send(token, nextPage, new HashMap<String, String>());
        }
    }

    private void send(final String token, String url, final Map<String, String> params) {
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Category::", response);
                    JSONObject root = new JSONObject(response);
                    String res = root.getString("response");
                    String message = root.getString("message");
                    // A substring test: any response value containing "true" counts as success.
                    if (res.contains("true")) {
                        JSONObject data = root.getJSONObject("data");
                        JSONArray array = data.getJSONArray("events");
                        ArrayList<CategroyAllEventModel> events = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            CategroyAllEventModel event = new CategroyAllEventModel();
                            event.setEvent_unique_id(object.getString("event_id"));
                            event.setEvent_name(object.getString("event_name"));
                            event.setEvetn_image(object.getString("event_image"));
                            event.setEvent_startDate(object.getString("event_start_datetime"));
                            event.setEvent_location(object.getString("event_location"));
                            // liked arrives as a string and is parsed to an int.
                            event.setLiked(Integer.parseInt(object.getString("liked")));
                            events.add(event);
                        }
                        // Stored before onSuccess, so a listener that asks for the next page from
                        // inside onSuccess already gets the new cursor. A missing paginate object
                        // throws here and ends in onFailed, with no events delivered.
                        nextPages.put(listUrl, data.getJSONObject("paginate").getString("next_page_url"));
                        onSuccess(events);
                    } else {
                        onFailed(message);
                    }
                } catch (JSONException e) {
                    // An HTML page in place of JSON yields this exact org.json message, which is
                    // reported as a logout/server error; any other parse error passes its message
                    // to onFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        onLogoutServerError();
                    } else {
                        onFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    onFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    onFailed("Server No Responding");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body, so an empty map sends no form
                // fields.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The same bearer token goes with the first page and every later page.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // Goes through the app-wide queue, whose replies Volley delivers on the main thread.
        VolleySingleton.getInstance(context).addToRequestQueue(sr);
    }
}
