/*
 * Runs a two-step ticket order in one container: onCreate asks OrderRegisterApi to register the
 * booking, and on success the holder step (OrderRegisterFragment) is shown and the countdown
 * starts. changeFragment later swaps in the payment step (OrderPaynowFragment), using order fields
 * saved on that success. A cancel, whether from the countdown running out or a direct call, stops
 * the timer and asks OrderCancelApi to cancel; the screen closes only when the server confirms.
 * The timer is shared state and is stopped on cancel, on session end and on destroy.
 */
package com.valtavia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valtavia.R;
import com.valtavia.fragment.OrderPaynowFragment;
import com.valtavia.fragment.OrderRegisterFragment;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.RegOrderModel;
import com.valtavia.volleyHelper.OrderCancelApi;
import com.valtavia.volleyHelper.OrderRegisterApi;

import java.util.ArrayList;

/**
 * The order of a booking ("booking_token"): the ticket holders, then payment. The tickets are
 * held for RESERVATION_MILLIS; when the countdown runs out the order is cancelled.
 */
public class TicketOrderRegisterActivity extends AppCompatActivity implements OrderRegisterApi.onOrderRegisterListener, OrderCancelApi.onOrderCancelListener {
    /**
     * 10 minutes × 60 s × 1000 ms = 600,000 ms.
     */
    static final long RESERVATION_MILLIS = 10 * 60 * 1000;
    /**
     * Built in onCreate but started only in onOrderRegisterSuccess, so the hold time counts from a
     * registered order, not from when the screen opened.
     */
    public CountDownTimer countDownTimer;
    private SessionManager sessionManager;
    private TextView txt_timer;
    private ProgressBar progressBar;
    /**
     * Filled by onOrderRegisterSuccess and read by changeFragment and orderCancel; before that
     * callback they are all null.
     */
    private String eventId, userId, orderId, orderAmount, eventName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_register);
        sessionManager = new SessionManager(this);
        txt_timer = findViewById(R.id.txt_order_timer);
        progressBar = findViewById(R.id.pb_order_register);
        countDownTimer = new CountDownTimer(RESERVATION_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125,400 ms left gives 125 s, shown as "2:05"; %02d pads the seconds to
                // two digits.
                long seconds = millisUntilFinished / 1000;
                txt_timer.setText(String.format("Tickets held for %d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // The reservation has lapsed, so the message is toasted and the order is cancelled
                // on the server.
                orderCancel("Your reservation time is over.");
            }
        };
        // The progress view stays visible until one of the register callbacks answers.
        progressBar.setVisibility(View.VISIBLE);
        new OrderRegisterApi(this, this).orderRegister(sessionManager.getToken(), getIntent().getStringExtra("booking_token"));
    }

    @Override
    public void onOrderRegisterSuccess(String eventId, String userId, String guestId, String orderId, String orderTickets, String orderAmount,
                                       String orderCommission, String eventName, String bookingOn, String orgName, String eventStartDatetime,
                                       String eventEndDatetime, String eventDatetime, ArrayList<String> ticketIdList, ArrayList<String> ticketNameList,
                                       ArrayList<String> ticketPriceList, ArrayList<String> feesList, ArrayList<String> ticketQtyList,
                                       ArrayList<RegOrderModel> regOrderLists) {
        progressBar.setVisibility(View.GONE);
        this.eventId = eventId;
        this.userId = userId;
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.eventName = eventName;
        // These keys must match what OrderRegisterFragment reads from its arguments; the ticket
        // lists are parallel, one entry per ticket type, and regOrderLists goes in as a
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("eventName", eventName);
        bundle.putString("eventid", eventId);
        bundle.putString("userid", userId);
        bundle.putString("orderid", orderId);
        bundle.putString("orgName", orgName);
        bundle.putString("start_dttime", eventStartDatetime);
        bundle.putString("end_dttime", eventEndDatetime);
        bundle.putString("event_datetime", eventDatetime);
        bundle.putString("totalticket", orderTickets);
        bundle.putString("totalprice", orderAmount);
        bundle.putStringArrayList("ordertitleList", ticketNameList);
        bundle.putStringArrayList("orderidList", ticketIdList);
        bundle.putStringArrayList("orderqtyList", ticketQtyList);
        bundle.putStringArrayList("orderfeeList", feesList);
        bundle.putStringArrayList("orderpriceList", ticketPriceList);
        bundle.putSerializable("finallist", regOrderLists);
        showStep(new OrderRegisterFragment(), bundle);
        // The countdown starts only once the holder step is on screen.
        countDownTimer.start();
    }

    @Override
    public void onOrderRegisterFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Without a registered order there is nothing to show or cancel, so the screen closes.
        finish();
    }

    /**
     * The holders are stored: payment comes next. The amounts are in dollars.
     */
    public void changeFragment() {
        // Reads the fields stored by onOrderRegisterSuccess, so this must run after that callback
        // or the payment step gets nulls.
        Bundle bundle = new Bundle();
        bundle.putString("eventName", eventName);
        bundle.putString("orderAmount", orderAmount);
        bundle.putString("userid", userId);
        bundle.putString("orderid", orderId);
        bundle.putString("eventid", eventId);
        bundle.putString("currency", "USD");
        bundle.putString("email", sessionManager.getemail());
        showStep(new OrderPaynowFragment(), bundle);
    }

    private void showStep(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        // commitNow applies the replace at once, so the new step is in place when this returns;
        // each call replaces whatever step the container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.order_container, fragment).commitNow();
    }

    public void orderCancel() {
        // The timer is stopped first, so a running countdown cannot trigger a second cancel while
        // this request is in flight.
        countDownTimer.cancel();
        progressBar.setVisibility(View.VISIBLE);
        new OrderCancelApi(this, this).cancelApi(sessionManager.getToken(), orderId);
    }

    public void orderCancel(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        orderCancel();
    }

    @Override
    public void onOrderCancelSuccess(String orderId, String event_id, String event_title, String start_time, String end_time, String total_ticket) {
        // Only a confirmed cancel closes the screen.
        Toast.makeText(this, "Order #" + orderId + " cancelled", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onOrderCancelFailed(String desc) {
        // On failure the screen stays open, but the timer remains cancelled, so the hold no longer
        // counts down.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutServerError() {
        // Stops the timer before the session ends, so its onFinish cannot send a cancel request
        // with the ended session.
        countDownTimer.cancel();
        LoginActivity.sessionEnd(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish, and with it orderCancel, from running after the activity
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
