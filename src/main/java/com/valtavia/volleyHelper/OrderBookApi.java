/*
 * Places a ticket booking and reports the booking token from the reply to an onOrderBookListener.
 * orderBook wraps the event, ticket ids, per-type quantities, totals and day into one JSON object
 * and posts it with a bearer token. Server refusals, reply fields that cannot be read and network
 * errors all go to onOrderBookFailed. onLogoutServerError is chosen only when the JSON error text
 * matches a fixed <!DOCTYPE message.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valtavia.helper.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBookApi {
	
	Context context;
	onOrderBookListener listener;

	public interface onOrderBookListener {
		void onOrderBookSuccess(String booking_token);

		void onOrderBookFailed(String desc);

		void onLogoutServerError();
	}

	public OrderBookApi(Context context, onOrderBookListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void orderBook(final String token, final String eventid, final String ticketcount, final String amount,
	                      final ArrayList<String> types, final ArrayList<String> typecount, final String day_id) {

		RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();

		// Each list becomes a JSON array in its own order, so types.get(i) and typecount.get(i)
		// land at the same index. For example, two ticket ids with counts ["2","1"] give a
		// two-entry ticket_id array and ticket_type_qty ["2","1"].
		JSONArray jarr_type = new JSONArray(types);
		JSONArray jarr_type_count = new JSONArray(typecount);

		Map<String, Object> mobj = new HashMap<>();
		mobj.put("event_id", eventid);
		mobj.put("ticket_id", jarr_type);
		mobj.put("ticket_type_qty", jarr_type_count);
		mobj.put("total_ticket", ticketcount);
		mobj.put("total_amount", amount);
		mobj.put("day_id", day_id);

		JSONObject jobj = new JSONObject(mobj);

		Log.e("request", jobj.toString());

		// JsonObjectRequest sends jobj as the request body and hands onResponse an already parsed
		// JSONObject.
		JsonObjectRequest jor = new JsonObjectRequest(Method.POST, Api.orderBook, jobj, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.e(Api.TAG + " Book::", response.toString());

					String response_string = response.getString("response");
					String message = response.getString("message");

					if (response_string.contains("true")) {

						// The token sits under data.token; if data or token is missing, the
						// JSONException path reports the error instead of success.
						String booking_token = response.getJSONObject("data").getString("token");
						listener.onOrderBookSuccess(booking_token);

					} else {
						listener.onOrderBookFailed(message);
					}

				} catch (JSONException e) {

					if (e.getMessage()
							.equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
						listener.onLogoutServerError();
					} else {
						listener.onOrderBookFailed(e.getMessage());
					}

					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures share onOrderBookFailed with server refusals, unlike
				// NewHomeApi, which has a separate server callback.
				if (error instanceof NoConnectionError) {
					listener.onOrderBookFailed("No Internet Connection");
				} else if (error instanceof TimeoutError) {
					listener.onOrderBookFailed("Server No Responding");
				} else {
					listener.onOrderBookFailed(error.getMessage());
				}
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> mapheader = new HashMap<>();
				mapheader.put("Content-Type", "application/json");
				mapheader.put("Authorization", "Bearer " + token);
				return mapheader;
			}
		};
		rq.add(jor);

	}

}
