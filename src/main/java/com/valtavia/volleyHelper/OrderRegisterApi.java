/*
 * Registers an order for an event with the server and turns the JSON reply into values for a
 * caller-supplied listener. orderRegister builds a POST request that carries the event token as a
 * form parameter and the user token as a bearer header, then adds it to the queue from
 * VolleySingleton. The reply arrives later in one of the two anonymous listeners. A successful
 * reply is unpacked from its event, order_data, order_ticket and ticket_data objects, and the
 * per-ticket arrays are expanded into one RegOrderModel per seat. Results reach the caller only
 * through the listener's methods.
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
import com.valtavia.model.RegOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRegisterApi {

    /**
     * Context is used only to reach the shared request queue, and the listener receives every
     * result; both are fixed at construction.
     */
    Context context;
    onOrderRegisterListener listener;

    public OrderRegisterApi(Context context,onOrderRegisterListener listener){
        this.context=context;
        this.listener=listener;
    }

    /**
     * Returns at once, and the result arrives later through the listener. userToken goes into the
     * Authorization header, and eventToken is the only POST parameter.
     */
    public void orderRegister(final String userToken, final String eventToken){
        RequestQueue requestQueue= VolleySingleton.getInstance(context).getRequestQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Api.orderRegister, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.e(Api.TAG+" Register::",response);
                    // Every value starts as null and is assigned only in the success branch, just
                    // before the listener call.
                    String event_id=null;
                    String user_id=null;
                    String gust_id=null;
                    String order_id=null;
                    String order_tickets=null;
                    String order_amount=null;
                    String event_name=null;
                    String order_commission=null;
                    String org_name=null;
                    String event_start_datetime=null;
                    String event_end_datetime=null;
                    String event_datetime=null;
                    String booking_on=null;
                    String t_id=null;
                    String t_titale=null;
                    String t_price=null;
                    String t_fees=null;
                    String t_qty=null;

                    // order_t_id_list and regOrderLists grow by one entry per seat. The title,
                    // qty, price and fees lists grow by one entry per ticket type, so these two
                    // groups can differ in length.
                    ArrayList<String> order_t_id_list=new ArrayList<>();
                    ArrayList<RegOrderModel> regOrderLists=new ArrayList<>();
                    ArrayList<String> order_t_title_list=new ArrayList<>();
                    ArrayList<String> order_t_qty_list=new ArrayList<>();
                    ArrayList<String> order_t_price_list=new ArrayList<>();
                    ArrayList<String> order_t_fees_list=new ArrayList<>();

                    JSONObject object=new JSONObject(response);
                    String res=object.getString("response");
                    String message=object.getString("message");
                    // contains matches any value whose text includes true. getString turns a JSON
                    // boolean into its text, so both a boolean true and the string "true" select
                    // the success branch.
                    if (res.contains("true")){
                        // Each getJSONObject or getString throws JSONException when its key is
                        // missing. That sends the whole reply to the catch block, and no partial
                        // success is reported.
                        JSONObject data=object.getJSONObject("data");
                        JSONObject event=data.getJSONObject("event");
                        event_id=event.getString("event_id");
                        event_name=event.getString("event_name");
                        org_name=event.getString("organizer_name");
                        event_start_datetime=event.getString("event_start_datetime");
                        event_end_datetime=event.getString("event_end_datetime");
                        event_datetime=event.getString("event_datetime");
                        JSONObject order_data=data.getJSONObject("order_data");
                        user_id=order_data.getString("user_id");
                        gust_id=order_data.getString("gust_id");
                        order_id=order_data.getString("order_id");
                        booking_on=order_data.getString("booking_on");
                        JSONObject order_ticket=data.getJSONObject("order_ticket");
                        order_tickets=order_ticket.getString("order_tickets");
                        order_amount=order_ticket.getString("order_amount");
                        order_commission=order_ticket.getString("order_commission");
                        JSONObject ticket_data=data.getJSONObject("ticket_data");
                        JSONArray order_t_id=ticket_data.getJSONArray("order_t_id");
                        // t_id ends holding the last id. The per-seat entries below read ids by
                        // index from order_t_id itself.
                        for (int i = 0; i < order_t_id.length(); i++) {
                            t_id=order_t_id.getString(i);
                        }

                        //order_t_title
                        JSONArray order_t_title=ticket_data.getJSONArray("order_t_title");
                        for (int i = 0; i < order_t_title.length(); i++) {
                            t_titale=order_t_title.getString(i);
                            order_t_title_list.add(t_titale);

                        }
                        //order_t_qty
                        JSONArray order_t_qty=ticket_data.getJSONArray("order_t_qty");
                        // The qty array drives the seat expansion and indexes order_t_id and
                        // order_t_title at the same position. Those two arrays must be at least as
                        // long as order_t_qty, or getString throws JSONException.
                        for (int i = 0; i < order_t_qty.length(); i++) {
                            t_qty=order_t_qty.getString(i);
                            order_t_qty_list.add(t_qty);
                            // one entry per ticket seat, numbered from 1
                            for (int k = 0; k <Integer.parseInt(t_qty) ; k++) {
                                // Seats are numbered from 1. Example: ids [A,B], titles [X,Y] and
                                // qty [2,1] give models "A - 1"/X, "A - 2"/X and "B - 1"/Y, and
                                // order_t_id_list [A, A, B].
                                int number=k;
                                number++;
                                regOrderLists.add(new RegOrderModel(order_t_id.getString(i)+" - "+ number,order_t_title.getString(i)));
                                order_t_id_list.add(order_t_id.getString(i));

                            }
                        }

                        //order_t_price
                        JSONArray order_t_price=ticket_data.getJSONArray("order_t_price");
                        for (int i = 0; i < order_t_price.length(); i++) {
                            t_price=order_t_price.getString(i);
                            order_t_price_list.add(t_price);
                        }
                        //order_t_fees
                        JSONArray order_t_fees=ticket_data.getJSONArray("order_t_fees");
                        for (int i = 0; i < order_t_fees.length(); i++) {
                            t_fees=order_t_fees.getString(i);
                            order_t_fees_list.add(t_fees);
                        }

                        System.out.println(regOrderLists.toString()+"Order");

                        // Arguments must follow the interface's parameter order. Most of them are
                        // Strings, so two swapped values would still compile.
                        listener.onOrderRegisterSuccess(event_id,user_id,gust_id,order_id,order_tickets,order_amount,order_commission,
                                event_name,booking_on,org_name,event_start_datetime,event_end_datetime,event_datetime,
                                order_t_id_list,order_t_title_list,order_t_price_list,order_t_fees_list,order_t_qty_list,regOrderLists);
                    }else {
                        listener.onOrderRegisterFailed(message);
                    }
                }catch (JSONException e){
                    // This matches the org.json message for a body that starts with an HTML
                    // "<!DOCTYPE" page instead of JSON. Only that case reaches
                    // onLogoutServerError. Every other parse failure goes to
                    // onOrderRegisterFailed.
                    if (e.getMessage().equalsIgnoreCase("Value <!DOCTYPE of type java.lang.String cannot be converted to JSONObject")){
                        listener.onLogoutServerError();
                    } else {
                        listener.onOrderRegisterFailed(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError and TimeoutError get fixed messages, and any other VolleyError
                // passes on its own message.
                if (error instanceof NoConnectionError){
                    listener.onOrderRegisterFailed("No Internet Connection");
                }else if (error instanceof TimeoutError){
                    listener.onOrderRegisterFailed("Server No Responding");
                }else {
                    listener.onOrderRegisterFailed(error.getMessage());
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("token",eventToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers=new HashMap<>();
                headers.put("Authorization","Bearer "+userToken);
                return headers;
            }
        };
        // The request runs asynchronously on the shared queue, and nothing here waits for it.
        requestQueue.add(stringRequest);
    }

    /**
     * The shared request queue delivers responses on the main thread, so these callbacks run there.
     */
    public interface onOrderRegisterListener{
        /**
         * ticketIdList and regOrderLists hold one entry per seat. The name, price, fees and qty
         * lists hold one entry per ticket type.
         */
        void onOrderRegisterSuccess(String eventId,String userId,String guestId,String orderId,String orderTickets,
                                    String orderAmount,String orderCommission,String eventName,String bookingOn,String orgName,
                                    String eventStartDatetime,String eventEndDatetime,String eventDatetime,
                                    ArrayList<String>ticketIdList, ArrayList<String> ticketNameList, ArrayList<String>ticketPriceList,
                                    ArrayList<String> feesList,ArrayList<String> ticketQtyList,ArrayList<RegOrderModel>regOrderLists);
        void onOrderRegisterFailed(String msg);
        void onLogoutServerError();
    }
}
