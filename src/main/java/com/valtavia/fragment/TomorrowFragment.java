/*
 * Lists a category's events for tomorrow. onCreateView reads the category id, builds an adapter
 * over mainArraylist, sends the first CategoryTomorrowApi request and wires endless paging and
 * search filtering. The API answers through the onTomorrowListener callbacks: results are appended
 * and flagged for likes, and an "Unauthenticated." failure or logout server error clears the
 * session and restarts at LoginActivity. CategoryDetailsActivity drives onFilterTomorrowApply,
 * which resets the list and issues a new request with the selected sort, category and price.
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
import com.valtavia.volleyHelper.CategoryTomorrowApi;

import java.util.ArrayList;

public class TomorrowFragment extends Fragment implements CategoryTomorrowApi.onTomorrowListener,
        CategoryDetailsActivity.onFilterTomorrow {

    private RecyclerView recycleview;
    /**
     * Backing list for the adapter; each page of results, filtered or not, is appended to it.
     */
    private ArrayList<CategroyAllEventModel> mainArraylist = new ArrayList<CategroyAllEventModel>();
    private SessionManager sessionManager;
    private CategoryTomorrowApi tomorrowApi;
    private TextView txt_empty;
    /**
     * Category id from the "eventid" argument, defaulting to 0; only the first request uses it.
     */
    private int categoryid;
    private ThisWeekEventAdapter adapter;
    /**
     * Layout manager shared between the RecyclerView and the endless scroll listener, created in
     * initUi.
     */
    private LinearLayoutManager manager;
    private FloatingSearchView searchBar;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tomorrow, container, false);

        // Arguments are read before initUi here; the order does not matter, since neither touches
        // the other.
        if (getArguments() != null) {
            categoryid = getArguments().getInt("eventid", 0);
        }
        /*Method for init*/
        initUi(view);

        // The session must exist before the first request, which sends its token.
        sessionManager = new SessionManager(getActivity());
        // The fragment keeps this list across view recreation, so it is emptied before a new
        // adapter wraps it.
        mainArraylist.clear();
        adapter = new ThisWeekEventAdapter(getActivity(), mainArraylist);
        recycleview.setAdapter(adapter);
        tomorrowApi = new CategoryTomorrowApi(getActivity(), TomorrowFragment.this);
        // Blank sort and price values request tomorrow's events without a filter.
        tomorrowApi.getTomorrowEvent(sessionManager.getToken(), String.valueOf(categoryid), "", "");
        progressBar.setVisibility(View.VISIBLE);

        /*Scroll listener for next page call*/
        recycleview.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            // The page number and count are unused; the next page is asked for with just the
            // token, through the current tomorrowApi field.
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                /*Method for request next page*/
                tomorrowApi.getNextPageGetwithoath(sessionManager.getToken());
            }
        });

        /*Floating search view for searching*/
        searchBar.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Filtering runs on the adapter's rows only and sends no request.
                adapter.getFilter().filter(newQuery);
            }
        });

        return view;
    }

    private void initUi(View view) {
        progressBar = view.findViewById(R.id.pb_tomorrow);
        txt_empty = view.findViewById(R.id.txt_tomorrowEmpty);
        recycleview = view.findViewById(R.id.tomorrowList);
        searchBar = view.findViewById(R.id.floating_search_tomorrow);
        manager = new LinearLayoutManager(getActivity());
        recycleview.setLayoutManager(manager);
    }

    @Override
    public void onTomorrowSuccess(ArrayList<CategroyAllEventModel> arrayList) {
        progressBar.setVisibility(View.GONE);
        txt_empty.setVisibility(View.GONE);
        // If 5 rows were shown and 8 arrive, the list holds 13 and rows 5 to 12 are the inserted
        // range.
        mainArraylist.addAll(arrayList);
        /*for default like event*/
        for (int i = 0; i < mainArraylist.size(); i++) {
            // The static like map is rewritten for all rows starting at 0, keeping each key equal
            // to its row position in mainArraylist.
            ThisWeekEventAdapter.Eventlikelist.put(i, mainArraylist.get(i).getLiked());
        }
        // The new rows start where the list ended before them.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - arrayList.size(), arrayList.size());
    }

    @Override
    public void onTomorrowFailed(String message) {
        progressBar.setVisibility(View.GONE);
        txt_empty.setVisibility(View.VISIBLE);

        // Only an "Unauthenticated." message, in any case, triggers logout; other errors leave the
        // empty label showing.
        if (message.equalsIgnoreCase("Unauthenticated.")) {

            // Wipes the token, the remember flag and the saved card number, expiry, CVC and zip
            // code.
            sessionManager.setToken("");
            sessionManager.setBoolenRemeder(String.valueOf(false));
            sessionManager.setCardNumber("");
            sessionManager.setMonthyear("");
            sessionManager.setCvc("");
            sessionManager.setZipcode("");

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // These flags start login as a new task and clear the old one, leaving nothing to go
            // back to.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    @Override
    public void onTomorrowEmpty(String message) {

        // No results hides both the progress bar and the empty label.
        txt_empty.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onLogoutServerError() {

        // Performs the same reset and login redirect as an unauthenticated failure, with no
        // condition.
        sessionManager.setToken("");
        sessionManager.setBoolenRemeder(String.valueOf(false));
        sessionManager.setCardNumber("");
        sessionManager.setMonthyear("");
        sessionManager.setCvc("");
        sessionManager.setZipcode("");

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onFilterTomorrowApply(String shortBy, String categoryID, String price) {

        // Skipped when the fragment is not attached to an activity.
        if (getActivity() != null) {
            // Clearing and notifying before the request keeps filtered rows from landing after the
            // old ones.
            recycleview.removeAllViews();
            mainArraylist.clear();
            adapter.notifyDataSetChanged();
            // The replacement CategoryTomorrowApi serves later page loads too, and categoryID from
            // the filter overrides the stored categoryid.
            tomorrowApi = new CategoryTomorrowApi(getActivity(), TomorrowFragment.this);
            tomorrowApi.getTomorrowEvent(sessionManager.getToken(), categoryID, shortBy, price);
        }

    }
}
