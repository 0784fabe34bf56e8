/*
 * Payment dialog that collects an email, card number, MM/YY expiry, CVC and zip code, formats the
 * card and expiry fields while they are typed, and sends them through CheckCardApi to get a card
 * token. The host passes the order id and amount as arguments and registers an onpayment listener
 * through setpayment; on success the token goes to that listener and the dialog closes. A remember
 * checkbox writes the card number, expiry and zip code to SessionManager, and onCreateView reads
 * them back to prefill the form when the flag is set. An "Unauthenticated." reply or a logout
 * server error wipes the stored token and card data and restarts at LoginActivity.
 */
package com.valtavia.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.fontHelper.FontTextViewBold;
import com.valtavia.helper.SessionManager;
import com.valtavia.volleyHelper.CheckCardApi;

import java.util.Calendar;

public class CheckCard extends DialogFragment {

    private ImageView payment_close;

    private TextView txt_orderid;

    private EditText ed_email, ed_cardNo, ed_monthyear, ed_cvc, ed_code;
    private FontTextViewBold btn_payment;
    private ProgressBar progressbar;
    private CheckBox ck_remender;

    SessionManager sessionManager;
    /**
     * Receives the outcome of a card check; the callbacks use it without a null check, so
     * setpayment must run before the pay button is pressed.
     */
    onpayment listener;

    /**
     * onPaymentClick gets the card token and server message after a successful check;
     * onPaymentFailed gets the error text only from onCheckCardFailed, not from a server failure.
     */
    public interface onpayment {
        void onPaymentClick(String token, String message);

        void onPaymentFailed(String message);
    }

    public void setpayment(onpayment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkcard_layout, container, false);
        initUI(view);

        // The caller must attach an arguments Bundle holding "orderid" and "amount" strings; both
        // are shown as given, the amount after a dollar sign.
        final String order_id = getArguments().getString("orderid");

        final String amount = getArguments().getString("amount");

        sessionManager = new SessionManager(getActivity());

        txt_orderid.setText("Order id : #" + order_id);

        btn_payment.setText("Pay $" + amount);

        // The saved state is restored before the checkbox listener is attached below, so
        // setChecked(true) here neither re-saves nor clears the stored card fields.
        if (sessionManager.getBooleanRemender()) {
            ck_remender.setChecked(true);
            ed_email.setText(sessionManager.getemail());
            ed_cardNo.setText(sessionManager.getCardNumber());
            ed_cvc.setText(sessionManager.getCvc());
            ed_monthyear.setText(sessionManager.getMonthyear());
            ed_code.setText(sessionManager.getZipcode());
        }

        // The email is prefilled from the session whether or not the remember flag is set.
        ed_email.setText(sessionManager.getemail());


        ed_cardNo.addTextChangedListener(new TextWatcher() {
            // keyDel is set by the key listener when a delete key arrives and is cleared after one
            // text change, so that change skips auto-spacing and the user can erase a space;
            // previousText holds the last accepted value for reverting.
            boolean keyDel = false;
            String previousText;
            private static final char space = ' ';

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any space-separated group longer than four characters makes the entry invalid;
                // for example a paste of "12345" gives one group of five and the text is reverted
                // to previousText.
                String[] groups = ed_cardNo.getText().toString().split(" ");

                boolean groupsFit = true;

                for (int i = 0; i < groups.length; i++) {
                    if (groups[i].length() > 4) {
                        groupsFit = false;
                    }
                }

                if (groupsFit) {

                    // The key listener is replaced on every accepted change; it returns false so
                    // the EditText still handles the delete key itself.
                    ed_cardNo.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                            if (keyCode == KeyEvent.KEYCODE_DEL) {

                                keyDel = true;

                            }

                            return false;
                        }
                    });

