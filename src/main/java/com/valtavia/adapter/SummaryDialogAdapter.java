/*
 * Shows a ticket summary with one row per ticket type, built from five parallel string lists that
 * share an index. Price and fee are shown with a "$ " prefix, and each row's subtotal is worked
 * out from its quantity, price and fee.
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

public class SummaryDialogAdapter extends RecyclerView.Adapter<SummaryDialogAdapter.SummaryViewHolder> {

    Context context;

    ArrayList<String> tickettype;
    ArrayList<String> price;
    ArrayList<String> fee;
    ArrayList<String> qty;
    ArrayList<String> subtotal;

    /**
     * The lists are kept as passed. Row i reads element i of each list, so every list must be at
     * least as long as tickettype.
     */
    public SummaryDialogAdapter(Context context, ArrayList<String> tickettype, ArrayList<String> price, ArrayList<String> fee, ArrayList<String> qty, ArrayList<String> subtotal) {
        this.context = context;
        this.tickettype = tickettype;
        this.price = price;
        this.fee = fee;
        this.qty = qty;
        this.subtotal = subtotal;
    }

    @NonNull
    @Override
    public SummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ticketsummary_cardview, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SummaryViewHolder holder, int position) {

        holder.txt_ticketType.setText(tickettype.get(position));
        holder.txt_price.setText("$ " + price.get(position));
        holder.txt_fee.setText("$ " + fee.get(position));
        holder.txt_qty.setText(qty.get(position));
        // The subtotal is qty × (price + fee) in float: qty "2", price "10" and fee "1.5" give 2 ×
        // 11.5 = 23.0, shown as "$ 23.0". Any of the three that does not parse as a number throws
        // NumberFormatException during bind.
        holder.txt_subtotal.setText("$ " + (Float.parseFloat(qty.get(position)) * (Float.parseFloat(price.get(position)) + Float.parseFloat(fee.get(position)))));
    }

    @Override
    public int getItemCount() {
        // The row count comes from tickettype alone.
        return tickettype.size();
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_ticketType, txt_price, txt_fee, txt_qty, txt_subtotal;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            txt_ticketType = itemView.findViewById(R.id.txt_dialog_tickettp);
            txt_price = itemView.findViewById(R.id.txt_dialog_price);
            txt_fee = itemView.findViewById(R.id.txt_dialog_fee);
            txt_qty = itemView.findViewById(R.id.txt_dialog_qty);
            txt_subtotal = itemView.findViewById(R.id.txt_dialog_subtotal);
        }
    }
}
