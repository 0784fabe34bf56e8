/*
 * Reuses TicketEventAdapter's row binding for OrderTicketModel items, then puts its own click
 * listener on each row. That listener opens UserReviewActivity with the event's id, name, start
 * time, location and image.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.valtavia.activity.UserReviewActivity;
import com.valtavia.model.OrderTicketModel;

import java.util.ArrayList;

/**
 * The past orders: rows as TicketEventAdapter shows them, but a tap opens the user's review of
 * that event.
 */
public class OrderPastAdapter extends TicketEventAdapter {
    private final ArrayList<OrderTicketModel> pastList;

    public OrderPastAdapter(Context context, ArrayList<OrderTicketModel> pastList) {
        super(context, pastList);
        this.pastList = pastList;
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A View holds one click listener, so this replaces any listener the base bind set; it
        // must come after super.onBindViewHolder to take effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is looked up at tap time, using the position captured when the row was
                // bound.
                OrderTicketModel model = pastList.get(position);
                Intent intent = new Intent(context, UserReviewActivity.class);
                intent.putExtra("eventid", model.getEveny_unique_id());
                intent.putExtra("eventname", model.getEvent_name());
                intent.putExtra("eventdate", model.getStart_dttime());
                intent.putExtra("eventloation", model.getEvent_location());
                intent.putExtra("eventimage", model.getEvent_image());
                context.startActivity(intent);
            }
        });
    }
}
