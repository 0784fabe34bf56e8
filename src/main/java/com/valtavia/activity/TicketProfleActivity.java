/*
 * Fetches an order's ticket details using the session token and the "orderId" extra, then shows
 * one TicketFragment per ticket in a ViewPager. Each page gets its own arguments Bundle, built
 * from one OrderTicketDetailModel plus its index and the ticket count. Failures are shown as
 * toasts, and a server logout ends the session.
 */
package com.valtavia.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valtavia.R;
import com.valtavia.fragment.TicketFragment;
import com.valtavia.fragmentAdapter.TicketViewAdapter;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.OrderTicketDetailModel;
import com.valtavia.volleyHelper.OrderTicketDetailsApi;

import java.util.ArrayList;

/**
 * The tickets of an order ("orderId"), one page each.
 */
public class TicketProfleActivity extends AppCompatActivity implements OrderTicketDetailsApi.onOrderTicketDetailsListener {
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_profle);
        pager = findViewById(R.id.ticket_pager);
        new OrderTicketDetailsApi(this, this).orderTicketDetails(new SessionManager(this).getToken(), getIntent().getStringExtra("orderId"));
    }

    @Override
    public void onOrderTicketDetailSuccess(ArrayList<OrderTicketDetailModel> orderTicketDetails, String pdfLink) {
        // A new adapter is built for each successful response, so a repeated call replaces all
        // pages instead of adding to them.
        TicketViewAdapter adapter = new TicketViewAdapter(getSupportFragmentManager());
        for (int i = 0; i < orderTicketDetails.size(); i++) {
            OrderTicketDetailModel ticket = orderTicketDetails.get(i);
            Bundle bundle = new Bundle();
            // pos is zero-based and total is the list size: for three tickets the pages get pos 0,
            // 1 and 2, each with total 3.
            bundle.putInt("pos", i);
            bundle.putInt("total", orderTicketDetails.size());
            bundle.putString("qrimage", ticket.getOt_qr_image());
            bundle.putString("firstName", ticket.getOt_fName());
            bundle.putString("qrcode", ticket.getOt_qr_code());
            bundle.putString("ticketTitle", ticket.getTicket_title());
            bundle.putString("eventName", ticket.getEvent_Name());
            bundle.putString("start_dttime", ticket.getStat_dttime());
            bundle.putString("end_dttime", ticket.getEnd_dttime());
            bundle.putString("location", ticket.getEvent_location());
            bundle.putString("order_id", ticket.getOrder_id());
            bundle.putString("ticket_des", ticket.getTicket_des());
            bundle.putString("event_des", ticket.getEvent_des());
            bundle.putString("event_org", ticket.getEvent_org());
            bundle.putString("event_datetime", ticket.getEvent_datetime());
            adapter.addFragment(new TicketFragment(), bundle);
        }
        // With an empty ticket list, the pager gets an adapter with no pages.
        pager.setAdapter(adapter);
    }

    @Override
    public void onOrderTicketDetailFailed(String msg) {
        // Only a toast is shown; the pager keeps no pages if this is the first response.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutServerError() {
        LoginActivity.sessionEnd(this);
    }
}
