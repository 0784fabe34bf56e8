/*
 * Fits EventRowAdapter to LikeModel items: rows use event_cardview with the like view hidden, and
 * openIntent sends the event's unique id to NewEventDetailActivity under "unique_id".
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.valtavia.R;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.model.LikeModel;

import java.util.ArrayList;

/**
 * The events the user liked; a tap opens the event.
 */
public class LikeEventAdapter extends EventRowAdapter<LikeModel> {

    public LikeEventAdapter(Context context, ArrayList<LikeModel> arrayList) {
        super(context, arrayList, R.layout.event_cardview);
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Hiding the view once at creation is enough, because holders are only reused within this
        // adapter and nothing here makes the view visible again.
        RowViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Every row is liked, so the heart is not shown.
        holder.itemView.findViewById(R.id.event_like).setVisibility(View.GONE);
        return holder;
    }

    @Override
    Intent openIntent(LikeModel item) {
        Intent intent = new Intent(context, NewEventDetailActivity.class);
        intent.putExtra("unique_id", item.getEvent_unique_id());
        return intent;
    }
}
