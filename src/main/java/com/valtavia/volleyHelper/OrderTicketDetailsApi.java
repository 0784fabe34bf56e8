/*
 * Loads the individual tickets of one order, one entry per issued ticket, together with a PDF
 * link. orderTicketDetails issues a GET to the ticket-details endpoint with orderId appended and
 * the user token as a bearer header. Each object in data.output is copied field by field into a
 * new OrderTicketDetailModel. The full list and data.pdf_link then go to
 * onOrderTicketDetailSuccess. Server-declared failures, network errors and parse errors go to
 * onOrderTicketDetailFailed, except a body matching the HTML message, which goes to
 * onLogoutServerError.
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
import com.android.volley.toolbox.Volley;
import com.valtavia.helper.VolleySingleton;
import com.valtavia.model.OrderTicketDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTicketDetailsApi {

    Context context;
    onOrderTicketDetailsListener listener;

    public OrderTicketDetailsApi(Context context,onOrderTicketDetailsListener listener){
        this.context=context;
        this.listener=listener;
    }

    /**
     * orderId is appended as-is to Api.orderTicketDetails. The call returns at once and reports
     * later through the listener.
     */
    public void orderTicketDetails(final String userToken, String orderId){
        RequestQueue requestQueue=VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest request=new StringRequest(Request.Method.GET, Api.orderTicketDetails + orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.e(Api.TAG+" Ticket Data::",response);

                    // These locals are reused on every loop pass. Each pass overwrites all
                    // fourteen before filling its model, so no value carries over from one ticket
                    // to the next.
                    String order_id=null;
                    String ot_ticketid=null;
                    String ot_qr_code=null;
                    String ot_qr_image=null;
                    String ot_fName=null;
                    String ot_lName=null;
                    String ot_email=null;
                    String event_org=null;
                    String event_des=null;
                    String ticket_des=null;
                    String event_Name=null;
                    String ticket_title=null;
                    String event_location=null;
                    String event_datetime=null;

                    ArrayList<OrderTicketDetailModel> orderTicketDetails=new ArrayList<>();
                    JSONObject object=new JSONObject(response);
                    String res=object.getString("response");
                    String message=object.getString("message");
                    if (res.contains("true")){
                        JSONObject data=object.getJSONObject("data");
                        JSONArray output=data.getJSONArray("output");
                        for (int i = 0; i < output.length(); i++) {
                            // A new model on each pass keeps every list entry independent of the
                            // others.
                            OrderTicketDetailModel ticketDetailModel=new OrderTicketDetailModel();

                            // getJSONObject throws if an output entry is not an object, and any
                            // missing key throws too. Either way the whole list is dropped rather
                            // than just that ticket.
                            JSONObject output_detail=output.getJSONObject(i);
                            order_id=output_detail.getString("ot_order_id");
                            ot_ticketid=output_detail.getString("ot_ticket_id");
                            ot_qr_code=output_detail.getString("ot_qr_code");
                            ot_qr_image=output_detail.getString("ot_qr_image");
                            ot_fName=output_detail.getString("ot_f_name");
                            ot_lName=output_detail.getString("ot_l_name");
                            ot_email=output_detail.getString("ot_email");
                            event_org=output_detail.getString("event_org_name");
                            event_des=output_detail.getString("event_description");
                            ticket_des=output_detail.getString("ticket_description");
                            event_Name=output_detail.getString("event_name");
                            ticket_title=output_detail.getString("ticket_title");
                            event_location=output_detail.getString("event_location");
                            event_datetime=output_detail.getString("event_datetime");

                            ticketDetailModel.setOrder_id(order_id);
                            ticketDetailModel.setOt_ticketid(ot_ticketid);
                            ticketDetailModel.setOt_qr_code(ot_qr_code);
                            ticketDetailModel.setOt_qr_image(ot_qr_image);
                            ticketDetailModel.setOt_fName(ot_fName);
                            ticketDetailModel.setOt_lName(ot_lName);
                            ticketDetailModel.setOt_email(ot_email);
                            ticketDetailModel.setEvent_org(event_org);
                            ticketDetailModel.setEvent_des(event_des);
                            ticketDetailModel.setTicket_des(ticket_des);
                            ticketDetailModel.setEvent_Name(event_Name);
                            ticketDetailModel.setTicket_title(ticket_title);
                            ticketDetailModel.setEvent_datetime(event_datetime);
                            ticketDetailModel.setEvent_location(event_location);

                            orderTicketDetails.add(ticketDetailModel);
                        }

                        // pdf_link is read after the loop, so a reply without it fails even when
                        // every ticket parsed.
                        String pdf_link=data.getString("pdf_link");

                        // An empty output array still counts as success and passes an empty list.
                        listener.onOrderTicketDetailSuccess(orderTicketDetails,pdf_link);
                    }else {
                        listener.onOrderTicketDetailFailed(message);
                    }
                }catch (JSONException e){
                    // An HTML "<!DOCTYPE" page instead of JSON is reported as onLogoutServerError.
                    // Other parse failures go to onOrderTicketDetailFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onOrderTicketDetailFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The raw error is printed before being mapped to a message.
                System.out.println("Profile Error::::::" + error);
                // The first two error types get fixed messages, and any other VolleyError passes
                // on its own message.
                if (error instanceof NoConnectionError){
                    listener.onOrderTicketDetailFailed("No Internet Connection");
                }else if (error instanceof TimeoutError){
                    listener.onOrderTicketDetailFailed("Server No Responding");
                }else {
                    listener.onOrderTicketDetailFailed(error.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization","Bearer "+userToken);
                return headers;
            }
        };
        requestQueue.add(request);
    }
    /**
     * The shared request queue delivers responses on the main thread, so these callbacks run there.
     */
    public interface onOrderTicketDetailsListener{
        /**
         * The list holds one model per output entry, in the server's order.
         */
        void onOrderTicketDetailSuccess(ArrayList<OrderTicketDetailModel> orderTicketDetails,String pdfLink);
        void onOrderTicketDetailFailed(String msg);
        void onLogoutServerError();
    }
}
