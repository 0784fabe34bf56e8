/*
 * Loads and books one event chosen by the "unique_id" extra. onCreate sends the details and image
 * requests together. The details reply fills the text and then either lists the event's days or
 * selects the empty day at once. Every day selection runs through onScheduleSelect, which clears
 * the ticket choice and fetches that day's tickets. TicketDetailAdapter reports the running
 * selection through onClickListener, and Book sends that selection with the day id, opening
 * TicketOrderRegisterActivity on success. A logout error from any request ends the session.
 */
package com.valtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.adapter.ScheduleTimeAdapter;
import com.valtavia.adapter.TicketDetailAdapter;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.ScheduleEventModel;
import com.valtavia.model.TicketDetailsItemModel;
import com.valtavia.volleyHelper.EventImageApi;
import com.valtavia.volleyHelper.EventLikeApi;
import com.valtavia.volleyHelper.NewEventDetailsApi;
import com.valtavia.volleyHelper.OrderBookApi;
import com.valtavia.volleyHelper.TicketDetailsApi;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One event ("unique_id"): its details and pictures, like and share, its days, the tickets of
 * the chosen day with their quantities, and booking them.
 */
public class NewEventDetailActivity extends AppCompatActivity implements NewEventDetailsApi.onNewEventDetailListener,
        ScheduleTimeAdapter.onScheduleListener, TicketDetailsApi.onTicketDetailsListener, TicketDetailAdapter.onClickSpinnerListener,
        OrderBookApi.onOrderBookListener, EventLikeApi.onLikeListener, EventImageApi.onEventImageListener {
    private SessionManager sessionManager;
    /**
     * dayId stays null until the first selection and is "" for an event without a schedule.
     * shareUrl is null until the details arrive.
     */
    private String eventId, dayId, shareUrl;
    private TextView txt_name, txt_date, txt_location, txt_price, txt_organizer, txt_description, txt_total;
    private SparkButton btn_like;
    private LinearLayout ly_images;
    private RecyclerView scheduleList, ticketList;
    private ProgressBar progressBar;
    /**
     * The current ticket choice. onClickListener replaces all four fields together, and Book sends
     * them together.
     */
    private float totalPrice;
    private int totalQty;
    private ArrayList<String> ticketIds = new ArrayList<>();
    /**
     * Keyed by Integer, so values() comes out in ascending key order when it is sent to
     * OrderBookApi.
     */
    private TreeMap<Integer, String> ticketQty = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event_detail);
        sessionManager = new SessionManager(this);
        eventId = getIntent().getStringExtra("unique_id");
        txt_name = findViewById(R.id.txt_detail_name);
        txt_date = findViewById(R.id.txt_detail_date);
        txt_location = findViewById(R.id.txt_detail_location);
        txt_price = findViewById(R.id.txt_detail_price);
        txt_organizer = findViewById(R.id.txt_detail_organizer);
        txt_description = findViewById(R.id.txt_detail_description);
        txt_total = findViewById(R.id.txt_detail_total);
        btn_like = findViewById(R.id.detail_like);
        ly_images = findViewById(R.id.ly_event_images);
        progressBar = findViewById(R.id.pb_detail);
        scheduleList = findViewById(R.id.detail_scheduleList);
        scheduleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ticketList = findViewById(R.id.detail_ticketList);
        ticketList.setLayoutManager(new LinearLayoutManager(this));
        btn_like.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                new EventLikeApi(NewEventDetailActivity.this, NewEventDetailActivity.this).likeEvent(eventId, sessionManager.getToken());
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {
            }
        });
        findViewById(R.id.iv_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, txt_name.getText().toString());
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(sendIntent, "Share URL"));
            }
        });
        findViewById(R.id.btn_detail_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Booking is refused until at least one ticket is chosen. A day change resets the
                // count to zero.
                if (totalQty == 0) {
                    Toast.makeText(NewEventDetailActivity.this, "Please select tickets", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // The total is sent with two decimals, e.g. 37.5 becomes "37.50". The
                    // quantities go in TreeMap key order.
                    new OrderBookApi(NewEventDetailActivity.this, NewEventDetailActivity.this).orderBook(sessionManager.getToken(), eventId,
                            String.valueOf(totalQty), String.format("%.2f", totalPrice), ticketIds, new ArrayList<>(ticketQty.values()), dayId);
                }
            }
        });
        // The progress bar covers only the details request. The image reply never hides it.
        progressBar.setVisibility(View.VISIBLE);
        new NewEventDetailsApi(this, this).onNewEventDetail(sessionManager.getToken(), eventId);
        new EventImageApi(this, this).onEventImage(sessionManager.getToken(), eventId);
    }

    @Override
    public void onNewEventDetailSuccess(String event_id, String event_name, String event_start_datetime, String event_end_datetime, String event_datetime,
                                        String event_address, String event_location, String organizer_id, String organizer_name, String about_organizer,
                                        String about_me, String url_slug, String event_max_price, String event_min_price, String liked, String latitude,
                                        String longitude, String event_description_short, String event_description, String accommodation_short,
                                        String accommodation, String house_rules_short, String house_rules, String organizer_image, String organizer_ratting,
                                        String event_schedule, String event_share_url, ArrayList<ScheduleEventModel> schedule_modelArrayList) {
        progressBar.setVisibility(View.GONE);
        shareUrl = event_share_url;
        txt_name.setText(event_name);
        txt_date.setText(event_datetime);
        txt_location.setText(event_address + ", " + event_location);
        // For example, min "10" and max "25" show as "$10 - $25".
        txt_price.setText("$" + event_min_price + " - $" + event_max_price);
        txt_organizer.setText(organizer_name);
        txt_description.setText(Html.fromHtml(event_description));
        // Only the string "1" counts as liked; any other value leaves the button unchecked.
        btn_like.setChecked(liked.equals("1"));
        // A scheduled event asks for the tickets of the day chosen below; ScheduleTimeAdapter
        // reports its first day as soon as it is shown.
        if (event_schedule.equalsIgnoreCase("yes")) {
            scheduleList.setAdapter(new ScheduleTimeAdapter(this, schedule_modelArrayList, this));
        } else {
            // An event without a schedule fetches its tickets at once, with "" as the day id.
            onScheduleSelect("");
        }
    }

    @Override
    public void onNewEventDetailFailed(String msg) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNewEventDetailServerFailed(String msg) {
        onNewEventDetailFailed(msg);
    }

    @Override
    public void onEventImageSuccess(ArrayList<String> images) {
        // Each picture gets a 400 by 240 pixel view appended in reply order. Glide loads it
        // afterwards, tied to this activity.
        for (String image : images) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(400, 240));
            imageView.setContentDescription(image);
            ly_images.addView(imageView);
            Glide.with(this).load(image).into(imageView);
        }
    }

    @Override
    public void onEventImageFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEventImageServerFailed(String msg) {
        onEventImageFailed(msg);
    }

    /**
     * The adapter reports its selected day on every rebind, so only a new day is fetched.
     */
    @Override
    public void onScheduleSelect(String sheduleID) {
        // dayId starts as null, and equals(null) is false, so the first report always fetches. A
        // repeat report of the same day is ignored.
        if (!sheduleID.equals(dayId)) {
            dayId = sheduleID;
            // The old day's choice is cleared first, so its quantities can never be booked under
            // the new day id.
            onClickListener(0f, 0, new ArrayList<String>(), new TreeMap<Integer, String>());
            new TicketDetailsApi(this, this).getTicketDetails(sessionManager.getToken(), eventId, dayId);
        }
    }

    @Override
    public void onTicketDetailsSuccess(String event_id, String event_unique_id, String event_name, String event_start_date_time, String event_end_date_time,
                                       String event_date, String organizer_name, String event_location, ArrayList<TicketDetailsItemModel> list) {
        // Each reply gets a new adapter, replacing the previous day's rows.
        ticketList.setAdapter(new TicketDetailAdapter(this, list, this));
    }

    @Override
    public void onTicketDetailsFailed(String Error) {
        Toast.makeText(this, Error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by TicketDetailAdapter on each quantity change, and by onScheduleSelect with zeros to
     * reset.
     */
    @Override
    public void onClickListener(Float totalprice, int totalqty, ArrayList<String> ticketId, TreeMap<Integer, String> ticketqty) {
        totalPrice = totalprice;
        totalQty = totalqty;
        ticketIds = ticketId;
        ticketQty = ticketqty;
        // For example, 3 tickets totalling 37.5 show as "Total: 3 Tickets, $37.50".
        txt_total.setText("Total: " + totalqty + " Tickets, $" + String.format("%.2f", totalprice));
    }

    /**
     * The booking reply carries the token of the held order, which the registration screen
     * takes on.
     */
    @Override
    public void onOrderBookSuccess(String booking_token) {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(this, TicketOrderRegisterActivity.class);
        intent.putExtra("booking_token", booking_token);
        startActivity(intent);
    }

    @Override
    public void onOrderBookFailed(String desc) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLikeSuccess(String msg, String status) {
        btn_like.setChecked(status.equals("1"));
    }

    @Override
    public void onLikeFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutServerError() {
        // This one method serves every listener interface above that declares it, so a logout
        // error from any request signs the user out.
        LoginActivity.sessionEnd(this);
    }
}
