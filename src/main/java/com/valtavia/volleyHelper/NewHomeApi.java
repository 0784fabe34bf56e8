/*
 * Fetches a paged list of home events from the server over Volley and hands them, parsed into
 * HomeItem objects, to an onNewHomeListener. onEventlist posts the coordinates to a fixed endpoint
 * and stores the next page URL from the reply in the static nextpage field. nextCont then posts to
 * whatever URL that field holds and overwrites it again, so onEventlist must run first. Because
 * nextpage is static, every instance reads and writes the same cursor. Replies arrive through
 * Volley's callbacks, and each sent request ends in one listener call.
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
import com.valtavia.model.HomeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeApi {

	Context context;
	onNewHomeListener listener;
	/**
	 * Shared by all instances; it stays null until a successful onEventlist or nextCont reply sets
	 * it.
	 */
	public static String nextpage;

	/**
	 * onNewHomeSuccess gets the parsed page, onNewHomeFailed gets the server's message or a parse
	 * error text, and onNewHomeServerFailed gets failures from Volley's error listener.
	 */
	public interface onNewHomeListener {
		void onNewHomeSuccess(ArrayList<HomeItem> mlist);

		void onNewHomeFailed(String message);

		void onNewHomeServerFailed(String message);
	}

	public NewHomeApi(Context context, onNewHomeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Sends latitude and longitude as form fields with the bearer token, and resets the shared
	 * page cursor to whatever the first page reports.
	 */
	public void onEventlist(final String token, final String latitude, final String longitude) {

		RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();

		StringRequest sr = new StringRequest(Method.POST, Api.newhomeEventApi, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e(Api.TAG + " EventList::", response);

					ArrayList<HomeItem> mlist = new ArrayList<>();

					JSONObject jobresponse = new JSONObject(response);
					String response_string = jobresponse.getString("response");
					String message_string = jobresponse.getString("message");

					// This is a substring test, so "true" matches but "false" or "True" does not;
					// any non-matching value sends the server's message to onNewHomeFailed.
					if (response_string.contains("true")) {

						JSONObject jobj = jobresponse.getJSONObject("data");
						// Read before the loop, so a reply without paginate fails as a whole even
						// when events are present.
						JSONObject jpag = jobj.getJSONObject("paginate");
						JSONArray jaar = jobj.getJSONArray("events");

						// Every listed key must exist on each event; one missing key throws
						// JSONException and the whole page is dropped rather than returned in
						// part. An empty events array yields an empty list passed to
						// onNewHomeSuccess.
						for (int i = 0; i < jaar.length(); i++) {

							HomeItem item = new HomeItem();

							JSONObject jobjItem = jaar.getJSONObject(i);
							String event_unique_id_string = jobjItem.getString("event_id");
							String event_image_string = jobjItem.getString("event_image");
							String event_name_string = jobjItem.getString("event_name");
							String event_datetime_string = jobjItem.getString("event_start_datetime");
							String event_location_string = jobjItem.getString("event_location");
							String event_url_string = jobjItem.getString("event_url");
							String event_price_string = jobjItem.getString("event_price");
							String currency_type_string = jobjItem.getString("currency_type");
							String currency_symbol = jobjItem.getString("currency_symbol");
							String like_string = jobjItem.getString("liked");

							item.setEvent_unique_id(event_unique_id_string);
							item.setEvent_image(event_image_string);
							item.setEvent_name(event_name_string);
							item.setEvent_datetime(event_datetime_string);
							item.setEvent_location(event_location_string);
							item.setEvent_url(event_url_string);
							item.setEvent_price(event_price_string);
							item.setCurrecy_type(currency_type_string);
							item.setCurrency_symbol(currency_symbol);
							// "liked" must parse as a decimal integer. Otherwise Integer.valueOf
							// throws NumberFormatException, which the handler below catches too.
							item.setLike(Integer.valueOf(like_string));
							mlist.add(item);
						}
						// Set before the listener runs, so a listener that calls nextCont at once
						// already sees the new cursor.
						nextpage = jpag.getString("next_page_url");
						listener.onNewHomeSuccess(mlist);
					} else {
						listener.onNewHomeFailed(message_string);
					}
				} catch (JSONException | NumberFormatException e) {

					// Parse failures are logged and go to onNewHomeFailed.
					Log.e("error:::::::", e.getMessage());

					if (e.getMessage()
							.equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
					}

					e.printStackTrace();
					listener.onNewHomeFailed(e.getMessage());
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				System.out.println("HOME::::" + error.getMessage());

				// NoConnectionError and TimeoutError get fixed texts; any other Volley error
				// passes its own message through.
				if (error instanceof NoConnectionError) {
					listener.onNewHomeServerFailed("No Internet Connection");
				} else if (error instanceof TimeoutError) {
					listener.onNewHomeServerFailed("Server No Responding");
				} else {
					listener.onNewHomeServerFailed(error.getMessage());
				}

			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("latitude", latitude);
				params.put("longitude", longitude);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();

				headers.put("Authorization", "Bearer " + token);

				return headers;
			}
		};
		rq.add(sr);

	}

	/**
	 * Loads the following page when one is known. When nextpage is null, empty or the text "null",
	 * no request is sent and no listener method is called, so a caller waiting for a callback gets
	 * none. Unlike onEventlist it sends only a location field, not coordinates.
	 */
	public void nextCont(final String token, final String location) {

		// A JSON null read with getString comes back on Android as the text "null", so such a
		// reply also ends paging here.
		if (nextpage != null && !nextpage.equalsIgnoreCase("null") && !nextpage.equalsIgnoreCase("")) {

			RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();

			StringRequest sr = new StringRequest(Method.POST, nextpage, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.e(Api.TAG + " EventList::", response);

						ArrayList<HomeItem> mlist = new ArrayList<>();

						JSONObject jobresponse = new JSONObject(response);
						String response_string = jobresponse.getString("response");
						String message_string = jobresponse.getString("message");

						if (response_string.contains("true")) {

							JSONObject jobj = jobresponse.getJSONObject("data");
							JSONObject jpag = jobj.getJSONObject("paginate");
							JSONArray jaar = jobj.getJSONArray("events");

							for (int i = 0; i < jaar.length(); i++) {

								HomeItem item = new HomeItem();

								JSONObject jobjItem = jaar.getJSONObject(i);
								String event_unique_id_string = jobjItem.getString("event_id");
								String event_image_string = jobjItem.getString("event_image");
								String event_name_string = jobjItem.getString("event_name");
								String event_datetime_string = jobjItem.getString("event_start_datetime");
								String event_location_string = jobjItem.getString("event_location");
								String event_url_string = jobjItem.getString("event_url");
								String event_price_string = jobjItem.getString("event_price");
								String currency_type_string = jobjItem.getString("currency_type");
								String currency_symbol = jobjItem.getString("currency_symbol");
								String like_string = jobjItem.getString("liked");

								item.setEvent_unique_id(event_unique_id_string);
								item.setEvent_image(event_image_string);
								item.setEvent_name(event_name_string);
								item.setEvent_datetime(event_datetime_string);
								item.setEvent_location(event_location_string);
								item.setEvent_url(event_url_string);
								item.setEvent_price(event_price_string);
								item.setCurrecy_type(currency_type_string);
								item.setCurrency_symbol(currency_symbol);
								item.setLike(Integer.valueOf(like_string));
								mlist.add(item);
							}

							// Overwritten on every successful page; once the last page reports no
							// next URL, the next call to nextCont does nothing.
							nextpage = jpag.getString("next_page_url");
							listener.onNewHomeSuccess(mlist);
						} else {
							listener.onNewHomeFailed(message_string);
						}
					} catch (JSONException | NumberFormatException e) {

						Log.e("error:::::::", e.getMessage());

						if (e.getMessage()
								.equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")) {
						}

						e.printStackTrace();
						listener.onNewHomeFailed(e.getMessage());
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

					System.out.println("HOME::::" + error.getMessage());

					if (error instanceof NoConnectionError) {
						listener.onNewHomeServerFailed("No Internet Connection");
					} else if (error instanceof TimeoutError) {
						listener.onNewHomeServerFailed("Server No Responding");
					} else {
						listener.onNewHomeServerFailed(error.getMessage());
					}

				}
			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<>();
					params.put("location", location);
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<>();

					headers.put("Authorization", "Bearer " + token);

					return headers;
				}
			};
			rq.add(sr);
		}

	}
}
