/*
 * Loads the category list with an authenticated GET and turns each JSON entry into a CategoryModel
 * for onHomeCategroyListener. onHomeCategory queues the request on the shared Volley queue and
 * returns at once. The response listener builds the whole list before making a single success
 * call. The error listener maps connection and timeout errors to fixed messages for
 * onHomeCategoryServerFailed. A negative flag or a reply that fails to parse goes to
 * onHomeCategoryFailed instead.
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
import com.valtavia.model.CategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCategoryApi {


    Context context;
    onHomeCategroyListener listener;

    public HomeCategoryApi(Context context, onHomeCategroyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only the token varies per call, since the URL is the fixed Api.homecategroyApi.
     */
    public void onHomeCategory(final String token) {

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest signupRequest = new StringRequest(Request.Method.GET, Api.homecategroyApi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                   System.out.println("Home Category ::::"+response);

                    ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    String resp = jsonObject.getString("response");
                    String msg = jsonObject.getString("message");

                    // The flag is read as text, so a JSON true and the string "true" both pass, as
                    // does any value that contains it.
                    if (resp.contains("true")) {

                        // Here "data" is itself the array of categories, not an object that wraps
                        // one.
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            // All three fields are required. If any entry lacks one, the whole
                            // reply fails and no partial list is delivered.
                            String categroyId = object.getString("category_id");
                            String categroyName = object.getString("category_name");
                            String categroyImage = object.getString("category_image");

                            // Values go to CategoryModel in id, name, image order.
                            categoryModelArrayList.add(new CategoryModel(categroyId, categroyName, categroyImage));

                        }
                        // One callback with the whole list, empty when "data" is.
                        listener.onHomeCategorySuccess(categoryModelArrayList);
                    } else {
                        listener.onHomeCategoryFailed(msg);
                    }

                } catch (JSONException e) {

                    // A body that fails to parse is logged and goes to onHomeCategoryFailed.
                    e.printStackTrace();
                    listener.onHomeCategoryFailed(e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                System.out.println("HOME::::NEXT::" + error.getMessage());
                if (error instanceof NoConnectionError) {
                    // A missing connection and a timeout get fixed texts so the listener can show
                    // them directly.
                    listener.onHomeCategoryServerFailed("No Internet Connection");
                } else if (error instanceof TimeoutError) {

                    listener.onHomeCategoryServerFailed("Server No Responding");

                } else {
                    // Other Volley errors, such as an HTTP error status, pass their own message
                    // through.
                    listener.onHomeCategoryServerFailed(error.getMessage());
                }

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> header = new HashMap<>();
                // The token is sent as a bearer token on every category request.
                header.put("Authorization", "Bearer " + token);
                return header;
            }

        };

        requestQueue.add(signupRequest);

    }


    /**
     * The success callback gets the full list. The failure callbacks separate a server refusal or
     * parse error from a network problem.
     */
    public interface onHomeCategroyListener {

        void onHomeCategorySuccess(ArrayList<CategoryModel> categoryModelArrayList);

        void onHomeCategoryFailed(String msg);

        void onHomeCategoryServerFailed(String msg);


    }

}
