package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;

import com.valtavia.R;
import com.valtavia.activity.TicketProfleActivity;
import com.valtavia.model.UpcomingModel;

import java.util.ArrayList;

/**
 * The user's ordered events. It holds the caller's list itself, so rows the caller appends show
 * after a notify call. A tap opens the order's tickets.
 */
public class UpcmoingEventAdapter extends EventRowAdapter<UpcomingModel> {

    /**
     * isPast is not read: the rows look and open the same either way.
     */
    public UpcmoingEventAdapter(Context context, ArrayList<UpcomingModel> arrayList, boolean isPast) {
        super(context, arrayList, R.layout.ticketevent_cardview);
    }

    @Override
    Intent openIntent(UpcomingModel item) {
        Intent intent = new Intent(context, TicketProfleActivity.class);
        intent.putExtra("orderId", item.getOrder_id());
        return intent;
    }
}
