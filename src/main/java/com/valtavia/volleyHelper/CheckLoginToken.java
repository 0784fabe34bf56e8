/*
 * Checks with a GET and a bearer token whether the token is still accepted. A "response" of
 * "true", in any case, calls onCheckSuccess and any other value calls onCheckFailed. Bodies that
 * fail to parse and network errors go to onCheckServerFailed with a text.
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

public class CheckLoginToken {
    Context context;
    onCheckTokenListener listener;

    public CheckLoginToken(Context context, onCheckTokenListener listener) {
        this.context = context;
        this.listener = listener;
    }
    public void getChecking(final String token ){
        RequestQueue rq= VolleySingleton.getInstance(context).getRequestQueue();
        // A GET carries no body, so the header token is the only input.
        StringRequest sr=new StringRequest(Request.Method.GET, Api.checkToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String resoponse) {
                try {
                    Log.e(Api.TAG+" Check Login::",resoponse.toString());
                    JSONObject jsonRootObject = new JSONObject(resoponse);
                    String res = jsonRootObject.getString("response");
                    // Only the exact text "true", ignoring case, passes. Text that merely contains
                    // "true" counts as a failure here.
                    if(res.equalsIgnoreCase("true"))
                    {
                        listener.onCheckSuccess();
                    }
                    else
                    {
                        // No "message" is read or passed on, so the reply needs only a "response"
                        // field.
                        listener.onCheckFailed();

                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks "response", goes to onCheckServerFailed.
                    e.printStackTrace();
                    // The exception's own message becomes the listener text.
                    listener.onCheckServerFailed(e.getMessage());
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onCheckServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onCheckServerFailed("Server No Responding");
                }
                else
                    listener.onCheckServerFailed(error.getMessage());
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        rq.add(sr);
    }
    public interface onCheckTokenListener{
        void onLogoutServerError();
        void onCheckSuccess();
        void onCheckFailed();
        void onCheckServerFailed(String message);
    }
}
