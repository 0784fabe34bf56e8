/*
 * Shows one card per ticket type with a quantity spinner, and reports running totals to a listener
 * whenever a quantity is picked. Binding a row either fills the spinner with choices from 0 up to
 * the remaining quantity (capped at five) or shows the sold-out label. Per-position maps keep each
 * row's price subtotal, chosen count and id across rebinds. On every selection the grand price and
 * count are recomputed by summing those maps. The results, the ids and a sorted copy of the
 * quantities then go to onClickSpinnerListener. Descriptions are cut to three lines with a
 * clickable "See More" label that switches to "Read Less" and back through makeTextViewResizable
 * and addClickablePartTextViewResizable.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.helper.MySpannable;
import com.valtavia.model.TicketDetailsItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/*Ticket Details adapter*/

public class TicketDetailAdapter extends RecyclerView.Adapter<TicketDetailAdapter.DetailsViewHolder> {
    /**
     * Held by reference, so its size is the item count and each adapter position indexes it
     * directly.
     */
    ArrayList<TicketDetailsItemModel> arrayList;
    Context context;
    onClickSpinnerListener listener;
    /**
     * Price subtotal per row position; on each selection every key from 0 up to size minus one is
     * read and summed.
     */
    private HashMap<Integer, Float> totalList = new HashMap<>();
    /**
     * Selected quantity per row position; it is also the spinner index restored when the row is
     * bound again.
     */
    private HashMap<Integer, Integer> totalticket = new HashMap<>();
    /**
     * The same quantities as strings, copied into a TreeMap before reaching the listener so they
     * arrive ordered by position.
     */
    private HashMap<Integer, String> ticketqty = new HashMap<>();
    /**
     * Ticket ids indexed by row position; the list is padded with empty strings so a row bound
     * ahead of earlier ones can still be set at its own index.
     */
    private ArrayList<String> ticketid = new ArrayList<>();

    /**
     * The context builds each row's spinner adapter, and the listener is called on every quantity
     * selection.
     */
    public TicketDetailAdapter(Context context, ArrayList<TicketDetailsItemModel> arrayList, onClickSpinnerListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;

    }

