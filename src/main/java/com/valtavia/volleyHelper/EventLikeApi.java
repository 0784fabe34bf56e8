/*
 * Sends a like for one event as a form-encoded POST that carries the event id and a bearer token,
 * and reports the outcome to onLikeListener. likeEvent queues the request on the shared Volley
 * queue and returns. The response listener reads the server's message and the "status" value from
 * "data". The error listener turns connection and timeout errors into fixed messages. Unlike the
 * image call, transport errors also go to onLikeFailed, and an HTML reply is reported through
 * onLogoutServerError.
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

public class EventLikeApi {

    Context context;
    onLikeListener listener;

    public EventLikeApi(Context context, onLikeListener listener) {

        this.context = context;
        this.listener = listener;
    }

    /**
     * Both arguments are final because getParams and getHeaders read them only when Volley builds
     * the request.
     */
    public void likeEvent(final String eventid, final String token) {

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();


        StringRequest signupRequest = new StringRequest(Request.Method.POST, Api.likeApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    Log.e(Api.TAG + " Like:: ", response);


                    JSONObject jsonObject = new JSONObject(response);

                    String resp = jsonObject.getString("response");
                    String msg = jsonObject.getString("message");

                    // data.status is read before the response flag is checked, so a reply without
                    // "data" or "status" throws into the catch block even when the flag is false.
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    String status = dataobj.getString("status");


                    if (resp.contains("true")) {
                        // status is passed on as the server's text. This class does not interpret
                        // it.
                        listener.onLikeSuccess(msg, status);
                    } else {
                        listener.onLikeFailed(msg);
                    }

                } catch (JSONException e1) {
                    // org.json raises this exact message when the body is an HTML page starting
                    // with <!DOCTYPE instead of JSON. That case goes to onLogoutServerError, and
                    // any other parse error to onLikeFailed.
                    if (e1.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        listener.onLogoutServerError();


                    } else {
                        listener.onLikeFailed(e1.getMessage());
                    }

                    e1.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                if (error instanceof NoConnectionError) {
                    // No connection and timeout both reach onLikeFailed with fixed text, so the
                    // listener can tell them from a server refusal only by the message.
                    listener.onLikeFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {

                    listener.onLikeFailed("Server No Responding");

                } else {
                    listener.onLikeFailed(error.getMessage());
                }


            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams supplies the POST body, and event_id is the only field sent.
                params.put("event_id", eventid);

                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + token);
                // The explicit Content-Type matches the form encoding that Volley uses for bodies
                // built from getParams.
                header.put("Content-Type", "application/x-www-form-urlencoded");
                return header;
            }

        };

        requestQueue.add(signupRequest);

    }


    public interface onLikeListener {

        void onLikeSuccess(String msg, String status);

        void onLikeFailed(String msg);

        void onLogoutServerError();
    }
}
