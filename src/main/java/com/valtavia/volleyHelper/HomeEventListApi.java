/*
 * Loads the home screen's event list from the server one page at a time with Volley, sending the
 * bearer token as an Authorization header. getHomeEvent requests the first page from
 * Api.homeEventApi. nextCont requests whatever URL is held in the static nextpage, and each
 * successful parse overwrites that field with the reply's next_page_url. Callers must therefore
 * run getHomeEvent first and then call nextCont for each further page. Both methods turn the
 * events array into HomeItem objects and hand the page to onHomeEventSuccess, while server
 * refusals, parse failures and network errors all end in onHomeEventFailed with a text message.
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
import com.valtavia.model.HomeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEventListApi {
    /**
     * Used only to reach the shared request queue through VolleySingleton.
     */
    Context context;

    /**
     * Static, so every instance shares one next-page URL. It holds the raw string from the last
     * page that parsed fully.
     */
    public static String nextpage;

    /**
     * Set once in the constructor; every outcome of both requests is reported to it.
     */
    HomeEventListApi.onHomeEventListener listener;

    public HomeEventListApi(Context context, HomeEventListApi.onHomeEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each success call carries only the events of one page. A failure carries either the server's
     * message, an exception message or a short network text.
     */
    public interface onHomeEventListener {
        void onHomeEventSuccess(ArrayList<HomeItem> homeArray);

        void onHomeEventFailed(String msg);

        void onLogoutServerError();
    }

    /**
     * Builds a GET for the first page and queues it, then returns at once; the result arrives
     * later through listener. token is final so the header override below can read it.
     */
    public void getHomeEvent(final String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Api.homeEventApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(Api.TAG + " EventList::", response);
                            String event_unique_id = null;
                            String event_name = null;
                            String event_image = null;
                            String event_datetime = null;
                            String event_location = null;
                            int like = 0;

                            // Keeps this page's items in the server's order. An empty events array
                            // still gives a success, with an empty list.
                            ArrayList<HomeItem> moverce = new ArrayList<>();

                            JSONObject mainObject = new JSONObject(response);
                            // getString coerces non-string values, so a JSON boolean true reads as
                            // "true". Any status text containing "true" counts as success.
                            String status = mainObject.getString("response");
                            // message is read before the branch, so every reply needs it,
                            // successful ones included; without it a JSONException goes to
                            // onHomeEventFailed.
                            String message = mainObject.getString("message");

                            if (status.contains("true")) {

                                JSONObject data = mainObject.getJSONObject("data");
                                // paginate is read before the loop, so a reply that lacks it fails
                                // as a whole even when events are present.
                                JSONObject paginate = data.getJSONObject("paginate");
                                JSONArray eventArray = data.getJSONArray("events");

                                for (int i = 0; i < eventArray.length(); i++) {
                                    HomeItem homeItem = new HomeItem();

                                    JSONObject eventObject = eventArray.getJSONObject(i);

                                    // Every key read here is required. One missing key in any
                                    // event aborts the whole page to onHomeEventFailed, and the
                                    // items already built are dropped.
                                    event_unique_id = eventObject.getString("event_id");
                                    event_image = eventObject.getString("event_image");
                                    event_name = eventObject.getString("event_name");
                                    event_datetime = eventObject.getString("event_start_datetime");
                                    event_location = eventObject.getString("event_location");
                                    String like_coming = eventObject.getString("liked");

                                    homeItem.setEvent_unique_id(event_unique_id);
                                    homeItem.setEvent_image(event_image);
                                    homeItem.setEvent_name(event_name);
                                    homeItem.setEvent_datetime(event_datetime);
                                    homeItem.setEvent_location(event_location);

                                    // Integer.valueOf needs liked to be a decimal integer: "1"
                                    // gives 1, and anything like "true" throws
                                    // NumberFormatException, caught with parse failures below.
                                    like = Integer.valueOf(like_coming);
                                    homeItem.setLike(like);

                                    moverce.add(homeItem);
                                }


                                // Stored only after every event has parsed, so a failed page
                                // leaves the previous URL in place. A later nextCont then requests
                                // that same URL again.
                                nextpage = paginate.getString("next_page_url");
                                listener.onHomeEventSuccess(moverce);
                            } else {
                                listener.onHomeEventFailed(message);

                            }

                        } catch (JSONException | NumberFormatException e) {
                            // A parse failure is logged, printed and passed to onHomeEventFailed.
                            Log.e("error:::::::", e.getMessage());
                            if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                            }
                            e.printStackTrace();
                            listener.onHomeEventFailed(e.getMessage());


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("HOME::::" + error.getMessage());

                        if (error instanceof NoConnectionError) {
                            listener.onHomeEventFailed("No Internet Connection");

                        } else if (error instanceof TimeoutError) {
                            listener.onHomeEventFailed("Server No Responding");
                        } else {
                            listener.onHomeEventFailed(error.getMessage());
                        }

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces Volley's default headers with this single bearer header built from
                // token.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        // Nothing is sent until the request is added to the shared queue here.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Loads the page whose URL is stored in nextpage. It relies on getHomeEvent, or an earlier
     * nextCont, having stored that URL.
     */
    public void nextCont(final String token) {

        // On the last page, next_page_url is JSON null, which getString turns into the text
        // "null". That value or an empty string means there are no more pages, and the call then
        // sends nothing and notifies no one.
        if (nextpage.equalsIgnoreCase("null") || nextpage.equalsIgnoreCase("")) {

        } else {

            // Parses the reply the same way as getHomeEvent, but the target is the stored URL
            // rather than Api.homeEventApi.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, nextpage,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                System.out.println("Event Home NExt" + response);

                                String event_unique_id = null;
                                String event_name = null;
                                String event_image = null;
                                String event_datetime = null;
                                String event_location = null;
                                int like = 0;

                                ArrayList<HomeItem> moverce = new ArrayList<>();
                                JSONObject mainObject = new JSONObject(response);
                                String status = mainObject.getString("response");
                                String message = mainObject.getString("message");

                                // When the status holds no "true", the message goes to
                                // onHomeEventFailed.
                                if (status.contains("true")) {
                                    JSONObject data = mainObject.getJSONObject("data");
                                    JSONObject paginate = data.getJSONObject("paginate");
                                    JSONArray eventArray = data.getJSONArray("events");

                                    for (int i = 0; i < eventArray.length(); i++) {
                                        HomeItem homeItem = new HomeItem();

                                        JSONObject eventObject = eventArray.getJSONObject(i);

                                        event_unique_id = eventObject.getString("event_id");
                                        event_image = eventObject.getString("event_image");
                                        event_name = eventObject.getString("event_name");
                                        event_datetime = eventObject.getString("event_start_datetime");
                                        event_location = eventObject.getString("event_location");
                                        String like_coming = eventObject.getString("liked");

                                        homeItem.setEvent_unique_id(event_unique_id);
                                        homeItem.setEvent_image(event_image);
                                        homeItem.setEvent_name(event_name);
                                        homeItem.setEvent_datetime(event_datetime);
                                        homeItem.setEvent_location(event_location);

                                        like = Integer.valueOf(like_coming);
                                        homeItem.setLike(like);

                                        moverce.add(homeItem);
                                    }


                                    nextpage = paginate.getString("next_page_url");

                                    nextpage = paginate.getString("next_page_url");
                                    // As with the first page, only the new page's items are
                                    // passed; nextpage already points to the page after it.
                                    listener.onHomeEventSuccess(moverce);
                                } else {
                                    listener.onHomeEventFailed(message);
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Log.e("error:::::::", e.getMessage());
                                if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                                }
                                e.printStackTrace();
                                listener.onHomeEventFailed(e.getMessage());


                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("HOME::::NEXT::" + error.getMessage());

                            if (error instanceof NoConnectionError) {
                                listener.onHomeEventFailed("No Internet Connection");

                            } else if (error instanceof TimeoutError) {
                                listener.onHomeEventFailed("Server No Responding");
                            } else {
                                listener.onHomeEventFailed(error.getMessage());
                            }

                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The token is passed in again on each call rather than stored, and is sent
                    // the same way as for the first page.
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };

            VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
        }
    }


}
