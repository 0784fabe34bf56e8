/*
 * Shows the details of a finished order from its intent extras and opens its summary. The order id
 * extra is shown on screen and passed on unchanged to TicketSummeryActivity.
 */
package com.valtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavia.R;

/**
 * The confirmation of a completed order, leading on to its summary.
 */
public class OrderDoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_done);
        // Final so the click listener can read the order id when the button is pressed.
        final Intent extras = getIntent();
        ((TextView) findViewById(R.id.txt_done_event)).setText(extras.getStringExtra("eventnm"));
        ((TextView) findViewById(R.id.txt_done_date)).setText(extras.getStringExtra("event_datetime"));
        ((TextView) findViewById(R.id.txt_done_tickets)).setText("Tickets: " + extras.getStringExtra("totalticket"));
        ((TextView) findViewById(R.id.txt_done_order)).setText("Order id : #" + extras.getStringExtra("orderid"));
        ((TextView) findViewById(R.id.txt_done_mail)).setText(extras.getStringExtra("mail"));
        findViewById(R.id.btn_done_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDoneActivity.this, TicketSummeryActivity.class);
                intent.putExtra("orderid", extras.getStringExtra("orderid"));
                startActivity(intent);
            }
        });
    }
}
