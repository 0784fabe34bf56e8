/*
 * Base RecyclerView adapter for event lists whose items extend HomeItem: subclasses supply the row
 * layout and implement openIntent. This class inflates that layout and fills in the name,
 * formatted date, location and a Glide-loaded image. On a tap it starts the Intent the subclass
 * builds for that item. The list is read by position at bind time, and its size gives the row
 * count.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.model.HomeItem;

import java.util.ArrayList;

/**
 * Event rows (name, start date, place, picture) over the caller's own list; a tap starts the
 * screen that openIntent names.
 */
abstract class EventRowAdapter<T extends HomeItem> extends RecyclerView.Adapter<EventRowAdapter.RowViewHolder> {
    final Context context;
    /**
     * The caller's list object itself is kept, so changes the caller makes appear after a notify
     * call.
     */
    private final ArrayList<T> arrayList;
    /**
     * The layout must contain the four view ids that RowViewHolder looks up.
     */
    private final int layout;

    EventRowAdapter(Context context, ArrayList<T> arrayList, int layout) {
        this.context = context;
        this.arrayList = arrayList;
        this.layout = layout;
    }

    abstract Intent openIntent(T item);

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        final T item = arrayList.get(position);
        holder.txt_eventName.setText(item.getEvent_name());
        // A new DateFormatterHelper is made for each bind, and the raw event_datetime string goes
        // through its CommonFormat.
        holder.txt_eventDate.setText(new DateFormatterHelper(context).CommonFormat(item.getEvent_datetime()));
        holder.txt_eventCity.setText(item.getEvent_location());
        Glide.with(context).load(item.getEvent_image()).into(holder.iv_eventIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item was captured when this row was bound, so a tap opens the event the row
                // showed at that time.
                context.startActivity(openIntent(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_eventName, txt_eventDate, txt_eventCity;
        final ImageView iv_eventIcon;

        RowViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_eventName = itemView.findViewById(R.id.txt_eventName);
            txt_eventDate = itemView.findViewById(R.id.txt_event_dateTime);
            txt_eventCity = itemView.findViewById(R.id.txt_eventCity);
            iv_eventIcon = itemView.findViewById(R.id.iv_eventIcon);
        }
    }
}
