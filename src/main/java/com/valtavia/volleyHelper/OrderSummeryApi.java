/*
 * Fetches the summary of one order by GET and hands the caller per-ticket lists plus order totals
 * and links. getDate appends orderId to the summary endpoint, sends the user token as a bearer
 * header and queues the request on the shared VolleySingleton queue. The reply's data object
 * supplies four parallel arrays (title, price, quantity and subtotal) and eight scalar fields,
 * which are passed together to onOrderSumerySuccess. Network errors go to a separate
 * onOrderSumeryServerFailed callback. Server-declared failures and parse errors use
 * onOrderSumeryFailed or onLogoutServerError.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummeryApi {

    Context context;
    onOrderSummeryListener listener;

    public OrderSummeryApi(Context context,onOrderSummeryListener listener){
        this.context=context;
        this.listener=listener;
    }

    /**
     * orderId is concatenated directly onto Api.orderSummery, so an empty id requests the bare
     * endpoint string.
     */
    public void getDate(final String userToken, String orderId){
        RequestQueue requestQueue= VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest request=new StringRequest(Request.Method.GET, Api.orderSummery + orderId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    System.out.println("summmary"+response.toString());
                    // Each list is filled from its own array in order. Index i of all four
                    // describes the same ticket only if the server returns them aligned, since
                    // their lengths are never compared.
                    ArrayList<String> titleList=new ArrayList<>();
                    ArrayList<String> priceList=new ArrayList<>();
                    ArrayList<String> qtyList=new ArrayList<>();
                    ArrayList<String> subTotalList=new ArrayList<>();

                    String ticketTitle=null;
                    String ticketPrice=null;
                    String ticketQty=null;
                    String ticketSubTotal=null;
                    String eventName=null;
                    String totalTicket=null;
                    String start_date=null;
                    String endDate=null;
                    String totalAmount=null;
                    // This local orderId shadows the method parameter, so the id passed to the
                    // listener comes from the reply, not from the request.
                    String orderId=null;
                    String organizationLink=null;
                    String pdfLink=null;

                    JSONObject object=new JSONObject(response);
                    String res=object.getString("response");
                    String message=object.getString("message");
                    // When the response value lacks "true", the message goes to onOrderSumeryFailed.
                    if (res.contains("true")){
                        JSONObject data=object.getJSONObject("data");
                        //ticket title
                        JSONArray ticket_title=data.getJSONArray("ticket_title");
                        for (int i = 0; i < ticket_title.length(); i++) {
                            ticketTitle=ticket_title.getString(i);
                            titleList.add(ticketTitle);
                        }
                        //ticket price
                        JSONArray ticket_price=data.getJSONArray("ticket_price");
                        for (int i = 0; i < ticket_price.length(); i++) {
                            ticketPrice=ticket_price.getString(i);
                            priceList.add(ticketPrice);
                        }
                        //tickets qty
                        JSONArray tickets_qty=data.getJSONArray("tickets_qty");
                        for (int i = 0; i < tickets_qty.length(); i++) {
                            ticketQty=tickets_qty.getString(i);
                            qtyList.add(ticketQty);
                        }
                        //sub total
                        JSONArray ticket_sub_total=data.getJSONArray("ticket_sub_total");
                        for (int i = 0; i < ticket_sub_total.length(); i++) {
                            ticketSubTotal=ticket_sub_total.getString(i);
                            subTotalList.add(ticketSubTotal);
                        }

                        // These scalars are read after all four arrays, so a missing one also
                        // discards the lists already built.
                        eventName=data.getString("event_name");
                        totalTicket=data.getString("total_tickets");
                        start_date=data.getString("event_start_date");
                        endDate=data.getString("event_end_date");
                        totalAmount=data.getString("total_amount");
                        orderId=data.getString("order_id");
                        organizationLink=data.getString("organization_link");
                        pdfLink=data.getString("pdf_link");

                        // Arguments must follow the interface's parameter order. Everything after
                        // the four lists is a String, so two swapped values would still compile.
                        listener.onOrderSumerySuccess(titleList,priceList,qtyList,subTotalList,eventName,totalTicket,start_date,
                                endDate,totalAmount,orderId,organizationLink,pdfLink);
                    } else {
                        listener.onOrderSumeryFailed(message);
                    }

                }catch (JSONException e){
                    // An HTML "<!DOCTYPE" page instead of JSON is reported as onLogoutServerError.
                    // Any other parse failure goes to onOrderSumeryFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onOrderSumeryFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures go to onOrderSumeryServerFailed rather than
                // onOrderSumeryFailed. This lets the caller tell network problems apart from
                // failures the server reports.
                if (error instanceof NoConnectionError){
                    listener.onOrderSumeryServerFailed("No Internet Connection");
                }else if (error instanceof TimeoutError){
                    listener.onOrderSumeryServerFailed("Server No Responding");
                }else {
                    listener.onOrderSumeryServerFailed(error.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<>();
                headers.put("Authorization","Bearer "+userToken);
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public interface onOrderSummeryListener{
        /**
         * The four lists are per ticket type and parallel by index. orderId is the value read from
         * the reply.
         */
        void onOrderSumerySuccess(ArrayList<String> titleList,ArrayList<String> priceList,ArrayList<String> qtyList,
                                  ArrayList<String> subtotalList,String eventName,String totalTickets,String start_date,
                                  String endDate,String totalAmount,String orderId,String organizationLink,String pdfLink);
        void onOrderSumeryFailed(String msg);
        void onOrderSumeryServerFailed(String msg);
        void onLogoutServerError();

    }
}
