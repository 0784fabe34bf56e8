/*
 * Records a finished card payment with the server. getOrderDone posts the user, order, event,
 * amount and currency with fixed status and gateway values and, when given, the payment token and
 * email. A true reply leads to onOrderSuccess with the ids that were passed in, plus the event
 * name, date, ticket count, PDF link and mail flag from the data object. Refusals go to
 * onOrderFailed and network errors to onOrderServerFailed. The request uses its own retry policy
 * with one long attempt.
 */
package com.valtavia.volleyHelper;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valtavia.helper.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDoneApi {

	Context context;
	onOrderDoneListener listener;

	public interface onOrderDoneListener {
		void onOrderSuccess(String orderId, String event_id, String event_title, String start_time, String end_time,
				String doneTime, String total_ticket, String pdf_url, String mail_send);

		void onOrderFailed(String desc);

		void onOrderServerFailed(String desc);

		void onLogoutServerError();
	}

	public OrderDoneApi(Context context, onOrderDoneListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * strip_token and stripeEmail must be non-null; an empty string leaves that field out of the
	 * request.
	 */
	public void getOrderDone(final String token, final String eventUserId, final String orderId, final String eventId,
	                         final String amount, final String currencyCode, final String strip_token,
	                         final String stripeEmail) {
		RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

		StringRequest sr = new StringRequest(Method.POST, Api.orderDone, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e(Api.TAG + " Order Done::", response);

					JSONObject jobresponse = new JSONObject(response);
					String response_string = jobresponse.getString("response");
					String message_string = jobresponse.getString("message");

					if (response_string.contains("true")) {

						JSONObject jobdata = jobresponse.getJSONObject("data");
						// Both fields must be present, but the ids passed in are reported back
						jobdata.getString("order_id");
						jobdata.getString("event_id");
						String event_title = jobdata.getString("event_name");
						// Neither start nor end time is read from the reply, so both are passed as
						// empty strings, and event_datetime fills the doneTime slot of the
						// callback.
						String start_time = "";
						String end_time = "";
						String event_datetime = jobdata.getString("event_datetime");
						String total_ticket = jobdata.getString("total_ticket");
						String pdf_url = jobdata.getString("pdf_link");
						String mail_send = jobdata.getString("mail_send_ticket");

						listener.onOrderSuccess(orderId, eventId, event_title, start_time, end_time, event_datetime,
								total_ticket, pdf_url, mail_send);

					} else {
						listener.onOrderFailed(message_string);
					}
				} catch (JSONException e) {

					// A body beginning with <!DOCTYPE is treated as a lost session. Other parse
					// failures go to onOrderFailed.
					if (e.getMessage()
							.equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
						listener.onLogoutServerError();
					} else {
						listener.onOrderFailed(e.getMessage());
					}

					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// These go to onOrderServerFailed rather than onOrderFailed, so callers can tell a
				// network problem from a refused payment.
				if (error instanceof NoConnectionError) {
					listener.onOrderServerFailed("No Internet Connection");
				} else if (error instanceof TimeoutError) {
					listener.onOrderServerFailed("Server No Responding");
				} else {
					listener.onOrderServerFailed(error.getMessage());
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("payment_user_id", eventUserId);
				params.put("payment_order_id", orderId);
				params.put("payment_event_id", eventId);
				params.put("payment_amount", amount);
				params.put("payment_currency", currencyCode);
				params.put("payment_status", "Done");
				params.put("payment_gateway", "stripe-payment");
				// For example, strip_token "" with a non-empty stripeEmail sends stripeEmail but
				// no stripeToken key.
				if (!strip_token.equalsIgnoreCase("")) {
					params.put("stripeToken", strip_token);
				}
				if (!stripeEmail.equalsIgnoreCase("")) {
					params.put("stripeEmail", stripeEmail);
				}
				// Logs only the key names, not their values.
				System.out.println("Order Done :::" + params.keySet().toString());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("Authorization", "Bearer " + token);
				return headers;
			}
		};
		// Each attempt may take up to 50000 ms. retry rethrows the error, so Volley makes no
		// second attempt and any failure goes straight to the error listener; for example, 50 s of
		// silence gives a TimeoutError and "Server No Responding".
		sr.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 50000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 50000;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		queue.add(sr);

	}
}
