/*
 * Searches events by location, category and date, pages through the results, and turns each JSON
 * event into a HomeItem for onFilterListener. filter posts the criteria with a bearer token and,
 * on success, stores the server's next page URL in the static nextpage. nextCont later fetches
 * that URL and replaces nextpage with the following one. Because nextpage is static, every
 * FilterApi instance shares one paging cursor, so a filter call from any instance moves it. Both
 * calls report through the same three callbacks, and each page arrives as a separate list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterApi {

    Context context;
    onFilterListener listener;
    /**
     * Holds the next page URL from the last successful reply, or the text "null" after the last
     * page. It stays null until filter first succeeds.
     */
    public static String nextpage;


    public FilterApi(Context context, onFilterListener listener) {

        this.context = context;
        this.listener = listener;
    }


    /**
     * All four criteria and the token are final because getParams and getHeaders read them only
     * when Volley builds the request.
     */
    public void filter(final String token, final String location, final String categoryid, final String date) {
        System.out.println("location" + location + " :: Categ" + categoryid + "Date" + date);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest signupRequest = new StringRequest(Request.Method.POST, Api.filterApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Filter::", response);
                    ArrayList<HomeItem> item = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);

                    String resp = jsonObject.getString("response");
                    String msg = jsonObject.getString("message");

                    // On a false flag nextpage keeps its old value, so nextCont can still fetch a
                    // page from an earlier search.
                    if (resp.contains("true")) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        // paginate is read before the events loop, so a reply without it throws
                        // before any item is built.
                        JSONObject pageobj = dataobj.getJSONObject("paginate");


                        JSONArray dataarray = dataobj.getJSONArray("events");

                        for (int i = 0; i < dataarray.length(); i++) {

                            HomeItem homeItem = new HomeItem();
                            JSONObject o = dataarray.getJSONObject(i);

                            String event_unique_id = o.getString("event_id");
                            String event_image = o.getString("event_image");
                            String event_name = o.getString("event_name");
                            String event_datetime = o.getString("event_start_datetime");
                            String event_location = o.getString("event_location");
                            String like = o.getString("liked");


                            homeItem.setEvent_unique_id(event_unique_id);
                            homeItem.setEvent_image(event_image);
                            homeItem.setEvent_name(event_name);
                            homeItem.setEvent_datetime(event_datetime);
                            homeItem.setEvent_location(event_location);
                            // liked arrives as text and is parsed here. "1" gives 1, while "true"
                            // or an empty string throws NumberFormatException, which the catch
                            // turns into onFilterFailed.
                            homeItem.setLike(Integer.valueOf(like));

                            item.add(homeItem);
                        }

                        // nextpage is replaced only after every event has parsed, so one bad item
                        // leaves the cursor where it was.
                        nextpage = pageobj.getString("next_page_url");

                        listener.onFilterSuccess(msg, item);
                    } else {
                        listener.onFilterFailed(msg);
                    }

                } catch (JSONException | NumberFormatException e) {

                    e.printStackTrace();
                    // Parse errors and bad liked values both end in onFilterFailed, carrying the
                    // exception message.
                    listener.onFilterFailed(e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                if (error instanceof NoConnectionError) {
                    listener.onFilterServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {

                    listener.onFilterServerFailed("Server No Responding");

                } else {
                    listener.onFilterServerFailed(error.getMessage());
                }


            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Each criterion is sent as given, so an empty string reaches the server as an
                // empty field.
                params.put("category_id", categoryid);
                params.put("location", location);
                params.put("date", date);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + token);
                return header;
            }

        };

        requestQueue.add(signupRequest);
    }

    /**
     * Fetches the page that nextpage points to. The four criteria and the token are captured only
     * for getParams and the header, and the URL comes from nextpage alone. The first check below
     * makes this a no-op when there is no page to fetch.
     */
    public void nextCont(final String token, final String location, final String categoryid, final String date) {

        // org.json's getString turns a JSON null into the text "null", which is how the last page
        // is marked. Nothing is sent until an earlier successful call has set nextpage.
        if (nextpage != null && !nextpage.equalsIgnoreCase("null") && !nextpage.equalsIgnoreCase("")) {
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

            // The full URL is taken from nextpage as stored, not built from Api.
            StringRequest signupRequest = new StringRequest(Request.Method.GET, nextpage, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {


                        System.out.println("Event Home" + response);

                        ArrayList<HomeItem> item = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(response);

                        String resp = jsonObject.getString("response");
                        String msg = jsonObject.getString("message");


                        if (resp.contains("true")) {
                            // Here "paginate" and the "data" event array are read from the top
                            // level of the reply, whereas filter finds them inside a "data"
                            // object.
                            JSONObject pageobj = jsonObject.getJSONObject("paginate");

                            JSONArray dataarray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < dataarray.length(); i++) {

                                HomeItem homeItem = new HomeItem();
                                JSONObject o = dataarray.getJSONObject(i);

                                String event_unique_id = o.getString("event_id");
                                String event_image = o.getString("event_image");
                                String event_name = o.getString("event_name");
                                String event_datetime = o.getString("event_start_datetime");
                                String event_location = o.getString("event_location");
                                String like = o.getString("liked");


                                homeItem.setEvent_unique_id(event_unique_id);
                                homeItem.setEvent_image(event_image);
                                homeItem.setEvent_name(event_name);
                                homeItem.setEvent_datetime(event_datetime);
                                homeItem.setEvent_location(event_location);
                                // The same liked parsing as in filter applies, so a value that is
                                // not a number fails the whole page.
                                homeItem.setLike(Integer.valueOf(like));

                                item.add(homeItem);
                            }
                            // nextpage changes only when a reply is parsed, so two nextCont calls
                            // made before it arrives both fetch the same URL.
                            nextpage = pageobj.getString("next_page_url");

                            listener.onFilterSuccess(msg, item);
                        } else {
                            listener.onFilterFailed(msg);
                        }

                    } catch (JSONException | NumberFormatException e1) {
                        Log.e("error:::::::", e1.getMessage());
                        if (e1.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {

                        }

                        e1.printStackTrace();
                        // Every exception caught here, whatever its message, ends in
                        // onFilterFailed with that message.
                        listener.onFilterFailed(e1.getMessage());
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    System.out.println("HOME::::NEXT::" + error.getMessage());
                    if (error instanceof NoConnectionError) {
                        listener.onFilterServerFailed("No Internet Connection");
                    } else if (error instanceof TimeoutError) {

                        listener.onFilterServerFailed("Server No Responding");

                    } else {
                        // Other Volley errors, such as an HTTP error status, pass their own
                        // message through to onFilterServerFailed.
                        listener.onFilterServerFailed(error.getMessage());
                    }


                }

            }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("category_id", categoryid);
                    params.put("location", location);
                    params.put("date", date);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> header = new HashMap<>();
                    header.put("Authorization", "Bearer " + token);
                    return header;
                }

            };

            requestQueue.add(signupRequest);
        }
    }


    /**
     * filter and nextCont both report here, so a success carries one page only, not a running
     * total.
     */
    public interface onFilterListener {


        void onFilterSuccess(String msg, ArrayList<HomeItem> items);

        void onFilterFailed(String msg);

        void onFilterServerFailed(String msg);
    }


}
