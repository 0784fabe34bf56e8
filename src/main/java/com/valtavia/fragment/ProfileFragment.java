/*
 * Builds the profile screen. On creation it starts three token-authenticated requests, for profile
 * details, upcoming orders and past orders, and fills in the name, avatar, counts and two ticket
 * lists as each success callback arrives. One progress bar is shown at the start, and each success
 * callback hides it. A failure whose message is "Unauthenticated." (any case), or a server error,
 * clears the token, the remember flag and the saved card fields, then restarts at LoginActivity in
 * a new task. The host can call onUpdate to fetch the details again, and the more icon opens
 * ProfileDialog.
 */
package com.valtavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtavia.R;
import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.adapter.OrderPastAdapter;
import com.valtavia.adapter.TicketEventAdapter;
import com.valtavia.dialog.ProfileDialog;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.OrderTicketModel;
import com.valtavia.volleyHelper.OrderPastApi;
import com.valtavia.volleyHelper.OrderUpcomingApi;
import com.valtavia.volleyHelper.ProfileDetailsApi;

import java.util.ArrayList;

/**
 * This instance is passed as the listener to each of the three API objects, so all of their
 * results come back to the methods below.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener,
        ProfileDetailsApi.onProfileDetailsListener, OrderUpcomingApi.onOrderUpcomingListener,
        OrderPastApi.onOrderPastListener,HomeActivity.onProfileUpdate {
    private ImageView iv_profile,moreicon;
    private TextView txt_userName,txt_likes,txt_tickets,pastCount;
    private ProgressBar progressBar;
    private RecyclerView ticketEventList,pastEventList;
    private SessionManager sessionManager;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view= inflater.inflate(R.layout.fragment_profile,container,false);
       sessionManager=new SessionManager(getActivity());
       initUi(view);

    // The three requests are started one after another. Each result is handled by its own
    // callback, so no request waits for another.
    progressBar.setVisibility(View.VISIBLE);
    new ProfileDetailsApi(getActivity(), this).getDetails(sessionManager.getToken());
    ticketData();
    pastEventData();
    moreicon.setOnClickListener(this);
        return view;
    }

    /**
     * Results arrive in onOrderPastSuccess or onOrderPastFailed.
     */
    private void pastEventData() {
  new OrderPastApi(getActivity(),this).orderPast(sessionManager.getToken());
    }

    /**
     * Results arrive in onOrderUpcomginSuccess or onOrderUpcomginFailed.
     */
    private void ticketData() {
    new OrderUpcomingApi(getActivity(),this).orderUpcoming(sessionManager.getToken());
    }

    /**
     * Each list gets its own LinearLayoutManager, because one layout manager cannot be attached to
     * two RecyclerViews.
     */
    private void initUi(View view) {
        iv_profile = view.findViewById(R.id.iv_profile);
        txt_userName = view.findViewById(R.id.txt_userName);
        progressBar = view.findViewById(R.id.pb_profile);
        txt_likes = view.findViewById(R.id.txt_likes);
        txt_tickets = view.findViewById(R.id.txt_tickets);
        pastCount = view.findViewById(R.id.txt_pastCount);
        ticketEventList = view.findViewById(R.id.profile_eventList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        ticketEventList.setLayoutManager(manager);

        pastEventList = view.findViewById(R.id.past_eventList);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        pastEventList.setLayoutManager(manager1);

       moreicon=view.findViewById(R.id.moreicon);
    }

    @Override
    public void onClick(View v) {
        // Only moreicon uses this listener, so the dialog opens without checking v.
        ProfileDialog.newInstance().show(getActivity().getSupportFragmentManager(), "profile_dialog");


    }

    @Override
    public void onProfileDetailsSuccess(String email, String imageURL, String firstName, String lastName, String cellphone, String website, String address, String city, String postalcode, String country, String state) {
        progressBar.setVisibility(View.GONE);
        // The name is first and last joined by one space. A null part would be printed as "null"
        // by string concatenation.
        txt_userName.setText(firstName + " " + lastName);
        // Loads the image cropped to a circle, unless the user has left the screen before this
        // callback arrived.
        if (getActivity() != null) {
            Glide.with(getActivity())
                    .load(imageURL)
                    .apply(new RequestOptions().circleCrop())
                    .into(iv_profile);
        }
    }

    @Override
    public void onProfileDetailsFailed(String message) {
        // Only "Unauthenticated." (any case) is acted on; any other message is not shown.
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
        }
    }

    @Override
    public void onLogoutServerError() {
        // This single method serves every implemented listener that declares onLogoutServerError,
        // so a server error from any of the requests ends the session the same way.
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

    @Override
    public void onOrderUpcomginSuccess(ArrayList<OrderTicketModel> list, String totalLikes, String totalTicketsCount) {
        // Shows the totals as the server sent them, then replaces the list's adapter with one
        // built on the new list.
        progressBar.setVisibility(View.GONE);
        txt_likes.setText(totalLikes);
        txt_tickets.setText(totalTicketsCount);
        ticketEventList.removeAllViews();
        TicketEventAdapter adapter = new TicketEventAdapter(getActivity(),list);
            ticketEventList.setAdapter(adapter);
    }

    @Override
    public void onOrderUpcomginFailed(String message) {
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
        }
    }

    @Override
    public void onOrderPastSuccess(ArrayList<OrderTicketModel> list) {
        progressBar.setVisibility(View.GONE);

        // The past count is the size of the returned list; for example, four orders show "4
        // Tickets".
        pastCount.setText(String.valueOf(list.size())+" "+"Tickets");
        pastEventList.removeAllViews();
        OrderPastAdapter pastAdapter=new OrderPastAdapter(getActivity(),list);
        pastEventList.setAdapter(pastAdapter);
    }

    @Override
    public void onOrderPastFailed(String message) {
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
        }
    }

    @Override
    public void onUpdate() {
// sessionManager is first set in onCreateView, so the check skips the refresh before the view
// exists. Only the profile details are fetched again, not the two order lists.
if(sessionManager!=null) {
    progressBar.setVisibility(View.VISIBLE);
    new ProfileDetailsApi(getActivity(), this).getDetails(sessionManager.getToken());
}
    }
}
