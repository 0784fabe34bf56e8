/*
 * Pages through the user's upcoming events with authenticated GET requests and turns each page's
 * events into UpcomingModel objects for a listener. getUpcomingEvent loads the first page from a
 * fixed list URL. getNextPageGetwithoath then follows the next-page URL that the previous reply
 * stored in the static nextPage field, so it needs a first page to have been loaded before it is
 * called. Both methods parse the same way: a response field containing "true" yields
 * onUpcomingEventSuccess with that page's list, and anything else yields onUpcomingEventFailed
 * with the server message. nextPage is static, so all instances share one pagination position, and
 * each successful page overwrites it.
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

public class UpcomingEventApi {
    Context context;
    onUpcomingListener listener;

    public UpcomingEventApi(Context context, UpcomingEventApi.onUpcomingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * This is set only after a whole page parses. It stays unchanged when the flag is false or
     * parsing throws, so the next call asks for the same page again.
     */
    public static String  nextPage;
    /**
     * Always starts from the first page. A successful reply also resets nextPage to the value that
     * page reports, which rewinds the pagination.
     */
    public void getUpcomingEvent(final String token) {

        final String mURL;
            mURL = Api.upcomingList;
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e(Api.TAG + " Upcomging::", response);
                            // Each page builds its own list, and the listener gets only that
                            // page's events. A caller that shows several pages must append them
                            // itself.
                            ArrayList<UpcomingModel> upcomingEventList = new ArrayList<>();

                            JSONObject jsonObject = new JSONObject(response);



                            String serverResponse = jsonObject.getString("response");
                            String message = jsonObject.getString("message");

                            if (serverResponse.contains("true")) {

                              JSONObject dataObject=jsonObject.getJSONObject("data");

                              // The paginate object is read before the loop, so a reply without it
                              // fails before any model is built.
                              JSONObject pageObject =dataObject.getJSONObject("paginate");
                              JSONArray contentArray=dataObject.getJSONArray("events");

                                    for (int i = 0;i < contentArray.length();i++) {
                                        JSONObject object = contentArray.getJSONObject(i);
                                        UpcomingModel model = new UpcomingModel();
                                        String order_id = object.getString("order_id");
                                        String event_id = object.getString("event_id");
                                        String event_name = object.getString("event_name");
                                        String location = object.getString("event_location");
                                        String time = object.getString("event_start_datetime");
                                        String image = object.getString("event_image");

                                        model.setOrder_id(order_id);
                                        // The event_id field is stored through setEvent_unique_id.
                                        model.setEvent_unique_id(event_id);
                                        model.setEvent_name(event_name);
                                        model.setEvent_location(location);
                                        model.setEvent_datetime(time);
                                        model.setEvent_image(image);
                                        upcomingEventList.add(model);
                                    }
                                     // The cursor is updated only after every event has parsed. A
                                     // JSON null in next_page_url is read by org.json as the text
                                     // "null", which is the value the next-page method tests for.
                                     nextPage=pageObject.getString("next_page_url");

                                    listener.onUpcomingEventSuccess(upcomingEventList);
                            }
                            else
                                {
                                listener.onUpcomingEventFailed(message);
                            }
                        } catch (JSONException e) {

                            // Only the exact parser message for a body starting with <!DOCTYPE
                            // becomes onLogoutServerError; other parse errors go to onUpcomingEventFailed.
                            if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                                listener.onLogoutServerError();
                            } else {
                                listener.onUpcomingEventFailed(e.getMessage());
                            }
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            listener.onUpcomingEventFailed("No Internet Connection");
                        } else if (error instanceof TimeoutError) {
                            listener.onUpcomingEventFailed("Server No Responding");
                        } else {
                            listener.onUpcomingEventFailed(error.getMessage());
                        }

                    }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

        };

        queue.add(request);
    }

    /**
     * When nextPage is "null", nothing is requested and no listener method is called. Otherwise
     * the same token header and parsing as the first page are used.
     */
    public void getNextPageGetwithoath(final String token) {

        final String mURL;
        // The server sends the text "null" when there is no further page
        if (!nextPage.equalsIgnoreCase("null")){

            // The next-page URL is used exactly as the server gave it.
            mURL = nextPage;
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            StringRequest request = new StringRequest(Request.Method.GET, mURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // This request logs under a different tag from the first-page
                                // request.
                                Log.e("getDate", response.toString());
                                ArrayList<UpcomingModel> upcomingEventList = new ArrayList<>();


                                JSONObject jsonObject = new JSONObject(response);


                                String serverResponse = jsonObject.getString("response");
                                String message = jsonObject.getString("message");

                                if (serverResponse.contains("true")) {

                                    JSONObject dataObject=jsonObject.getJSONObject("data");
                                    JSONObject pageObject =dataObject.getJSONObject("paginate");
                                    JSONArray contentArray=dataObject.getJSONArray("events");

                                    for (int i = 0;i < contentArray.length();i++) {
                                        JSONObject object = contentArray.getJSONObject(i);
                                        UpcomingModel model = new UpcomingModel();
                                        String order_id = object.getString("order_id");
                                        String event_id = object.getString("event_id");
                                        String event_name = object.getString("event_name");
                                        String location = object.getString("event_location");
                                        String time = object.getString("event_start_datetime");
                                        String image = object.getString("event_image");

                                        model.setOrder_id(order_id);
                                        model.setEvent_unique_id(event_id);
                                        model.setEvent_name(event_name);
                                        model.setEvent_location(location);
                                        model.setEvent_datetime(time);
                                        model.setEvent_image(image);
                                        upcomingEventList.add(model);
                                    }
                                    // Advances the shared cursor. Two calls made before the first
                                    // reply arrives both read the same nextPage, so both request
                                    // the same page.
                                    nextPage=pageObject.getString("next_page_url");

                                    listener.onUpcomingEventSuccess(upcomingEventList);
                                }
                                else
                                {
                                    listener.onUpcomingEventFailed(message);
                                }
                            } catch (JSONException e) {

                                if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                                    listener.onLogoutServerError();
                                } else {
                                    listener.onUpcomingEventFailed(e.getMessage());
                                }
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are mapped the same way as in the first-page request.
                    if (error instanceof NoConnectionError) {
                        listener.onUpcomingEventFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onUpcomingEventFailed("Server No Responding");
                    } else {
                        listener.onUpcomingEventFailed(error.getMessage());
                    }

                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }

            };

            queue.add(request);
        }
    }



    /**
     * onLogoutServerError can come from either request when the body is an HTML page.
     */
    public interface onUpcomingListener {

        void onUpcomingEventSuccess(ArrayList<UpcomingModel> upcomingEventList);

        void onUpcomingEventFailed(String Error);

        void onLogoutServerError();

    }
}
