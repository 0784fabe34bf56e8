/*
 * Shows category tiles, each with a name and a rounded image. A tap is handed to a listener
 * supplied by the caller, and the adapter starts no screen itself. The list is set once at
 * construction, and there is no filter.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valtavia.R;
import com.valtavia.model.CategoryModel;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryAdapterViewHolder> {


    Context context;
    ArrayList<CategoryModel> arrayList;
    /**
     * Receives each tile tap. It is set once in the constructor.
     */
    onSearchCategoryListener listener;

    public HomeCategoryAdapter(Context context, ArrayList<CategoryModel> arrayList,onSearchCategoryListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_category, parent, false);
        return new CategoryAdapterViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapterViewHolder holder, int position) {
        holder.txt_new_category.setText(arrayList.get(position).getCategory_name());
        // CenterCrop runs before RoundedCorners, so the image is first cropped to fill the view
        // and then given corners with a radius of 25 pixels.
        RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(25));
        Glide.with(context).load(arrayList.get(position).getCategory_image()).apply(requestOptions).into(holder.iv_new_category);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the tapped category's id and name to the listener, which decides what
                // happens next.
                listener.onSearchCategory(arrayList.get(position).getCategory_id(),arrayList.get(position).getCategory_name());

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class CategoryAdapterViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_new_category;
        private final TextView txt_new_category;

        public CategoryAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_new_category =  itemView.findViewById(R.id.iv_new_category);
            txt_new_category = itemView.findViewById(R.id.txt_new_category);

        }
    }

    /**
     * Implemented by the code that creates this adapter. It receives the category id and name as
     * strings.
     */
    public interface onSearchCategoryListener {
        void onSearchCategory(String category_id, String category_name);
    }
}
