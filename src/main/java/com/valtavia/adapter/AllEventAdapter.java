/*
 * Shows a searchable list of events as cards in a RecyclerView, with a like toggle, a tap-through
 * to the event detail screen and a filter on event name. The constructor keeps two references:
 * arrayList is the full list that the filter always searches, and mData is the list currently
 * shown, which every bind, count and click reads. Filtering replaces mData and redraws the list.
 * The like button calls EventLikeApi and writes the server's answer back into likelist and into
 * the model. A logout error from that call clears stored session fields and restarts at the login
 * screen.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.CategroyAllEventModel;
import com.valtavia.volleyHelper.EventLikeApi;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AllEventAdapter extends RecyclerView.Adapter<AllEventAdapter.EventViewHolder> implements Filterable {

    Context context;
    /**
     * Unfiltered source list. performFiltering scans it on every query, and an empty query hands
     * this same list object back as the shown list.
     */
    ArrayList<CategroyAllEventModel> arrayList;
    /**
     * Like state by adapter position, where 1 means liked. It is filled in during binding and
     * updated when a like request succeeds.
     */
    HashMap<Integer,Integer> likelist = new HashMap<>();

    public AllEventAdapter(Context context, ArrayList<CategroyAllEventModel> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
        // Until a filter runs, the shown list is the same object as the source list, so a change
        // made through either one is seen through the other.
        this.mData = arrayList;
        // The session supplies the token sent with each like request, and its fields are blanked
        // when the server reports a logout error.
        sessionManager=new SessionManager(context);


    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same card layout. attachToRoot is false because RecyclerView attaches
        // the view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.event_cardview,parent,false);
        return new EventViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, final int position) {
        // likelist is keyed by adapter position, not by event id. It is rebuilt from the model on
        // every bind; onLikeSuccess updates the model too, so a new like survives a rebind.
        likelist.put(position,mData.get(position).getLiked());
        System.out.println(likelist.toString());
        // Only the value 1 counts as liked, and any other number shows the button unchecked. Both
        // branches set the state because holders are reused and would otherwise keep the previous
        // row's state.
        if (likelist.get(position)==1){
            holder.iv_like.setChecked(true);
        }
        else {
            holder.iv_like.setChecked(false);
        }
        // Each bind replaces the listener, so a reused holder sends likes for the event it now
        // shows.
        holder.iv_like.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Each tap sends one request with the event's unique id and the stored token. The
                // button's own checked state is not passed, so the server's reply supplies the
                // stored value.
                new EventLikeApi(context, new EventLikeApi.onLikeListener() {
                    @Override
                    public void onLikeSuccess(String message,String like) {
                        // The server returns the new like value as a string, which is parsed here
                        // as a decimal integer. Writing it into the model as well keeps the value
                        // after the row is rebound or filtered.
                        likelist.put(position,Integer.valueOf(like));
                        mData.get(position).setLiked(Integer.valueOf(like));
                    }

                    @Override
                    public void onLikeFailed(String message) {
                        // On failure the server's message is shown as a short toast and nothing is
                        // stored, so the next bind restores the button from the model.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLogoutServerError() {
                        // Before returning to login, the token and the saved card fields are reset
                        // to empty strings, and the remember flag is set to the string "false".
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Intent intent=new Intent(context, LoginActivity.class);
                        // NEW_TASK allows an Activity to be started from any Context. Together
                        // with CLEAR_TASK it clears the existing task, so the login screen becomes
                        // its only activity.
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
        DateFormatterHelper dateformate=new DateFormatterHelper(context);
        holder.txt_eventName.setText(mData.get(position).getEvent_name());
        // The start date string is reformatted for display by DateFormatterHelper.
        holder.txt_eventDate.setText(dateformate.CommonFormat(mData.get(position).getEvent_startDate()));
        holder.txt_eventCity.setText(mData.get(position).getEvent_location());
        // Glide loads the image asynchronously into the row's icon, and a new load into the same
        // view replaces the earlier request of a reused holder.
        Glide.with(context).load(mData.get(position).getEvetn_image()).into(holder.iv_eventIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context, NewEventDetailActivity.class);
                // The detail screen receives the event's unique id under the key "unique_id".
                intent.putExtra("unique_id",mData.get(position).getEvent_unique_id());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() { return mData.size(); }
    /**
     * Looks up each card's views once, when the holder is created, so that binding only sets their
     * content.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_eventName,txt_eventDate,txt_eventCity;
        private ImageView iv_eventIcon;
        private final SparkButton iv_like;
        private View likeview;

        private final CardView cv;
        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_like =  itemView.findViewById(R.id.event_like);
            likeview =  itemView.findViewById(R.id.likeview);
            txt_eventName=itemView.findViewById(R.id.txt_eventName);
            txt_eventDate=itemView.findViewById(R.id.txt_event_dateTime);
            txt_eventCity=itemView.findViewById(R.id.txt_eventCity);
            iv_eventIcon=itemView.findViewById(R.id.iv_eventIcon);
            cv=itemView.findViewById(R.id.event_cv);
        }
    }

    /**
     * Field initializers run before the constructor body, so the constructor always overwrites
     * this null. publishResults later replaces it with each filter result.
     */
    private ArrayList<CategroyAllEventModel> mData = null;
    private SessionManager sessionManager;
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query matches everything. Otherwise matching is a
                // case-insensitive substring test on the event name: "jazz" keeps "Summer Jazz
                // Night" but not "Blues Evening".
                if(constraint!=null && constraint.length()>0)
                {
                    ArrayList<CategroyAllEventModel> tempList=new ArrayList<CategroyAllEventModel>();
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
                    // The source list itself becomes the result, not a copy.
                    filterResults.values = arrayList;
                }
                return  filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and then runs this method on the
                // main thread. Swapping mData and calling notifyDataSetChanged redraws every row
                // from the new list.
                mData = (ArrayList<CategroyAllEventModel>) results.values;
                notifyDataSetChanged();
            }
        };

    }
}
