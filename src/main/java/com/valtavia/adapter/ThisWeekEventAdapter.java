/*
 * Shows event cards with name, formatted start date, location and image, and supports searching by
 * name and liking. arrayList keeps the full list, while mData is the list actually displayed; both
 * start as the same list, and the filter replaces mData with a list of matches or with the full
 * list again. Each bind copies the model's like value into the static Eventlikelist and sets the
 * SparkButton's checked state from it. A tap on the button sends a like request whose reply
 * updates the map and the model, and a session-expired reply clears the stored session and opens
 * login in a fresh task.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.CategroyAllEventModel;
import com.valtavia.volleyHelper.EventLikeApi;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ThisWeekEventAdapter extends RecyclerView.Adapter<ThisWeekEventAdapter.EventViewHolder> implements Filterable {

    Context context;
    ArrayList<CategroyAllEventModel> arrayList;
    /**
     * The displayed list: every bind, click and the row count use it, so adapter positions index
     * this list, not arrayList.
     */
    private ArrayList<CategroyAllEventModel> mData = null;

    public ThisWeekEventAdapter(Context context, ArrayList<CategroyAllEventModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        mData = arrayList;
        sessionManager = new SessionManager(context);
    }

    /**
     * Declared after the constructor but assigned in it; it supplies the token for like requests
     * and has its fields cleared on logout.
     */
    private SessionManager sessionManager;

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_cardview, parent, false);

        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EventViewHolder holder, final int position) {

        // Keyed by position in the displayed list and rewritten from the model on every bind; a
        // liked value of 1 checks the button, and any other value unchecks it.
        Eventlikelist.put(position, mData.get(position).getLiked());
        if (Eventlikelist.get(position) == 1) {
            holder.iv_like.setChecked(true);

        } else {
            holder.iv_like.setChecked(false);
        }
        // onEvent is the tap callback. buttonState is not consulted, so each tap sends the same
        // request and the reply decides the stored state.
        holder.iv_like.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {

                EventLikeApi eventLikeApi = new EventLikeApi(context, new EventLikeApi.onLikeListener() {
                    @Override
                    public void onLikeSuccess(String msg, String isliked) {
                        // The map and the model are updated here. The button keeps the checked
                        // state it toggled to itself. isliked must be a decimal integer string.
                        Eventlikelist.put(position, Integer.valueOf(isliked));
                        mData.get(position).setLiked(Integer.valueOf(isliked));
                    }

                    @Override
                    public void onLikeFailed(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLogoutServerError() {
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK starts login from this context and clears the
                        // existing task, so Back does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });
                // The event id comes from the displayed list at the captured position, sent with
                // the current token.
                eventLikeApi.likeEvent(mData.get(position).getEvent_unique_id(), sessionManager.getToken());
            }

            // SparkEventListener requires the animation callbacks, but they do nothing here.
            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });
        DateFormatterHelper formatterHelper = new DateFormatterHelper(context);
        holder.txt_eventName.setText(mData.get(position).getEvent_name());
        // CommonFormat turns the stored start date into display text, using a formatter made fresh
        // for each bind.
        holder.txt_eventDate.setText(formatterHelper.CommonFormat(mData.get(position).getEvent_startDate()));
        holder.txt_eventCity.setText(mData.get(position).getEvent_location());


        // Glide loads the image asynchronously; loading into the same view again when the holder
        // is reused replaces the earlier request.
        Glide.with(context).load(mData.get(position).getEvetn_image()).into(holder.iv_eventIcon);


        // A tap anywhere on the card opens the event's details, identified by its unique id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, NewEventDetailActivity.class);
                intent.putExtra("unique_id", mData.get(position).getEvent_unique_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; as Filter does, performFiltering runs off the main
        // thread and publishResults runs back on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults results = new FilterResults();
                // A null or empty query shows the full list. Otherwise an event matches when the
                // query is a case-insensitive substring of its name: "jazz" matches "Summer Jazz
                // Night" but not "Jaz Fest".
                if (charSequence != null && charSequence.length() > 0) {
                    ArrayList<CategroyAllEventModel> tempList = new ArrayList<CategroyAllEventModel>();
                    for (int idx = 0; idx < arrayList.size(); idx++) {
                        if (arrayList.get(idx).getEvent_name().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            tempList.add(arrayList.get(idx));
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = arrayList.size();
                    results.values = arrayList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Replaces mData by reference; when the query is empty, mData becomes arrayList
                // itself again.
                mData = (ArrayList<CategroyAllEventModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Static, so a single map is shared by every instance of this adapter for as long as the class
     * stays loaded.
     */
    public static HashMap<Integer, Integer> Eventlikelist = new HashMap<>();

    public class EventViewHolder extends RecyclerView.ViewHolder {

        /**
         * SparkButton keeps its own checked state between taps, and each bind resets it from the
         * like value.
         */
        private final SparkButton iv_like;
        private final CardView cv;
        private View likeview;
        private TextView txt_eventName, txt_eventDate, txt_eventCity;
        private ImageView iv_eventIcon;

        public EventViewHolder(View itemView) {
            super(itemView);
            iv_like = itemView.findViewById(R.id.event_like);
            likeview = itemView.findViewById(R.id.likeview);
            txt_eventName = itemView.findViewById(R.id.txt_eventName);
            txt_eventDate = itemView.findViewById(R.id.txt_event_dateTime);
            txt_eventCity = itemView.findViewById(R.id.txt_eventCity);
            iv_eventIcon = itemView.findViewById(R.id.iv_eventIcon);
            cv = itemView.findViewById(R.id.event_cv);
        }
    }
}
