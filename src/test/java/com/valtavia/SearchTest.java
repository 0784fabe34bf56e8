package com.valtavia;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.activity.CategoryDetailsActivity;
import com.valtavia.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Search. */
public class SearchTest extends AppTest {
    private SearchActivity search;
    private RecyclerView events, categories;

    @Before
    public void openSearch() {
        signIn();
        forgetStarted();
        search = start(SearchActivity.class);
        events = search.findViewById(R.id.search_eventList);
        categories = search.findViewById(R.id.search_categoryList);
        waitFor("the categories", () -> categories.getAdapter().getItemCount() == 4);
    }

    private void submit(String text) {
        type(search, R.id.et_search, text);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typedTextFindsEventsPageByPage() {
        submit("a");
        waitFor("every page", () -> {
            events.scrollToPosition(Math.max(0, events.getAdapter().getItemCount() - 1));
            return events.getAdapter().getItemCount() == 5;
        });
        submit("night");
        waitFor("the new search", () -> events.getAdapter().getItemCount() == 1);
        waitFor("the row", () -> events.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Rock Night", text(events.findViewHolderForAdapterPosition(0).itemView, R.id.txt_homeTitle));
        assertEquals(View.GONE, search.findViewById(R.id.txt_search_empty).getVisibility());
    }

    @Test
    public void noMatchShowsTheEmptyText() {
        submit("zzz");
        waitFor("the reply", () -> search.findViewById(R.id.txt_search_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, events.getAdapter().getItemCount());
    }

    @Test
    public void eachCategoryRowOpensItsOwnSubcategories() {
        waitFor("the rows", () -> categories.findViewHolderForAdapterPosition(1) != null);
        View second = categories.findViewHolderForAdapterPosition(1).itemView;
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drop_down).performClick();
        second.findViewById(R.id.drop_down).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.sub_categoryList).getVisibility());
    }

    @Test
    public void theCategoriesFollowTheTextAndOpenTheirEvents() {
        type(search, R.id.et_search, "mus");
        waitFor("the filter", () -> categories.getAdapter().getItemCount() == 1);
        waitFor("the row", () -> categories.findViewHolderForAdapterPosition(0) != null);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("eventid", 0));
        assertEquals("Music", intent.getStringExtra("subtitle"));
    }
}
