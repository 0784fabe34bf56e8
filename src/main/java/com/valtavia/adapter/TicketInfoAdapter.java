/*
 * Builds a registration form as a list. Each row but the last two is a ticket with first name,
 * last name and email fields; the second-last row shows terms text with two clickable ranges, and
 * the last row holds pay and cancel buttons. getItemViewType picks the row kind by position,
 * onCreateViewHolder inflates the matching layout, and TicketViewHolder looks up only that kind's
 * views. Edits are written into three position-keyed maps shared with the caller. The pay button
 * gathers the ticket rows' values and passes them, with the ticket id list, to onpaynowListener.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.activity.SettingDetailsActivity;
import com.valtavia.fontHelper.FontTextView;
import com.valtavia.model.RegOrderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketInfoAdapter extends RecyclerView.Adapter<TicketInfoAdapter.TicketViewHolder> {
    private ArrayList<RegOrderModel> finallist;
    Context context;
    /**
     * Passed unchanged to the listener on pay.
     */
    ArrayList<String> ticketIdlist;
    /**
     * These maps come from the caller and are edited in place, keyed by adapter position, so the
     * caller sees typed values.
     */
    HashMap<Integer, String> firstName;
    HashMap<Integer, String> lastName;
    HashMap<Integer, String> email;

    onpaynowListener listener;
    /**
     * When false, the pay button text is changed to "Book Now".
     */
    boolean ispay;
    public TicketInfoAdapter(Context context, ArrayList<String> ticketIdl, ArrayList<RegOrderModel> finallist, HashMap<Integer, String> fname, HashMap<Integer, String> lname, HashMap<Integer, String> em, boolean ispay, onpaynowListener listener) {
        this.context = context;
        this.finallist = finallist;
        this.ticketIdlist = ticketIdl;
        this.firstName = fname;
        this.lastName = lname;
        this.email = em;
        this.listener = listener;
        this.ispay = ispay;
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The view type comes from getItemViewType: 0 is a ticket, 1 the terms and 2 the buttons;
        // any other value uses the ticket layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderregister_cardview, parent, false);
                return new TicketViewHolder(view, 0);

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tern_cardview, parent, false);
                return new TicketViewHolder(view, 1);

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reginfo_cardview, parent, false);
                return new TicketViewHolder(view, 2);

        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderregister_cardview, parent, false);
        return new TicketViewHolder(view, viewType);


    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:

                holder.txt_ticketName.setText(finallist.get(position).getTicketname());
                holder.txt_ticketid.setText(finallist.get(position).getTicketid());
                // The fields are filled from the maps; a position with no entry gets null, which a
                // TextView shows as empty text.
                holder.ed_firstName.setText(firstName.get(position));
                holder.ed_lastName.setText(lastName.get(position));
                holder.ed_email.setText(email.get(position));
                // Watchers from earlier binds of this holder are not removed, so they also see the
                // setText calls above and store those prefilled values again.
                holder.ed_firstName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke overwrites the stored value for the row the holder shows
                        // now, so a watcher left from an earlier bind writes to the right entry.
                        firstName.put(holder.getAdapterPosition(), s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                holder.ed_email.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Keyed by the holder's current position, like the first-name watcher.
                        email.put(holder.getAdapterPosition(), s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                holder.ed_lastName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        lastName.put(holder.getAdapterPosition(), s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                break;
            case 1:
                // Below Android 6.0 the string regConditionwithout is used, otherwise
                // regCondition; both get the same span ranges.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Intent intent=new Intent(context,SettingDetailsActivity.class);
                            intent.putExtra("settings","terms");
                            context.startActivity(intent);

                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Keeps the link colour set by the superclass but drops the underline.
                            ds.setUnderlineText(false);
                        }
                    };
                    ClickableSpan clickableSpan1 = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                            Intent intent=new Intent(context,SettingDetailsActivity.class);
                            intent.putExtra("settings","privacy");
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    String txt = context.getResources().getString(R.string.regConditionwithout);

                    SpannableString spannableString = new SpannableString(txt);

                    // The spans cover fixed character ranges 13–29 and 47–63 with an exclusive
                    // end, so every version of the string must be at least 63 characters long with
                    // the link text at those offsets.
                    spannableString.setSpan(clickableSpan, 13, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(clickableSpan1, 47, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.txt_regterm.setText(spannableString);
                } else {
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Intent intent=new Intent(context,SettingDetailsActivity.class);
                            intent.putExtra("settings","terms");
                            context.startActivity(intent);

                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    ClickableSpan clickableSpan1 = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            Intent intent=new Intent(context,SettingDetailsActivity.class);
                            intent.putExtra("settings","privacy");
                            context.startActivity(intent);

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    String txt = context.getResources().getString(R.string.regCondition);
                    SpannableString spannableString = new SpannableString(txt);
                    spannableString.setSpan(clickableSpan, 13, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(clickableSpan1, 47, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txt_regterm.setText(spannableString);
                }
                // Without LinkMovementMethod, taps would not reach the spans; the transparent
                // highlight hides the tap background.
                holder.txt_regterm.setMovementMethod(LinkMovementMethod.getInstance());
                holder.txt_regterm.setHighlightColor(Color.TRANSPARENT);

                break;

            case 2:
                // With no braces, only this line depends on ispay; the click listeners below are
                // set either way.
                if (!ispay)
                    holder.btn_paynow.setText("Book Now");

                holder.btn_paynow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> fnamelist = new ArrayList<>();
                        ArrayList<String> lnamelist = new ArrayList<>();
                        ArrayList<String> emailList = new ArrayList<>();
                        ArrayList<String> tclist = new ArrayList<>();
                        // With 5 rows, i runs 0 to 4 and rows 0, 1 and 2 are collected.
                        for (int i = 0; i < finallist.size(); i++) {
                            // the last two rows are the terms and the buttons, not tickets
                            if (i != finallist.size() - 1 && i != finallist.size() - 2) {
                                // Values are read by position, so a field that was never filled or
                                // typed into adds null to the list.
                                fnamelist.add(firstName.get(i));
                                lnamelist.add(lastName.get(i));
                                emailList.add(email.get(i));
                                tclist.add(finallist.get(i).getTicketid());
                            }
                        }
                        // The lists come out in row order; the ids passed are ticketIdlist from
                        // the constructor.
                        listener.onpaynow(fnamelist, lnamelist, emailList, ticketIdlist);


                    }
                });
                holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only notifies the listener; the maps keep their values.
                        listener.oncancel();

                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return finallist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rows, position 4 gives 2, position 3 gives 1 and positions 0 to 2 give 0. A
        // single row is treated as the button row.
        if (position == (finallist.size() - 1)) {
            return 2;
        } else if (position == (finallist.size() - 2)) {
            return 1;
        } else
            return 0;
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_ticketName;

        private TextView txt_ticketid;
        private EditText ed_firstName;
        private EditText ed_lastName;
        private EditText ed_email;
        private FontTextView txt_regterm;
        private Button btn_paynow;
        private Button btn_cancel;


        /**
         * Only the views of its own row type are looked up and the rest stay null, so a holder
         * must be bound with the type it was built for.
         */
        public TicketViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                txt_ticketName = itemView.findViewById(R.id.txt_reg_ticketTitle);
                txt_ticketid = itemView.findViewById(R.id.txt_reg_titcketId);
                ed_firstName = itemView.findViewById(R.id.txt_reg_firstName);
                ed_lastName = itemView.findViewById(R.id.txt_reg_lastName);
                ed_email = itemView.findViewById(R.id.txt_reg_email);
            } else if (viewType == 1) {
                txt_regterm = itemView.findViewById(R.id.txt_orderterm);
            } else if (viewType == 2) {
                btn_paynow = itemView.findViewById(R.id.btn_paynow);
                btn_cancel = itemView.findViewById(R.id.btn_reg_cancel);

            }


        }

    }

    /**
     * onpaynow gets the names and emails of the ticket rows in order; oncancel takes no data.
     */
    public interface onpaynowListener {
        void onpaynow(ArrayList<String> fnamelist, ArrayList<String> lnamelist, ArrayList<String> emailList, ArrayList<String> ticketIdlist);
        void oncancel();


    }
}
