/*
 * Sends card details to a card-check endpoint with a bearer token and reports the result through
 * an onCheckCardListener. checkCard splits the expiry into month and year and posts them as form
 * fields with the email, number, CVC and zip. On a successful reply it passes the server message
 * and the token from "data" to onCheckCardSuccess. Replies the server rejects and bodies that fail
 * to parse go to onCheckCardFailed, while Volley network errors go to onCheckCardServerFailed.
 */
package com.valtavia.volleyHelper;

import android.content.Context;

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

public class CheckCardApi {
    Context context;
    onCheckCardListener listener;

    public CheckCardApi(Context context, onCheckCardListener listener) {
        this.context = context;
        this.listener = listener;
    }
    public void checkCard(final String token, final String email, final String card_no, final String cvc, final String expiry, final String card_zip){
        // expiry is "month/year"
        String[] date = expiry.split("/");
        RequestQueue rq= VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr=new StringRequest(Request.Method.POST, Api.checkCard, new Response.Listener<String>() {
            @Override
            public void onResponse(String resoponse) {
                try {
                    JSONObject jsonRootObject = new JSONObject(resoponse);
                    String res = jsonRootObject.getString("response");
                    String message = jsonRootObject.getString("message");
                    if(res.contains("true"))
                    {
                        JSONObject dataObject = jsonRootObject.getJSONObject("data");
                        // Both "data" and its "token" must be present, or the JSONException path
                        // reports a failure and no token is delivered.
                        String cardToken = dataObject.getString("token");
                        listener.onCheckCardSuccess(message,cardToken);
                    }
                    else
                        listener.onCheckCardFailed(message);
                } catch (JSONException e) {
                    // Only an HTML page in place of JSON, which org.json reports with this exact
                    // message, goes to onLogoutServerError. Other parse failures go to onCheckCardFailed.
                    if(e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject"))
                    {
                        listener.onLogoutServerError();
                    } else {
                        listener.onCheckCardFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onCheckCardServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onCheckCardServerFailed("Server No Responding");
                }
                else
                    listener.onCheckCardServerFailed(error.getMessage());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("card_number", card_no);
                params.put("card_cvc", cvc);
                // Index 0 is sent as the month and index 1 as the year; any further
                // slash-separated parts are ignored.
                params.put("card_exp_month", date[0]);
                params.put("card_exp_year", date[1]);
                params.put("card_zip", card_zip);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        rq.add(sr);
    }
    /**
     * Two failure callbacks keep server rejections and parse failures apart from transport errors.
     */
    public interface onCheckCardListener{
        void onLogoutServerError();
        void onCheckCardSuccess(String message, String cardToken);
        void onCheckCardFailed(String message);
        void onCheckCardServerFailed(String message);
    }
}
