/*
 * Cancels one order: cancelApi posts the order id as a form field with a bearer token. On a true
 * reply it passes the cancelled order's id, event id, name, start and end dates and ticket count
 * from the data object to an onOrderCancelListener. Refusals and network errors go to
 * onOrderCancelFailed.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelApi {

	Context context;
	onOrderCancelListener listener;

	public interface onOrderCancelListener {
		/**
		 * The six strings arrive in this order, as read from data: order_id, event_id, event_name,
		 * event_start_date, event_end_date, total_ticket.
		 */
		void onOrderCancelSuccess(String orderId, String event_id, String event_title, String start_time,
				String end_time, String total_ticket);

		void onOrderCancelFailed(String desc);

		void onLogoutServerError();
	}

	public OrderCancelApi(Context context, onOrderCancelListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void cancelApi(final String token, final String orderid) {

		RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();

		// Each call builds a new request and adds it to the shared queue from VolleySingleton;
		// replies come back through the two listeners below.
		StringRequest sr = new StringRequest(Method.POST, Api.orderCancel, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					Log.e(Api.TAG + " Cancel::", response);

					JSONObject jobresponse = new JSONObject(response);
					String response_string = jobresponse.getString("response");
					String message_string = jobresponse.getString("message");

					// This is a substring check: "true" passes, while "false" goes to
					// onOrderCancelFailed with the server's message.
					if (response_string.contains("true")) {

						// All six data keys are read before the listener is called, so one missing
						// key means no success call at all.
						JSONObject jobdata = jobresponse.getJSONObject("data");
						String order_id = jobdata.getString("order_id");
						String event_id = jobdata.getString("event_id");
						String event_name = jobdata.getString("event_name");
						String event_start_date = jobdata.getString("event_start_date");
						String event_end_date = jobdata.getString("event_end_date");
						String total_ticket = jobdata.getString("total_ticket");
						listener.onOrderCancelSuccess(order_id, event_id, event_name, event_start_date, event_end_date,
								total_ticket);

					} else {
						listener.onOrderCancelFailed(message_string);
					}
				} catch (JSONException e) {

					// An HTML page starting with <!DOCTYPE where JSON was expected is reported as
					// onLogoutServerError. Any other parse failure goes to onOrderCancelFailed.
					if (e.getMessage()
							.equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
						listener.onLogoutServerError();
					} else {
						listener.onOrderCancelFailed(e.getMessage());
					}

					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Two known Volley failures get fixed messages; any other error forwards its own
				// message.
				if (error instanceof NoConnectionError) {
					listener.onOrderCancelFailed("No Internet Connection");
				} else if (error instanceof TimeoutError) {
					listener.onOrderCancelFailed("Server No Responding");
				} else {
					listener.onOrderCancelFailed(error.getMessage());
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as a form-encoded POST body with the single key order_id.
				Map<String, String> params = new HashMap<>();
				params.put("order_id", orderid);
				return params;
			}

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
