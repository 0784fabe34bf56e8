/*
 * Loads all of a category's events for a location and date from a paged endpoint and reports them
 * to an onCategroyAllListener. getAllEvent posts the category id, location and date with a bearer
 * token, turns the reply's "events" into CategroyAllEventModel objects and keeps the reply's
 * next_page_url. getNextPageGetwithoath posts to that kept URL, parses the reply the same way and
 * advances the cursor. It has no effect until a first page has been parsed, and all results and
 * errors come back only through the listener.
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

public class CategroyAllEventApi {
    /**
     * Needed only to reach the request queue; the listener receives every outcome of both request
     * methods.
     */
    Context context;
    onCategroyAllListener listener;
    /**
     * Each instance keeps its own cursor. Each parsed page overwrites it, and the next-page call
     * always follows the latest value.
     */
    private String nextPage;

    public CategroyAllEventApi(Context context, onCategroyAllListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /**
     * Queues the first request and returns immediately, with the outcome delivered later through
     * the listener. The token and the three form values are captured and read when Volley builds
     * the request.
     */
    public void getAllEvent(final String token, final String categoryid, final String location, final String date) {
        RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST,Api.categoryAllList, new Response.Listener<String>() {

            @Override
            public void onResponse(String resoponse) {

                try {
                    // Writes the whole raw body to the log at error level before parsing, so
                    // replies that fail to parse can still be inspected.
                    Log.e(Api.TAG+" All::",resoponse.toString());
                    ArrayList<CategroyAllEventModel> events = new ArrayList<>();
                    JSONObject jsonRootObject = new JSONObject(resoponse);
                    // "response" and "message" must both be present, or parsing stops in the catch
                    // block. Success needs only that the "response" text contain "true", which is
                    // the case for a JSON boolean true read with getString.
                    String res = jsonRootObject.getString("response");
                    String message = jsonRootObject.getString("message");
                    if(res.contains("true"))
                    {
                        JSONObject dataObject = jsonRootObject.getJSONObject("data");
                        // Fetched before any event is read, so a missing "paginate" object rejects
                        // the whole page and delivers nothing.
                        JSONObject paginate=dataObject.getJSONObject("paginate");

                        JSONArray eventArray = dataObject.getJSONArray("events");
                        // With zero events the loop is skipped, the cursor still updates and the
                        // listener receives an empty list.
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
                            // The "liked" value has to be integer text; for example "1" is stored
                            // as 1.
                            event.setLiked(Integer.parseInt(liked));
                            events.add(event);
                        }

                            // Written only after the whole loop succeeds, so a failed event keeps
                            // the old cursor. A JSON null becomes the text "null" through
                            // getString, and the next-page call stops on that text.
                            nextPage=paginate.getString("next_page_url");
                                // The list is new on each reply and holds just this page's events.
                                listener.onCategroyAllSuccess(events);

                    }
                    else
                        listener.onCategroyAllFailed(message);
                } catch (JSONException e) {
                    // Only an HTML page where JSON was expected produces this exact org.json
                    // message and reaches onLogoutServerError. Other parse failures go to
                    // onCategroyAllFailed.
                    if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject"))
                    {
                        listener.onLogoutServerError();
                    } else {
                        listener.onCategroyAllFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A lost connection or a timeout gets a fixed text. Any other Volley error passes
                // the error's text.
                if (error instanceof NoConnectionError) {
                    listener.onCategroyAllFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onCategroyAllFailed("Server No Responding");
                } else {
                    // String.valueOf yields the error's class name plus its message, or the class
                    // name alone when the message is absent.
                    listener.onCategroyAllFailed(String.valueOf(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form-encoded fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("category_id", categoryid);
                params.put("location", location);
                params.put("date", date);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Created per request from the token given to getAllEvent.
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
        // A null cursor, meaning no first page has been parsed yet, and the text "null", meaning
        // the last page, both make this call return with no request and no callback.
        if(nextPage != null && !nextPage.equalsIgnoreCase("null")) {
            RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
            // Only the Authorization header is sent, with no form fields, so the category,
            // location and date from the first call are not repeated.
            StringRequest sr = new StringRequest(Request.Method.POST,nextPage, new Response.Listener<String>() {

                @Override
                public void onResponse(String resoponse) {

                    try {
                        // Uses its own "getDate" log tag, not the API tag.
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

                                // Advances the cursor. Calling again before this reply is handled
                                // would fetch the same URL twice.
                                nextPage=paginate.getString("next_page_url");
                                listener.onCategroyAllSuccess(events);

                        }
                        else
                            listener.onCategroyAllFailed(message);
                    } catch (JSONException e) {
                        // Mapped as on the first page: only the HTML-page message goes to
                        // onLogoutServerError.
                        if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject"))
                        {
                            listener.onLogoutServerError();
                        } else {
                            listener.onCategroyAllFailed(e.getMessage());
                        }
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connection loss and timeout get the same fixed texts as the first-page
                    // request.
                    if (error instanceof NoConnectionError) {
                        listener.onCategroyAllFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onCategroyAllFailed("Server No Responding");
                    } else {
                        listener.onCategroyAllFailed(String.valueOf(error));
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
     * Both the first-page and the next-page calls report through the same success and failed
     * methods.
     */
    public interface onCategroyAllListener{
        void onLogoutServerError();
        void onCategroyAllSuccess(ArrayList<CategroyAllEventModel> list);
        void onCategroyAllEmpty(String message);
        void onCategroyAllFailed(String message);
    }
}
