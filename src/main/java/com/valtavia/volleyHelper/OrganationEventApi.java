/*
 * Fetches an organization's events page by page with Volley and turns each JSON event into a
 * HomeItem for a listener. organition posts to Api.organitionevent plus the organization id and
 * stores the next page URL in the static nextpage. nextCont then posts to that URL for the
 * following page and moves nextpage on again. Both requests send the same form fields and Bearer
 * token header and report through one onOrganitionEventListener: parsed items go to
 * onOrganitionEventSuccess, a refused or unparsable response to onOrganitionFailed, and transport
 * errors to onOrganitionServerFailed. nextCont depends on an earlier successful response having
 * set nextpage.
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

public class OrganationEventApi {

    /**
     * Used only to reach the shared request queue on each call.
     */
    Context context;
    /**
     * Receives every result of both requests, success and failure alike.
     */
    onOrganitionEventListener listener;
    /**
     * Next page URL from the last successful parse. A JSON null read with getString comes back as
     * the text "null". It is static, so all instances of this class share one cursor, and the
     * latest successful response from any instance sets it.
     */
    public static String nextpage;

    public OrganationEventApi(Context context, onOrganitionEventListener listener) {
        this.context = context;
        this.listener = listener;

    }

    /**
     * Queues the first-page request and returns at once, with the token sent in the Authorization
     * header. The result arrives later through the listener.
     */
    public void organition(final String token, String organization_unique_id) {
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The organization id is appended to the base URL as is, with no encoding.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Api.organitionevent + organization_unique_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG+" Org Event::", response);
                    ArrayList<HomeItem>arrayList=new ArrayList<>();
                    ArrayList<ReviewModel>arrayList2=new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    String ressponse = object.getString("response");
                    // Read before the success check, so a response without "message" throws
                    // JSONException, even a successful one, which goes to onOrganitionFailed.
                    String message = object.getString("message");
                    // Uses contains, not equals, so a JSON true, which getString reads as "true",
                    // counts as success. "false" goes to the else branch, which passes on the
                    // server's own message.
                    if (ressponse.contains("true")) {
                        JSONObject data_object = object.getJSONObject("data");
                        // "paginate" and "events" must both be present when the response succeeds.
                        // Either one missing ends parsing with onOrganitionFailed.
                        JSONObject data_paginate = data_object.getJSONObject("paginate");
                        JSONArray jsonArray = data_object.getJSONArray("events");
                        // Builds one HomeItem per entry in server order. An empty "events" array
                        // still gives a success call with an empty list. Every field read below is
                        // required, so one bad entry fails the whole page.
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
                            // "liked" must be integer text, for example "1" becomes 1. A
                            // NumberFormatException is caught with JSONException below.
                            homeItem.setLike(Integer.valueOf(event_liked));
                            homeItem.setEvent_share_url(event_share_url);
                            arrayList.add(homeItem);
                        }
                        // Set only after every item has parsed. A failed page leaves the old URL
                        // in place, so the next nextCont call asks for that same page again.
                        nextpage=data_paginate.getString("next_page_url");
                        // Reached only when the whole page parsed. The list is new on each call.
                        listener.onOrganitionEventSuccess(arrayList);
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
     * Loads the page nextpage points at. It does nothing when nextpage is "null" or empty, which
     * is how the last page shows. nextpage is dereferenced first, so a successful organition or
     * nextCont response must already have set it.
     */
    public void nextCont(final String token) {
        if(!nextpage.equalsIgnoreCase("null")&&!nextpage.equalsIgnoreCase(""))
        {
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Posts to the stored URL as is, with the same params and header as the first request.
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
                            JSONArray jsonArray = data_object.getJSONArray("events");
                            // This loop never reads event_share_url. Entries without it still
                            // parse, and items from these pages carry no share URL.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HomeItem homeItem=new HomeItem();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String event_unique_id=jsonObject.getString("event_id");
                                String event_image=jsonObject.getString("event_image");
                                String event_name=jsonObject.getString("event_name");
                                String event_start_time=jsonObject.getString("event_start_datetime");
                                String event_location=jsonObject.getString("event_location");
                                String event_liked=jsonObject.getString("liked");
                                homeItem.setEvent_unique_id(event_unique_id);
                                homeItem.setEvent_image(event_image);
                                homeItem.setEvent_name(event_name);
                                homeItem.setEvent_datetime(event_start_time);
                                homeItem.setEvent_location(event_location);
                                homeItem.setLike(Integer.valueOf(event_liked));
                                arrayList.add(homeItem);
                            }
                            // Moves the shared cursor on, so repeated nextCont calls walk the
                            // pages in order until the server sends a null next URL.
                            nextpage=data_paginate.getString("next_page_url");
                            listener.onOrganitionEventSuccess(arrayList);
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
     * One set of callbacks serves both methods. onOrganitionEventSuccess carries no marker of
     * whether the list is the first page or a later one, so a caller that appends pages must track
     * which call it made.
     */
    public interface onOrganitionEventListener {
        void onOrganitionEventSuccess(ArrayList<HomeItem> arrayList);

        void onOrganitionFailed(String message);

        void onOrganitionServerFailed(String error);
    }
}
