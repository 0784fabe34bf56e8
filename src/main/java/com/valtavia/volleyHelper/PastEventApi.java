/*
 * Fetches the signed-in user's past events with authenticated Volley GET requests and hands each
 * page to a listener as a list of UpcomingModel objects. getPastEvent loads the first page from
 * Api.PastList and stores the server's next_page_url in the static nextPage.
 * getNextPageGetwithoath then requests that stored URL and overwrites nextPage again, so it must
 * only be called after a first page has succeeded. Both requests send the token as a Bearer
 * Authorization header, parse the same JSON shape and report every result through the listener
 * rather than a return value.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valtavia.helper.VolleySingleton;
import com.valtavia.model.UpcomingModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastEventApi {
    /**
     * Receives every outcome of the requests made by this instance; it is fixed at construction.
     */
    onPastEventListener listener;
    /**
     * Used only to reach the shared request queue from VolleySingleton.
     */
    Context context;
    /**
     * Pagination cursor shared by every PastEventApi instance because it is static. It is null
     * until the first successful page, then holds the next page URL; a JSON null next_page_url
     * reads back through getString as the text "null", which marks the last page.
     */
    public static String nextPage = null;

    /**
     * Only stores its arguments; no request is sent until getPastEvent or getNextPageGetwithoath
     * is called.
     */
    public PastEventApi(Context context, PastEventApi.onPastEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * onPastEventSuccess gets one parsed page, onPastEventFailed a reason text, and
     * onLogoutServerError fires when the server answers with an HTML page instead of JSON.
     */
    public interface onPastEventListener {
        void onPastEventSuccess(ArrayList<UpcomingModel> upcomingModels);

        void onPastEventFailed(String error);
        void onLogoutServerError();
    }

    /**
     * Queues a GET for the first page and returns at once; the result arrives later through the
     * listener, and nextPage is updated as a side effect on success.
     */
    public void getPastEvent(final String authtoken) {
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.GET, Api.PastList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Past", response);
                    ArrayList<UpcomingModel> upcomingModels = new ArrayList<>();
                    JSONObject mainJsonObject = new JSONObject(response);
                    String re = mainJsonObject.getString("response");
                    String message = mainJsonObject.getString("message");
                    // A substring test, so "true" passes and "false" fails, as does any value that
                    // lacks the text true.
                    if (re.contains("true")) {
                        JSONObject Jdata = mainJsonObject.getJSONObject("data");

                        // paginate is read before the events, so a reply without it fails the
                        // whole page even when events are present.
                        JSONObject Jpage = Jdata.getJSONObject("paginate");

                        JSONArray eventArray = Jdata.getJSONArray("events");
                        // Each event must carry all seven keys read below; getString throws on a
                        // missing key, which drops the whole page into the catch. An empty events
                        // array gives a successful empty list.
                        for (int i = 0; i < eventArray.length(); i++) {
                            JSONObject object = eventArray.getJSONObject(i);
                            UpcomingModel model = new UpcomingModel();

                            String order_id = object.getString("order_id");
                            String event_unique_id = object.getString("event_id");
                            String event_name = object.getString("event_name");
                            String event_location = object.getString("event_location");
                            String event_datetime = object.getString("event_start_datetime");
                            String event_image = object.getString("event_image");
                            // The key must match the server's text exactly as written here.
                            String event_reviews = object.getString("evnet_review");

                            model.setOrder_id(order_id);
                            model.setEvent_unique_id(event_unique_id);
                            model.setEvent_name(event_name);
                            model.setEvent_location(event_location);
                            model.setEvent_datetime(event_datetime);
                            model.setEvent_image(event_image);
                            model.setEvnet_review(event_reviews);

                            upcomingModels.add(model);
                        }

                        // Set only after every event has parsed, so a failed page leaves the
                        // previous cursor in place.
                        nextPage = Jpage.getString("next_page_url");

                        listener.onPastEventSuccess(upcomingModels);
                    } else {
                        // The server's own message is forwarded unchanged when response is not
                        // true.
                        listener.onPastEventFailed(message);
                    }
                } catch (JSONException e) {
                    // org.json reports this exact text when the body starts with an HTML doctype;
                    // that case counts as a logged-out session, and any other parse error goes to
                    // onPastEventFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        listener.onLogoutServerError();
                    } else {
                        listener.onPastEventFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors become fixed user-facing texts; other Volley errors pass on
                // their message, which may be null.
                if (volleyError instanceof NoConnectionError) {
                    listener.onPastEventFailed("No Internet Connection");
                } else if (volleyError instanceof TimeoutError) {
                    listener.onPastEventFailed("Server No Responding");
                } else {
                    listener.onPastEventFailed(volleyError.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + authtoken);
                return params;
            }
        };

        // Volley runs the request asynchronously, so callers must wait for a callback before
        // reading nextPage.
        queue.add(sr);
    }

    /**
     * Requests the page whose URL is in nextPage; nextPage must already be set by a successful
     * getPastEvent, because calling equalsIgnoreCase on the initial null would throw.
     */
    public void getNextPageGetwithoath(final String authToken) {
        // Example: after the last page nextPage is "null", so nothing is queued and no callback
        // fires at all.
        if (!nextPage.equalsIgnoreCase("null")) {
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

            // The full URL comes from the server, so no query is built here.
            StringRequest sr = new StringRequest(Request.Method.GET, nextPage, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Logs the raw body to standard output rather than through Log.
                        System.out.println("Past Event " + response.toString());
                        ArrayList<UpcomingModel> upcomingModels = new ArrayList<>();
                        JSONObject mainJsonObject = new JSONObject(response);
                        String re = mainJsonObject.getString("response");
                        String message = mainJsonObject.getString("message");
                        if (re.contains("true")) {
                            JSONObject Jdata = mainJsonObject.getJSONObject("data");

                            JSONObject Jpage = Jdata.getJSONObject("paginate");

                            JSONArray eventArray = Jdata.getJSONArray("events");
                            for (int i = 0; i < eventArray.length(); i++) {
                                JSONObject object = eventArray.getJSONObject(i);
                                UpcomingModel model = new UpcomingModel();

                                String order_id = object.getString("order_id");
                                String event_unique_id = object.getString("event_id");
                                String event_name = object.getString("event_name");
                                String event_location = object.getString("event_location");
                                String event_datetime = object.getString("event_start_datetime");
                                String event_image = object.getString("event_image");
                                String event_reviews = object.getString("evnet_review");

                                model.setOrder_id(order_id);
                                model.setEvent_unique_id(event_unique_id);
                                model.setEvent_name(event_name);
                                model.setEvent_location(event_location);
                                model.setEvent_datetime(event_datetime);
                                model.setEvent_image(event_image);
                                model.setEvnet_review(event_reviews);

                                upcomingModels.add(model);
                            }

                            // Advances the cursor so the next call fetches the following page; a
                            // failed parse leaves it pointing at the same page.
                            nextPage = Jpage.getString("next_page_url");

                            listener.onPastEventSuccess(upcomingModels);
                        } else {
                            // Unlike the first page, the server message is dropped and an empty
                            // reason is sent.
                            listener.onPastEventFailed("");
                        }
                    } catch (JSONException e) {
                        // Same HTML-page test as the first page, mapping it to a logged-out
                        // session.
                        if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                            listener.onLogoutServerError();
                        } else {
                            listener.onPastEventFailed(e.getMessage());
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError instanceof NoConnectionError) {
                        listener.onPastEventFailed("No Internet Connection");
                    } else if (volleyError instanceof TimeoutError) {
                        listener.onPastEventFailed("Server No Responding");
                    } else {
                        listener.onPastEventFailed(volleyError.getMessage());
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Same Bearer header as getPastEvent, using the token passed to this call.
                    params.put("Authorization", "Bearer " + authToken);
                    return params;
                }
            };

            queue.add(sr);
        }
    }

}
