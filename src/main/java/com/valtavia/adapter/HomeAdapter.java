/*
 * Shows home-screen event cards with a day and month, a title, a location and an image, plus a
 * like button, a share action and a tap-through to event details. It can also filter the cards by
 * event name. The constructor points both the full list and the shown list mData at the same list;
 * binding, counting and clicks use mData, while the filter searches the full list. The like button
 * calls EventLikeApi and stores the server's returned value in a static map keyed by position and
 * in the item. A logout error from the server clears saved session fields and restarts at the
 * login screen.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.fontHelper.FontTextViewMedium;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.HomeItem;
import com.valtavia.volleyHelper.EventLikeApi;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> implements Filterable {


    Context context;
    ArrayList<HomeItem> arrayList;
    /**
     * Static, so one map is shared by every HomeAdapter instance and can be reached from other
     * classes. Keys are positions in the shown list, and the value 1 means liked.
     */
    public static HashMap<Integer,Integer> likelist = new HashMap<>();
    public HomeAdapter(Context context, ArrayList<HomeItem> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
        // Supplies the token for like requests, and its fields are reset when the server reports a
        // logout error.
        sessionManager = new SessionManager(context);
        this.mData=arrayList;
    }


    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cardview,parent,false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        // The map entry is reset from the model's like value on every bind. onLikeSuccess updates
        // the model too, so the new state survives a rebind.
        likelist.put(position,mData.get(position).getLike());
        DateFormatterHelper dateformate=new DateFormatterHelper(context);
        // Only the value 1 counts as liked. Both branches set the state, so a reused holder does
        // not keep the previous event's state.
        if (likelist.get(position)==1){
            holder.btn_like.setChecked(true);
        }
        else {
            holder.btn_like.setChecked(false);
        }
        // Each bind sets a new listener on the button, so a reused holder likes the event it now
        // shows.
        holder.btn_like.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Sends the event's unique id with the stored token, and the result comes back
                // through the callbacks below.
                new EventLikeApi(context, new EventLikeApi.onLikeListener() {
                    @Override
                    public void onLikeSuccess(String message,String like) {
                        // The returned like string is parsed as an integer and written to both the
                        // map and the item, so a later rebind shows the new state.
                        likelist.put(position,Integer.valueOf(like));
                        mData.get(position).setLike(Integer.valueOf(like));
                    }

                    @Override
                    public void onLikeFailed(String message) {
                        // On failure the server's message is shown as a short toast, and the item
                        // keeps its old value.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLogoutServerError() {
                        // Blanks the token and the saved card fields, and sets the remember flag
                        // to the string "false".
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Intent intent=new Intent(context, LoginActivity.class);
                        // NEW_TASK allows an Activity to be started from any Context, and
                        // CLEAR_TASK clears the existing task so the login screen becomes its only
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).likeEvent(mData.get(position).getEvent_unique_id(),sessionManager.getToken());
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        // Shares the event's image URL as plain text through the system chooser, where the user
        // picks the receiving app.
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Event");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mData.get(position).getEvent_image());
                context.startActivity(Intent.createChooser(sendIntent, "Share URL"));
            }
        });

        // The day and the month come from the same datetime string through two separate
        // DateFormatterHelper calls, one for each label.
        holder.txt_date.setText(dateformate.getDate(mData.get(position).getEvent_datetime()));
        holder.txt_month.setText(dateformate.getmonth(mData.get(position).getEvent_datetime()));
        holder.txt_homeTitle.setText(mData.get(position).getEvent_name());
        holder.txt_homelocation.setText(mData.get(position).getEvent_location());
        // Glide loads the image asynchronously, and a new load into the same view replaces the
        // earlier request of a reused holder.
        Glide.with(context).load(mData.get(position).getEvent_image()).into(holder.iv_image);
        // Only taps on the card view open the detail screen, which receives the event's unique id
        // under "unique_id".
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NewEventDetailActivity.class);
                intent.putExtra("unique_id",mData.get(position).getEvent_unique_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter shrinks the list.
        return mData.size();
    }

    /**
     * Finds the card's views once per holder. The labels for title, location, day and month use
     * the app's FontTextViewMedium view.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        private CardView cv;
        private FontTextViewMedium txt_month,txt_homeTitle,txt_homelocation,txt_date;
        private ImageView iv_image,iv_unlike,iv_like;
        private final SparkButton btn_like;
        private final ImageView iv_share;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);
            cv=itemView.findViewById(R.id.cv_home);
            txt_month=itemView.findViewById(R.id.txt_month);
            txt_date=itemView.findViewById(R.id.txt_date);
            txt_homeTitle=itemView.findViewById(R.id.txt_homeTitle);
            txt_homelocation=itemView.findViewById(R.id.txt_homelocation);
            iv_image=itemView.findViewById(R.id.iv_homeImage);
            btn_like=itemView.findViewById(R.id.spark_button);
            iv_share=itemView.findViewById(R.id.iv_share);
        }
    }
    /**
     * Field initializers run before the constructor body, so the constructor overwrites this null,
     * and each filter result replaces it afterwards.
     */
    private ArrayList<HomeItem> mData = null;
    private final SessionManager sessionManager;
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query keeps every item. Otherwise an event name is kept when it
                // contains the query, ignoring case: "yoga" keeps "Morning Yoga" and "YOGA in the
                // park".
                if(constraint!=null && constraint.length()>0)
                {
                    ArrayList<HomeItem> tempList=new ArrayList<HomeItem>();
                    for(int i=0;i<arrayList.size();i++)
                    {
                        if(arrayList.get(i).getEvent_name().toLowerCase().contains(constraint.toString().toLowerCase()))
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
                    // Returns the source list object itself, so clearing the query brings back the
                    // full list.
                    filterResults.values = arrayList;
                }
                return  filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filter result on the main thread and redraws
                // every row.
                mData = (ArrayList<HomeItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
