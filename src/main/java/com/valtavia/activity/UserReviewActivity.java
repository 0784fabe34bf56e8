/*
 * Shows one event taken from intent extras together with the current user's review of it. The
 * extras are read first and the event header is filled at once, with the image loaded by Glide and
 * the date passed through DateFormatterHelper. Meanwhile UserReviewApi fetches the review using
 * the session token and the event id. On success the reviewer name, time, text and star rating are
 * filled in. An "Unauthenticated." failure clears the stored session fields and restarts at
 * LoginActivity.
 */
package com.valtavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.UserReviewApi;

public class UserReviewActivity extends AppCompatActivity {
    SessionManager sessionManager;
    /**
     * All five values come only from the launching intent; a missing extra leaves its field null.
     */
    private String eventid, eventname, eventdate, eventloation,eventimage;
    private ImageView iv_iamge;
    private TextView txt_name, txt_date, txt_location,txt_ratingname,txt_ratingtime,txt_ratingdec;
    private RatingBar ratingbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_review);
        sessionManager=new SessionManager(this);
        centerActionBar();
        if (getIntent() != null) {
            eventid = getIntent().getStringExtra("eventid");
            eventname = getIntent().getStringExtra("eventname");
            eventdate = getIntent().getStringExtra("eventdate");
            eventloation = getIntent().getStringExtra("eventloation");
            eventimage=getIntent().getStringExtra("eventimage");

        }
        // Views must be found before the header below and the review callback write into them.
        initUI();
        DateFormatterHelper dateFormatterHelper=new DateFormatterHelper(this);
        // Glide loads the image in the background and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(eventimage).into(iv_iamge);
        // The event date is reformatted, while the reviewer date in the callback is shown exactly
        // as received.
        txt_date.setText(dateFormatterHelper.CommonFormat(eventdate));
        txt_location.setText(eventloation);
        txt_name.setText(eventname);
        UserReviewApi userReviewApi=new UserReviewApi(UserReviewActivity.this, new UserReviewApi.onUserReviewListener() {
            @Override
            public void onUserReviewSuccess(String reviewername, String reviewerdate, String eventname, String rating, String review) {
              txt_ratingname.setText(reviewername);
              txt_ratingtime.setText(reviewerdate);
              txt_ratingdec.setText(review);
              // The rating arrives as text and is parsed to a float for the bar, so "4" fills four
              // stars.
              ratingbar.setRating(Float.parseFloat(rating));
            }

            @Override
            public void onUserReviewFailed(String msg) {
                // Only this message, ignoring case, triggers logout; it clears the token, remember
                // flag and card fields, then clears the task so Back cannot return here.
                if (msg.equalsIgnoreCase("Unauthenticated.")) {
                    sessionManager.setToken("");
                    sessionManager.setBoolenRemeder(String.valueOf(false));
                    sessionManager.setCardNumber("");
                    sessionManager.setMonthyear("");
                    sessionManager.setCvc("");
                    sessionManager.setZipcode("");
                    Intent intent=new Intent(UserReviewActivity.this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }


            }

            @Override
            public void onUserReviewServerFailed(String msg) {

            }
        });
        // The review is requested for the event id taken from the intent, using the stored session
        // token.
        userReviewApi.userreview(sessionManager.getToken(),eventid);
    }

    private void initUI() {
        iv_iamge = findViewById(R.id.iv_userview_image);
        txt_name = findViewById(R.id.iv_userview_name);
        txt_date = findViewById(R.id.iv_userview_date);
        txt_location = findViewById(R.id.iv_userview_location);
        txt_ratingname = findViewById(R.id.txt_userreview_ratingname);
        txt_ratingtime = findViewById(R.id.txt_userreview_ratingtime);
        txt_ratingdec = findViewById(R.id.txt_userreview_ratingdec);
        ratingbar = findViewById(R.id.txt_userreview_rating);

    }
    private void centerActionBar(){
        ActionBar actionBar = getSupportActionBar();

        View mCustomView = getLayoutInflater().inflate(R.layout.actiobar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        // The title here is a literal string rather than a string resource, unlike the titles on
        // the other screens.
        mTitleTextView.setText("Review");
        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
