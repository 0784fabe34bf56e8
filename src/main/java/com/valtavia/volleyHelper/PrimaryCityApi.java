/*
 * Sends the device's latitude and longitude to the server in an authenticated form POST and
 * reports the server's chosen primary city back to a listener. onPrimarycity queues the request
 * and returns at once. A parse failure or a response that is not true goes to onPrimaryCityFailed,
 * while transport errors go to onPrimaryCityServerFailed, so callers can tell the two apart.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryCityApi {
    onPrimaryCityListener listener;
    Context context;

    /**
     * Only stores its arguments; nothing is sent until onPrimarycity is called.
     */
    public PrimaryCityApi(Context context, PrimaryCityApi.onPrimaryCityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onPrimaryCityListener {
        /**
         * The success callback receives the server's message, location text, city and coordinates,
         * all as strings in that order.
         */
        void onPrimaryCitySuccess(String message, String user_location, String city, String latitude, String longitude);

        void onPrimaryCityFailed(String error);

        void onPrimaryCityServerFailed(String message);
    }

    /**
     * The coordinates are sent as form fields, and the token as a Bearer header; the reply is
     * parsed on arrival.
     */
    public void onPrimarycity(final String authtoken, String latitude, String longitude) {
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest sR = new StringRequest(Request.Method.POST, Api.primaryCity, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Primary City:: ", response);
                    JSONObject mainJsonObject = new JSONObject(response);
                    String res = mainJsonObject.getString("response");
                    String message = mainJsonObject.getString("message");
                    // A substring test: "true" passes, "false" does not.
                    if (res.contains("true")) {
                        JSONObject dataObject = mainJsonObject.getJSONObject("data");
                        String user_location = dataObject.getString("user_location");
                        String city = dataObject.getString("city");
                        // These locals hold the server's values and shadow the method parameters
                        // only inside onResponse; getParams still sends the parameters.
                        String latitude = dataObject.getString("latitude");
                        String longitude = dataObject.getString("longitude");
                        // All four data keys must be present, since getString throws on a missing
                        // key and sends the call to the catch.
                        listener.onPrimaryCitySuccess(message, user_location, city, latitude, longitude);
                    } else {
                        listener.onPrimaryCityFailed(message);
                    }

                } catch (JSONException e) {
                    // Any parse failure is printed and goes to onPrimaryCityFailed.
                    e.printStackTrace();
                    listener.onPrimaryCityFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Only Volley transport errors reach onPrimaryCityServerFailed; a null message is
                // possible in the last branch.
                if (volleyError instanceof NoConnectionError) {
                    listener.onPrimaryCityServerFailed("No Internet Connection");
                } else if (volleyError instanceof TimeoutError) {
                    listener.onPrimaryCityServerFailed("Server No Responding");
                } else {
                    listener.onPrimaryCityServerFailed(volleyError.getMessage());
                }
            }
        }) {
            // Volley form-encodes these pairs as the POST body; String.valueOf on a null String
            // gives the text "null".
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is the only header sent with this request.
                params.put("Authorization", "Bearer " + authtoken);

                return params;
            }
        };
        queue.add(sR);

    }
}
