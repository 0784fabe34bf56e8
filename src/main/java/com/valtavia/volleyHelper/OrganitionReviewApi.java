/*
 * Loads an organization's reviews page by page with Volley and passes each page to an
 * onOrganitionReviewListener as ReviewModel objects. organitionReview posts to
 * Api.organitionreview plus the organization id and stores the next page URL in the static
 * nextpage. nextCont posts to that URL for the following page and moves nextpage on again. Both
 * requests send the same form fields and Bearer token header and share the same parsing and error
 * mapping. nextCont depends on an earlier successful response having filled nextpage.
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
import com.valtavia.model.HomeItem;
import com.valtavia.model.ReviewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganitionReviewApi {

    Context context;
    onOrganitionReviewListener listener;
    /**
     * Shared review-page cursor for all instances of this class, separate from
     * OrganationEventApi.nextpage. A JSON null read with getString becomes the text "null", which
     * nextCont treats as the end.
     */
    public static String nextpage;

    public OrganitionReviewApi(Context context, onOrganitionReviewListener listener) {
        this.context = context;
        this.listener = listener;

    }

    /**
     * Queues the first review page request and returns at once. The result comes through the
     * listener.
     */
    public void organitionReview(final String token, String organization_unique_id) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The organization id is appended to the base URL without encoding.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.organitionreview + organization_unique_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG+" Org Review::", response);
                    ArrayList<HomeItem>arrayList=new ArrayList<>();
                    ArrayList<ReviewModel>arrayList2=new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    String ressponse = object.getString("response");
                    String message = object.getString("message");
                    // A "response" of true, read as "true", passes this contains check. "false"
                    // sends the server's message to onOrganitionFailed.
                    if (ressponse.contains("true")) {
                        JSONObject data_object = object.getJSONObject("data");
                        JSONObject data_paginate = data_object.getJSONObject("paginate");
                        // "paginate" and "reviews" must both exist on success. Otherwise the
                        // JSONException ends parsing with onOrganitionFailed.
                        JSONArray jsonArray = data_object.getJSONArray("reviews");
                        // One ReviewModel per entry in server order. All five fields are required,
                        // but none is converted to a number, so parsing can fail only with
                        // JSONException.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String reviwer_name=jsonObject2.getString("reviewer_name");
                            String reviwer_date=jsonObject2.getString("reviewer_date");
                            String event_name=jsonObject2.getString("event_name");
                            String ratting_star=jsonObject2.getString("ratting_star");
                            String review=jsonObject2.getString("review");
                            ReviewModel reviewModel=new ReviewModel(reviwer_name,reviwer_date,event_name,ratting_star,review);
                            arrayList2.add(reviewModel);
                        }
                        // Updated only after the whole page parsed. A failure leaves the old URL,
                        // so nextCont asks for the same page again.
                        nextpage=data_paginate.getString("next_page_url");
                        // An empty "reviews" array still reports success with an empty list.
                        listener.onOrganitionSuccess(arrayList2);
                    } else {
                        listener.onOrganitionFailed(message);
                    }
                } catch (JSONException e) {
                    Log.e("error:::::::", e.getMessage());
                    e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject");
                    e.printStackTrace();
                    listener.onOrganitionFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("HOME::::" + error.getMessage());
                if (error instanceof NoConnectionError) {
                    listener.onOrganitionServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {
                    listener.onOrganitionServerFailed("Server No Responding");
                } else {
                    listener.onOrganitionServerFailed(error.getMessage());
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("paginate","true");
                params.put("limit ","6");
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the page in nextpage and does nothing when it is "null" or empty. A successful
     * organitionReview or nextCont response must have set nextpage first, since it is dereferenced
     * before any request.
     */
    public void nextCont(final String token) {
        if(!nextpage.equalsIgnoreCase("null")&&!nextpage.equalsIgnoreCase(""))
        {
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Posts to the stored URL unchanged, with the same params and header as the first
            // request.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, nextpage, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        System.out.println("Org ::" + response);
                        ArrayList<HomeItem>arrayList=new ArrayList<>();
                        ArrayList<ReviewModel>arrayList2=new ArrayList<>();
                        JSONObject object = new JSONObject(response);
                        String ressponse = object.getString("response");
                        String message = object.getString("message");
                        if (ressponse.contains("true")) {
                            JSONObject data_object = object.getJSONObject("data");
                            JSONObject data_paginate = data_object.getJSONObject("paginate");
                            JSONArray jsonArray = data_object.getJSONArray("reviews");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String reviwer_name=jsonObject2.getString("reviewer_name");
                                String reviwer_date=jsonObject2.getString("reviewer_date");
                                String event_name=jsonObject2.getString("event_name");
                                String ratting_star=jsonObject2.getString("ratting_star");
                                String review=jsonObject2.getString("review");
                                ReviewModel reviewModel=new ReviewModel(reviwer_name,reviwer_date,event_name,ratting_star,review);
                                arrayList2.add(reviewModel);
                            }
                            // Moves the shared cursor on, so successive calls walk the pages until
                            // the server sends a null next URL.
                            nextpage=data_paginate.getString("next_page_url");
                            listener.onOrganitionSuccess(arrayList2);
                        } else {
                            listener.onOrganitionFailed(message);
                        }
                    } catch (JSONException e) {
                        Log.e("error:::::::", e.getMessage());
                        e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject");
                        e.printStackTrace();
                        listener.onOrganitionFailed(e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("HOME::::" + error.getMessage());
                    if (error instanceof NoConnectionError) {
                        listener.onOrganitionServerFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {
                        listener.onOrganitionServerFailed("Server No Responding");
                    } else {
                        listener.onOrganitionServerFailed(error.getMessage());
                    }
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("paginate","true");
                    params.put("limit ","6");
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + token);
                    return params;
                }
            };
            requestQueue.add(stringRequest);

        }

    }

    /**
     * onOrganitionSuccess serves the first page and every later page with no marker telling them
     * apart, so the caller decides whether to replace or append.
     */
    public interface onOrganitionReviewListener {
        void onOrganitionSuccess(ArrayList<ReviewModel> arrayList);

        void onOrganitionFailed(String message);

        void onOrganitionServerFailed(String error);
    }
}
