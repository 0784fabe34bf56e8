/*
 * Creates a new account by POSTing the user's email, names and passwords as form fields to
 * Api.registerApi, without any Authorization header. The server's response flag decides between
 * onRegisterSuccess and onRegisterFailed, both given the server message; an HTML reply maps to
 * onLogoutServerError. A custom retry policy gives the request a long timeout and no further
 * attempts.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valtavia.helper.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApi {
    onRegisterListener listener;
    Context context;

    /**
     * Only stores its arguments; registerUser sends the request.
     */
    public RegisterApi(Context context, RegisterApi.onRegisterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onRegisterListener {
        void onRegisterSuccess(String message);

        void onRegisterFailed(String error);
        void onLogoutServerError();
    }

    /**
     * All five values are captured for getParams; the method returns right after queuing, and the
     * outcome arrives through the listener.
     */
    public void registerUser(final String email, final String firstname, final String lastname, final String password, final String repassoword) {

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.POST, Api.registerApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Register::", response);
                    JSONObject mainJsonObject = new JSONObject(response);
                    String re = mainJsonObject.getString("response");
                    String message = mainJsonObject.getString("message");
                    // A substring test: "true" passes, "false" does not; success needs only
                    // response and message, not a data object.
                    if (re.contains("true")) {
                        listener.onRegisterSuccess(message);
                    } else {
                        listener.onRegisterFailed(message);
                    }

                } catch (JSONException e) {
                    // The exact org.json text for a body starting with an HTML doctype selects
                    // onLogoutServerError; other parse errors go to onRegisterFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onRegisterFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors become fixed texts; other errors pass Volley's message, which
                // may be null.
                if (volleyError instanceof NoConnectionError) {
                    listener.onRegisterFailed("No Internet Connection");
                } else if (volleyError instanceof TimeoutError) {
                    listener.onRegisterFailed("Server No Responding");
                } else {
                    listener.onRegisterFailed(volleyError.getMessage());
                }
            }

        }) {
            // The form fields sent as the POST body; repassoword is sent under the key
            // confirm_password.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("firstname", firstname);
                params.put("lastname", lastname);
                params.put("password", password);
                params.put("confirm_password", repassoword);

                return params;

            }

            // Only the content type header is set, matching the form-encoded body from getParams.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }


        };

        queue.add(sr);
        // Replaces Volley's default retry policy for this request.
        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Volley reads this as milliseconds, so each attempt may wait 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request after the first failure, so the listener gets the
                // error without a second attempt.
                throw error;
            }
        });

    }
}
