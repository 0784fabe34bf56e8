/*
 * Fetches the image list of one event with an authenticated GET and hands the result to a listener
 * supplied by the caller. onEventImage builds a StringRequest for Api.eventImageApi with the id
 * appended, adds a bearer-token header and queues it on the shared Volley queue. The response
 * listener parses the JSON, and the error listener sorts network failures by type. Results reach
 * onEventImageListener through three callbacks: success with the image strings, failure for a
 * negative or unparsable reply, and server failure for transport errors.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventImageApi {

    Context context;
    onEventImageListener listener;

    public EventImageApi(Context context, onEventImageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The id is joined to the base URL with no encoding, so Api.eventImageApi must end where the
     * id belongs. The method returns at once and the listener is called later.
     */
    public void onEventImage(final String token, String id) {

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest signupRequest = new StringRequest(Request.Method.GET, Api.eventImageApi + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Log.e(Api.TAG + " image::", response);

                    JSONObject jsonObject = new JSONObject(response);
                    ArrayList<String> imagearray = new ArrayList<>();
                    String resp = jsonObject.getString("response");
                    String msg = jsonObject.getString("message");

                    // The "response" field is read as text, so a JSON boolean true becomes "true".
                    // contains also accepts any longer value that holds "true".
                    if (resp.contains("true")) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");

                        JSONArray imageobjarray = dataobj.getJSONArray("images");

                        // Each element is read with getString, so numbers in the array arrive as
                        // their text form. An empty array still gives a success with an empty
                        // list.
                        for (int i = 0; i < imageobjarray.length(); i++) {

                            String image = imageobjarray.getString(i);

                            imagearray.add(image);
                        }
                        listener.onEventImageSuccess(imagearray);
                    } else {
                        listener.onEventImageFailed(msg);
                    }

                } catch (JSONException e) {

                    // A body that fails to parse is logged here and goes to onEventImageFailed.
                    e.printStackTrace();
                    listener.onEventImageFailed(e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                if (error instanceof NoConnectionError) {
                    listener.onEventImageServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {

                    listener.onEventImageServerFailed("Server No Responding");

                } else {
                    // Any other Volley error, such as an HTTP error status, passes its own message
                    // through.
                    listener.onEventImageServerFailed(error.getMessage());
                }


            }

        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                // token is final so the anonymous request can still read it when Volley asks for
                // headers.
                header.put("Authorization", "Bearer " + token);
                return header;
            }

        };

        requestQueue.add(signupRequest);
    }

    public interface onEventImageListener {

        void onEventImageSuccess(ArrayList<String> images);

        void onEventImageFailed(String msg);

        void onEventImageServerFailed(String msg);


    }

}
