/*
 * Lists ordered events as cards showing name, formatted start time, location and a circle-cropped
 * image. Tapping a card opens TicketProfleActivity for that card's order id.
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
import com.bumptech.glide.request.RequestOptions;
import com.valtavia.R;
import com.valtavia.activity.TicketProfleActivity;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.model.OrderTicketModel;

import java.util.ArrayList;

public class TicketEventAdapter extends RecyclerView.Adapter<TicketEventAdapter.EventViewHolder> {
    /**
     * Held by reference; its size is the item count.
     */
    private ArrayList<OrderTicketModel> arrayList;
    Context context;

    public TicketEventAdapter(Context context, ArrayList<OrderTicketModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticketevent_cardview, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, final int position) {
        // A new DateFormatterHelper is made on every bind, and its CommonFormat result for the
        // start date-time is what the date view shows.
        DateFormatterHelper dateFormatterHelper=new DateFormatterHelper(context);
        holder.txt_eventName.setText(arrayList.get(position).getEvent_name());

        holder.txt_eventDate.setText(dateFormatterHelper.CommonFormat(arrayList.get(position).getStart_dttime()));
        holder.txt_eventCity.setText(arrayList.get(position).getEvent_location());
        // Glide.with(context) ties the load to that context's lifecycle; circleCrop crops the
        // image to a circle before it is shown.
        Glide.with(context).load(arrayList.get(position).getEvent_image()).apply(new RequestOptions().circleCrop()).into(holder.iv_eventIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click handler uses the position captured at bind time and sends that row's
                // order id under the key "orderId".
                Intent intent = new Intent(context, TicketProfleActivity.class);
                intent.putExtra("orderId", arrayList.get(position).getOrder_id());
                context.startActivity(intent);

            }
        });

    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_eventName;
        private TextView txt_eventDate;
        private ImageView iv_ticketIcon;
        private ImageView iv_eventIcon;
        private View likeview;

        private TextView txt_eventCity;

        /**
         * Looks up the card views once per inflated row; likeview and iv_ticketIcon are looked up
         * but not set in onBindViewHolder.
         */
        public EventViewHolder(View itemView) {
            super(itemView);
            likeview = itemView.findViewById(R.id.likeview);
            txt_eventName = itemView.findViewById(R.id.txt_eventName);
            txt_eventDate = itemView.findViewById(R.id.txt_event_dateTime);
            txt_eventCity = itemView.findViewById(R.id.txt_eventCity);
            iv_eventIcon=itemView.findViewById(R.id.iv_eventIcon);
            iv_ticketIcon=itemView.findViewById(R.id.iv_ticketIcon);

        }
    }

    @Override
    public int getItemCount() {

        // Includes every order in the list; there is no header or footer row.
        return arrayList.size();


    }

}
