/*
 * Ends the session on the server with an authorized GET to Api.logoutApi and reports the result
 * through onLogoutListener. logout attaches the token as a bearer header and queues the request. A
 * reply whose status contains "true" goes to onLogoutrSuccess, together with the stored context.
 * Refusals and most failures go to onLogoutFailed, and an HTML page in place of JSON goes to
 * onLogoutServerError.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutApi {

    /**
     * Used both to reach the request queue and to pass back to onLogoutrSuccess.
     */
    Context context;

    LogoutApi.onLogoutListener listener;

    public LogoutApi(Context context, LogoutApi.onLogoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onLogoutListener {
        void onLogoutrSuccess(Context context, String msg);

        void onLogoutFailed(String msg);

        void onLogoutServerError();
    }

    /**
     * Returns at once; the outcome arrives later through the listener.
     */
    public void logout(final String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Api.logoutApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(Api.TAG + " Logout::", response);

                            JSONObject mainObject = new JSONObject(response);
                            String status = mainObject.getString("response");
                            String message = mainObject.getString("message");

                            // Uses the same success test as the other requests here: the status
                            // text only has to contain "true".
                            if (status.contains("true")) {
                                listener.onLogoutrSuccess(context, message);
                            } else {
                                listener.onLogoutFailed(message);
                            }
                        } catch (JSONException e) {
                            // Matches org.json's exact message for an HTML page (starting with
                            // <!DOCTYPE) where JSON was expected. Only that case becomes
                            // onLogoutServerError. Other parse failures go to onLogoutFailed.
                            if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                                listener.onLogoutServerError();
                            } else {
                                listener.onLogoutFailed(e.getMessage());
                            }
                            // The stack trace is printed after the listener has been told, so the
                            // callback runs first.
                            e.printStackTrace();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors never reach onLogoutServerError; all three cases here use
                        // onLogoutFailed.
                        if (error instanceof NoConnectionError) {
                            listener.onLogoutFailed("No Internet Connection");

                        } else if (error instanceof TimeoutError) {
                            listener.onLogoutFailed("Server No Responding");
                        } else {
                            listener.onLogoutFailed(error.getMessage());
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
