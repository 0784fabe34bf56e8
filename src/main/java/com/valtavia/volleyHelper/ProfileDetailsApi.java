/*
 * Loads the signed-in user's profile with an authenticated GET and passes its eleven fields to a
 * listener as separate strings. getDetails queues the request and returns at once. A true response
 * is unpacked from the data object, a false one forwards the server message, an HTML reply is
 * treated as a logged-out session, and Volley transport errors become short fixed texts.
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

public class ProfileDetailsApi {
    onProfileDetailsListener listener;
    Context context;

    /**
     * Only stores its arguments; nothing is requested until getDetails is called.
     */
    public ProfileDetailsApi(Context context, onProfileDetailsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onProfileDetailsListener {
        /**
         * Argument order here must match the call in onResponse, since every value is a plain
         * String and a swap would not fail to compile.
         */
        void onProfileDetailsSuccess(String email, String profile_pic, String firstname, String lastname, String cellphone, String website, String address, String city, String postalcode, String country, String state);

        void onProfileDetailsFailed(String error);
        void onLogoutServerError();
    }

    /**
     * Queues one GET to Api.profileDetails with the token as a Bearer header; the reply reaches
     * the listener later.
     */
    public void getDetails(final String authtoken) {
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.GET, Api.profileDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Profile Details::", response);
                    JSONObject mainJsonObject = new JSONObject(response);
                    String re = mainJsonObject.getString("response");
                    String message = mainJsonObject.getString("message");

                    // A substring test, so any response value containing true counts as success.
                    if (re.contains("true")) {
                        JSONObject dataObject = mainJsonObject.getJSONObject("data");

                        // All eleven keys must exist in data; one missing key throws and the
                        // listener gets onProfileDetailsFailed with the parse message instead of
                        // any fields.
                        String email = dataObject.getString("email");
                        String profile_pic = dataObject.getString("profile_pic");
                        String firstname = dataObject.getString("firstname");
                        String lastname = dataObject.getString("lastname");
                        String cellphone = dataObject.getString("cellphone");
                        String website = dataObject.getString("website");
                        String address = dataObject.getString("address");
                        String city = dataObject.getString("city");
                        String postalcode = dataObject.getString("postalcode");
                        String country = dataObject.getString("country");
                        String state = dataObject.getString("state");
                        // Values are passed in the same order they were read, matching the
                        // interface signature.
                        listener.onProfileDetailsSuccess(email, profile_pic, firstname, lastname, cellphone, website, address, city, postalcode, country, state);
                    } else {
                        // The server's message is forwarded unchanged.
                        listener.onProfileDetailsFailed(message);
                    }
                } catch (JSONException e) {
                    // An HTML page instead of JSON signals a logged-out session. Other parse
                    // errors go to onProfileDetailsFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        listener.onLogoutServerError();
                    } else {
                        listener.onProfileDetailsFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No connection and timeout get fixed texts; other errors pass Volley's message,
                // which may be null.
                if (volleyError instanceof NoConnectionError) {
                    listener.onProfileDetailsFailed("No Internet Connection");
                } else if (volleyError instanceof TimeoutError) {
                    listener.onProfileDetailsFailed("Server No Responding");
                } else {
                    listener.onProfileDetailsFailed(volleyError.getMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is the only header; no body is sent with this GET.
                params.put("Authorization", "Bearer " + authtoken);
                return params;
            }
        };

        // Returns before the response arrives; results come only through the listener.
        queue.add(sr);
    }
}
