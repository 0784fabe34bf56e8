/*
 * Fetches the full details of one event with an authenticated GET and hands every field to
 * onHomeEventDetailsListener in one call. getDetailsofEvent appends the event id to
 * Api.categroyDetailsApi, queues the request on the shared Volley queue and returns. The response
 * listener reads twenty-five text fields and the image array from "data" and passes them by
 * position. A false flag, a parse error or any network failure reaches onHomeEventDetailsFailed,
 * while an HTML reply goes to onLogoutServerError.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEventDetailsApi {

    Context context;
    onHomeEventDetailsListener listener;

    public HomeEventDetailsApi(Context context, onHomeEventDetailsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * event_id is appended to the URL as it is, with no encoding.
     */
    public void getDetailsofEvent(final String token, String event_id) {


        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest signupRequest = new StringRequest(Request.Method.GET, Api.categroyDetailsApi + event_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                   Log.e(Api.TAG+" EventDetails::",response);


                    // The list is created before parsing so the loop below can fill it. It reaches
                    // the listener only on success.
                    ArrayList<String> imageList = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);

                    String resp = jsonObject.getString("response");
                    String msg = jsonObject.getString("message");


                    if (resp.contains("true")) {


                        JSONObject dataobj = jsonObject.getJSONObject("data");

                        // Every field is required, so a missing key throws and nothing is
                        // delivered. A JSON null comes through getString as the text "null", not
                        // as Java null.
                        String detail_event_id = dataobj.getString("event_id");
                        String detailevent_name = dataobj.getString("event_name");
                        String detailset_event_image = dataobj.getString("event_image");
                        String detail_event_start_datetime = dataobj.getString("event_start_datetime");
                        String detail_event_end_datetime = dataobj.getString("event_end_datetime");
                        String detail_event_address = dataobj.getString("event_address");
                        String detail_event_location = dataobj.getString("event_location");
                        String detail_organizer_id = dataobj.getString("organizer_id");
                        String detail_organizer_name = dataobj.getString("organizer_name");
                        String detail_event_description_short = dataobj.getString("event_description_short");
                        String detail_event_description = dataobj.getString("event_description");
                        String detail_accommodation_short = dataobj.getString("accommodation_short");
                        String detail_accommodation = dataobj.getString("accommodation");
                        String detail_house_rules_short = dataobj.getString("house_rules_short");
                        String detail_house_rules = dataobj.getString("house_rules");
                        String detail_organizer_about = dataobj.getString("about_organizer");
                        String detail_about_me = dataobj.getString("about_me");
                        String detail_event_url = dataobj.getString("url_slug");
                        // Prices, coordinates, the like state and the rating all stay strings
                        // here. Any conversion is left to the listener.
                        String detail_event_eventmax = dataobj.getString("event_max_price");
                        String detail_event_eventmin = dataobj.getString("event_min_price");
                        String detail_event_check_like = dataobj.getString("liked");
                        String detail_event_latitude = dataobj.getString("latitude");
                        String detail_event_longitude = dataobj.getString("longitude");
                        String event_image_organizer = dataobj.getString("organizer_image");
                        String rating_organizer = dataobj.getString("organizer_ratting");
                        JSONArray images = dataobj.getJSONArray("images");

                        // Image entries are read with getString and kept in array order. An empty
                        // array gives an empty list, not a failure.
                        for (int k = 0; k < images.length(); k++) {
                            String s = images.getString(k);
                            imageList.add(s);
                        }

                        // The order of arguments differs from the read order above. The
                        // organizer's about text, about_me, url, prices, like and coordinates come
                        // before the descriptions, accommodation and house rules. A new field must
                        // be added to this call and to the interface at the same position.
                        listener.onHomeEventDetailsSuccess(detail_event_id, detailevent_name, detailset_event_image, detail_event_start_datetime,
                                detail_event_end_datetime, detail_event_address, detail_event_location, detail_organizer_id, detail_organizer_name,
                                detail_organizer_about, detail_about_me, detail_event_url, detail_event_eventmax, detail_event_eventmin,
                                detail_event_check_like, detail_event_latitude, detail_event_longitude, detail_event_description_short,
                                detail_event_description, detail_accommodation_short, detail_accommodation,
                                detail_house_rules_short, detail_house_rules, event_image_organizer, rating_organizer, imageList);
                    } else {
                        // A false flag passes the server's message, and the fields in "data" are
                        // not read.
                        listener.onHomeEventDetailsFailed(msg);

                    }
                } catch (JSONException e) {
                    // An HTML page starting with <!DOCTYPE, instead of JSON, is reported as
                    // onLogoutServerError. Any other parse error goes to onHomeEventDetailsFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        listener.onLogoutServerError();
                    } else {
                        listener.onHomeEventDetailsFailed(e.getMessage());
                    }

                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NoConnectionError) {
                    // Unlike the category and image calls, connection and timeout errors share
                    // onHomeEventDetailsFailed with server refusals.
                    listener.onHomeEventDetailsFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onHomeEventDetailsFailed("Server No Responding");
                } else {
                    listener.onHomeEventDetailsFailed(error.getMessage());
                }


            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                // token is final so this anonymous override can read it when Volley builds the
                // headers.
                header.put("Authorization", "Bearer " + token);
                return header;
            }

        };

        requestQueue.add(signupRequest);
    }


    /**
     * The success callback carries twenty-six values, and the image list is last.
     * onLogoutServerError is reached only for a reply that begins as an HTML page.
     */
    public interface onHomeEventDetailsListener {


        void onHomeEventDetailsSuccess(String detail_event_id, String detailevent_name, String detailset_event_image,
                                       String detail_event_start_datetime, String detail_event_end_datetime,
                                       String detail_event_address, String detail_event_location,
                                       String detail_organizer_id, String detail_organizer_name,
                                       String detail_organizer_about, String detail_about_me,
                                       String detail_event_url, String detail_event_eventmax,
                                       String detail_event_eventmin, String detail_event_check_like,
                                       String detail_event_latitude, String detail_event_longitude,
                                       String detail_event_description_short, String detail_event_description,
                                       String detail_accommodation_short, String detail_accommodation,
                                       String detail_house_rules_short, String detail_house_rules,
                                       String event_image_organizer, String rating_organizer, ArrayList<String> images);

        void onHomeEventDetailsFailed(String msg);

        void onLogoutServerError();

    }
}
