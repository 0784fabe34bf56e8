/*
 * Sends the attendee details for a registered order to the server as one JSON object and reports
 * whether the server accepted them. orderStore converts four parallel lists (first names, last
 * names, emails and ticket ids) into JSON arrays. It places them beside the order, event and user
 * ids and posts the object with a bearer header. A reply whose response value contains true
 * triggers onOrderStoreSuccess, which takes no data. Other replies and network errors go to
 * onOrderStoreFailed, and a body matching the HTML message goes to onLogoutServerError.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valtavia.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStoreApi {

    Context context;
    onOrderStroreListener listener;

    public OrderStoreApi(Context context, onOrderStroreListener listener){
        this.context=context;
        this.listener=listener;
    }

    public void orderStore(final String userToken,
                           final String eventId,
                           final String orderId,
                           final String userId,
                           final ArrayList<String> firstNameList,
                           final ArrayList<String> lastNameList,
                           final ArrayList<String> emilList,
                           final ArrayList<String> ticketIdList){

        // The four arrays are matched only by position, so index i in each describes the same
        // ticket holder. Their lengths are not compared.
        final JSONArray fNamJSONArray=new JSONArray(firstNameList);
        final JSONArray lNamJSONArray=new JSONArray(lastNameList);
        final JSONArray emiJSONArray=new JSONArray(emilList);
        final JSONArray tickIdJSONArray=new JSONArray(ticketIdList);

        Map<String,Object> postData=new HashMap<>();

        postData.put("order_id",orderId);
        postData.put("event_id",eventId);
        postData.put("user_id",userId);
        postData.put("fname_on_ticket",fNamJSONArray);
        postData.put("lname_on_ticket",lNamJSONArray);
        postData.put("email_on_ticket",emiJSONArray);
        postData.put("ticket_id",tickIdJSONArray);

        // JSONObject wraps the map, and the JSONArray values are nested as arrays rather than as
        // strings.
        final JSONObject object=new JSONObject(postData);

        Log.e("store",object.toString());

        RequestQueue requestQueue= VolleySingleton.getInstance(context).getRequestQueue();
        // JsonObjectRequest sends object as the body and parses the reply as JSON before
        // onResponse. A reply that is not JSON reaches the error listener as a ParseError.
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, Api.orderStore, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    Log.e(Api.TAG+" Store::",response.toString());
                    String event_id=null;
                    String user_id=null;
                    String gust_id=null;
                    String order_id=null;
                    String order_amount=null;
                    String organizer_name=null;
                    String booking_on=null;

                    String res=response.getString("response");
                    String message=response.getString("message");
                    if (res.contains("true")){

                        // A missing field here throws JSONException before onOrderStoreSuccess is
                        // reached, so the reply is reported through onOrderStoreFailed instead.
                        JSONObject data=response.getJSONObject("data");
                        event_id=data.getString("event_id");
                        user_id=data.getString("user_id");
                        gust_id=data.getString("gust_id");
                        order_id=data.getString("order_id");
                        order_amount=data.getString("order_amount");
                        organizer_name=data.getString("event_name");
                        booking_on=data.getString("BOOKING_ON");
                        listener.onOrderStoreSuccess();

                    }else {
                        listener.onOrderStoreFailed(message);
                    }
                }catch (JSONException e){
                    // An HTML page instead of JSON is reported as onLogoutServerError. Other parse
                    // failures go to onOrderStoreFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onOrderStoreFailed(e.getMessage());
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
                    listener.onOrderStoreFailed("No Internet Connection");
                }else if (error instanceof TimeoutError){
                    listener.onOrderStoreFailed("Server No Responding");
                }else {
                    listener.onOrderStoreFailed(error.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<>();
                headers.put("Content-Type","application/json");
                // The user token is sent as a bearer token on every attempt, retries included.
                headers.put("Authorization","Bearer "+userToken);
                return headers;
            }
        };
        requestQueue.add(request);
        // The initial timeout is 100*1200 = 120000 ms, and there are at most 2 retries. With a
        // backoff multiplier of 1, Volley adds the current timeout to itself on each retry, giving
        // 120000, 240000 and 480000 ms over up to three attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(100*1200,2,1));
    }

    public interface onOrderStroreListener{

        /**
         * Called with no arguments, only after every data field was read without error.
         */
        void onOrderStoreSuccess();
        void onOrderStoreFailed(String msg);
        void onLogoutServerError();
    }
}
