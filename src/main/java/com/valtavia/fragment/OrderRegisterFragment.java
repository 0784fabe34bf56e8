/*
 * Runs the ticket-registration step of an order. It reads event details, ticket rows and order
 * lists from its arguments, prefills each ticket row with the signed-in user's name and email, and
 * hands everything to a TicketInfoAdapter. The adapter reports back through onpaynow, which sends
 * the entered names, emails and ticket ids to the server with the session token, or through
 * oncancel; both hand control back to the host activity. Tapping the view link opens a dialog with
 * the order's titles, quantities, fees and prices. Session failures and sign-out clear the stored
 * token and saved card fields, then restart at LoginActivity in a fresh task.
 */
package com.valtavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.TicketOrderRegisterActivity;
import com.valtavia.adapter.TicketInfoAdapter;
import com.valtavia.dialog.TicketViewDialog;
import com.valtavia.fontHelper.FontTextView;
import com.valtavia.fontHelper.FontTextViewMedium;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.Robot;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.RegOrderModel;
import com.valtavia.volleyHelper.LogoutApi;
import com.valtavia.volleyHelper.OrderStoreApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the adapter's pay and cancel listener and as the click listener for the order-summary
 * link. It must be hosted by TicketOrderRegisterActivity, since the order-success and cancel
 * callbacks cast getActivity() to that class.
 */
public class OrderRegisterFragment extends Fragment implements TicketInfoAdapter.onpaynowListener, View.OnClickListener {
    /**
     * All of these are copied from the arguments. totalprice must parse as a float, or
     * onCreateView throws NumberFormatException, and eventId, orderid and userId go out with the
     * stored order.
     */
    private String eventname,orgname,startdate,enddate,event_datetime,totalticket,eventId,userId,orderid,totalprice;
    /**
     * Parallel lists from the arguments. orderIdlist is passed to the adapter, and the other four
     * are only forwarded to the summary dialog.
     */
    private ArrayList<String> orderTitlelist, orderIdlist , orderQtylist,orderFeelist,orderPricelist;
    private FontTextViewMedium txt_eventName;
    private FontTextView txt_org,txt_time,txt_totalTicket,txt_regView,txt_userName,btn_signout;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    /**
     * Rows shown by the adapter: a copy of the "finallist" argument, followed by two blank rows
     * appended in onCreateView.
     */
    private ArrayList<RegOrderModel> finallist;

