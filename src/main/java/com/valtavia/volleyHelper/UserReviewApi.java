/*
 * Fetches a single review by its id with an authenticated GET request and passes the reviewer,
 * date, event, rating and review text to a listener. userreview appends reviewId to the base
 * review URL, adds the bearer token, and queues the request. Results arrive later. Failures are
 * split by where they come from. A response flag without "true", or a parse error, goes to
 * onUserReviewFailed. Volley network errors go to onUserReviewServerFailed.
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

public class UserReviewApi {
    Context context;
    onUserReviewListener listener;

    public UserReviewApi(Context context, onUserReviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The id is concatenated with no separator, so Api.userreview must already end where the id
     * begins.
     */
    public void userreview(final String token, String reviewId) {

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, Api.userreview + reviewId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(Api.TAG + " User Review::",response);

                                JSONObject jsonObject = new JSONObject(response);

                                // The message is read before the flag is checked, so a reply
                                // without it fails as a parse error even when the flag is "true".
                                String serverResponse = jsonObject.getString("response");
                                String message = jsonObject.getString("message");

                                if (serverResponse.contains("true")) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    String reviewername = object.getString("reviewer_name");
                                    String reviewerdate = object.getString("reviewer_date");
                                    String eventname = object.getString("event_name");
                                    // The rating is read from the key ratting_star and passed on
                                    // as a string, not a number.
                                    String rating = object.getString("ratting_star");
                                    String review = object.getString("review");

                                    // Argument order is reviewer name, reviewer date, event name,
                                    // rating, then review text.
                                    listener.onUserReviewSuccess(reviewername,reviewerdate,eventname,rating,review);
                                }
                                else {
                                    listener.onUserReviewFailed(message);
                                }
                            }

                         catch (JSONException e) {
                            // A malformed or HTML body goes to onUserReviewFailed; this listener has
                            // no logout callback.
                            e.printStackTrace();
                            listener.onUserReviewFailed(e.getMessage());
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors use onUserReviewServerFailed, so callers can tell them
                        // apart from failures reported in the reply or raised while parsing it.
                        if (error instanceof NoConnectionError) {
                            listener.onUserReviewServerFailed("No Internet Connection");
                        } else if (error instanceof TimeoutError) {
                            listener.onUserReviewServerFailed("Server No Responding");
                        } else {
                            listener.onUserReviewServerFailed(error.getMessage());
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

        queue.add(request);
    }



    /**
     * Unlike the other listeners, this one has two failure callbacks and no logout callback.
     */
    public interface onUserReviewListener {

        void onUserReviewSuccess(String reviewername, String reviewerdate, String eventname, String rating, String review);

        void onUserReviewFailed(String Error);

        void onUserReviewServerFailed(String Error);

    }
}
