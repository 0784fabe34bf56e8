/*
 * Shows upcoming events in a list that grows page by page. onCreate attaches an adapter over
 * mainArraylist, requests the first page with the session token and shows the progress bar, and an
 * EndlessRecyclerViewScrollListener asks the same API for the next page as the user scrolls. The
 * activity itself is the API listener: each success appends its page to the shared list, notifies
 * just the inserted range and toggles the empty message. An "Unauthenticated." failure or a logout
 * server error clears the stored session fields and restarts at LoginActivity in a fresh task.
 */
package com.valtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.adapter.UpcmoingEventAdapter;
import com.valtavia.fontHelper.FontTextView;
import com.valtavia.helper.EndlessRecyclerViewScrollListener;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.UpcomingModel;
import com.valtavia.volleyHelper.UpcomingEventApi;

import java.util.ArrayList;

public class UpcomingActivity extends AppCompatActivity implements UpcomingEventApi.onUpcomingListener {
    private ProgressBar progressBar;
    private RecyclerView recycleview;
    private UpcmoingEventAdapter adapter;
    private LinearLayoutManager manager;
    private FontTextView txt_noupcoming;
    /**
     * The adapter holds this same list object, so rows are changed by mutating it and then
     * notifying the adapter; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<UpcomingModel> mainArraylist = new ArrayList<>();
    private SessionManager sessionManager;
    private UpcomingEventApi eventApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);
        sessionManager = new SessionManager(this);
        centerActionBar();
        initUi();
        // Guarantees the adapter starts from an empty list before the first page arrives.
        mainArraylist.clear();
        adapter = new UpcmoingEventAdapter(this, mainArraylist, false);
        recycleview.setAdapter(adapter);
        // The activity is passed as the listener, so the callbacks below receive every page and
        // error.
        eventApi = new UpcomingEventApi(UpcomingActivity.this, this);
        eventApi.getUpcomingEvent(sessionManager.getToken());
        progressBar.setVisibility(View.VISIBLE);

        // Built on the same layout manager the list uses, so it can tell how near the end the user
        // has scrolled.
        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page number and item count given here are not passed on; only the token is
                // sent with the next-page request.
                eventApi.getNextPageGetwithoath(sessionManager.getToken());
            }
        });

    }

    private void centerActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View mCustomView = getLayoutInflater().inflate(R.layout.actiobar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(R.string.upcoming_events);
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }


    private void initUi() {
        progressBar = findViewById(R.id.pb_upcoming);
        txt_noupcoming=findViewById(R.id.txt_noupcoming);
        recycleview = findViewById(R.id.event_upcomingist);
         // Kept in a field because the scroll listener in onCreate must get this same instance.
         manager = new LinearLayoutManager(UpcomingActivity.this);
        recycleview.setLayoutManager(manager);
    }

    @Override
    public void onUpcomingEventSuccess(ArrayList<UpcomingModel> upcomingModelArrayList) {
        progressBar.setVisibility(View.GONE);
        // Pages are appended rather than replacing earlier rows. If getItemCount matches the list
        // size, adding 5 rows to 10 gives a range starting at 15 - 5 = 10 with count 5.
        mainArraylist.addAll(upcomingModelArrayList);
        // The new rows start where the list ended before them.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - upcomingModelArrayList.size(), upcomingModelArrayList.size());

        // The empty message shows only when no rows exist at all, so an empty later page keeps
        // earlier rows visible.
        if (mainArraylist.size() == 0) {
            txt_noupcoming.setVisibility(View.VISIBLE);
        } else {
            txt_noupcoming.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpcomingEventFailed(String msg) {
        // The spinner is hidden on any failure, but only the "Unauthenticated." message, ignoring
        // case, logs the user out.
        progressBar.setVisibility(View.GONE);
        if (msg.equalsIgnoreCase("Unauthenticated.")){
            sessionManager.setToken("");
            sessionManager.setBoolenRemeder(String.valueOf(false));
            sessionManager.setCardNumber("");
            sessionManager.setMonthyear("");
            sessionManager.setCvc("");
            sessionManager.setZipcode("");

            Intent intent=new Intent(UpcomingActivity.this,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onLogoutServerError() {
        // Resets the same session fields as the auth failure, without checking any message, and
        // clears the task before opening login.
        sessionManager.setToken("");
        sessionManager.setBoolenRemeder(String.valueOf(false));
        sessionManager.setCardNumber("");
        sessionManager.setMonthyear("");
        sessionManager.setCvc("");
        sessionManager.setZipcode("");
        Intent intent=new Intent(UpcomingActivity.this,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


}