                    if (keyDel == false) {

                        // A space is added when the length reaches 4, 9 or 14, since length + 1 is
                        // then a multiple of 5: "1234" becomes "1234 ". At length 19 there are
                        // already four groups, so no space follows the last one.
                        if ((ed_cardNo.getText().length() + 1) % 5 == 0) {
                            if (ed_cardNo.getText().toString().split(" ").length <= 3) {
                                // setText re-enters this watcher; the new length of 5, 10 or 15 is
                                // not one less than a multiple of 5, so the recursion stops after
                                // one pass, and setSelection moves the cursor back to the end.
                                ed_cardNo.setText(ed_cardNo.getText() + " ");
                                ed_cardNo.setSelection(ed_cardNo.getText().length());
                            }
                        }

                        previousText = ed_cardNo.getText().toString();

                    } else {

                        previousText = ed_cardNo.getText().toString();

                        keyDel = false;
                    }


                } else {
                    // setText re-enters the watcher with the reverted text, which passes the group
                    // check.
                    ed_cardNo.setText(previousText);

                }
            }



            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ed_monthyear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String date = s.toString();
                boolean validDate = false;
                // before == 0 means characters were inserted rather than deleted, so the slash is
                // added only while typing forward; deleting from "07/" to "07" leaves it off so
                // the user can keep erasing.
                if (date.length() == 2 && before == 0) {
                    // Only months 1 to 12 get the slash: typing "0" then "7" gives "07", which
                    // becomes "07/" with the cursor after it, while "13" gets no slash and shows
                    // the error below.
                    if (Integer.parseInt(date) >= 1 && Integer.parseInt(date) <= 12) {
                        validDate = true;
                        date = date + "/";
                        System.out.println("date" + date);
                        // This setText re-triggers the watcher with three characters, which
                        // matches no branch and sets the error; the outer call then clears it
                        // because validDate is true.
                        ed_monthyear.setText(date);
                        ed_monthyear.setSelection(date.length());
                    }
                } else if (date.length() == 5 && before == 0) {
                    String enteredYear = date.substring(3);
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    if (Integer.parseInt(enteredYear) >= currentYear) {
                        validDate = true;
                    }
                } else if (date.length() == 5) {

                    validDate = true;

                }

                // a complete MM/YY entry is always accepted
                if (validDate == false && date.length() != 5) {
                    ed_monthyear.setError("Enter a valid date: MM/YY");
                } else {
                    ed_monthyear.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btn_payment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // These checks mark every empty field at once; the else-if chain below then stops
                // at the first failing rule and calls the server only when all rules pass.
                if (ed_email.getText().toString().equalsIgnoreCase("")) {
                    ed_email.setError("Enter Email");
                }

                if (ed_cardNo.getText().toString().equalsIgnoreCase("")) {
                    ed_cardNo.setError("Enter Card Number");
                }

                if (ed_monthyear.getText().toString().equalsIgnoreCase("")) {
                    ed_monthyear.setError("Enter Card Ex Month");
                }

                if (ed_cvc.getText().toString().equalsIgnoreCase("")) {
                    ed_cvc.setError("Enter Card Ex Year");
                }

                if (ed_code.getText().toString().equalsIgnoreCase("")) {
                    ed_code.setError("Enter Card Ex Year");
                }

                // Required shapes: 19 characters for the card, matching 16 digits in four spaced
                // groups as the watcher formats them, 5 for MM/YY, 3 for the CVC, and a non-empty
                // zip code.
                if (ed_email.getText().toString().equalsIgnoreCase("")) {
                    ed_email.setError("Enter Email");

                } else if (ed_cardNo.getText().toString().length() != 19) {
                    ed_cardNo.setError("Enter Card Number");

                } else if (ed_monthyear.getText().toString().length() != 5) {
                    ed_monthyear.setError("Enter Correct Card  Month and Year");
                } else if (ed_cvc.getText().toString().length() != 3) {
                    ed_cvc.setError("Enter CVC");

                } else if (ed_code.getText().toString().equalsIgnoreCase("")) {
                    ed_code.setError("Enter Zip code");

                } else {

                    // Every callback except onLogoutServerError hides the progress bar again.
                    progressbar.setVisibility(View.VISIBLE);

                    CheckCardApi checkCardApi = new CheckCardApi(getActivity(), new CheckCardApi.onCheckCardListener() {
                        @Override
                        public void onCheckCardSuccess(String message, String cardToken) {

                            progressbar.setVisibility(View.GONE);
                            listener.onPaymentClick(cardToken,message);
                            dismissAllowingStateLoss();

                        }

                        // A server failure closes the dialog without telling the listener, so the
                        // host gets neither a token nor an error message.
                        @Override
                        public void onCheckCardServerFailed(String message) {
                            progressbar.setVisibility(View.GONE);

                            dismissAllowingStateLoss();
                        }


                        @Override
                        public void onCheckCardFailed(String errorMessage) {

                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

                            progressbar.setVisibility(View.GONE);

                            listener.onPaymentFailed(errorMessage);

                            // Only this exact text, ignoring case, signs the user out: the token,
                            // remember flag and saved card fields are wiped and LoginActivity
                            // starts in a fresh task that replaces the current one.
                            if (errorMessage.equalsIgnoreCase("Unauthenticated.")) {
                                sessionManager.setToken("");

                                sessionManager.setBoolenRemeder(String.valueOf(false));

                                sessionManager.setCardNumber("");
                                sessionManager.setMonthyear("");
                                sessionManager.setCvc("");
                                sessionManager.setZipcode("");

                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                            dismissAllowingStateLoss();

                        }

                        @Override
                        public void onLogoutServerError() {

                            // Same session wipe and login redirect as the "Unauthenticated." case,
                            // but with no toast, no listener call and no explicit dismiss.
                            sessionManager.setToken("");

                            sessionManager.setBoolenRemeder(String.valueOf(false));

                            sessionManager.setCardNumber("");
                            sessionManager.setMonthyear("");
                            sessionManager.setCvc("");
                            sessionManager.setZipcode("");

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });

                    // Values are passed in the order token, email, card number, CVC, expiry, zip;
                    // the card number is sent with its spaces as formatted.
                    checkCardApi.checkCard(sessionManager.getToken(),
                            ed_email.getText().toString(), ed_cardNo.getText().toString(),
                            ed_cvc.getText().toString(), ed_monthyear.getText().toString(),
                            ed_code.getText().toString());

                }


            }
        });

        payment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        ck_remender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The flag is stored as the string "true" or "false" on every toggle, even when
                // the fields below fail validation and nothing is saved.
                sessionManager.setBoolenRemeder(String.valueOf(isChecked));

                // On checking, the card data is saved only if all five fields are non-empty, and
                // only as it stands at that moment; later edits are not stored until the box is
                // toggled again.
                if (isChecked) {

                    if (ed_email.getText().toString().equalsIgnoreCase("")) {
                        ed_email.setError("Enter Email");
                    }

                    if (ed_cardNo.getText().toString().equalsIgnoreCase("")) {
                        ed_cardNo.setError("Enter Card Number");
                    }

                    if (ed_monthyear.getText().toString().equalsIgnoreCase("")) {
                        ed_monthyear.setError("Enter Card Ex Month");
                    }

                    if (ed_cvc.getText().toString().equalsIgnoreCase("")) {
                        ed_cvc.setError("Enter Card Ex Year");
                    }

                    if (ed_code.getText().toString().equalsIgnoreCase("")) {
                        ed_code.setError("Enter Card Ex Year");
                    }

                    if (ed_email.getText().toString().equalsIgnoreCase("")) {
                        ed_email.setError("Enter Email");

                    } else if (ed_cardNo.getText().toString().equalsIgnoreCase("")) {
                        ed_cardNo.setError("Enter Card Number");

                    } else if (ed_monthyear.getText().toString().equalsIgnoreCase("")) {
                        ed_monthyear.setError("Enter Card Ex Month");
                    } else if (ed_cvc.getText().toString().equalsIgnoreCase("")) {
                        ed_cvc.setError("Enter Card Ex Year");
                    } else if (ed_code.getText().toString().equalsIgnoreCase("")) {
                        ed_code.setError("Enter Card Ex Year");
                    } else {

                        sessionManager.setCardNumber(ed_cardNo.getText().toString());
                        // The CVC is never kept; it is typed again for each payment.
                        sessionManager.setCvc("");
                        sessionManager.setMonthyear(ed_monthyear.getText().toString());
                        sessionManager.setZipcode(ed_code.getText().toString());

                    }
                } else {

                    // Unchecking wipes the saved card fields but leaves the stored email
                    // untouched.
                    sessionManager.setCardNumber("");
                    sessionManager.setCvc("");
                    sessionManager.setMonthyear("");
                    sessionManager.setZipcode("");
                }

            }
        });


        return view;
    }

    /**
     * Binds the view fields from the inflated layout; it must run before anything in onCreateView
     * touches them.
     */
    private void initUI(View view) {

        progressbar = view.findViewById(R.id.pb_paymentdialog);

        payment_close = view.findViewById(R.id.payment_close);

        btn_payment = view.findViewById(R.id.btn_payment);
        txt_orderid = view.findViewById(R.id.dialog_orderid);

        ed_email = view.findViewById(R.id.dialog_ed_email);
        ed_cardNo = view.findViewById(R.id.dialog_ed_cNo);
        ed_monthyear = view.findViewById(R.id.dialog_ed_month);
        ed_cvc = view.findViewById(R.id.dialog_ed_cvc);
        ed_code = view.findViewById(R.id.dialog_ed_code);

        ck_remender = view.findViewById(R.id.ck_remenderme);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Back presses and outside touches do not close the dialog, so payment_close and the API
        // callbacks are what dismiss it.
        dialog.setCancelable(false);
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metrics);
            // Full screen width with height wrapping the content, on a transparent window
            // background so the layout's own background shows.
            getDialog().getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
