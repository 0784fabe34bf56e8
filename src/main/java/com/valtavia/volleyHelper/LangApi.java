/*
 * Asks the server for the languages available at a latitude and longitude and reports them through
 * onLangListener. getLang builds a GET URL with both values as query parameters and queues it on
 * the shared Volley queue. It sorts every outcome into one of four callbacks: the two lists on
 * success, the server message on a refusal, a bare signal on unparseable JSON, and a text for
 * network failures.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the languages offered at a location: their names and codes, in the same order.
 */
public class LangApi {

    Context context;

    LangApi.onLangListener listener;

    public LangApi(Context context, LangApi.onLangListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onLangListener {
        void onLangSuccess(ArrayList<String> lng, ArrayList<String> lngCode);

        void onLangFailed(String msg);

        void onLangServerError(String failed);

        void onLangError();
    }


    /**
     * The coordinate strings go straight into the query. For example, "12.9" and "77.5" give
     * langApi?latitude=12.9&longitude=77.5.
     */
    public void getLang(String latitude, String longitude) {
        StringRequest request = new StringRequest(Request.Method.GET, Api.langApi + "?latitude=" + latitude + "&longitude=" + longitude,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(Api.TAG + " Lang::", response);
                            JSONObject mainObject = new JSONObject(response);
                            String status = mainObject.getString("response");
                            String message = mainObject.getString("message");
                            // Only a status containing "true" leads to the data array; otherwise
                            // message goes to onLangFailed.
                            if (status.contains("true")) {
                                ArrayList<String> lng = new ArrayList<>();
                                ArrayList<String> lngCode = new ArrayList<>();
                                JSONArray data = mainObject.getJSONArray("data");
                                // Index i of lng and index i of lngCode describe the same
                                // language. An entry missing either key aborts both lists to
                                // onLangError.
                                for (int i = 0; i < data.length(); i++) {
                                    lng.add(data.getJSONObject(i).getString("lang_name"));
                                    lngCode.add(data.getJSONObject(i).getString("lang_code"));
                                }
                                listener.onLangSuccess(lng, lngCode);
                            } else {
                                listener.onLangFailed(message);
                            }
                        } catch (JSONException e) {
                            // The exception itself is dropped, so the listener learns only that
                            // parsing failed, with no message.
                            listener.onLangError();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures go to onLangServerError, kept apart from the onLangFailed
                // used for a server refusal.
                if (error instanceof NoConnectionError) {
                    listener.onLangServerError("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onLangServerError("Server No Responding");
                } else {
                    listener.onLangServerError(error.getMessage());
                }
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }
}
