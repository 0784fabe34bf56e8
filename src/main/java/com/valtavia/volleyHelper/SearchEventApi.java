/*
 * Runs an authenticated keyword search for events with form POSTs and turns each result page into
 * a list of HomeItem objects for a listener. onSearchEvent sends search_key to Api.searchEventApi,
 * reports the first page through onSearchEventSuccess and stores next_page_url in the static
 * nextpage. nextCont then POSTs the same search_key to that stored URL, reports through
 * onSearchEventNextPageSuccess and moves the cursor on, so it needs a prior successful search.
 * Parse failures and false responses go to onSearchEventFailed, and Volley transport errors go to
 * onSearchEventServerFailed.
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

public class SearchEventApi {
    onSearchEventListener listener;
    Context context;
    /**
     * Pagination cursor shared by every instance because it is static; it starts null, and a JSON
     * null next_page_url reads back as the text "null".
     */
    public static String nextpage;

    /**
     * Only stores its arguments; no request is sent until a search method is called.
     */
    public SearchEventApi(Context context, SearchEventApi.onSearchEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface onSearchEventListener {
        /**
         * The first page and later pages use separate callbacks so the caller can replace or
         * append its list.
         */
        void onSearchEventSuccess(ArrayList<HomeItem> homeItems);

        void onSearchEventNextPageSuccess(ArrayList<HomeItem> homeItems);

        void onSearchEventFailed(String message);

        void onSearchEventServerFailed(String message);
    }

    /**
     * Queues the first-page search and returns at once; a new search overwrites the shared
     * nextpage cursor when it succeeds.
     */
    public void onSearchEvent(final String authtoken, final String search_key) {
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest sR = new StringRequest(Request.Method.POST, Api.searchEventApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(Api.TAG + " Search EventList::", response);
                    ArrayList<HomeItem> homeItems = new ArrayList<>();
                    JSONObject mainJsonObject = new JSONObject(response);
                    String res = mainJsonObject.getString("response");
                    String message = mainJsonObject.getString("message");
                    // A substring test, so any response value containing true counts as success.
                    if (res.contains("true")) {
                        JSONObject data = mainJsonObject.getJSONObject("data");
                        // Read before the events, so a reply without paginate fails the whole
                        // page.
                        JSONObject Jpage = data.getJSONObject("paginate");

                        JSONArray eventArray = data.getJSONArray("events");
                        // Every event needs all ten keys read below; any missing one throws and
                        // discards the whole page, while an empty array gives an empty successful
                        // list.
                        for (int i = 0; i < eventArray.length(); i++) {
                            HomeItem homeItem = new HomeItem();
                            JSONObject eventObject = eventArray.getJSONObject(i);
                            String event_unique_id = eventObject.getString("event_id");
                            String event_image = eventObject.getString("event_image");
                            String event_name = eventObject.getString("event_name");
                            String event_datetime = eventObject.getString("event_start_datetime");
                            String event_location = eventObject.getString("event_location");
                            String event_url = eventObject.getString("event_url");
                            String event_price = eventObject.getString("event_price");
                            // The server key currency_type is stored through setCurrecy_type.
                            String currecy_type = eventObject.getString("currency_type");
                            String currency_symbol = eventObject.getString("currency_symbol");
                            String like = eventObject.getString("liked");

                            homeItem.setEvent_unique_id(event_unique_id);
                            homeItem.setEvent_image(event_image);
                            homeItem.setEvent_name(event_name);
                            homeItem.setEvent_datetime(event_datetime);
                            homeItem.setEvent_location(event_location);
                            homeItem.setEvent_url(event_url);
                            homeItem.setEvent_price(event_price);
                            homeItem.setCurrecy_type(currecy_type);
                            homeItem.setCurrency_symbol(currency_symbol);
                            // Integer.valueOf needs an integer string such as "1". Anything else
                            // throws NumberFormatException, which the catch below takes with
                            // JSONException.
                            homeItem.setLike(Integer.valueOf(like));

                            homeItems.add(homeItem);

                        }
                        // Set only after all events parse, so a failed page keeps the previous
                        // cursor.
                        nextpage = Jpage.getString("next_page_url");
                        listener.onSearchEventSuccess(homeItems);
                    } else {
                        // The server's message is forwarded when response is not true.
                        listener.onSearchEventFailed(message);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Parse errors are logged, printed and passed to onSearchEventFailed.
                    Log.e("error:::::::", e.getMessage());
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                    }
                    e.printStackTrace();
                    // Example: a liked value of "yes" throws NumberFormatException, and the
                    // listener receives that exception's message.
                    listener.onSearchEventFailed(e.getMessage());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("HOME::::" + volleyError.getMessage());
                // Only transport errors reach onSearchEventServerFailed; a null message is
                // possible in the last branch.
                if (volleyError instanceof NoConnectionError) {
                    listener.onSearchEventServerFailed("No Internet Connection");
                } else if (volleyError instanceof TimeoutError) {
                    listener.onSearchEventServerFailed("Server No Responding");
                } else {
                    listener.onSearchEventServerFailed(volleyError.getMessage());
                }
            }
        }) {
            // The search term is the only form field in the POST body.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("search_key", search_key);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is the only header sent.
                params.put("Authorization", "Bearer " + authtoken);

                return params;
            }
        };
        queue.add(sR);

    }

    /**
     * Fetches the page after the last one loaded, reusing the search_key; nextpage must already be
     * set by a successful onSearchEvent, since equalsIgnoreCase on the initial null would throw.
     */
    public void nextCont(final String authtoken, final String search_key) {
        // Example: with nextpage "null" or an empty string nothing is queued and no callback
        // fires.
        if (!nextpage.equalsIgnoreCase("null") && !(nextpage.equalsIgnoreCase(""))) {
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

            // The server-supplied URL is used as is, still with POST and the same form field.
            StringRequest sR = new StringRequest(Request.Method.POST, nextpage, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e(Api.TAG + " Search EventList::", response);
                        ArrayList<HomeItem> homeItems = new ArrayList<>();
                        JSONObject mainJsonObject = new JSONObject(response);
                        String res = mainJsonObject.getString("response");
                        String message = mainJsonObject.getString("message");
                        if (res.contains("true")) {
                            JSONObject data = mainJsonObject.getJSONObject("data");
                            JSONObject Jpage = data.getJSONObject("paginate");

                            JSONArray eventArray = data.getJSONArray("events");
                            for (int i = 0; i < eventArray.length(); i++) {
                                HomeItem homeItem = new HomeItem();
                                JSONObject eventObject = eventArray.getJSONObject(i);
                                String event_unique_id = eventObject.getString("event_id");
                                String event_image = eventObject.getString("event_image");
                                String event_name = eventObject.getString("event_name");
                                String event_datetime = eventObject.getString("event_start_datetime");
                                String event_location = eventObject.getString("event_location");
                                String event_url = eventObject.getString("event_url");
                                String event_price = eventObject.getString("event_price");
                                String currecy_type = eventObject.getString("currency_type");
                                String currency_symbol = eventObject.getString("currency_symbol");
                                String like = eventObject.getString("liked");

                                homeItem.setEvent_unique_id(event_unique_id);
                                homeItem.setEvent_image(event_image);
                                homeItem.setEvent_name(event_name);
                                homeItem.setEvent_datetime(event_datetime);
                                homeItem.setEvent_location(event_location);
                                homeItem.setEvent_url(event_url);
                                homeItem.setEvent_price(event_price);
                                homeItem.setCurrecy_type(currecy_type);
                                homeItem.setCurrency_symbol(currency_symbol);
                                // Same integer parse as the first page; a non-integer liked value
                                // fails this page.
                                homeItem.setLike(Integer.valueOf(like));

                                homeItems.add(homeItem);

                            }
                            // Advances the cursor so the next call fetches the following page.
                            nextpage = Jpage.getString("next_page_url");
                            // Next pages use their own callback so the caller can append rather
                            // than replace.
                            listener.onSearchEventNextPageSuccess(homeItems);
                        } else {
                            // A false response on a later page uses the same failure callback as
                            // the first page.
                            listener.onSearchEventFailed(message);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        Log.e("error:::::::", e.getMessage());
                        if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
                        }
                        e.printStackTrace();
                        // Parse errors on a later page also go to onSearchEventFailed with the
                        // exception message.
                        listener.onSearchEventFailed(e.getMessage());

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    System.out.println("HOME::::" + volleyError.getMessage());
                    // Same transport error mapping as the first-page search.
                    if (volleyError instanceof NoConnectionError) {
                        listener.onSearchEventServerFailed("No Internet Connection");
                    } else if (volleyError instanceof TimeoutError) {
                        listener.onSearchEventServerFailed("Server No Responding");
                    } else {
                        listener.onSearchEventServerFailed(volleyError.getMessage());
                    }
                }
            }) {
                // search_key is sent again because each page is a fresh POST.
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("search_key", search_key);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The same Bearer token header is sent with every page.
                    params.put("Authorization", "Bearer " + authtoken);

                    return params;
                }
            };
            queue.add(sR);
        }
    }
}
