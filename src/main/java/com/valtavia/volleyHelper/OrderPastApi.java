/*
 * Loads the user's past orders. orderPast sends a GET with a bearer token, turns each entry of the
 * reply's data array into an OrderTicketModel and passes the list to an onOrderPastListener.
 * Refusals and network errors go to onOrderPastFailed; one fixed JSON error text goes to
 * onLogoutServerError instead.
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
import com.android.volley.toolbox.StringRequest;
import com.valtavia.helper.VolleySingleton;
import com.valtavia.model.OrderTicketModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPastApi {

	Context context;
	onOrderPastListener listener;

	public interface onOrderPastListener {
		void onOrderPastSuccess(ArrayList<OrderTicketModel> mlist);

		void onOrderPastFailed(String desc);

		void onLogoutServerError();
	}

	public OrderPastApi(Context context, onOrderPastListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void orderPast(final String token) {

		RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();

		// A GET carries no body here; the token in the header is the only input.
		StringRequest sr = new StringRequest(Method.GET, Api.orderPast, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e(Api.TAG + " OrderPast::", response);

					ArrayList<OrderTicketModel> mlist = new ArrayList<>();

					JSONObject jobresponse = new JSONObject(response);
					String response_string = jobresponse.getString("response");
					String message_string = jobresponse.getString("message");

					// Only a response value containing "true" reads data; otherwise the server's
					// message is reported.
					if (response_string.contains("true")) {

						// data must be an array here, not an object; an empty array still leads to
						// onOrderPastSuccess with an empty list.
						JSONArray jarr = jobresponse.getJSONArray("data");
						for (int i = 0; i < jarr.length(); i++) {

							OrderTicketModel item = new OrderTicketModel();

							// Each of the seven keys must exist on every entry; one missing key
							// throws JSONException and no list is delivered.
							JSONObject jobjItem = jarr.getJSONObject(i);
							String order_id_string = jobjItem.getString("order_id");
							String eveny_unique_id_string = jobjItem.getString("event_unique_id");
							String event_name_string = jobjItem.getString("event_name");
							String start_dttime_string = jobjItem.getString("event_start_datetime");
							String event_location_string = jobjItem.getString("event_location");
							String event_image_string = jobjItem.getString("event_image");
							// getString also accepts a number and returns it as text, so a count
							// of 3 is stored as "3".
							String order_tickets_string = jobjItem.getString("order_tickets");

							item.setOrder_id(order_id_string);
							item.setEveny_unique_id(eveny_unique_id_string);
							item.setEvent_name(event_name_string);
							item.setStart_dttime(start_dttime_string);
							item.setEvent_location(event_location_string);
							item.setEvent_image(event_image_string);
							item.setOrder_tickets(order_tickets_string);

							mlist.add(item);
						}
						listener.onOrderPastSuccess(mlist);

					} else {
						listener.onOrderPastFailed(message_string);
					}
				} catch (JSONException e) {

					// An HTML body where JSON was expected goes to onLogoutServerError. Other
					// parse failures go to onOrderPastFailed.
					if (e.getMessage()
							.equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
						listener.onLogoutServerError();
					} else {
						listener.onOrderPastFailed(e.getMessage());
					}
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures share onOrderPastFailed with server refusals, with fixed texts
				// for no connection and for a timeout.
				if (error instanceof NoConnectionError) {
					listener.onOrderPastFailed("No Internet Connection");
				} else if (error instanceof TimeoutError) {
					listener.onOrderPastFailed("Server No Responding");
				} else {
					listener.onOrderPastFailed(error.getMessage());
				}
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", "Bearer " + token);
				return headers;
			}
		};
		rq.add(sr);

	}
}
