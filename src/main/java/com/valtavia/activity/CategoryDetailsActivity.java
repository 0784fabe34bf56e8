/*
 * Shows the events of one category on three swipeable pages (today, tomorrow, this week), with
 * buttons to jump between pages and a filter dialog. onCreate reads the category id from the
 * "eventid" extra and passes it to every page in the same Bundle. It then builds the pager in a
 * fixed page order. onClick maps each button to a page index, or opens the filter. The filter's
 * Apply button calls each page directly through the fragment fields, so those fields must be the
 * same instances that were given to the adapter.
 */
package com.valtavia.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valtavia.R;
import com.valtavia.fragment.ThisWeekFragment;
import com.valtavia.fragment.TodayFragment;
import com.valtavia.fragment.TomorrowFragment;
import com.valtavia.fragmentAdapter.TicketViewAdapter;

/**
 * A category's events as three pages, today, tomorrow and this week, with one filter that each
 * page applies in its own way.
 */
public class CategoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each page is created once with the activity and kept in a field, so showFilter can reach the
     * exact fragment shown in the pager.
     */
    private final TodayFragment todayFragment = new TodayFragment();
    private final TomorrowFragment tomorrowFragment = new TomorrowFragment();
    private final ThisWeekFragment thisWeekFragment = new ThisWeekFragment();
    private ViewPager pager;
    /**
     * Read once in onCreate. It is sent as an int in the page arguments and as a decimal string in
     * every filter call.
     */
    private int categoryId;

    /**
     * The three filter callbacks share one shape, three strings. The this-week one takes a start
     * and end date where the other two take sort and price.
     */
    public interface onFilterToday {
        void onFilterTodayApply(String shortBy, String categoryID, String price);
    }

    public interface onFilterTomorrow {
        void onFilterTomorrowApply(String shortBy, String categoryID, String price);
    }

    public interface onFilterThisWeek {
        void onFilterThisWeekApply(String start_date, String category_id, String end_date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        // getIntExtra falls back to 0 when the extra is absent, so a missing id still reaches the
        // pages, as category 0.
        categoryId = getIntent().getIntExtra("eventid", 0);
        ActionBar actionBar = getSupportActionBar();
        View mCustomView = getLayoutInflater().inflate(R.layout.actiobar_layout, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_textview)).setText(getIntent().getStringExtra("subtitle"));
        // The custom view shows the "subtitle" extra centred in place of the default title, which
        // the next two lines hide.
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // One Bundle carries the category id for all three addFragment calls.
        Bundle bundle = new Bundle();
        bundle.putInt("eventid", categoryId);
        TicketViewAdapter adapter = new TicketViewAdapter(getSupportFragmentManager());
        adapter.addFragment(todayFragment, bundle);
        adapter.addFragment(tomorrowFragment, bundle);
        adapter.addFragment(thisWeekFragment, bundle);
        pager = findViewById(R.id.category_pager);
        // All three pages stay alive, so a filter reaches each of them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        findViewById(R.id.btn_cat_today).setOnClickListener(this);
        findViewById(R.id.btn_cat_tomorrow).setOnClickListener(this);
        findViewById(R.id.btn_cat_week).setOnClickListener(this);
        findViewById(R.id.btn_cat_filter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The indices 0, 1 and 2 follow the order of the addFragment calls above. Reordering those
        // calls changes which page each button opens.
        if (v.getId() == R.id.btn_cat_today) {
            pager.setCurrentItem(0);
        } else if (v.getId() == R.id.btn_cat_tomorrow) {
            pager.setCurrentItem(1);
        } else if (v.getId() == R.id.btn_cat_week) {
            pager.setCurrentItem(2);
        } else {
            showFilter();
        }
    }

    /**
     * Sort and price go to the today and tomorrow pages, the dates to the this-week page. The
     * price "all" is sent as no filter.
     */
    private void showFilter() {
        final View form = getLayoutInflater().inflate(R.layout.dialog_category_filter, null);
        new AlertDialog.Builder(this).setTitle(R.string.filter).setView(form)
                .setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The form values are read only when Apply is pressed, so cancelling the
                        // dialog sends nothing.
                        String category = String.valueOf(categoryId);
                        String sort = ((Spinner) form.findViewById(R.id.sp_filter_sort)).getSelectedItem().toString();
                        String price = ((Spinner) form.findViewById(R.id.sp_filter_price)).getSelectedItem().toString();
                        // For example, category 7 with sort "price" and price "all" sends
                        // ("price", "7", "") to both day pages.
                        if (price.equals("all")) {
                            price = "";
                        }
                        todayFragment.onFilterTodayApply(sort, category, price);
                        tomorrowFragment.onFilterTomorrowApply(sort, category, price);
                        // The date fields are trimmed, so a blank field reaches the week page as
                        // "".
                        thisWeekFragment.onFilterThisWeekApply(((EditText) form.findViewById(R.id.et_filter_start)).getText().toString().trim(),
                                category, ((EditText) form.findViewById(R.id.et_filter_end)).getText().toString().trim());
                    }
                }).show();
    }
}
