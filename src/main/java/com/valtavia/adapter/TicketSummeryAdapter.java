/*
 * Binds four parallel string lists to ticketsummary_cardview rows, one row per index. Title and
 * quantity are shown as given, price and sub-total get a "$ " prefix, and the row's fee view is
 * hidden.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;

import java.util.ArrayList;

/**
 * One row per ticket type of an order: title, price, quantity and the server's sub-total.
 */
public class TicketSummeryAdapter extends RecyclerView.Adapter<TicketSummeryAdapter.SummeryViewHolder> {
    /**
     * The lists are read together by index, and the row count comes from titleList, so each other
     * list needs at least as many entries or get throws IndexOutOfBoundsException.
     */
    private final ArrayList<String> titleList, priceList, qtyList, subTotalList;

    public TicketSummeryAdapter(Context context, ArrayList<String> titleList, ArrayList<String> priceList, ArrayList<String> qtyList, ArrayList<String> subTotalList) {
        this.titleList = titleList;
        this.priceList = priceList;
        this.qtyList = qtyList;
        this.subTotalList = subTotalList;
    }

    @NonNull
    @Override
    public SummeryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SummeryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ticketsummary_cardview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SummeryViewHolder holder, int position) {
        holder.txt_title.setText(titleList.get(position));
        // Example: a price of "12.50" and a sub-total of "25.00" show as "$ 12.50" and "$ 25.00";
        // no number formatting is applied.
        holder.txt_price.setText("$ " + priceList.get(position));
        holder.txt_qty.setText(qtyList.get(position));
        holder.txt_subtotal.setText("$ " + subTotalList.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty titleList gives no rows.
        return titleList.size();
    }

    public class SummeryViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_title, txt_price, txt_qty, txt_subtotal;

        public SummeryViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_dialog_tickettp);
            txt_price = itemView.findViewById(R.id.txt_dialog_price);
            txt_qty = itemView.findViewById(R.id.txt_dialog_qty);
            txt_subtotal = itemView.findViewById(R.id.txt_dialog_subtotal);
            // This is done once per holder; nothing makes the fee view visible again, so it stays
            // hidden when rows are reused.
            itemView.findViewById(R.id.txt_dialog_fee).setVisibility(View.GONE);
        }
    }
}
