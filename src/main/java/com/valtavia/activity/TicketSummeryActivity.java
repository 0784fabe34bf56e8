/*
 * Shows the summary of one order whose id arrives as the "orderid" intent extra. onCreate sets up
 * the action bar and views, then asks OrderSummeryApi for the order with the stored session token.
 * The success callback fills the date and total labels and hands the four line lists to
 * TicketSummeryAdapter for the list. An "Unauthenticated." failure or a logout server error clears
 * the stored token, remember flag and saved card fields, then restarts at LoginActivity in a fresh
 * task. Two buttons open TicketProfleActivity for the same order or go back to HomeActivity.
 */
package com.valtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.adapter.TicketSummeryAdapter;
import com.valtavia.fontHelper.FontTextView;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.OrderSummeryApi;

import java.util.ArrayList;

public class TicketSummeryActivity extends AppCompatActivity {
    private FontTextView txt_stdate,txt_eddate,txt_total;
    private RecyclerView recycleview;
    private  SessionManager sessionManager;
    /**
     * Read once from the "orderid" extra, then used both as the request key and as the "orderId"
     * extra sent to the print screen; if the extra is missing it stays null in both places.
     */
    private String order_id;
    private Button btn_print,btn_event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_summery);
        sessionManager=new SessionManager(this);
        centerActionBar();
        if (getIntent()!=null)
        {
            order_id=getIntent().getStringExtra("orderid");
        }
        // Views must be looked up before the request starts, because the callbacks below write
        // straight into these fields.
        initUI();
        OrderSummeryApi orderSummeryApi=new OrderSummeryApi(TicketSummeryActivity.this, new OrderSummeryApi.onOrderSummeryListener() {
            @Override
            public void onOrderSumerySuccess(ArrayList<String> titleList, ArrayList<String> priceList, ArrayList<String> qtyList, ArrayList<String> subtotalList, String eventName, String totalTickets, String start_date, String endDate, String totalAmount, String orderId, String organizationLink, String pdfLink) {

                DateFormatterHelper dateFormatterHelper=new DateFormatterHelper(TicketSummeryActivity.this);
                // Each date gets a localized label string in front and is reformatted by
                // CommonFormat before display.
                txt_stdate.setText(getString(R.string.start_Date)+dateFormatterHelper.CommonFormat(start_date));
                txt_eddate.setText(getString(R.string.end_date)+dateFormatterHelper.CommonFormat(endDate));
              // The server total is shown unchanged after a dollar sign, so "25.00" becomes
              // "$25.00".
              txt_total.setText("$"+totalAmount);
                // A new adapter is built from the four lists on every success and replaces any
                // adapter set before.
                TicketSummeryAdapter ticketSummeryAdapter=new TicketSummeryAdapter(TicketSummeryActivity.this,titleList,priceList,qtyList,subtotalList);
                recycleview.setAdapter(ticketSummeryAdapter);

            }

            @Override
            public void onOrderSumeryFailed(String msg) {

                // Only this exact message, ignoring case, logs the user out; any other failure
                // message leaves the screen as it is.
                if (msg.equalsIgnoreCase("Unauthenticated.")) {
                    sessionManager.setToken("");
                    sessionManager.setBoolenRemeder(String.valueOf(false));
                    sessionManager.setCardNumber("");
                    sessionManager.setMonthyear("");
                    sessionManager.setCvc("");
                    sessionManager.setZipcode("");

                    Intent intent=new Intent(TicketSummeryActivity.this,LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
                    // the login screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onLogoutServerError() {
                // Same session reset as the auth failure above, but done without checking any
                // message.
                sessionManager.setToken("");
                sessionManager.setBoolenRemeder(String.valueOf(false));
                sessionManager.setCardNumber("");
                sessionManager.setMonthyear("");
                sessionManager.setCvc("");
                sessionManager.setZipcode("");
                Intent intent=new Intent(TicketSummeryActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onOrderSumeryServerFailed(String msg) {

            }
        });
        // The request is sent from onCreate, so it runs again whenever the activity is recreated,
        // for example after a rotation.
        orderSummeryApi.getDate(sessionManager.getToken(),order_id);

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(TicketSummeryActivity.this,TicketProfleActivity.class);
                // The key here is "orderId", unlike the "orderid" key this screen reads its own id
                // from.
                intent.putExtra("orderId",order_id);
                startActivity(intent);


            }
        });

        btn_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(TicketSummeryActivity.this,HomeActivity.class);
                // Clearing the task leaves the home screen as the only activity, so Back from it
                // does not return to this summary.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);


            }
        });

    }

    /**
     * The list needs a layout manager before it can show rows; LinearLayoutManager lays them out
     * in one vertical column.
     */
    private void initUI() {
        txt_stdate=findViewById(R.id.txt_orderSummery_stdate);
        txt_eddate=findViewById(R.id.txt_orderSummery_eddate);
        txt_total=findViewById(R.id.txt_orderSummery_total);
        recycleview=findViewById(R.id.orderSummeryList);
        btn_print=findViewById(R.id.btn_summery_print);
        btn_event=findViewById(R.id.btn_summery_event);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);

        recycleview.setLayoutManager(linearLayoutManager);

    }

    /**
     * Replaces the default action bar title with a custom view; it relies on the activity theme
     * providing an action bar.
     */
    private void centerActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View mCustomView = getLayoutInflater().inflate(R.layout.actiobar_layout, null);
        // WRAP_CONTENT width with CENTER gravity keeps the title centred, and the default title is
        // switched off below so only this one shows.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(R.string.order_details);
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
