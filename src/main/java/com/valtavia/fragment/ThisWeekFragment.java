/*
 * Lists one category's events for this week, page by page. onCreateView requests the first page
 * for the category id in the arguments, with empty start and end dates. An endless-scroll listener
 * then asks the held CategoryThisWeekApi for each next page, and every page is appended to the
 * list the adapter shares. The search bar filters through the adapter's filter. The host activity
 * can call onFilterThisWeekApply to clear the list and start again with a category and date range.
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
import com.valtavia.volleyHelper.CategoryThisWeekApi;

import java.util.ArrayList;

/**
 * Receives page results from CategoryThisWeekApi and filter requests from CategoryDetailsActivity.
 */
public class ThisWeekFragment extends Fragment implements CategoryThisWeekApi.onThisWeekListener, CategoryDetailsActivity.onFilterThisWeek {
    /**
     * Read from the "eventid" argument; it is 0 when the argument is missing.
     */
    private int categoryId;
    /**
     * The adapter holds this same list. It is cleared and appended to, never replaced, so the
     * adapter keeps seeing the current rows.
     */
    private ArrayList<CategroyAllEventModel> mainArraylist = new ArrayList<>();
    private ThisWeekEventAdapter adapter;
    private SessionManager sessionManager;
    private LinearLayoutManager manager;
    private ProgressBar progressBar;
    /**
     * Next-page requests go to whichever instance is held here, so after a filter they go through
     * the new one.
     */
    private CategoryThisWeekApi thisWeekApi;
    private RecyclerView recycleview;
    private TextView txt_empty;
    private FloatingSearchView searchBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_this_week, container, false);
        sessionManager = new SessionManager(getActivity());
        initUi(view);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("eventid", 0);

        }

        // The field outlives a recreated view, so rows from an earlier view are dropped before the
        // first request.
        mainArraylist.clear();
        adapter = new ThisWeekEventAdapter(getActivity(), mainArraylist);
        recycleview.setAdapter(adapter);
        thisWeekApi = new CategoryThisWeekApi(getActivity(), this);
        thisWeekApi.getThisWeekEvent(sessionManager.getToken(), String.valueOf(categoryId), "", "");
        progressBar.setVisibility(View.VISIBLE);

        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {
                // page and totalItemsCount are not used; only the token is passed to fetch the
                // next page.
                thisWeekApi.getNextPageGetwithoath(sessionManager.getToken());

            }
        });
        searchBar.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                adapter.getFilter().filter(newQuery);
            }
        });
        return view;
    }

    private void initUi(View view) {
        progressBar = view.findViewById(R.id.pb_thisweek);
        txt_empty = view.findViewById(R.id.txt_thisweekListEmpty);
        recycleview = view.findViewById(R.id.thisweekList);
        manager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(manager);
        searchBar = view.findViewById(R.id.floating_search_thisweek);
    }


    @Override
    public void onThisWeekuccess(ArrayList<CategroyAllEventModel> list) {
        progressBar.setVisibility(View.GONE);
        txt_empty.setVisibility(View.GONE);
        // For example, 10 rows plus a page of 5 gives 15, and positions 10 to 14 are reported as
        // inserted when the adapter counts the whole of mainArraylist.
        mainArraylist.addAll(list);
        // The new rows start where the list ended before them.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
    }

    @Override
    public void onThisWeekFailed(String message) {
        progressBar.setVisibility(View.GONE);
        // Any failure shows the empty text, and "Unauthenticated." (any case) also ends the
        // session.
        txt_empty.setVisibility(View.VISIBLE);
        if (message.equalsIgnoreCase("Unauthenticated.")) {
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
    }

    @Override
    public void onThisWeekEmpty(String message) {
        // An empty result hides both the spinner and the empty-text view.
        txt_empty.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLogoutServerError() {
        // A server error clears the token, the remember flag and the saved card fields, then
        // returns to login in a fresh task.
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

    @Override
    public void onFilterThisWeekApply(String start_date, String category_id, String end_date) {
        // Skipped once the fragment is detached. Otherwise the rows are removed and the adapter is
        // told before the new query starts, so pages from the old query don't mix with new
        // results.
        if (getActivity() != null) {
            recycleview.removeAllViews();
            mainArraylist.clear();
            adapter.notifyDataSetChanged();
            // A fresh API instance is made so that later scroll loads follow the filtered query.
            thisWeekApi = new CategoryThisWeekApi(getActivity(), this);
            thisWeekApi.getThisWeekEvent(sessionManager.getToken(), category_id, start_date, end_date);
        }

    }
}