    @NonNull
    @Override
    public DetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticketdetails_cardview, parent, false);
        return new DetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsViewHolder holder, final int position) {
        // Starts empty, so a sold-out row gets a spinner adapter with no items.
        Integer[] selectitems = new Integer[0];
        // remaining_qty is a string parsed on each check; text that is not an integer throws
        // NumberFormatException here.
        if (Integer.parseInt(arrayList.get(position).getRemaining_qty()) > 0) {

            // Five or more remaining tickets give the fixed choices 0 to 5.
            if (Integer.parseInt(arrayList.get(position).getRemaining_qty()) >= 5) {
                selectitems = new Integer[]{0, 1, 2, 3, 4, 5};
            } else {
                // Otherwise there is one choice per remaining ticket plus zero: 3 remaining gives
                // {0, 1, 2, 3}.
                int remainingqty = Integer.parseInt(arrayList.get(position).getRemaining_qty()) + 1;
                selectitems = new Integer[remainingqty];
                for (int i = 0; i < remainingqty; i++) {
                    selectitems[i] = i;
                }
            }

            holder.spinner.setVisibility(View.VISIBLE);
            holder.ly_spinner.setVisibility(View.VISIBLE);
            holder.txt_soldout.setVisibility(View.GONE);
        } else {
            holder.spinner.setVisibility(View.GONE);
            holder.ly_spinner.setVisibility(View.GONE);
            holder.txt_soldout.setVisibility(View.VISIBLE);


        }


        // A new adapter is built on every bind because the choices depend on this row's remaining
        // quantity.
        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(context, android.R.layout.simple_spinner_item, selectitems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinner.setAdapter(arrayAdapter);

        // A row's entries start at zero the first time it is bound. A rebind keeps them and shows
        // the chosen quantity again.
        if (!totalList.containsKey(position)) {
            totalList.put(position, 0.00f);
            ticketqty.put(position, String.valueOf(0));
            totalticket.put(position, 0);
        }
        // Index 0 holds quantity 0 in every non-empty choice list, so the stored count doubles as
        // the spinner index.
        holder.spinner.setSelection(totalticket.get(position));

        // Double quotes are stripped from the id before it is collected, at the row's position.
        String ticket = arrayList.get(position).getTicketId().replace("\"", "");
        // Binding position 3 into an empty list adds four "" entries, then index 3 is set to the
        // id.
        while (ticketid.size() <= position) {
            ticketid.add("");
        }
        ticketid.set(position, ticket);

        // The listener captures this bind's position and holder, and reads the row's price from
        // arrayList when a choice is made.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position2, long id) {


                // The price string is parsed as a float, for example "12.50" becomes 12.5.
                float ticketprice = Float.parseFloat(arrayList.get(position).getTicketPrice());
                // For an ArrayAdapter the item id is the position, and the items run 0, 1, 2…, so
                // the id equals the quantity chosen. Picking 2 on a 12.50 ticket stores a subtotal
                // of 25.0.
                float qty = Float.parseFloat(String.valueOf(holder.spinner.getSelectedItemId()));
                int q = Integer.valueOf(String.valueOf(holder.spinner.getSelectedItemId()));


                System.out.println(arrayList.get(position).getTicketTitle() + "::::::::::qty::::" + qty);


            /*
            totalList is a hashmap used to store the total of each item; key is item position and value is total price */
                totalList.put(position, ticketprice * qty);

                totalticket.put(position, q);
                ticketqty.put(position, String.valueOf(q));

                // Both sums are rebuilt from scratch on every selection, not adjusted by the
                // change.
                float iteamtotal = 0;
                int totalqty = 0;


                // Reads keys 0 to size minus one, so each row from 0 upward must already have an
                // entry. Subtotals {0: 25.0, 1: 0.0, 2: 10.0} sum to 35.0.
                for (int k = 0; k < totalList.size(); k++) {
                    iteamtotal = iteamtotal + totalList.get(k);
                }
                for (int j = 0; j < totalticket.size(); j++) {
                    totalqty = totalqty + totalticket.get(j);
                }

                // The TreeMap copy orders quantities by position and is a separate map from
                // ticketqty.
                TreeMap<Integer, String> stringMap = new TreeMap<Integer, String>(ticketqty);
                // The ticketid list is passed as the adapter's own list, not a copy.
                listener.onClickListener(iteamtotal, totalqty, ticketid, stringMap);


            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.txt_ticketTitle.setText(arrayList.get(position).getTicketTitle());
        // A description holding the literal text "null" is treated like no description.
        // A recycled view drops the text and tag of the ticket it showed before.
        if (arrayList.get(position).getTicketDec() != null && !arrayList.get(position).getTicketDec().equalsIgnoreCase("null")) {
            // Clearing the tag lets makeTextViewResizable store this ticket's text as the full
            // text to restore.
            holder.txt_ticketOrg.setTag(null);
            holder.txt_ticketOrg.setText(arrayList.get(position).getTicketDec());
            makeTextViewResizable(holder.txt_ticketOrg, 3, "See More", true);
        } else {
            holder.txt_ticketOrg.setText("");
        }
        // The price is compared as text, so only the exact string "0.00" shows "Free"; any other
        // value is shown after a dollar sign.
        if (!arrayList.get(position).getTicketPrice().equalsIgnoreCase("0.00")) {
            holder.txt_price.setText("$" + arrayList.get(position).getTicketPrice());

        } else {
            holder.txt_price.setText("Free");
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Looks up the six card views once for each inflated row.
     */
    public class DetailsViewHolder extends RecyclerView.ViewHolder {
        private final TextView txt_ticketTitle;
        private final TextView txt_price;
        private final TextView txt_soldout;
        private final Spinner spinner;
        private final TextView txt_ticketOrg;
        private final RelativeLayout ly_spinner;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            txt_ticketTitle = itemView.findViewById(R.id.txt_tickettitle);
            txt_ticketOrg = itemView.findViewById(R.id.txt_ticketOrg);
            txt_price = itemView.findViewById(R.id.txt_ticketPrice);
            txt_soldout = itemView.findViewById(R.id.txt_soldout);
            ly_spinner = itemView.findViewById(R.id.ly_spinner);
            spinner = itemView.findViewById(R.id.spinner_qty);

        }
    }

    /**
     * Receives the grand total price, the total count, the ticket ids by position and the
     * quantities by position.
     */
    public interface onClickSpinnerListener {
        void onClickListener(Float totalprice, int totalqty, ArrayList<String> ticketId, TreeMap<Integer, String> ticketqty);
    }


    /*
     * Resize textview works like  lable Read more format */
    /*For textview  Read more or read less*/
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // The tag keeps the full text the first time only, so expand and collapse can restore it
        // after the visible text has been cut.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        // The work waits for a layout pass, since line ends are known only once the TextView has a
        // Layout.
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener is removed at once so it runs a single time; the setText calls
                // below would otherwise make it run again.
                obs.removeGlobalOnLayoutListener(this);
                // maxLine 0 keeps only the first line, less room for the label.
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    // LinkMovementMethod lets the clickable label receive taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The cut text is parsed again through Html.fromHtml, and the label inside it
                    // is made clickable.
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine,
                                    expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // Keeps the text up to the end of line maxLine, less room for the label. If
                    // the third line ends at index 120 and the label is "See More" (8 chars), the
                    // first 113 chars are kept, then " See More" is appended. A line ending before
                    // the label's length keeps nothing of the text.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine,
                                    expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else {
                    // This branch is used when expanding (maxLine -1) or when the text has fewer
                    // lines than maxLine. The whole text is kept and the label is appended, so
                    // short text also gets " See More".
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // lineEndIndex is passed in the maxLine slot here;
                    // addClickablePartTextViewResizable does not read that argument.
                    tv.setText(
                            addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex,
                                    expandText, viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }




    /*For textview  Read more or read less*/

    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                            final int maxLine, final String spanableText, final boolean viewMore) {
        // The label is found by its first occurrence in the text. If it is absent, the builder is
        // returned without a span.
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {

                @Override
                public void onClick(View widget) {


                    // With viewMore set, the tap restores the full text from the tag and reruns
                    // with -1 so "Read Less" is appended. Otherwise the text collapses back to
                    // three lines with ".. Read More".
                    if (viewMore) {
                        // Setting the layout params to themselves requests a new layout, so the
                        // listener added by the next call gets a layout pass.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();



                        makeTextViewResizable(tv, -1, "Read Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();

                        makeTextViewResizable(tv, 3, ".. Read More", true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        // The text comes back with any HTML styling from Html.fromHtml kept.
        return ssb;

    }
}
