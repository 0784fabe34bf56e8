/*
 * Loads one event's details and its tickets by POSTing an event id and a day id with a bearer
 * token. The reply is parsed into plain strings and TicketDetailsItemModel objects.
 * getTicketDetails queues a StringRequest, and the overridden getParams and getHeaders supply the
 * form fields and the Authorization header. The answer comes back later through
 * onTicketDetailsListener. When the response field contains "true", onTicketDetailsSuccess
 * receives eight event fields and the ticket list. Any other flag yields onTicketDetailsFailed
 * with the server's message. HTML instead of JSON goes to onLogoutServerError, and network or
 * other parse errors go to onTicketDetailsFailed.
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
import com.valtavia.model.TicketDetailsItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetailsApi {
    Context context;
    TicketDetailsApi.onTicketDetailsListener listener;
    public TicketDetailsApi(Context context, TicketDetailsApi.onTicketDetailsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * All three arguments are captured by the anonymous request and read only when Volley sends
     * it, so they are declared final.
     */
    public void getTicketDetails(final String token, final String eventid, final String day_id) {

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, Api.ticketDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(Api.TAG + " Ticket Details::", response);
                            // A new list is built for each reply, so a listener never sees entries
                            // from an earlier call.
                            ArrayList<TicketDetailsItemModel> ticketList = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);

                            String serverResponse = jsonObject.getString("response");
                            // The message is read before the flag is checked. A reply without a
                            // message key therefore fails as a JSONException even when response is
                            // "true".
                            String message = jsonObject.getString("message");

                            // This is a substring test, not an equality test: "true" takes the
                            // success path and "false" the failure path.
                            if (serverResponse.contains("true")) {
                              JSONObject dataObject=jsonObject.getJSONObject("data");

                                JSONObject eventObject=dataObject.getJSONObject("event");

                                String event_id =eventObject.getString("id");
                                String event_unique_id =eventObject.getString("event_unique_id");
                                String event_name =eventObject.getString("event_name");
                                String event_start_datetime =eventObject.getString("event_start_datetime");
                                String event_end_datetime =eventObject.getString("event_end_datetime");
                                String organizer_name =eventObject.getString("organizer_name");
                                String event_location =eventObject.getString("event_location");
                                // The event_datetime field is delivered to the listener as
                                // event_date, separate from the start and end times.
                                String event_date =eventObject.getString("event_datetime");

                                JSONArray ticketArray=dataObject.getJSONArray("tickets");
                                // Every ticket entry must carry all seven keys. One missing key
                                // stops the whole parse, and no partial list reaches the listener.
                                // An empty tickets array still gives success with an empty list.
                                for (int i=0;i<ticketArray.length();i++) {
                                    JSONObject object = ticketArray.getJSONObject(i);
                                    TicketDetailsItemModel model = new TicketDetailsItemModel();

                                    String ticket_title = object.getString("ticket_title");
                                    String ticket_dec = object.getString("ticket_description");
                                    String ticket_remaning_qty = object.getString("ticket_remaning_qty");
                                    // The buyer price is the value stored as the ticket price.
                                    String ticket_price = object.getString("ticket_price_buyer");
                                    String ticket_type = object.getString("ticket_type");
                                    String total_qty = object.getString("ticket_qty");
                                    String ticket_id = object.getString("ticket_id");

                                    model.setTicketTitle(ticket_title);
                                    model.setTicketDec(ticket_dec);
                                    model.setTicketPrice(ticket_price);
                                    model.setTicketType(ticket_type);
                                    model.setTicketQty(total_qty);
                                    model.setTicketId(ticket_id);
                                    // The remaining quantity is read under the key spelled
                                    // ticket_remaning_qty and stored separately from the total
                                    // ticket_qty.
                                    model.setRemaining_qty(ticket_remaning_qty);
                                    ticketList.add(model);
                                }
                                // Arguments follow the interface order, not the order they were
                                // read: event_date comes after the end datetime and before
                                // organizer_name.
                                listener.onTicketDetailsSuccess(event_id,event_unique_id,event_name,event_start_datetime,event_end_datetime, event_date,organizer_name,event_location,ticketList);
                            }
                            else
                            {
                                listener.onTicketDetailsFailed(message);
                            }
                        } catch (JSONException e) {

                            // Only the parse failure caused by an HTML page maps to
                            // onLogoutServerError; other parse errors go to onTicketDetailsFailed.
                            if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                                listener.onLogoutServerError();
                            } else {
                                listener.onTicketDetailsFailed(e.getMessage());
                            }
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onTicketDetailsFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onTicketDetailsFailed("Server No Responding");
                } else {
                    listener.onTicketDetailsFailed(error.getMessage());
                }

            }
        }) {
            @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("event_id", eventid);
                params.put("day_id", day_id);
                System.out.println("day id :::::"+day_id);
                return params;
            }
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
     * There are three outcomes: parsed success, a failure message (from the server, the network or
     * the parser), and an HTML reply reported separately.
     */
    public interface onTicketDetailsListener {

        void onTicketDetailsSuccess(String event_id,String event_unique_id,String event_name,String event_start_date_time ,String event_end_date_time,String event_date,String organizer_name,String event_location,  ArrayList<TicketDetailsItemModel> ticketList);

        void onTicketDetailsFailed(String Error);

        void onLogoutServerError();

    }
}
