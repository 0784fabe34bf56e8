/*
 * Fetches the upcoming orders for the given user token and hands them to a listener as
 * OrderTicketModel objects. orderUpcoming sends a GET with only a bearer header. The reply's data
 * object provides likes and ticket values plus an orders array, and each array element becomes one
 * model. Server-declared failures, network errors and parse errors reach onOrderUpcomginFailed. A
 * body matching the HTML message reaches onLogoutServerError instead.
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
import com.valtavia.model.OrderTicketModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUpcomingApi {

    Context context;
    onOrderUpcomingListener listener;

    public OrderUpcomingApi(Context context,onOrderUpcomingListener listener){
        this.context=context;
        this.listener=listener;
    }


    /**
     * Public and static, so one value is shared by every instance and any caller.
     */
    public static String nextPage=null;
    /**
     * No paging or filter parameter is sent; the fixed Api.orderUpcoming URL is requested as it
     * is.
     */
    public void orderUpcoming(final String userToken){
        RequestQueue requestQueue= VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.GET, Api.orderUpcoming, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.e(Api.TAG + " Upcoming::", response);
                    String likes=null;
                    String ticket=null;

                    String orderId=null;
                    String ev_uniqueId=null;
                    String ev_name=null;
                    String ev_start_date=null;
                    String ev_location=null;
                    String ev_image=null;
                    String ev_order_ticket=null;

                    ArrayList<OrderTicketModel> orderTicketList= new ArrayList<>();

                    JSONObject object=new JSONObject(response);
                    String res=object.getString("response");
                    String message=object.getString("message");
                    if (res.contains("true")){

                        JSONObject data=object.getJSONObject("data");
                        // likes and ticket are read as Strings whatever their JSON type, since
                        // getString converts numbers and booleans to text.
                        likes=data.getString("likes");
                        ticket=data.getString("ticket");

                        // A missing orders array throws JSONException, and the reply goes to the
                        // catch block.
                        JSONArray orders=data.getJSONArray("orders");
                        for (int i = 0; i < orders.length(); i++) {
                            // A fresh model on each pass keeps the list entries distinct.
                            OrderTicketModel orderTicketModel= new OrderTicketModel();

                            JSONObject orderDetail=orders.getJSONObject(i);
                            // event_start_datetime is stored through setStart_dttime. Setter names
                            // differ from the JSON keys, so a renamed key must be matched by hand
                            // here.
                            orderId=orderDetail.getString("order_id");
                            ev_uniqueId=orderDetail.getString("event_unique_id");
                            ev_name=orderDetail.getString("event_name");
                            ev_start_date=orderDetail.getString("event_start_datetime");
                            ev_location=orderDetail.getString("event_location");
                            ev_image=orderDetail.getString("event_image");
                            ev_order_ticket=orderDetail.getString("order_tickets");

                            orderTicketModel.setOrder_id(orderId);
                            orderTicketModel.setEveny_unique_id(ev_uniqueId);
                            orderTicketModel.setEvent_name(ev_name);
                            orderTicketModel.setStart_dttime(ev_start_date);
                            orderTicketModel.setEvent_location(ev_location);
                            orderTicketModel.setEvent_image(ev_image);
                            orderTicketModel.setOrder_tickets(ev_order_ticket);

                            orderTicketList.add(orderTicketModel);
                        }


                        // An empty orders array still reports success, with an empty list.
                        listener.onOrderUpcomginSuccess(orderTicketList,likes,ticket);

                    }else {
                        listener.onOrderUpcomginFailed(message);
                    }
                }catch (JSONException e){
                    // An HTML "<!DOCTYPE" page instead of JSON is reported as onLogoutServerError.
                    // Other parse failures go to onOrderUpcomginFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onOrderUpcomginFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The first two error types get fixed messages, and any other VolleyError passes
                // on its own message.
                if (error instanceof NoConnectionError){
                    listener.onOrderUpcomginFailed("No Internet Connection");
                }else if (error instanceof TimeoutError){
                    listener.onOrderUpcomginFailed("Server No Responding");
                }else {
                    listener.onOrderUpcomginFailed(error.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<>();
                headers.put("Authorization","Bearer "+userToken);
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    public interface onOrderUpcomingListener{
        /**
         * orderTicketList keeps the server's order, and likes and ticket are passed through as
         * text.
         */
        void onOrderUpcomginSuccess(ArrayList<OrderTicketModel> orderTicketList,String likes,String ticket);
        void onOrderUpcomginFailed(String msg);
        void onLogoutServerError();
    }
}
