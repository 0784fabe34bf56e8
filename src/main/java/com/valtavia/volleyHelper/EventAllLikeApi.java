/*
 * Fetches a list of events from the all-like endpoint with a GET and a bearer token and returns
 * them as LikeModel objects through an onAllLikeListener. The reply's "data" is read directly as
 * an array with no paging, so one call delivers the whole list. A reply whose "response" lacks
 * "true", a parse failure other than an HTML page, and Volley network errors all go to
 * onAllLikeEventFailed with a text. An HTML page goes to onLogoutServerError.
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
import com.valtavia.model.LikeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAllLikeApi {
    Context context;
    onAllLikeListener listener;

    public EventAllLikeApi(Context context, onAllLikeListener listener) {
        this.context = context;
        this. listener = listener;
    }
    /**
     * Queues the request and returns at once; the result or error arrives later through the
     * listener.
     */
    public void GetLikeList(final String token){
        RequestQueue rq= VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest sr=new StringRequest(Request.Method.GET, Api.alllikeApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String resoponse) {
                try {
                    Log.e(Api.TAG+" All Like::",resoponse);
                    ArrayList<LikeModel> likes= new ArrayList<>();
                    JSONObject jsonRootObject = new JSONObject(resoponse);
                    String res = jsonRootObject.getString("response");
                    String message = jsonRootObject.getString("message");
                    // Any "response" text containing "true" is a success. "message" must exist
                    // even then, because it is read before the check.
                    if(res.contains("true"))
                    {
                        // Here "data" is an array, not an object holding "events" and "paginate"
                        // as in the category lists.
                        JSONArray eventArray = jsonRootObject.getJSONArray("data");
                        for(int i=0;i<eventArray.length();i++)
                        {
                            LikeModel model= new LikeModel();
                            // No "liked" field is read; each entry needs only the five fields
                            // below, and a missing one fails the whole reply.
                            JSONObject eventObject = eventArray.getJSONObject(i);
                            String uniqueId=eventObject.getString("event_id");
                            String event_name=eventObject.getString("event_name");
                            String event_location=eventObject.getString("event_location");
                            String event_startingdate=eventObject.getString("event_start_datetime");
                            String event_image=eventObject.getString("event_image");
                            model.setEvent_uniqueId(uniqueId);
                            model.setEvent_name(event_name);
                            model.setEvent_location(event_location);
                            model.setEvent_startingdate(event_startingdate);
                            model.setEvent_image(event_image);
                            likes.add(model);
                        }
                        // Called once with the whole list, which is empty when "data" is an empty
                        // array.
                        listener.onAllLikeEventSuccess(likes);
                    }
                    else {
                        listener.onAllLikeEventFailed(message);

                    }
                } catch (JSONException e) {
                    // Only an HTML page where JSON was expected maps to onLogoutServerError. Other
                    // parse failures go to onAllLikeEventFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        listener.onLogoutServerError();
                    } else {
                        listener.onAllLikeEventFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onAllLikeEventFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onAllLikeEventFailed("Server No Responding");
                }
                else
                    listener.onAllLikeEventFailed(error.getMessage());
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
    /**
     * With no separate server-failure method, network errors and server rejections share
     * onAllLikeEventFailed.
     */
    public interface onAllLikeListener{
        void onLogoutServerError();
        void onAllLikeEventSuccess(ArrayList<LikeModel> list);
        void onAllLikeEventFailed(String message);
    }
}
