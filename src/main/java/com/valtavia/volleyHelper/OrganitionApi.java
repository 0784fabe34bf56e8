/*
 * Loads one organization's profile, its events and its reviews in a single authenticated GET and
 * hands them to an onOrganitionListener. organition builds the request from Api.organition plus
 * the organization id and a Bearer token header. The response handler reads four organization
 * fields, turns each event into a HomeItem and each review into a ReviewModel, then makes a single
 * onOrganitionSuccess call with all of it. Refusals and parse errors go to onOrganitionFailed and
 * network errors to onOrganitionServerFailed. No paging state is kept, so each call stands alone.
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

public class OrganitionApi {

    Context context;
    onOrganitionListener listener;

    /**
     * Keeps the context for reaching the request queue and the listener that gets the outcome.
     */
    public OrganitionApi(Context context, onOrganitionListener listener) {
        this.context = context;
        this.listener = listener;

    }

    /**
     * Queues the request and returns at once. The listener hears the outcome later, on success,
     * refusal, parse error or transport error.
     */
    public void organition(final String token, String organization_unique_id) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // GET, so no body params are sent. The id is appended to the base URL as is.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Api.organition + organization_unique_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG+" Org::", response);
                    ArrayList<HomeItem>arrayList=new ArrayList<>();
                    ArrayList<ReviewModel>arrayList2=new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    String ressponse = object.getString("response");
                    // "message" must be present even on success. Without it a JSONException is
                    // thrown and onOrganitionFailed gets it.
                    String message = object.getString("message");
                    // Any "response" text holding "true" counts as success. Other values pass the
                    // server's message to onOrganitionFailed.
                    if (ressponse.contains("true")) {
                        JSONObject data_object = object.getJSONObject("data");
                        // All four organization fields are required. If any is missing, parsing
                        // stops and onOrganitionFailed gets the parse error.
                        JSONObject organization_obj=data_object.getJSONObject("organization");
                        String org_id =organization_obj.getString("organization_id");
                        String org_name=organization_obj.getString("organization_name");
                        String org_image=organization_obj.getString("organization_image");
                        String org_details=organization_obj.getString("organization_details");
                        JSONArray jsonArray = data_object.getJSONArray("events");
                        // Each event needs all seven fields and an integer "liked", for example
                        // "0". One bad entry fails the whole response, including the organization
                        // data already read.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HomeItem homeItem=new HomeItem();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String event_unique_id=jsonObject.getString("event_id");
                            String event_image=jsonObject.getString("event_image");
                            String event_name=jsonObject.getString("event_name");
                            String event_start_time=jsonObject.getString("event_start_datetime");
                            String event_location=jsonObject.getString("event_location");
                            String event_liked=jsonObject.getString("liked");
                            String event_share_url=jsonObject.getString("event_share_url");
                            homeItem.setEvent_unique_id(event_unique_id);
                            homeItem.setEvent_image(event_image);
                            homeItem.setEvent_name(event_name);
                            homeItem.setEvent_datetime(event_start_time);
                            homeItem.setEvent_location(event_location);
                            homeItem.setLike(Integer.valueOf(event_liked));
                            homeItem.setEvent_share_url(event_share_url);
                            arrayList.add(homeItem);
                        }
                        // Reviews are read after events, so "reviews" is required too. An empty
                        // array gives an empty review list, not a failure.
                        JSONArray reviewArray = data_object.getJSONArray("reviews");
                        for (int i = 0; i < reviewArray.length(); i++) {
                            JSONObject jsonObject2 = reviewArray.getJSONObject(i);
                            String reviwer_name=jsonObject2.getString("reviewer_name");
                            String reviwer_date=jsonObject2.getString("reviewer_date");
                            String event_name=jsonObject2.getString("event_name");
                            String ratting_star=jsonObject2.getString("ratting_star");
                            String review=jsonObject2.getString("review");
                            // ratting_star stays text and goes to ReviewModel exactly as read.
                            ReviewModel reviewModel=new ReviewModel(reviwer_name,reviwer_date,event_name,ratting_star,review);
                            arrayList2.add(reviewModel);
                        }
                        // Called only after the organization, events and reviews have all parsed,
                        // so the listener never gets partial data.
                        listener.onOrganitionSuccess(org_id,org_name,org_image,org_details,arrayList,arrayList2);
                    } else {
                        listener.onOrganitionFailed(message);
                    }
                } catch (JSONException | NumberFormatException e) {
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The org_ values are the raw strings from the organization object. arrayList holds the events
     * and reviewModels the reviews, each in server order.
     */
    public interface onOrganitionListener {
        void onOrganitionSuccess(String org_id, String org_name, String org_image, String org_details, ArrayList<HomeItem> arrayList, ArrayList<ReviewModel> reviewModels);

        void onOrganitionFailed(String message);

        void onOrganitionServerFailed(String error);
    }
}