    private RecyclerView recycleview;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_order_register,container,false);
        initUI(view);

        // The fragment needs its arguments. Without them finallist stays null and the size() call
        // in the loop below throws.
        if (getArguments() != null) {
            eventname = getArguments().getString("eventName");
           eventId= getArguments().getString("eventid");
            userId= getArguments().getString("userid");
                orderid=getArguments().getString("orderid");
                eventname=getArguments().getString("eventName");
                orgname=getArguments().getString("orgName");
                startdate=getArguments().getString("start_dttime");
                enddate=getArguments().getString("end_dttime");
                event_datetime=getArguments().getString("event_datetime");
                totalticket=getArguments().getString("totalticket");
                totalprice=getArguments().getString("totalprice");
                enddate=getArguments().getString("end_dttime");
                orderTitlelist=getArguments().getStringArrayList("ordertitleList");
                orderIdlist=getArguments().getStringArrayList("orderidList");
                orderQtylist=getArguments().getStringArrayList("orderqtyList");
                orderFeelist=getArguments().getStringArrayList("orderfeeList");
                orderPricelist=getArguments().getStringArrayList("orderpriceList");
                // Unchecked cast: the "finallist" entry must be an ArrayList of RegOrderModel, or
                // a ClassCastException is thrown here. A copy, so a view made again does not add
                // the blank rows below to the arguments a second time.
                finallist=new ArrayList<>((ArrayList<RegOrderModel>)getArguments().getSerializable("finallist"));

        }

        DateFormatterHelper dateFormatterHelper=new DateFormatterHelper(getActivity());



        sessionManager=new SessionManager(getActivity());
        txt_eventName.setText(eventname);
        txt_org.setText(" "+orgname);
        txt_time.setText(event_datetime);
        txt_totalTicket.setText("Total: "+totalticket+" "+"Tickets");
        txt_userName.setText("Hi , "+sessionManager.getFirstName()+" "+sessionManager.getLastName());

        // These maps are keyed by row position. Each real row gets the signed-in user's first
        // name, last name and email. For example, three rows give keys 0, 1 and 2, all holding the
        // same three values.
        HashMap<Integer,String>fnamelist=new HashMap<Integer, String>();
        HashMap<Integer,String>lnamelist=new HashMap<Integer, String>();
        HashMap<Integer,String>emaillist=new HashMap<Integer, String>();



        /*---------------empty list---------*/
        recycleview.removeAllViews();
        // The loop runs before the blank rows are appended, so only rows from the arguments get
        // prefilled entries.
        for(int i=0;i<finallist.size();i++)
        {
            fnamelist.put(i,sessionManager.getFirstName());
            lnamelist.put(i,sessionManager.getLastName());
            emaillist.put(i,sessionManager.getemail());
        }

        // The two blank rows sit at positions that have no key in the maps. Instead, each map gets
        // one extra key, -1, holding an empty string.
        finallist.add(new RegOrderModel(" "," "));
        finallist.add(new RegOrderModel(" "," "));
        fnamelist.put(-1,"");
        fnamelist.put(-1,"");
        lnamelist.put(-1,"");
        lnamelist.put(-1,"");
        emaillist.put(-1,"");
        emaillist.put(-1,"");
        // The summary link is handled by onClick below, the only view this fragment registers
        // itself on.
        txt_regView.setOnClickListener(this);
        /*----------pass these data in adapter for buying tickets--------*/
        if(Float.parseFloat(totalprice)>0)
        {
            // A positive total passes true to the adapter, and zero or less passes false. For
            // example, "12.50" gives true and "0" gives false. A null or non-numeric totalprice
            // throws before any adapter is set.
            TicketInfoAdapter adapter = new TicketInfoAdapter(getActivity(), orderIdlist, finallist, fnamelist, lnamelist, emaillist, true,this);
            recycleview.setAdapter(adapter);
        }else{
            TicketInfoAdapter adapter = new TicketInfoAdapter(getActivity(), orderIdlist, finallist, fnamelist, lnamelist, emaillist, false,this);
            recycleview.setAdapter(adapter);
        }

        // Shows the spinner and calls LogoutApi with the stored token; the result arrives in one
        // of the three callbacks below.
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                new LogoutApi(getActivity(), new LogoutApi.onLogoutListener() {
                    @Override
                    public void onLogoutrSuccess(Context context, String message) {
                        progressBar.setVisibility(View.GONE);
                        // Clears the token, the remember flag and the saved card number, expiry,
                        // CVC and zip. NEW_TASK together with CLEAR_TASK then starts login with
                        // every earlier screen removed.
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onLogoutFailed(String message) {
                        progressBar.setVisibility(View.GONE);
                        // A failed logout keeps the session and only shows an alert with the
                        // server's message.
                        new Robot(getActivity()).showAlert("Logout Error", message, "ok");
                    }

                    @Override
                    public void onLogoutServerError() {
                        // A server error signs the user out locally the same way as a success, but
                        // shows no toast.
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).logout(sessionManager.getToken());
            }
        });
        return view;
    }

    /**
     * Must run before any view is touched in onCreateView; the ticket list is laid out vertically
     * by a LinearLayoutManager.
     */
    private void initUI(View view) {
        txt_eventName=view.findViewById(R.id.txt_reg_eventName);
        txt_org=view.findViewById(R.id.txt_reg_org);
        txt_time=view.findViewById(R.id.txt_reg_time);
        txt_totalTicket=view.findViewById(R.id.txt_reg_totalticket);
        txt_regView=view.findViewById(R.id.txt_reg_view);
        txt_userName=view.findViewById(R.id.txt_reg_userName);
        btn_signout=view.findViewById(R.id.btn_orderReg_signout);
        progressBar=view.findViewById(R.id.pb_orderreg);
        recycleview = view.findViewById(R.id.reg_ticketlist);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(manager);
    }

    /**
     * The adapter calls this with the entered names, emails and ticket ids. They are sent together
     * with the token and the event, order and user ids taken from the arguments. No spinner is
     * shown, and the outcome arrives through the listener below.
     */
    @Override
    public void onpaynow(ArrayList<String> fnamelist, ArrayList<String> lnamelist, ArrayList<String> emaillist, ArrayList<String> ticketIdlist) {
       new OrderStoreApi(getActivity(), new OrderStoreApi.onOrderStroreListener() {
           @Override
           public void onOrderStoreFailed(String message) {
               // Only "Unauthenticated." (in any letter case) ends the session. Any other failure
               // message is shown.
               if(message.equalsIgnoreCase("Unauthenticated."))
               {
                   sessionManager.setToken("");
                   sessionManager.setBoolenRemeder(String.valueOf(false));
                   sessionManager.setCardNumber("");
                   sessionManager.setMonthyear("");
                   sessionManager.setCvc("");
                   sessionManager.setZipcode("");
                   Intent intent = new Intent(getActivity(), LoginActivity.class);
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                   startActivity(intent);
               } else {
                   Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
               }
           }

           // On success the host activity moves on to its next fragment.
           @Override
           public void onOrderStoreSuccess() {
          ((TicketOrderRegisterActivity)getActivity()).changeFragment();
           }

           @Override
           public void onLogoutServerError() {
               // A server error ends the session locally and returns to login in a fresh task.
               sessionManager.setToken("");
               sessionManager.setBoolenRemeder(String.valueOf(false));
               sessionManager.setCardNumber("");
               sessionManager.setMonthyear("");
               sessionManager.setCvc("");
               sessionManager.setZipcode("");
               Intent intent = new Intent(getActivity(), LoginActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);
           }
       }).orderStore(sessionManager.getToken(),eventId,orderid,userId,fnamelist,lnamelist,emaillist,ticketIdlist);
    }

    /**
     * Cancelling is left entirely to the host activity.
     */
    @Override
    public void oncancel() {
        ((TicketOrderRegisterActivity)getActivity()).orderCancel();
    }

    @Override
    public void onClick(View v) {

        // v is not checked, because only txt_regView uses this listener. The dialog gets the
        // totals and the four order lists, and it is shown through the activity's framework
        // fragment manager, not the support one.
        TicketViewDialog dialog=new TicketViewDialog();
        Bundle bundle=new Bundle();
        bundle.putString("totalticket",totalticket);
        bundle.putString("totalprice",totalprice);
        bundle.putStringArrayList("ordertitleList",orderTitlelist);
        bundle.putStringArrayList("orderqtyList",orderQtylist);
        bundle.putStringArrayList("orderfeeList",orderFeelist);
        bundle.putStringArrayList("orderpriceList",orderPricelist);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getFragmentManager(),"ticketdialog");
    }
}
