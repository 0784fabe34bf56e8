/*
 * Fetches a category's events for a location and date from a paged endpoint and passes them to an
 * onTomorrowListener. getTomorrowEvent posts the category id, location and date as form fields
 * with a bearer token, parses the reply into CategroyAllEventModel objects and stores the reply's
 * next_page_url. getNextPageGetwithoath then posts to that stored URL, parses the reply the same
 * way and moves the cursor on each time. It does nothing until a first page has succeeded, and
 * every outcome, including network errors, reaches the caller only through the listener.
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
import com.valtavia.model.CategroyAllEventModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryTomorrowApi {
    /**
     * Used only to look up the request queue; the listener receives every result and error from
     * both calls.
     */
    Context context;
    onTomorrowListener listener;
    /**
     * Each instance keeps its own cursor. Each successful page overwrites it, and
     * getNextPageGetwithoath follows whatever was stored last.
     */
    private String nextPage;

    public CategoryTomorrowApi(Context context, onTomorrowListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * Queues the first-page request and returns at once, so the result arrives later through the
     * listener. All four strings are captured by the anonymous request and read when Volley builds
     * the body and headers.
     */
    public void getTomorrowEvent(final String token, final String categoryid, final String location, final String date) {
        RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,Api.categoryTomorrowList, new Response.Listener<String>() {

            @Override
            public void onResponse(String resoponse) {

                try {
                    // Logs the raw body at error level under the API tag before any parsing, so a
                    // body that fails to parse still shows in the log.
                    Log.e(Api.TAG+" Tomorrow::",resoponse.toString());
                    ArrayList<CategroyAllEventModel> events = new ArrayList<>();
                    JSONObject jsonRootObject = new JSONObject(resoponse);
                    // Both "response" and "message" are required, and if either is missing the
                    // JSONException path runs. A JSON boolean true is read as the text "true", so
                    // any "response" text containing "true" counts as success.
                    String res = jsonRootObject.getString("response");
                    String message = jsonRootObject.getString("message");
                    if(res.contains("true"))
                    {
                        JSONObject dataObject = jsonRootObject.getJSONObject("data");
                        // Read before the loop, so a reply without "paginate" fails as a whole and
                        // no event is delivered.
                        JSONObject paginate=dataObject.getJSONObject("paginate");

                        JSONArray eventArray = dataObject.getJSONArray("events");
                        // An empty "events" array still counts as success: the listener gets an
                        // empty list and the cursor is still updated.
                        for (int j = 0; j < eventArray.length(); j++) {
                            CategroyAllEventModel event = new CategroyAllEventModel();
                            JSONObject eventObject = eventArray.getJSONObject(j);
                            String unique_id = eventObject.getString("event_id");
                            String event_name = eventObject.getString("event_name");
                            String event_img = eventObject.getString("event_image");
                            String start_date = eventObject.getString("event_start_datetime");
                            String event_loc = eventObject.getString("event_location");
                            String liked = eventObject.getString("liked");
                            event.setEvent_unique_id(unique_id);
                            event.setEvent_name(event_name);
                            event.setEvetn_image(event_img);
                            event.setEvent_startDate(start_date);
                            event.setEvent_location(event_loc);
                            // "liked" must be integer text; "1" becomes 1.
                            event.setLiked(Integer.parseInt(liked));
                            events.add(event);
                        }

                            // Set only after every event has parsed, so a page that fails partway
                            // leaves the previous cursor in place. A JSON null here comes back
                            // from getString as the text "null", which getNextPageGetwithoath
                            // treats as the last page.
                            nextPage=paginate.getString("next_page_url");
                                // Each call delivers a new list that holds only this page's
                                // events, not a running total.
                                listener.onTomorrowSuccess(events);

                    }
                    else
                        listener.onTomorrowFailed(message);
                } catch (JSONException e) {
                    // Only an HTML page in place of JSON, which org.json reports with exactly this
                    // message, goes to onLogoutServerError. Any other parse failure goes to
                    // onTomorrowFailed.
                    if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject"))
                    {
                        listener.onLogoutServerError();
                    } else {
                        listener.onTomorrowFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A lost connection or a timeout gets a fixed text. Other Volley errors, such as
                // an HTTP error status, pass the error's text.
                if (error instanceof NoConnectionError) {
                    listener.onTomorrowFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onTomorrowFailed("Server No Responding");
                } else {
                    // String.valueOf gives the error's class name followed by its message, or just
                    // the class name when it has no message.
                    listener.onTomorrowFailed(String.valueOf(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these fields into the POST body when the request is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("category_id", categoryid);
                params.put("location", location);
                params.put("date", date);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Built on each call from the token captured for this request.
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        rq.add(sr);
    }
    /*
     * Network call
     *
     * */

    public void getNextPageGetwithoath( final String token) {
        // Before any first page succeeds nextPage is null, and the call returns with no request
        // and no callback. The text "null" marks the last page and is handled the same way.
        if(nextPage != null && !nextPage.equalsIgnoreCase("null")) {
            RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
            // Posts to the stored URL with only the auth header and no form fields, so category,
            // location and date are not sent again.
            StringRequest sr = new StringRequest(Request.Method.POST,nextPage, new Response.Listener<String>() {

                @Override
                public void onResponse(String resoponse) {

                    try {
                        // Logged under a separate "getDate" tag, not the API tag.
                        Log.e("getDate",resoponse.toString());
                        ArrayList<CategroyAllEventModel> events = new ArrayList<>();
                        JSONObject jsonRootObject = new JSONObject(resoponse);
                        String res = jsonRootObject.getString("response");
                        String message = jsonRootObject.getString("message");
                        if(res.contains("true"))
                        {
                            JSONObject dataObject = jsonRootObject.getJSONObject("data");
                            JSONObject paginate=dataObject.getJSONObject("paginate");

                            JSONArray eventArray = dataObject.getJSONArray("events");
                            for (int j = 0; j < eventArray.length(); j++) {
                                CategroyAllEventModel event = new CategroyAllEventModel();
                                JSONObject eventObject = eventArray.getJSONObject(j);
                                // Later pages take the id from "event_id", as the first page does.
                                String unique_id = eventObject.getString("event_id");
                                String event_name = eventObject.getString("event_name");
                                String event_img = eventObject.getString("event_image");
                                String start_date = eventObject.getString("event_start_datetime");
                                String event_loc = eventObject.getString("event_location");
                                String liked = eventObject.getString("liked");
                                event.setEvent_unique_id(unique_id);
                                event.setEvent_name(event_name);
                                event.setEvetn_image(event_img);
                                event.setEvent_startDate(start_date);
                                event.setEvent_location(event_loc);
                                event.setLiked(Integer.parseInt(liked));
                                events.add(event);
                            }

                                // Moves the cursor forward. A second call made before this reply
                                // arrives would request the same URL again.
                                nextPage=paginate.getString("next_page_url");
                                listener.onTomorrowSuccess(events);

                        }
                        else
                            listener.onTomorrowFailed(message);
                    } catch (JSONException e) {
                        // Same mapping as for the first page: only the HTML-page message reaches
                        // onLogoutServerError.
                        if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject"))
                        {
                            listener.onLogoutServerError();
                        } else {
                            listener.onTomorrowFailed(e.getMessage());
                        }
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors map to the same texts as on the first page.
                    if (error instanceof NoConnectionError) {
                        listener.onTomorrowFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onTomorrowFailed("Server No Responding");
                    } else {
                        listener.onTomorrowFailed(String.valueOf(error));
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            rq.add(sr);
        }
    }
    /**
     * Implemented by the owner. Results from the first page and from later pages arrive through
     * the same success and failed methods.
     */
    public interface onTomorrowListener{
        void onLogoutServerError();
        void onTomorrowSuccess(ArrayList<CategroyAllEventModel> list);
        void onTomorrowEmpty(String message);
        void onTomorrowFailed(String message);
    }
}
