/*
 * Reads the order's ticket count, total price and parallel ticket lists from its arguments. It
 * shows the totals as text and lists the tickets through SummaryDialogAdapter in a vertical
 * RecyclerView. It extends the platform android.app.DialogFragment, not the androidx one.
 */
package com.valtavia.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.adapter.SummaryDialogAdapter;

/**
 * The summary of an order being registered: a row per ticket type and the totals.
 */
public class TicketViewDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ticket_view, container, false);
        // The arguments are read without a null check, so the dialog must be given a Bundle with
        // totalticket, totalprice and the four list keys before it is shown.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.txt_tv_tickets)).setText("Total: " + args.getString("totalticket") + " Tickets");
        ((TextView) view.findViewById(R.id.txt_tv_total)).setText("Total price: $" + args.getString("totalprice"));
        RecyclerView list = view.findViewById(R.id.ticket_view_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // SummaryDialogAdapter works the sub-totals out itself.
        list.setAdapter(new SummaryDialogAdapter(getActivity(), args.getStringArrayList("ordertitleList"), args.getStringArrayList("orderpriceList"),
                args.getStringArrayList("orderfeeList"), args.getStringArrayList("orderqtyList"), null));
        return view;
    }
}
