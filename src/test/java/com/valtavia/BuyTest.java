/*
 * Each test signs in, then drives the screens the way a user does: details opens an event and
 * waits for it to load, row waits for a list row to be bound, book picks a quantity and reaches
 * the order screen, and pay moves on to the payment step. Assertions compare the texts, toasts and
 * started intents the app produces with the backend's seed data, which AppTest resets before each
 * test.
 */
package com.valtavia;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.activity.OrderDoneActivity;
import com.valtavia.activity.SettingDetailsActivity;
import com.valtavia.activity.TicketOrderRegisterActivity;
import com.valtavia.activity.TicketProfleActivity;
import com.valtavia.activity.TicketSummeryActivity;
import com.valtavia.volleyHelper.OrderCancelApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Event details and booking, the order, payment, done and summary, tickets, settings pages. */
public class BuyTest extends AppTest {

    @Before
    public void signInFirst() {
        signIn();
        // Drops the intents the login left behind, so next() and getNextStartedActivity see only
        // those a test causes.
        forgetStarted();
    }

    static NewEventDetailActivity details(String event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewEventDetailActivity.class);
        intent.putExtra("unique_id", event);
        // The event is chosen only by its unique_id extra.
        NewEventDetailActivity details = start(NewEventDetailActivity.class, intent);
        // A hidden progress bar is taken as the end of loading, whether the details arrived or an
        // error toast did.
        waitFor("the details", () -> details.findViewById(R.id.pb_detail).getVisibility() == View.GONE);
        return details;
    }

    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        waitFor("row " + position, () -> {
            // Scrolls only when the adapter already has the row but no holder is bound for it,
            // then lets the layout pass run.
            if (list.findViewHolderForAdapterPosition(position) == null && list.getAdapter() != null && list.getAdapter().getItemCount() > position) {
                list.scrollToPosition(position);
                ShadowLooper.idleMainLooper();
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Not null here: waitFor returns only after the holder existed, and throws once 15 seconds
        // have passed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a quantity of a ticket type and books; returns the order screen it opens. */
    static TicketOrderRegisterActivity book(String event, int ticketRow, int qty) {
        NewEventDetailActivity details = details(event);
        ((Spinner) row(details.getWindow().getDecorView(), R.id.detail_ticketList, ticketRow).findViewById(R.id.spinner_qty)).setSelection(qty);
        // Lets the spinner's selection callback run before Book is clicked, so the chosen quantity
        // counts; the totals asserted below show a spinner position equal to the ticket count.
        ShadowLooper.idleMainLooper();
        click(details, R.id.btn_detail_book);
        // peekNextStartedActivity leaves the intent in place for next() to take.
        waitFor("the booking", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TicketOrderRegisterActivity order = next(details, TicketOrderRegisterActivity.class);
        // The holder list may appear later than the activity, so it is awaited before returning.
        waitFor("the order", () -> order.findViewById(R.id.reg_ticketlist) != null);
        return order;
    }

    static void pay(TicketOrderRegisterActivity order) {
        RecyclerView holders = order.findViewById(R.id.reg_ticketlist);
        // The pay-now button sits in the holder list's last row.
        row(order.getWindow().getDecorView(), R.id.reg_ticketlist, holders.getAdapter().getItemCount() - 1).findViewById(R.id.btn_paynow).performClick();
        // The payment step is recognized by the btn_stripe view appearing.
        waitFor("the payment step", () -> order.findViewById(R.id.btn_stripe) != null);
    }

    @Test
    public void theEventShowsItsDetailsPicturesAndLike() {
        NewEventDetailActivity details = details("rock-night");
        View root = details.getWindow().getDecorView();
        assertEquals("Rock Night", text(root, R.id.txt_detail_name));
        assertEquals("Kaisaniemenkatu 2, Helsinki", text(root, R.id.txt_detail_location));
        assertEquals("$25.00 - $60.00", text(root, R.id.txt_detail_price));
        // The seed data gives this event three pictures, each added as a child view once loaded.
        waitFor("the pictures", () -> ((LinearLayout) details.findViewById(R.id.ly_event_images)).getChildCount() == 3);
        com.varunest.sparkbutton.SparkButton like = details.findViewById(R.id.detail_like);
        // The event starts liked for the signed-in user, so the click is an unlike, awaited until
        // the selection clears.
        assertTrue(like.isSelected());
        like.performClick();
        waitFor("the unlike", () -> !like.isSelected());
        details.findViewById(R.id.iv_detail_share).performClick();
        // Sharing goes through a chooser; the share intent itself sits in its EXTRA_INTENT, and
        // its text is the event's page address ending in the event id.
        Intent chooser = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18089/events/rock-night", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnknownEventSaysSo() {
        // details still returns here, since the progress bar hides on failure as well; only the
        // toast reports the miss.
        details("nothing");
        assertEquals("Event not found.", toast());
    }

    @Test
    public void quantitiesMakeTheTotalAndBookingHoldsTheTickets() {
        NewEventDetailActivity details = details("rock-night");
        click(details, R.id.btn_detail_book);
        // No quantity is chosen yet, so booking is refused with a toast.
        assertEquals("Please select tickets", toast());
        // A chosen quantity stays when its row is bound again.
        RecyclerView tickets = details.findViewById(R.id.detail_ticketList);
        ((Spinner) row(details.getWindow().getDecorView(), R.id.detail_ticketList, 0).findViewById(R.id.spinner_qty)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // Forces the row to be bound again; the wait covers both the pending update and the new
        // holder.
        tickets.getAdapter().notifyItemChanged(0);
        waitFor("the rebind", () -> !tickets.hasPendingAdapterUpdates() && tickets.findViewHolderForAdapterPosition(0) != null);
        // Row 0 costs $25.00 per ticket: 2 × $25.00 = $50.00, so the selection survived the
        // rebind.
        assertEquals("Total: 2 Tickets, $50.00", text(details.getWindow().getDecorView(), R.id.txt_detail_total));
        // Opens a fresh details screen and books two of row 1, a booking separate from the
        // quantity set above.
        TicketOrderRegisterActivity order = book("rock-night", 1, 2);
        View root = order.getWindow().getDecorView();
        assertEquals("Hi , Anna Virtanen", text(root, R.id.txt_reg_userName));
        assertEquals("Total: 2 Tickets", text(root, R.id.txt_reg_totalticket));
        // Holder row 1 is prefilled with the signed-in user's first name.
        assertEquals("Anna", text(row(root, R.id.reg_ticketlist, 1), R.id.txt_reg_firstName));
        // Both VIP seats are held now.
        NewEventDetailActivity again = details("rock-night");
        assertEquals(View.VISIBLE, row(again.getWindow().getDecorView(), R.id.detail_ticketList, 1).findViewById(R.id.txt_soldout).getVisibility());
    }

    @Test
    public void aScheduledEventSellsTheTicketsOfTheChosenDay() {
        NewEventDetailActivity details = details("food-fest");
        // Day rows come from the schedule list, and day 2 is at position 1.
        View day2 = row(details.getWindow().getDecorView(), R.id.detail_scheduleList, 1);
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.detail_scheduleList)).getAdapter().getItemCount());
        RecyclerView tickets = details.findViewById(R.id.detail_ticketList);
        waitFor("the first day's tickets", () -> tickets.getAdapter() != null);
        // Kept by identity: choosing another day installs a new adapter, which the wait below
        // detects.
        RecyclerView.Adapter<?> firstDay = tickets.getAdapter();
        day2.performClick();
        waitFor("the second day's tickets", () -> tickets.getAdapter() != firstDay);
        ((Spinner) row(details.getWindow().getDecorView(), R.id.detail_ticketList, 0).findViewById(R.id.spinner_qty)).setSelection(3);
        ShadowLooper.idleMainLooper();
        // Three of the second day's first ticket: 3 × $8.00 = $24.00.
        assertEquals("Total: 3 Tickets, $24.00", text(details.getWindow().getDecorView(), R.id.txt_detail_total));
        click(details, R.id.btn_detail_book);
        waitFor("the booking", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TicketOrderRegisterActivity order = next(details, TicketOrderRegisterActivity.class);
        waitFor("the order", () -> order.findViewById(R.id.txt_reg_totalticket) != null);
        // The order screen repeats the quantity chosen on that day's ticket.
        assertEquals("Total: 3 Tickets", text(order.getWindow().getDecorView(), R.id.txt_reg_totalticket));
    }

    @Test
    public void theSummaryDialogAndAnEmptyHolderStopTheOrder() {
        TicketOrderRegisterActivity order = book("rock-night", 0, 2);
        order.findViewById(R.id.txt_reg_view).performClick();
        ShadowLooper.idleMainLooper();
        // The ticket summary is a framework DialogFragment under the platform fragment manager,
        // unlike the card dialog, which the support manager holds.
        android.app.DialogFragment dialog = (android.app.DialogFragment) order.getFragmentManager().findFragmentByTag("ticketdialog");
        assertEquals("Total price: $55.00", text(dialog.getView(), R.id.txt_tv_total));
        assertEquals("$ 55.0", text(row(dialog.getView(), R.id.ticket_view_list, 0), R.id.txt_dialog_subtotal));
        dialog.dismiss();

        // Clears the first name in holder row 1, so the next click must not reach the payment
        // step.
        type((EditText) row(order.getWindow().getDecorView(), R.id.reg_ticketlist, 1).findViewById(R.id.txt_reg_firstName), "");
        RecyclerView holders = order.findViewById(R.id.reg_ticketlist);
        row(order.getWindow().getDecorView(), R.id.reg_ticketlist, holders.getAdapter().getItemCount() - 1).findViewById(R.id.btn_paynow).performClick();
        // Nothing is expected to happen, so a fixed one-second settle stands in for waitFor before
        // checking that the payment view never appeared.
        settle();
        assertTrue(order.findViewById(R.id.btn_stripe) == null);
        assertEquals("Please fill in the name and email of every ticket holder.", toast());
    }

    @Test
    public void signingOutDuringTheOrderEndsTheSession() {
        TicketOrderRegisterActivity order = book("rock-night", 0, 1);
        click(order, R.id.btn_orderReg_signout);
        // Waits on the stored token, which the logout empties; after that the login screen is the
        // next started activity.
        waitFor("the logout", () -> session().getToken().isEmpty());
        assertEquals("You have been logged out.", toast());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreeOrderIsDoneAndLeadsToItsSummaryAndTickets() {
        TicketOrderRegisterActivity order = book("free-choir", 0, 2);
        pay(order);
        // A free order labels the payment button Book Now and needs no card dialog.
        assertEquals("Book Now", ((TextView) order.findViewById(R.id.btn_stripe)).getText().toString());
        click(order, R.id.btn_stripe);
        // The order screen finishes once the order is done and starts the done screen.
        waitFor("the order", order::isFinishing);
        OrderDoneActivity done = next(order, OrderDoneActivity.class);
        View root = done.getWindow().getDecorView();
        assertEquals("Open Choir", text(root, R.id.txt_done_event));
        assertEquals("Tickets: 2", text(root, R.id.txt_done_tickets));
        assertEquals("Your tickets were sent to anna@example.com.", text(root, R.id.txt_done_mail));

        click(done, R.id.btn_done_summary);
        TicketSummeryActivity summary = next(done, TicketSummeryActivity.class);
        waitFor("the summary", () -> ((RecyclerView) summary.findViewById(R.id.orderSummeryList)).getAdapter() != null);
        assertEquals("$0.00", text(summary.getWindow().getDecorView(), R.id.txt_orderSummery_total));
        assertEquals("Free entry", text(row(summary.getWindow().getDecorView(), R.id.orderSummeryList, 0), R.id.txt_dialog_tickettp));

        click(summary, R.id.btn_summery_print);
        TicketProfleActivity tickets = next(summary, TicketProfleActivity.class);
        ViewPager pager = tickets.findViewById(R.id.ticket_pager);
        // One pager page per ticket, and two were ordered.
        waitFor("the tickets", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // One more idle lets the first page bind its texts.
        ShadowLooper.idleMainLooper();
        assertEquals("Ticket 1 of 2", text(tickets.getWindow().getDecorView(), R.id.txt_ticket));
        // Only the prefix of the ticket code is fixed.
        assertTrue(text(tickets.getWindow().getDecorView(), R.id.txt_qrcode).startsWith("VT-"));

        // The summary screen is still alive after starting the tickets screen, so its other button
        // can still be clicked.
        click(summary, R.id.btn_summery_event);
        Intent home = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /**
     * On a paid order the payment button opens the card dialog, which is looked up in the support
     * fragment manager.
     */
    private static DialogFragment cardDialog(TicketOrderRegisterActivity order) {
        click(order, R.id.btn_stripe);
        DialogFragment card = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("filteralter");
        assertNotNull(card);
        return card;
    }

    /**
     * Only the number varies between calls; the other fields get fixed values, and the pay button
     * is pressed at once.
     */
    private static void fillCard(DialogFragment card, String number) {
        View root = card.getView();
        type((EditText) root.findViewById(R.id.dialog_ed_cNo), number);
        type((EditText) root.findViewById(R.id.dialog_ed_month), "1229");
        type((EditText) root.findViewById(R.id.dialog_ed_cvc), "123");
        type((EditText) root.findViewById(R.id.dialog_ed_code), "00100");
        root.findViewById(R.id.btn_payment).performClick();
    }

    @Test
    public void aPaidOrderChecksTheCardWhichTheBillingStandInDeclines() {
        TicketOrderRegisterActivity order = book("rock-night", 0, 2);
        pay(order);
        assertEquals("$55.00", text(order.getWindow().getDecorView(), R.id.txt_pay_eventPrice));
        DialogFragment card = cardDialog(order);
        fillCard(card, "4242424242");
        // Ten digits are refused with an error on the number field.
        assertEquals("Enter Card Number", ((EditText) card.getView().findViewById(R.id.dialog_ed_cNo)).getError().toString());
        // Remembering the card keeps no CVC.
        ((CheckBox) card.getView().findViewById(R.id.ck_remenderme)).setChecked(true);
        // The number is stored grouped in fours, as typed, the moment the box is ticked.
        assertEquals("4242 4242 42", session().getCardNumber());
        assertEquals("", session().getCvc());
        fillCard(card, "4242424242424242");
        // A full sixteen-digit number passes the form, and the backend declines it unless
        // Backend.cardPaid is set, so the order stays open.
        waitFor("the decline", () -> "Your card was declined.".equals(toast()));
        assertTrue(!order.isFinishing());
    }

    @Test
    public void aCardThatTestsSetToPaidCompletesTheOrder() {
        // Makes the backend accept the card check, so the same number now completes the order.
        Backend.cardPaid = true;
        TicketOrderRegisterActivity order = book("rock-night", 0, 1);
        pay(order);
        fillCard(cardDialog(order), "4242424242424242");
        waitFor("the order", order::isFinishing);
        OrderDoneActivity done = next(order, OrderDoneActivity.class);
        assertEquals("Tickets: 1", text(done.getWindow().getDecorView(), R.id.txt_done_tickets));
    }

    @Test
    public void anOrderCancelledElsewhereCancelsTheFlowWithTheServersMessage() {
        TicketOrderRegisterActivity order = book("free-choir", 0, 1);
        pay(order);
        // The id comes from the order fragment's arguments, so the cancel goes out as a separate
        // request the order screen takes no part in.
        String orderId = orderIdOf(order);
        // An array, because the anonymous listener can capture only effectively final locals but
        // may change their elements.
        boolean[] cancelled = new boolean[1];
        new OrderCancelApi(order, new OrderCancelApi.onOrderCancelListener() {
            @Override
            public void onOrderCancelSuccess(String id, String event_id, String event_title, String start_time, String end_time, String total_ticket) {
                cancelled[0] = true;
            }

            @Override
            public void onOrderCancelFailed(String desc) {
            }

            @Override
            public void onLogoutServerError() {
            }
        }).cancelApi(session().getToken(), orderId);
        // The cancel's success callback runs on the main looper, which waitFor keeps idling.
        waitFor("the cancel", () -> cancelled[0]);
        // Book Now on the already cancelled order makes the flow close with a toast naming the
        // order.
        click(order, R.id.btn_stripe);
        waitFor("the flow to close", order::isFinishing);
        assertEquals("Order #" + orderId + " cancelled", toast());
    }

    private static String orderIdOf(TicketOrderRegisterActivity order) {
        return order.getSupportFragmentManager().findFragmentById(R.id.order_container).getArguments().getString("orderid");
    }

    @Test
    public void cancelAndTheCountdownReleaseTheTickets() {
        TicketOrderRegisterActivity order = book("rock-night", 1, 2);
        pay(order);
        // Cancelling releases the two held row 1 seats, so the same booking can be made again
        // right away.
        click(order, R.id.btn_paynow_cancel);
        waitFor("the cancel", order::isFinishing);
        TicketOrderRegisterActivity second = book("rock-night", 1, 2);
        // Advances the main looper's clock by ten minutes with no real waiting, enough for the
        // order countdown to run out and cancel.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        waitFor("the countdown's cancel", second::isFinishing);
        NewEventDetailActivity again = details("rock-night");
        // Row 1 is no longer sold out, so both releases returned the seats.
        assertEquals(View.GONE, row(again.getWindow().getDecorView(), R.id.detail_ticketList, 1).findViewById(R.id.txt_soldout).getVisibility());
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheirPages() {
        TicketOrderRegisterActivity order = book("rock-night", 0, 1);
        RecyclerView holders = order.findViewById(R.id.reg_ticketlist);
        // The terms text sits in the second-to-last holder row, just above the pay-now row.
        TextView terms = row(order.getWindow().getDecorView(), R.id.reg_ticketlist, holders.getAdapter().getItemCount() - 2).findViewById(R.id.txt_orderterm);
        // The clickable spans come in text order, terms then privacy, matching the order of pages.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        String[][] pages = {{"terms", "Terms of Service", "Tickets are personal."}, {"privacy", "Privacy Policies", "We keep your name"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(terms);
            Intent intent = Shadows.shadowOf(order).getNextStartedActivity();
            // Each link starts the settings screen with the page key in the settings extra.
            assertEquals(pages[i][0], intent.getStringExtra("settings"));
            SettingDetailsActivity page = start(SettingDetailsActivity.class, intent);
            // The title lives in a custom action bar view and is filled once the page loads.
            TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview);
            // Copied into a local so the lambda captures an effectively final value instead of the
            // loop index.
            String[] expected = pages[i];
            waitFor("the page", () -> title.getText().toString().equals(expected[1]));
            assertTrue(text(page.getWindow().getDecorView(), R.id.txt_setting_content).startsWith(expected[2]));
        }
    }
}
