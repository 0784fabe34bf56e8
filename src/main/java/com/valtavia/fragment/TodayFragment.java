/*
 * Lists a category's events for today. onCreateView builds an adapter over mainArraylist, sends
 * the first CategoryTodayApi request with the stored token and category id, and wires paging and
 * search. CategoryTodayApi answers through the onTodayListener callbacks: success appends rows,
 * while an "Unauthenticated." failure or a logout server error wipes the session and opens
 * LoginActivity. CategoryDetailsActivity calls onFilterTodayApply, which empties the list and
 * reissues the request with the chosen sort, category and price.
 */
package com.valtavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.valtavia.R;
import com.valtavia.activity.CategoryDetailsActivity;
import com.valtavia.activity.LoginActivity;
import com.valtavia.adapter.ThisWeekEventAdapter;
import com.valtavia.helper.EndlessRecyclerViewScrollListener;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.CategroyAllEventModel;
import com.valtavia.volleyHelper.CategoryTodayApi;

import java.util.ArrayList;

public class TodayFragment extends Fragment implements CategoryTodayApi.onTodayListener,
        CategoryDetailsActivity.onFilterToday {

    private RecyclerView recycleview;
    /**
     * Rows handed to the adapter; every page, including those after a filter, is appended here.
     */
    private ArrayList<CategroyAllEventModel> mainArraylist = new ArrayList<>();
    private CategoryTodayApi todayApi;
    private FloatingSearchView searchBar;
    private TextView txt_empty;
    private SessionManager manager;
    /**
     * Category from the "eventid" argument, 0 when absent; it is used only for the first request.
     */
    private int categoryid;
    private ThisWeekEventAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);

        // Created before any request, because its token goes with every call.
        manager = new SessionManager(getActivity());

        /*Method for init*/
        initUi(view);

        if (getArguments() != null) {

            categoryid = getArguments().getInt("eventid", 0);

        }
        // The field outlives the view, so it is cleared before the adapter is built to keep rows
        // from an earlier view from showing.
        mainArraylist.clear();
        adapter = new ThisWeekEventAdapter(getActivity(), mainArraylist);
        recycleview.setAdapter(adapter);
        todayApi = new CategoryTodayApi(getActivity(), TodayFragment.this);
        // Empty sort and price strings ask for the unfiltered list.
        todayApi.getTodayEvent(manager.getToken(), String.valueOf(categoryid), "", "");
        progressBar.setVisibility(View.VISIBLE);

        /*Scroll listener for next page call*/
        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {

            // page and totalItemsCount are ignored; only the token is passed, to whichever
            // CategoryTodayApi the field holds at that moment.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                /*Method for request next page*/
                todayApi.getNextPageGetwithoath(manager.getToken());

            }
        });

        /*Floating search view for searching*/
        searchBar.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {

                // Each change in the query filters the adapter's rows; no request is sent.
                adapter.getFilter().filter(newQuery);

            }
        });

        return view;

    }

    private void initUi(View view) {
        progressBar = view.findViewById(R.id.pb_today);
        txt_empty = view.findViewById(R.id.txt_todayListEmpty);
        recycleview = view.findViewById(R.id.todayList);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(linearLayoutManager);
        searchBar = view.findViewById(R.id.floating_search_today);
    }

    @Override
    public void onTodaySuccess(ArrayList<CategroyAllEventModel> arrayList) {
        progressBar.setVisibility(View.GONE);
        txt_empty.setVisibility(View.GONE);
        // With 10 rows present and 10 arriving, the list grows to 20 and rows 10 to 19 are
        // reported as inserted.
        mainArraylist.addAll(arrayList);

        /*for default like event*/
        for (int i = 0; i < mainArraylist.size(); i++) {

            // Like flags go into the adapter's static map for every row from position 0, not just
            // the new ones, so its keys follow mainArraylist positions.
            ThisWeekEventAdapter.Eventlikelist.put(i, mainArraylist.get(i).getLiked());
        }

        // The new rows start where the list ended before them.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - arrayList.size(), arrayList.size());

    }

    @Override
    public void onTodayFailed(String message) {
        progressBar.setVisibility(View.GONE);
        txt_empty.setVisibility(View.VISIBLE);

        // Only this message, ignoring case, ends the session; any other failure just shows the
        // empty label.
        if (message.equalsIgnoreCase("Unauthenticated.")) {

            // Clears the token, sets the remember flag to "false" and blanks the stored card
            // number, expiry, CVC and zip code before login opens.
            manager.setToken("");
            manager.setBoolenRemeder(String.valueOf(false));
            manager.setCardNumber("");
            manager.setMonthyear("");
            manager.setCvc("");
            manager.setZipcode("");

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK drops the current task's activities, so Back
            // cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    public void onTodayEmpty(String message) {

        // An empty result hides the progress bar and the empty label alike.
        txt_empty.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onLogoutServerError() {

        // Same session reset as an unauthenticated failure, done without checking any message.
        manager.setToken("");
        manager.setBoolenRemeder(String.valueOf(false));
        manager.setCardNumber("");
        manager.setMonthyear("");
        manager.setCvc("");
        manager.setZipcode("");

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onFilterTodayApply(String shortBy, String categoryID, String price) {

        // When the fragment has no activity, the filter is ignored.
        if (getActivity() != null) {

            // Old rows are removed and the adapter notified first, so filtered results are not
            // appended after them.
            recycleview.removeAllViews();
            mainArraylist.clear();
            adapter.notifyDataSetChanged();
            // A new CategoryTodayApi replaces the field, so later page requests go through it, and
            // the filter's categoryID is used in place of categoryid.
            todayApi = new CategoryTodayApi(getActivity(), TodayFragment.this);
            todayApi.getTodayEvent(manager.getToken(), categoryID, shortBy, price);

        }

    }
}
