/*
 * Shows an order summary and completes the booking for a ticket order whose details arrive as
 * fragment arguments. A positive amount opens the CheckCard dialog and, once it returns a card
 * token, sends the order with that token to OrderDoneApi. An amount of zero or less skips the card
 * step and sends the order with an empty token and email. On success the host's countdown timer is
 * stopped, OrderDoneActivity opens with the server's booking details, and the host activity
 * finishes. Every cast assumes the host is TicketOrderRegisterActivity, which also handles
 * cancellation.
 */
package com.valtavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.OrderDoneActivity;
import com.valtavia.activity.TicketOrderRegisterActivity;
import com.valtavia.dialog.CheckCard;
import com.valtavia.fontHelper.FontTextView;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.OrderDoneApi;

public class OrderPaynowFragment extends Fragment {
    private FontTextView txt_eventName, txt_username, txt_email, txt_price;
    private Button btn_stripe;
    private Button btn_cancel;
    /**
     * Order details copied from the arguments in onCreateView; each stays null if no arguments
     * were supplied or its key is absent.
     */
    private String eventname;
    private String orderamount;
    private String userid;
    private String orderid;
    private String eventid;
    private String currency;
    private String email;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_paynow, container, false);
        if (getArguments() != null) {

            eventname = getArguments().getString("eventName");
            orderamount = getArguments().getString("orderAmount");
            userid = getArguments().getString("userid");
            orderid = getArguments().getString("orderid");
            eventid = getArguments().getString("eventid");
            currency = getArguments().getString("currency");
            email = getArguments().getString("email");

        }
        initUI(view);
        // Declared final so the anonymous listeners below can use it to read the token and to wipe
        // the session on logout.
        final SessionManager sessionManager = new SessionManager(getActivity());
        txt_eventName.setText(eventname);
        // The price label always uses a dollar sign; the currency argument is only sent along with
        // the order request.
        txt_price.setText("$" + orderamount);
        txt_username.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
        txt_email.setText(sessionManager.getemail());
        // orderAmount must be a numeric string, because a null or non-numeric value makes
        // parseFloat throw here. With 0 or a negative amount such as -1, the button reads Book Now
        // and a click takes the free path.
        if (Float.parseFloat(orderamount) <= 0) {
            btn_stripe.setText("Book Now");
        }
        btn_stripe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount is parsed again on each click. For example, 25.50 is above zero and
                // goes through the card dialog, while 0 goes straight to the order request.
                if (Float.parseFloat(orderamount) > 0) {
                    CheckCard checkCard = new CheckCard();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", orderid);
                    bundle.putString("amount", orderamount);
                    // The dialog receives only the order id and amount. Its payment callback
                    // supplies the card token used as the payment token of the order request.
                    checkCard.setArguments(bundle);
                    checkCard.setpayment(new CheckCard.onpayment() {
                        @Override
                        public void onPaymentClick(String token, String stripecharge) {
                            // The spinner appears once the card step succeeds. Each order callback
                            // except onLogoutServerError hides it again.
                            progressBar.setVisibility(View.VISIBLE);
                            OrderDoneApi orderDoneApi = new OrderDoneApi(getActivity(), new OrderDoneApi.onOrderDoneListener() {
                                @Override
                                public void onOrderSuccess(String orderid, String event_id, String eventname, String std, String edd, String event_date_time, String total_ticket, String PDFlink, String useremail) {
                                    progressBar.setVisibility(View.GONE);
                                    ((TicketOrderRegisterActivity) getActivity()).countDownTimer.cancel();
                                    // Here orderid and eventname are the callback's parameters,
                                    // which hide the fields of the same names, so the done screen
                                    // gets the server's values rather than the arguments.
                                    Intent doneIntent = new Intent(getActivity(), OrderDoneActivity.class);
                                    doneIntent.putExtra("stdate", std);
                                    doneIntent.putExtra("eddate", edd);
                                    doneIntent.putExtra("event_datetime", event_date_time);
                                    doneIntent.putExtra("orderid", orderid);
                                    doneIntent.putExtra("totalticket", total_ticket);
                                    doneIntent.putExtra("mail", useremail);
                                    doneIntent.putExtra("eventnm", eventname);
                                    doneIntent.putExtra("pdflink", PDFlink);
                                    startActivity(doneIntent);
                                    // Finishing the host removes the payment screen from the back
                                    // stack once the order is complete.
                                    getActivity().finish();
                                }

                                @Override
                                public void onOrderFailed(String failedMessage) {
                                    // A message equal to the stripecancel string resource,
                                    // ignoring case, is routed to the host's orderCancel with that
                                    // message; any other failure is only shown as a toast.
                                    if (failedMessage.equalsIgnoreCase(getActivity().getResources().getString(R.string.stripecancel))){
                                        ((TicketOrderRegisterActivity) getActivity()).orderCancel(failedMessage);
                                    } else {
                                        Toast.makeText(getActivity(), failedMessage, Toast.LENGTH_SHORT).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onOrderServerFailed(String failedMessage) {
                                    // Only the spinner is hidden; no message is shown for a server
                                    // failure.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLogoutServerError() {
                                    ((TicketOrderRegisterActivity)getActivity()).countDownTimer.cancel();
                                    // After the countdown is stopped, the token, remember-me flag
                                    // and stored card fields are blanked. CLEAR_TASK with NEW_TASK
                                    // then makes LoginActivity the only remaining activity.
                                    sessionManager.setToken("");
                                    sessionManager.setBoolenRemeder(String.valueOf(false));
                                    sessionManager.setCardNumber("");
                                    sessionManager.setMonthyear("");
                                    sessionManager.setCvc("");
                                    sessionManager.setZipcode("");
                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(loginIntent);
                                }

                            });
                            // The card token goes in as the payment token, and the session's email
                            // is sent as the last argument.
                            orderDoneApi.getOrderDone(sessionManager.getToken(), userid, orderid, eventid, orderamount, currency, token, sessionManager.getemail());
                        }

                        @Override
                        public void onPaymentFailed(String failedMessage) {
                            // A failed card step only shows its message. No order request is sent,
                            // and the spinner was never shown.
                            Toast.makeText(getActivity(), failedMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                    checkCard.show(getActivity().getSupportFragmentManager(), "filteralter");
                } else {
                    // Free path: the same order request is sent with empty strings for the payment
                    // token and email.
                    progressBar.setVisibility(View.VISIBLE);
                    OrderDoneApi orderDoneApi = new OrderDoneApi(getActivity(), new OrderDoneApi.onOrderDoneListener() {
                        @Override
                        public void onOrderSuccess(String orderid, String event_id, String eventname, String std, String edd, String event_date_time, String total_ticket, String PDFlink, String useremail) {
                            progressBar.setVisibility(View.GONE);
                            ((TicketOrderRegisterActivity) getActivity()).countDownTimer.cancel();
                            Intent doneIntent = new Intent(getActivity(), OrderDoneActivity.class);
                            doneIntent.putExtra("stdate", std);
                            doneIntent.putExtra("eddate", edd);
                            doneIntent.putExtra("event_datetime", event_date_time);
                            doneIntent.putExtra("orderid", orderid);
                            doneIntent.putExtra("totalticket", total_ticket);
                            doneIntent.putExtra("mail", useremail);
                            doneIntent.putExtra("eventnm", eventname);
                            doneIntent.putExtra("pdflink", PDFlink);
                            startActivity(doneIntent);
                            getActivity().finish();
                        }

                        @Override
                        public void onOrderFailed(String failedMessage) {
                            if (failedMessage.equalsIgnoreCase(getActivity().getResources().getString(R.string.stripecancel))){
                                ((TicketOrderRegisterActivity) getActivity()).orderCancel(failedMessage);
                            } else {
                                Toast.makeText(getActivity(), failedMessage, Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                            // Besides the stripecancel check, this free-path handler treats the
                            // exact message Unauthenticated., ignoring case, as an expired
                            // session. It clears the same stored values and opens LoginActivity as
                            // onLogoutServerError does, but without stopping the countdown.
                            if (failedMessage.equalsIgnoreCase("Unauthenticated.")) {
                                sessionManager.setToken("");
                                sessionManager.setBoolenRemeder(String.valueOf(false));
                                sessionManager.setCardNumber("");
                                sessionManager.setMonthyear("");
                                sessionManager.setCvc("");
                                sessionManager.setZipcode("");
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(loginIntent);
                            }
                        }

                        @Override
                        public void onOrderServerFailed(String failedMessage) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLogoutServerError() {
                            ((TicketOrderRegisterActivity)getActivity()).countDownTimer.cancel();
                            sessionManager.setToken("");
                            sessionManager.setBoolenRemeder(String.valueOf(false));
                            sessionManager.setCardNumber("");
                            sessionManager.setMonthyear("");
                            sessionManager.setCvc("");
                            sessionManager.setZipcode("");
                            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(loginIntent);
                        }

                    });
                    orderDoneApi.getOrderDone(sessionManager.getToken(), userid, orderid, eventid, orderamount, currency, "", "");
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            // Cancel calls the host's no-argument orderCancel, unlike the stripecancel failures,
            // which pass the message along.
            @Override
            public void onClick(View view) {
                ((TicketOrderRegisterActivity) getActivity()).orderCancel();
            }
        });
        return view;
    }

    /**
     * Looks up the summary labels, both buttons and the spinner. It must run before onCreateView
     * sets any text or listeners, since those fields are null until then.
     */
    private void initUI(View view) {
        txt_eventName = view.findViewById(R.id.txt_pay_eventName);
        txt_username = view.findViewById(R.id.txt_pay_userName);
        txt_email = view.findViewById(R.id.txt_pay_eventEmail);
        txt_price = view.findViewById(R.id.txt_pay_eventPrice);
        btn_stripe = view.findViewById(R.id.btn_stripe);
        btn_cancel = view.findViewById(R.id.btn_paynow_cancel);
        progressBar = view.findViewById(R.id.pb_paynow);

    }
}
