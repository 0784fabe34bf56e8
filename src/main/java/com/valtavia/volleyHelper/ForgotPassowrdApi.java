/*
 * Asks the server to start a password reset for an email address with a form POST that carries no
 * token, and reports the reply to onForgotPasswordListener. forgotpassword queues the request on
 * the shared Volley queue and then gives it its own retry policy. The response listener passes on
 * the server's message, and the error listener maps network failures to fixed texts. Failures from
 * the server flag, from parsing or from the network all go to onForgotFailed. The one exception is
 * an HTML reply, which goes to onLogoutServerError.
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

public class ForgotPassowrdApi {

    Context context;
    onForgotPasswordListener listener;
    public ForgotPassowrdApi(Context context,onForgotPasswordListener listener){

        this.context=context;
        this.listener=listener;
    }

    /**
     * No token is taken here, unlike the other calls. email is final so getParams can read it
     * later.
     */
    public void forgotpassword(final String email){



        RequestQueue requestQueue= VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest signupRequest = new StringRequest(Request.Method.POST, Api.forgotpassword, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.e(Api.TAG+" Forgot",response);


                    JSONObject jsonObject = new JSONObject(response);

                    String resp = jsonObject.getString("response");
                    String msg = jsonObject.getString("message");


                    // Success carries only the server's message, and nothing else in the reply is
                    // read.
                    if (resp.contains("true")) {


                        listener.onForgotSuccess(msg);
                    } else {
                        listener.onForgotFailed(msg);

                    }
                } catch (JSONException e) {
                    // An HTML page starting with <!DOCTYPE, rather than JSON, is reported as
                    // onLogoutServerError. Other parse errors go to onForgotFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        listener.onLogoutServerError();

                    } else {
                        listener.onForgotFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The whole error object is logged through String.valueOf before it is sorted by
                // type.
                Log.e("ERROR:::::",String.valueOf(error));

                if (error instanceof NoConnectionError) {
                    listener.onForgotFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {

                    listener.onForgotFailed("Server No Responding");

                } else {
                    listener.onForgotFailed(error.getMessage());
                }

            }

        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params= new HashMap<>();
                // email is sent unchecked, so an empty string is posted as it is.
                params.put("email", email);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header= new HashMap<>();
                // Only Content-Type is set, so no Authorization header goes with this request.
                header.put("Content-Type","application/x-www-form-urlencoded");
                return header;
            }

        };

        requestQueue.add(signupRequest);
        // Replaces Volley's default policy for this request. getCurrentTimeout is in milliseconds,
        // so the request waits up to 50 seconds; retry throws, so it is sent once.
        signupRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // This count only reports to Volley. The throw in retry below is what stops
                // further attempts.
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

    }

    public interface onForgotPasswordListener{

        void onForgotSuccess(String msg);
        void onForgotFailed(String msg);
        void onLogoutServerError();

    }
}
