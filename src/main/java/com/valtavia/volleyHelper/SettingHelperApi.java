/*
 * Fetches a titled piece of content with an authenticated GET request and hands the title and
 * content to a listener supplied by the caller. getSetting builds a Volley StringRequest for the
 * given URL, adds the bearer token as a header, and queues it on the shared request queue. The
 * result arrives later through onSettingListener. A JSON body has its data object read for title
 * and content. An HTML page becomes onLogoutServerError, and network or other parse failures
 * become onFailed.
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

public class SettingHelperApi {
    Context context;
    /**
     * Receives every outcome of every request this instance starts; it is set once in the
     * constructor.
     */
    onSettingListener listener;
    public SettingHelperApi(Context context, onSettingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns at once and the reply comes later. The content parameter is the full request URL,
     * not a path appended to a base address. The token is read again whenever Volley asks for the
     * headers.
     */
    public void getSetting(final String token, String content) {

        final String mURL = content;
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This call checks no response/message flag, unlike the other calls. A
                            // missing data, title or content key throws JSONException and ends in
                            // onFailed.
                            JSONObject dataObject=jsonObject.getJSONObject("data");

                           String title=dataObject.getString("title");
                           String content=dataObject.getString("content");

                            // The listener takes content first and title second, the reverse of
                            // the order in which they are read.
                            listener.onSuccess(content,title);

                        } catch (JSONException e) {
                            // A page starting with <!DOCTYPE instead of JSON makes org.json throw
                            // with exactly this message. Only that case becomes
                            // onLogoutServerError; any other parse error goes to onFailed.
                            if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                                listener.onLogoutServerError();
                            } else {
                                listener.onFailed(e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Lost connections and timeouts get fixed texts; any other VolleyError passes on
                // its own message.
                if (error instanceof NoConnectionError) {
                    listener.onFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onFailed("Server No Responding");
                } else {
                    listener.onFailed(error.getMessage());
                }
            }
        })
        {
            // Volley calls this while sending the request; Authorization is the only header set.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        queue.add(request);
    }

    public interface onSettingListener {

        void onSuccess(String content,String title);

        void onFailed(String Error);

        void onLogoutServerError();

    }
}
