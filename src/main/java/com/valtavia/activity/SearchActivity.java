/*
 * Searches events and filters categories from one text field. The two lists are owned here and
 * shared with their adapters, so callbacks change them in place and then notify the adapter. Each
 * text change filters the categories locally. Submitting the text asks SearchEventApi for a first
 * page, and scrolling near the end asks for more only after a first page has arrived. The category
 * list is loaded once from HomeCategoryApi and filtered with whatever text is present when it
 * arrives.
 */
package com.valtavia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.adapter.CategoryAdapter;
import com.valtavia.adapter.HomeAdapter;
import com.valtavia.helper.EndlessRecyclerViewScrollListener;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.CategoryModel;
import com.valtavia.model.HomeItem;
import com.valtavia.model.MainCategoryModel;
import com.valtavia.model.SubCategroyModel;
import com.valtavia.volleyHelper.HomeCategoryApi;
import com.valtavia.volleyHelper.SearchEventApi;

import java.util.ArrayList;

/**
 * Searches events by the text typed and submitted, paging on as the results scroll, and lists the
 * categories whose names hold the text.
 */
public class SearchActivity extends AppCompatActivity implements SearchEventApi.onSearchEventListener, HomeCategoryApi.onHomeCategroyListener {
    /**
     * Final and handed to the adapters in onCreate, so they are cleared and refilled, never
     * replaced.
     */
    private final ArrayList<HomeItem> events = new ArrayList<>();
    private final ArrayList<MainCategoryModel> categories = new ArrayList<>();
    private HomeAdapter eventAdapter;
    private CategoryAdapter categoryAdapter;
    private EditText et_search;
    private TextView txt_empty;
    private SessionManager sessionManager;
    private SearchEventApi searchApi;
    private String searchKey;
    /**
     * SearchEventApi.nextCont needs the cursor a first page sets, so paging waits for one.
     */
    private boolean hasFirstPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        sessionManager = new SessionManager(this);
        searchApi = new SearchEventApi(this, this);
        et_search = findViewById(R.id.et_search);
        txt_empty = findViewById(R.id.txt_search_empty);
        RecyclerView eventList = findViewById(R.id.search_eventList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        eventList.setLayoutManager(manager);
        eventAdapter = new HomeAdapter(this, events);
        eventList.setAdapter(eventAdapter);
        eventList.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (hasFirstPage) {
                    searchApi.nextCont(sessionManager.getToken(), searchKey);
                }
            }
        });
        RecyclerView categoryList = findViewById(R.id.search_categoryList);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryList.setAdapter(categoryAdapter);
        new HomeCategoryApi(this, this).onHomeCategory(sessionManager.getToken());
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Category filtering is local and runs on every keystroke, with no server call.
                categoryAdapter.getFilter().filter(s.toString().trim());
            }
        });
        // Events are searched when the text is submitted: SearchEventApi keeps one cursor for all
        // its calls, so searches must not overlap.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchKey = v.getText().toString().trim();
                // Cleared on every submit, so a scroll before the new reply cannot page on from
                // the previous search.
                hasFirstPage = false;
                // Empty text sends nothing. Earlier results stay on screen, but they no longer
                // page.
                if (!searchKey.isEmpty()) {
                    searchApi.onSearchEvent(sessionManager.getToken(), searchKey);
                }
                // Returns true for any action id, so the keyboard action is always consumed here.
                return true;
            }
        });
    }

    @Override
    public void onSearchEventSuccess(ArrayList<HomeItem> homeItems) {
        hasFirstPage = true;
        // A first page replaces all results. The empty message reflects only this page.
        events.clear();
        events.addAll(homeItems);
        eventAdapter.notifyDataSetChanged();
        txt_empty.setVisibility(homeItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchEventNextPageSuccess(ArrayList<HomeItem> homeItems) {
        events.addAll(homeItems);
        // For example, 20 rows plus 10 new gives size 30, so rows 20 to 29 are announced as
        // inserted.
        eventAdapter.notifyItemRangeInserted(events.size() - homeItems.size(), homeItems.size());
    }

    @Override
    public void onSearchEventFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSearchEventServerFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * HomeCategoryApi reports the growing list once per category. No call returns
     * sub-categories, so each category's list stays empty.
     */
    @Override
    public void onHomeCategorySuccess(ArrayList<CategoryModel> list) {
        // Each call brings the whole list so far, so the old copy is dropped before rebuilding.
        categories.clear();
        for (CategoryModel category : list) {
            categories.add(new MainCategoryModel(category.getCategory_id(), category.getCategory_name(), new ArrayList<SubCategroyModel>()));
        }
        // Reapplies the current text, so categories that arrive after typing are filtered too.
        categoryAdapter.getFilter().filter(et_search.getText().toString().trim());
    }

    @Override
    public void onHomeCategoryFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHomeCategoryServerFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
