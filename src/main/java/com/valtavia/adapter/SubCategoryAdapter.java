/*
 * Lists sub-categories as text rows; tapping a name opens CategoryDetailsActivity for that
 * sub-category, with its id under "eventid" and its name under "subtitle".
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.activity.CategoryDetailsActivity;
import com.valtavia.model.SubCategroyModel;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    Context context;
    ArrayList<SubCategroyModel> arrayList;

    public SubCategoryAdapter(Context context, ArrayList<SubCategroyModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                    int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_category_cardview, parent, false);
        return new SubCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, final int position) {

        holder.txt_subcategory.setText(arrayList.get(position).getSubCategroy_name());

        // Only the text view is clickable, not the whole row; the listener reads the item at the
        // position captured in this bind.
        holder.txt_subcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CategoryDetailsActivity.class);
                // Integer.valueOf is applied to the id, so a string id that is not a decimal
                // integer throws NumberFormatException when the row is tapped.
                intent.putExtra("eventid", Integer.valueOf(arrayList.get(position).getId()));
                intent.putExtra("subtitle", arrayList.get(position).getSubCategroy_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return arrayList.size();
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_subcategory;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);

            txt_subcategory = itemView.findViewById(R.id.txt_subcategory);
        }
    }
}
