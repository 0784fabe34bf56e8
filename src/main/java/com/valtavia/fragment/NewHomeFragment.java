/*
 * Builds the home screen from two parts: a horizontal event feed loaded with the session's
 * coordinates through NewHomeApi, and a horizontal category row from HomeCategoryApi. Both APIs
 * report back through this fragment's listener methods. Event results are appended to one shared
 * list that the feed adapter displays, and scrolling near the end requests the next batch.
 * Changing or clearing the location empties that list and starts a fresh request. Tapping a
 * category hands its id and name to the host HomeActivity, and the host can call onSetPrimaryCity
 * to reload from the session.
 */
package com.valtavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.activity.HomeActivity;
import com.valtavia.activity.SearchActivity;
import com.valtavia.adapter.HomeCategoryAdapter;
import com.valtavia.adapter.HomeAdapter;
import com.valtavia.dialog.HomePrimaryCityDialog;
import com.valtavia.helper.EndlessRecyclerViewScrollListener;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.CategoryModel;
import com.valtavia.model.HomeItem;
import com.valtavia.volleyHelper.HomeCategoryApi;
import com.valtavia.volleyHelper.NewHomeApi;

import java.util.ArrayList;

public class NewHomeFragment extends Fragment implements NewHomeApi.onNewHomeListener, HomeCategoryApi.onHomeCategroyListener, HomeActivity.onUpdateNewHomepage {
    SessionManager sessionManager;
    private RecyclerView ry_new_home, ry_new_category;
    private TextView txt_home_primary_city;
    private TextView txt_home_search;
    private HomeAdapter adapter;
    private LinearLayoutManager linearManager;
    private TextView txt_clear;
    /**
     * Backing list for the feed adapter. Every reload clears it and each success appends to it, so
     * each change is followed by a notify call on adapter.
     */
    ArrayList<HomeItem> mainArrayList = new ArrayList<>();
    private LinearLayoutManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        sessionManager = new SessionManager(getActivity());
        initUI(view);
        // The fragment object can outlive its view, so a recreated view starts from an empty list
        // instead of adding a second copy of earlier results.
        mainArrayList.clear();
        adapter = new HomeAdapter(getActivity(), mainArrayList);
        ry_new_home.setAdapter(adapter);
        NewHomeApi newHomeApi = new NewHomeApi(getActivity(), this);
        newHomeApi.onEventlist(sessionManager.getToken(), sessionManager.getLat(), sessionManager.getLong());
        HomeCategoryApi categoryApi = new HomeCategoryApi(getActivity(), this);
        categoryApi.onHomeCategory(sessionManager.getToken());
        // Paging is driven by the horizontal feed manager but ignores the page number and item
        // count the listener passes. Each trigger calls nextCont with the token and an empty
        // string, and the result arrives in onNewHomeSuccess like the first batch.
        ry_new_home.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                newHomeApi.nextCont(sessionManager.getToken(), "");
            }
        });
        txt_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        // An empty stored city shows the placeholder text instead of a blank label.
        if (sessionManager.getPrimary_city().equalsIgnoreCase("")) {
            txt_home_primary_city.setText("Select Location");
        } else {
            txt_home_primary_city.setText(sessionManager.getPrimary_city());
        }
        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing stores the placeholder text as the city and blanks both coordinates. It
                // then empties the feed and reloads it with the now-empty coordinates from the
                // session.
                sessionManager.setPrimarycity("Select Location");
                txt_home_primary_city.setText("Select Location");
                sessionManager.setLat("");
                sessionManager.setLong("");
                mainArrayList.clear();
                adapter.notifyDataSetChanged();
                ry_new_home.removeAllViews();
                NewHomeApi newHomeApi = new NewHomeApi(getActivity(), NewHomeFragment.this);
                newHomeApi.onEventlist(sessionManager.getToken(), sessionManager.getLat(), sessionManager.getLong());
            }
        });
        return view;
    }

    private void initUI(View view) {
        ry_new_home = view.findViewById(R.id.ry_new_home);
        ry_new_category = view.findViewById(R.id.ry_new_home_category);
        txt_home_primary_city = view.findViewById(R.id.txt_home_primary_city);
        txt_home_search = view.findViewById(R.id.txt_home_search);
        txt_clear = view.findViewById(R.id.txt_clear);
        linearManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        ry_new_category.setLayoutManager(linearManager);
        manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        ry_new_home.setLayoutManager(manager);
        txt_home_primary_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked city's coordinates are passed straight to the request. This handler
                // only changes the label and the feed; it does not write the city or coordinates
                // to the session.
                new HomePrimaryCityDialog(new HomePrimaryCityDialog.onUpdateLocationListener() {
                    @Override
                    public void onUpdatelocation(String city, String lat, String longitude) {
                        mainArrayList.clear();
                        adapter.notifyDataSetChanged();
                        ry_new_home.removeAllViews();
                        txt_home_primary_city.setText(city);
                        NewHomeApi newHomeApi = new NewHomeApi(getActivity(), NewHomeFragment.this);
                        newHomeApi.onEventlist(sessionManager.getToken(), lat, longitude);
                    }
                }).show(getActivity().getSupportFragmentManager(), "home_primary_city");
            }
        });
    }

    @Override
    public void onNewHomeSuccess(ArrayList<HomeItem> mainResponseArr) {
        // Example: with 10 rows shown and 5 received, the adapter count becomes 15, so the
        // insertion is reported at positions 10 through 14.
        mainArrayList.addAll(mainResponseArr);
        // The new rows start where the list ended before them.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - mainResponseArr.size(), mainResponseArr.size());
    }

    @Override
    public void onNewHomeFailed(String onFailed) {
        // Both feed failure callbacks only show the server's message as a toast; the feed keeps
        // whatever rows it already has.
        Toast.makeText(getActivity(), onFailed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNewHomeServerFailed(String Failed) {
        Toast.makeText(getActivity(), Failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHomeCategorySuccess(ArrayList<CategoryModel> mainNewArrayList) {
        // A new adapter replaces the category row on each success. The click callback casts the
        // host to HomeActivity, so this fragment must be hosted there.
        HomeCategoryAdapter adapter = new HomeCategoryAdapter(getActivity(), mainNewArrayList, new HomeCategoryAdapter.onSearchCategoryListener() {
            @Override
            public void onSearchCategory(String category_id, String category_name) {
                ((HomeActivity) getActivity()).searchCategory(category_id, category_name);
            }
        });
        ry_new_category.setAdapter(adapter);
    }

    @Override
    public void onHomeCategoryFailed(String onFailed) {
        Toast.makeText(getActivity(), onFailed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHomeCategoryServerFailed(String onFailed) {
        Toast.makeText(getActivity(), onFailed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetPrimaryCity() {
        // Does nothing before onCreateView has run. Afterwards the feed is emptied and reloaded
        // from the session's coordinates, and the label is refreshed with the same placeholder
        // rule used on creation.
        if (sessionManager != null) {
            mainArrayList.clear();
            adapter.notifyDataSetChanged();
            NewHomeApi newHomeApi = new NewHomeApi(getActivity(), this);
            newHomeApi.onEventlist(sessionManager.getToken(), sessionManager.getLat(), sessionManager.getLong());
            if (sessionManager.getPrimary_city().equalsIgnoreCase("")) {
                txt_home_primary_city.setText("Select Location");
            } else {
                txt_home_primary_city.setText(sessionManager.getPrimary_city());
            }
        }
    }
}
