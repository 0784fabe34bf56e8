/*
 * Shows one ticket of an order. onCreateView copies the argument bundle into fields, binds views
 * through initUi, loads the QR image with Glide and fills each label. Long ticket and event
 * descriptions go through makeTextViewResizable, which waits for layout, cuts the text after a set
 * number of lines and appends a clickable label. The full text is kept in the TextView's tag.
 * addClickablePartTextViewResizable attaches a span whose click restores that tag and calls
 * makeTextViewResizable again with the opposite label, so the view toggles between collapsed and
 * expanded.
 */
package com.valtavia.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.helper.MySpannable;

public class TicketFragment extends Fragment {

    /**
     * Views bound in initUi; onCreateView must call initUi before any of them is touched.
     */
    private TextView txt_ticket, txt_ticketName, txt_title, txt_eventName, txt_dttime,
            txt_location, txt_orderno, txt_ticketdes, txt_eventdes, txt_orgName, txt_qrcode, text_ticket_des;
    /**
     * Zero-based position of this ticket and the ticket count, read from the "pos" and "total"
     * arguments with 0 as the default.
     */
    private Integer pos, total;
    /**
     * Strings copied from the argument bundle; getString yields null for a key that is absent.
     */
    private String qrimage, firstName, qrcode, ticketID, ticketTitle, eventName, start_dttime, orgName,
            end_dttime, loacation, orderno, ticketDes, eventDes, event_datetime;
    private ImageView iv_qrcode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket1, container, false);

        // Several keys differ from their fields: "location", "order_id", "ticket_des", "event_des"
        // and "event_org" feed loacation, orderno, ticketDes, eventDes and orgName.
        if (getArguments() != null) {
            pos = getArguments().getInt("pos", 0);
            total = getArguments().getInt("total", 0);
            qrimage = getArguments().getString("qrimage");
            firstName = getArguments().getString("firstName");
            qrcode = getArguments().getString("qrcode");
            ticketTitle = getArguments().getString("ticketTitle");
            eventName = getArguments().getString("eventName");
            start_dttime = getArguments().getString("start_dttime");
            end_dttime = getArguments().getString("end_dttime");
            loacation = getArguments().getString("location");
            orderno = getArguments().getString("order_id");
            ticketDes = getArguments().getString("ticket_des");
            eventDes = getArguments().getString("event_des");
            orgName = getArguments().getString("event_org");
            event_datetime = getArguments().getString("event_datetime");

        }

        /*Method for init*/
        initUi(view);
        /*data show ui*/

        Glide.with(this).load(qrimage)
                .into(iv_qrcode);

        // Logs the image URL, then shows pos + 1, so a pos of 0 with total 3 reads "Ticket 1 of
        // 3".
        Log.e("image", qrimage);
        /*Ticket Number*/
        txt_ticket.setText("Ticket " + String.valueOf(pos + 1) + " of " + total);
        txt_ticketName.setText(firstName);
        /*Ticket information*/
        txt_title.setText(ticketTitle);
        txt_eventName.setText(eventName);

        //Event-Datetime
        txt_dttime.setText(event_datetime);
        /*Location*/
        txt_location.setText(loacation);
        /*orderid*/
        txt_orderno.setText(orderno);
        /*Qrcodeid*/
        txt_qrcode.setText(qrcode);
        /*Ticket Description*/
        if (!ticketDes.equalsIgnoreCase("")) {

            // The length of the raw string, HTML tags included, decides whether collapsing is
            // tried; 40 characters or fewer are shown as rendered HTML only.
            if (ticketDes.length() > 40) {

                txt_ticketdes.setText(Html.fromHtml(ticketDes));
                // Collapses to 4 lines behind "See More"; if the laid-out text has fewer than 4
                // lines, makeTextViewResizable takes its last branch and appends the label after
                // the full text instead.
                makeTextViewResizable(txt_ticketdes, 4, "See More", true);
            } else
                txt_ticketdes.setText(Html.fromHtml(ticketDes));

        }else{
            // An empty ticket description hides both the description view and text_ticket_des.
            txt_ticketdes.setVisibility(View.GONE);
            text_ticket_des.setVisibility(View.GONE);
        }

        /*Event Description*/
        if (!eventDes.equalsIgnoreCase("")) {
            // Event descriptions use a 60-character threshold; an empty one leaves both views as
            // laid out.
            if (eventDes.length() > 60) {
                txt_eventdes.setText(Html.fromHtml(eventDes));
                makeTextViewResizable(txt_eventdes, 4, "See More", true);
            } else
                txt_eventdes.setText(Html.fromHtml(eventDes));
        }

        /*Org Name*/
        txt_orgName.setText(orgName);

        return view;

    }

    private void initUi(View view) {
        txt_qrcode = view.findViewById(R.id.txt_qrcode);
        iv_qrcode = view.findViewById(R.id.iv_qrcode);
        txt_ticket = view.findViewById(R.id.txt_ticket);
        txt_ticketName = view.findViewById(R.id.txt_ticketName);
        txt_title = view.findViewById(R.id.txt_ticketTitle);
        txt_eventName = view.findViewById(R.id.txt_ticketEventNm);
        txt_dttime = view.findViewById(R.id.txt_ticketDttime);
        txt_location = view.findViewById(R.id.txt_ticketlocation);
        txt_orderno = view.findViewById(R.id.txt_ticketOrderno);
        txt_ticketdes = view.findViewById(R.id.txt_ticketdes);
        txt_eventdes = view.findViewById(R.id.txt_ticketEventDes);
        txt_orgName = view.findViewById(R.id.txt_ticketOrgNm);
        text_ticket_des = view.findViewById(R.id.text_ticket_des);
    }

    /**
     * Registers a layout listener so the cut happens only once tv has laid out its text and
     * getLayout can report line ends. A maxLine of 0 cuts after the first line. A positive maxLine
     * cuts after that line when the text has at least that many lines. Any other case, including
     * the -1 used for expanding, keeps the whole text. Every branch appends expandText and makes
     * it clickable, and viewMore tells the click handler which way to toggle next.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // The tag is written only on the first call, so it keeps the uncut text that each later
        // toggle restores.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                String text;
                int lineEndIndex;
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removing itself first makes the listener fire once; each toggle registers a
                // fresh one.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    // A LinkMovementMethod is needed for the span to receive taps; the plain
                    // string is reparsed with Html.fromHtml and wrapped with the clickable label
                    // as a spannable.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText, viewMore), TextView.BufferType.SPANNABLE);
                } else {
                    // Text shorter than maxLine lines, or a -1 after an expand click, is kept up
                    // to the last line's end, and the label is added after it.
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText, viewMore), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

    /**
     * Wraps strSpanned in a builder. When spanableText occurs in it, a MySpannable is set over its
     * first occurrence; otherwise the text comes back with no clickable part.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv, final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {

                @Override
                public void onClick(View widget) {
                    // A "See More" or ".. Read More" click shows the full text followed by "Read
                    // Less". Clicking that collapses to 3 lines behind ".. Read More", so every
                    // later collapse uses 3 lines rather than the first call's 4.
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        // toString turns the stored text into a plain string, so HTML styling from
                        // the first render is not carried back.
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
        return ssb;

    }
}
