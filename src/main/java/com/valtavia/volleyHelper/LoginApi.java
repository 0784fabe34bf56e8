/*
 * Signs a user in by POSTing email and password as form parameters to Api.loginApi. It then
 * unpacks the reply into the user's token, identity and primary location. loginUser queues the
 * request, and each reply path calls exactly one of two callbacks. onLoginSuccess receives ten
 * strings. onLoginFailed receives the server's message, a parse error message or a network text.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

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

public class LoginApi {

    /**
     * Used only to obtain the shared request queue.
     */
    Context context;

    LoginApi.onLoginListener listener;

    public LoginApi(Context context, LoginApi.onLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onLoginListener {
        /**
         * Positional parameters: the caller below passes profile_pic as uimage.
         */
        void onLoginSuccess(String msg, String userkey, String uimage, String user_id, String fname, String lname, String mail, String city, String latitude, String longitude);

        void onLoginFailed(String msg);
    }

    /**
     * email and pass are final so the getParams override below can read them when Volley builds
     * the request body.
     */
    public void loginUser(final String email, final String pass) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.loginApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The reply holds the token and the user's details, so only its size is logged.
                            Log.e(Api.TAG + "Login::", response.length() + " chars");
                            JSONObject mainObject = new JSONObject(response);
                            String status = mainObject.getString("response");
                            String message = mainObject.getString("message");

                            if (status.contains("true")) {
                                JSONObject dataObj = mainObject.getJSONObject("data");
                                // token, id, both names, email and profile_pic are all required;
                                // if one is missing, getString throws and the login fails.
                                String key = dataObj.getString("token");
                                String id = dataObj.getString("id");
                                String firstname = dataObj.getString("firstname");
                                String lastname = dataObj.getString("lastname");
                                // This local email comes from the reply and shadows the email
                                // parameter inside this block. The success callback therefore
                                // carries the server's copy, not the address that was typed.
                                String email = dataObj.getString("email");
                                String pic = dataObj.getString("profile_pic");
                                // primary_location must be a JSON object. If it is missing or
                                // null, getJSONObject throws and onLoginFailed is called.
                                JSONObject loc_obj = dataObj.getJSONObject("primary_location");
                                String city = loc_obj.getString("city");
                                String latitude = loc_obj.getString("latitude");
                                String longitude = loc_obj.getString("longitude");

                                // The argument order matters: the token goes in as userkey, and
                                // city, latitude and longitude come from primary_location.
                                listener.onLoginSuccess(message, key, pic, id, firstname, lastname, email, city, latitude, longitude);
                            } else {
                                listener.onLoginFailed(message);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing field reaches the listener as a failure.
                            e.printStackTrace();
                            listener.onLoginFailed(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs the full error before mapping it. No connection and timeout get
                        // fixed texts; any other error passes its own message.
                        Log.e("Login ::", error.toString());
                        if (error instanceof NoConnectionError) {
                            listener.onLoginFailed("No Internet Connection");

                        } else if (error instanceof TimeoutError) {
                            listener.onLoginFailed("Server No Responding");
                        } else {
                            listener.onLoginFailed(error.getMessage());
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", pass);

                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }


}
