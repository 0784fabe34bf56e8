/*
 * Fetches one event's full details by appending its id to Api.singleEventDetailApi and sending an
 * authorized GET. The reply's data object is flattened into twenty-seven strings plus a list of
 * ScheduleEventModel entries for onNewEventDetailSuccess. event_schedule decides which timing data
 * applies. Scheduled events fill the list from schedule_data and leave the three datetimes empty,
 * while other events read those datetimes and pass an empty list. Refusals and parse errors go to
 * onNewEventDetailFailed, and network errors go to the separate onNewEventDetailServerFailed.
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
import com.valtavia.model.ScheduleEventModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEventDetailsApi {
    Context context;

    onNewEventDetailListener listener;

    public NewEventDetailsApi(Context context, onNewEventDetailListener listener) {
        this.context = context;
        this.listener = listener;
    }


    public interface onNewEventDetailListener {
        /**
         * Every value arrives as the string getString returns, so prices, coordinates and rating
         * need parsing by the receiver. The three datetimes are empty strings for scheduled
         * events.
         */
        void onNewEventDetailSuccess(String event_id, String event_name, String event_start_datetime, String event_end_datetime,
                                     String event_datetime, String event_address, String event_location,
                                     String organizer_id, String organizer_name, String about_organizer, String about_me,
                                     String url_slug, String event_max_price, String event_min_price, String liked, String latitude, String longitude,
                                     String event_description_short, String event_description, String accommodation_short, String accommodation,
                                     String house_rules_short, String house_rules, String organizer_image,String organizer_ratting,
                                     String event_schedule,String event_share_url,ArrayList<ScheduleEventModel> schedule_modelArrayList);

        void onNewEventDetailFailed(String msg);

        void onNewEventDetailServerFailed(String msg);
    }


    /**
     * id is appended to the URL as given; for example, id "42" requests singleEventDetailApi +
     * "42". token goes into the header.
     */
    public void onNewEventDetail(final String token, String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Api.singleEventDetailApi + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e(Api.TAG + " New EventDetails::", response);
                            // Created before the status check so it can be passed on empty when
                            // the event has no schedule.
                            ArrayList<ScheduleEventModel> recurringModel=new ArrayList<>();
                            JSONObject mainObject = new JSONObject(response);
                            String status = mainObject.getString("response");
                            // message is read before the branch, so a reply without it fails to
                            // parse even on success.
                            String message = mainObject.getString("message");


                            if (status.contains("true")) {
                                JSONObject data = mainObject.getJSONObject("data");

                                // Each key read from here on is required whatever the event's
                                // type. Any missing key sends the whole reply to
                                // onNewEventDetailFailed.
                                String event_id = data.getString("event_id");
                                String event_name = data.getString("event_name");
                                String event_address = data.getString("event_address");
                                String event_location = data.getString("event_location");
                                String organizer_id = data.getString("organizer_id");
                                String organizer_name = data.getString("organizer_name");

                                String event_description_short = data.getString("event_description_short");
                                String event_description = data.getString("event_description");
                                String accommodation_short = data.getString("accommodation_short");
                                String accommodation = data.getString("accommodation");

                                String house_rules_short = data.getString("house_rules_short");
                                String house_rules = data.getString("house_rules");

                                String about_organizer = data.getString("about_organizer");
                                String about_me = data.getString("about_me");
                                String url_slug = data.getString("url_slug");


                                String event_max_price = data.getString("event_max_price");
                                String event_min_price = data.getString("event_min_price");
                                String liked = data.getString("liked");
                                String latitude = data.getString("latitude");
                                String longitude = data.getString("longitude");
                                String organizer_image = data.getString("organizer_image");

                                String organizer_ratting = data.getString("organizer_ratting");
                                // Compared case-insensitively below: "yes" or "YES" selects
                                // schedule mode, and any other value selects the single-datetime
                                // mode.
                                String event_schedule = data.getString("event_schedule");
                                String event_share_url = data.getString("event_share_url");


                                // true when the event has no schedule_data and uses single start/end datetimes
                                boolean isRecurring=true;

                                // These start as empty strings, so scheduled events pass "" rather
                                // than null for all three.
                                String event_start_datetime="";
                                String event_end_datetime = "";
                                String event_datetime ="";

                                if(event_schedule.equalsIgnoreCase("yes")) {

                                    isRecurring=false;


                                    // Required when event_schedule is "yes". A missing array
                                    // throws JSONException, which goes to onNewEventDetailFailed.
                                    JSONArray schduleData=data.getJSONArray("schedule_data");

                                    // Each schedule entry needs all five keys, and the list keeps
                                    // the array's order.
                                    for (int i=0;i<schduleData.length();i++)
                                    {
                                        JSONObject object=schduleData.getJSONObject(i);
                                        String day_id = object.getString("day_id");
                                        String event_date = object.getString("event_date");
                                        String schedule_date = object.getString("schedule_date");
                                        String event_start_time = object.getString("event_start_time");
                                        String event_end_time = object.getString("event_end_time");

                                        recurringModel.add(new ScheduleEventModel(day_id,
                                                event_date,
                                                schedule_date,
                                                event_start_time,
                                                event_end_time));
                                    }


                                }
                                 // Reached only for events without a schedule. Here all three
                                 // datetime keys must exist, and schedule_data is never read. For
                                 // example, event_schedule "no" gives filled datetimes and an
                                 // empty list.
                                 if(isRecurring) {
                                     event_start_datetime = data.getString("event_start_datetime");
                                     event_end_datetime = data.getString("event_end_datetime");
                                     event_datetime = data.getString("event_datetime");
                                 }

                                // The arguments follow the interface's order, not the order of
                                // reading; event_start_datetime comes third.
                                listener.onNewEventDetailSuccess(event_id, event_name, event_start_datetime,
                                        event_end_datetime, event_datetime, event_address,
                                        event_location, organizer_id, organizer_name,
                                        about_organizer, about_me, url_slug,
                                        event_max_price, event_min_price, liked,
                                        latitude, longitude, event_description_short, event_description, accommodation_short,
                                        accommodation, house_rules_short, house_rules, organizer_image,
                                        organizer_ratting,event_schedule,event_share_url,recurringModel);
                                
                               
                            } else {
                                listener.onNewEventDetailFailed(message);
                            }


                        } catch (JSONException e) {
                            // Malformed JSON or a missing field goes to onNewEventDetailFailed.
                            e.printStackTrace();
                            listener.onNewEventDetailFailed(e.getMessage());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors use a separate callback from refusals, so callers can
                        // tell a connection problem from an answer the server gave.
                        if (error instanceof NoConnectionError) {
                            listener.onNewEventDetailServerFailed("No Internet Connection");

                        } else if (error instanceof TimeoutError) {
                            listener.onNewEventDetailServerFailed("Server No Responding");
                        } else {
                            listener.onNewEventDetailServerFailed(error.getMessage());
                        }
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

}
