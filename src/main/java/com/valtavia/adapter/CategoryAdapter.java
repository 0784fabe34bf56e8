/*
 * Lists the main categories as rows that can be searched by name, expanded to show their
 * subcategories in a nested list, or tapped to open a category detail screen. arrayList holds
 * every category and mData holds the ones shown. Binding, counting and clicks read mData, and the
 * filter searches arrayList, puts its result in mData and refreshes. Each row's arrow builds a new
 * SubCategoryAdapter from that category's subcategory list whenever the row is opened.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.activity.CategoryDetailsActivity;
import com.valtavia.model.MainCategoryModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.SearchViewHolder> implements Filterable {
    Context context;
    /**
     * Full category list that the filter searches. mData starts as this same object.
     */
    ArrayList<MainCategoryModel> arrayList;
    public CategoryAdapter(Context context, ArrayList<MainCategoryModel> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
        this.mData=arrayList;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchcategory_cardview, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchViewHolder holder, final int position) {

        // Each bind gives the nested list a new vertical LinearLayoutManager, because a
        // RecyclerView shows no items without a layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.sub_categoryList.setLayoutManager(layoutManager);
        // Each row starts collapsed, and its own list's visibility says whether it is open, so a
        // recycled holder shows nothing of the category it held before.
        holder.drop_down.setImageResource(R.drawable.ic_action_arrow_down);
        holder.sub_categoryList.setVisibility(View.GONE);
        holder.drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested list's visibility is the open state: when it is visible, a tap
                // collapses the row, and otherwise the tap opens it.
                if (holder.sub_categoryList.getVisibility() == View.VISIBLE){
                    holder.drop_down.setImageResource(R.drawable.ic_action_arrow_down);
                    holder.sub_categoryList.setVisibility(View.GONE);}
                else {
                    holder.drop_down.setImageResource(R.drawable.ic_action_arrow_top);
                    // The nested list's child views are removed before an adapter for this row's
                    // subcategories is attached.
                    holder.sub_categoryList.removeAllViews();
                    // A new adapter is built at every opening, so the subcategories are read from
                    // the model at that moment.
                    SubCategoryAdapter  itemListDataAdapter = new SubCategoryAdapter(context,mData.get(position).getSubcategroyList());
                    holder.sub_categoryList.setAdapter(itemListDataAdapter);
                    holder.sub_categoryList.setVisibility(View.VISIBLE);
                }

            }
        });
        holder.txt_categroy.setText(mData.get(position).getCategroy_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context, CategoryDetailsActivity.class);
                // The detail screen gets the category id under "eventid", passed as an Integer
                // object, and the category name under "subtitle".
                intent.putExtra("eventid",Integer.valueOf(mData.get(position).getId()));
                intent.putExtra("subtitle",mData.get(position).getCategroy_name());
                context.startActivity(intent);
            }
        });



    }

    @Override
    public int getItemCount() { return mData.size(); }

    /**
     * Holds the row's name label, its arrow and its nested subcategory list, each found once per
     * holder.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cv;
        private TextView txt_categroy;
        private final RecyclerView sub_categoryList;
        private ImageView drop_down;
        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            cv=itemView.findViewById(R.id.cv_searchCategory);
            txt_categroy=itemView.findViewById(R.id.txt_searchcetegory);
            drop_down=itemView.findViewById(R.id.drop_down);
            sub_categoryList =itemView.findViewById(R.id.sub_categoryList);

        }
    }
    /**
     * Shown categories, and public, so other code can read what the filter currently shows. Field
     * initializers run first, so the constructor replaces this null.
     */
    public ArrayList<MainCategoryModel> mData = null;
    @Override
    public Filter getFilter() {
        return  new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query shows all categories. Otherwise a name is kept when it
                // contains the query, ignoring case: "art" keeps "Arts & Crafts" and "Street Art".
                if(constraint!=null && constraint.length()>0)
                {
                    ArrayList<MainCategoryModel> tempList=new ArrayList<MainCategoryModel>();
                    for(int i=0;i<arrayList.size();i++)
                    {
                        if(arrayList.get(i).getCategroy_name().toLowerCase().contains(constraint.toString().toLowerCase()))
                        {
                            tempList.add(arrayList.get(i));
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                else
                {
                    filterResults.count = arrayList.size();
                    filterResults.values = arrayList;
                }
                return  filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filter result and redraws all rows. Rebinding
                // collapses every row again.
                mData = (ArrayList<MainCategoryModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
