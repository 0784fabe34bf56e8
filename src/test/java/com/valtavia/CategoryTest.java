/*
 * Opens the category details screen for a given category and checks its today, tomorrow and
 * this-week lists, a like that survives a rebind, paging of the week list, the search bar and the
 * filter dialog. open() has to run first in each test, since it sets the activity and list fields
 * that the helpers read.
 */
package com.valtavia;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.activity.CategoryDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Category details. */
public class CategoryTest extends AppTest {
    private CategoryDetailsActivity details;
    private RecyclerView today, tomorrow, week;

    @Before
    public void signInFirst() {
        signIn();
        forgetStarted();
    }

    /**
     * Builds the launch intent, starts the screen and keeps its three lists in fields.
     */
    private void open(int category, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailsActivity.class);
        // The boxed Integer selects putExtra's Serializable overload, the same form the home
        // screen's intent carries, which HomeTest reads with getSerializableExtra.
        intent.putExtra("eventid", Integer.valueOf(category));
        intent.putExtra("subtitle", name);
        details = start(CategoryDetailsActivity.class, intent);
        today = details.findViewById(R.id.todayList);
        tomorrow = details.findViewById(R.id.tomorrowList);
        week = details.findViewById(R.id.thisweekList);
    }

    private static String name(RecyclerView list, int position) {
        // Only bound rows have a view holder, so the row is scrolled into view and then waited for
        // before its text is read.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.txt_eventName);
    }

    @Test
    public void theThreePagesListTheCategorysEvents() {
        open(1, "Music");
        assertEquals("Music", ((TextView) details.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview)).getText().toString());
        // Category 1 gives one event today, one tomorrow and three this week.
        waitFor("the pages", () -> today.getAdapter().getItemCount() == 1 && tomorrow.getAdapter().getItemCount() == 1 && week.getAdapter().getItemCount() == 3);
        assertEquals("Rock Night", name(today, 0));
        assertEquals("Jazz Brunch", name(tomorrow, 0));
        // An unlike stays when the row is bound again.
        View like = today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_like);
        // The row starts out liked, so the click below is an unlike.
        assertTrue(like.isSelected());
        like.performClick();
        settle();
        // Forces the row to bind again, so the check reads state held outside the view.
        today.getAdapter().notifyItemChanged(0);
        waitFor("the rebind", () -> !today.hasPendingAdapterUpdates() && today.findViewHolderForAdapterPosition(0) != null);
        assertFalse(today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_like).isSelected());
        // The week page is selected before its third row is read.
        click(details, R.id.btn_cat_week);
        assertEquals("Open Choir", name(week, 2));
    }

    @Test
    public void aLongWeekPagesOnAndTheSearchBarFilters() {
        open(0, "All");
        waitFor("every page", () -> {
            // Each poll scrolls to the last row so the list asks for its next page, until all
            // seven are loaded.
            week.scrollToPosition(Math.max(0, week.getAdapter().getItemCount() - 1));
            return week.getAdapter().getItemCount() == 7;
        });
        EditText query = details.findViewById(R.id.floating_search_today).findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        waitFor("today", () -> today.getAdapter().getItemCount() == 2);
        query.requestFocus();
        // Focus comes first so the typed text reaches the search bar; "derby" narrows today's two
        // events to one.
        type(query, "derby");
        waitFor("the filter", () -> today.getAdapter().getItemCount() == 1);
        assertEquals("City Derby", name(today, 0));
    }

    @Test
    public void theFilterSortsPricesAndDates() {
        open(0, "All");
        waitFor("the pages", () -> tomorrow.getAdapter().getItemCount() == 2 && today.getAdapter().getItemCount() == 2);
        assertEquals("Jazz Brunch", name(tomorrow, 0));
        click(details, R.id.btn_cat_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_filter_sort)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.sp_filter_price)).setSelection(2);
        // Two days ahead, written as yyyy-MM-dd by LocalDate.toString, used as both start and end.
        String day = LocalDate.now().plusDays(2).toString();
        type((EditText) dialog.findViewById(R.id.et_filter_start), day);
        type((EditText) dialog.findViewById(R.id.et_filter_end), day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After applying, tomorrow's list still has two rows but Hamlet leads, and the week keeps
        // only two events.
        waitFor("sorted by name", () -> tomorrow.getAdapter().getItemCount() == 2 && name(tomorrow, 0).equals("Hamlet"));
        waitFor("the days", () -> week.getAdapter().getItemCount() == 2);
        assertEquals("Street Food Festival", name(week, 0));
        assertEquals("Open Choir", name(week, 1));
    }
}
