/*
 * Shows an organisation's events as rows with image, formatted date, location and title, and lets
 * the user open, share, like or unlike each one. onBindViewHolder fills a row from the HomeItem at
 * its position and records that item's like value in likelist. That value picks which of the two
 * heart icons is visible. Tapping either icon sends the same like request through EventLikeApi,
 * and the reply's isliked value is written to both likelist and the model and redraws the icons on
 * that holder. A session-expired reply clears the stored session and payment fields and restarts
 * at the login screen.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valtavia.R;
import com.valtavia.activity.LoginActivity;
import com.valtavia.activity.NewEventDetailActivity;
import com.valtavia.helper.DateFormatterHelper;
import com.valtavia.helper.SessionManager;
import com.valtavia.model.HomeItem;
import com.valtavia.volleyHelper.EventLikeApi;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganationEventAdapter extends RecyclerView.Adapter<OrganationEventAdapter.OrgEventViewHolder> {

    Context context;
    ArrayList<HomeItem> arrayList;
    /**
     * Like value per adapter position, rewritten on every bind and on every like reply; the
     * visibility check in bind reads the value just put there.
     */
    HashMap<Integer, Integer> likelist = new HashMap<>();
    /**
     * Built once from the adapter's context; it supplies the token for each like request and has
     * its fields cleared on a session-expired reply.
     */
    SessionManager sessionManager;

    public OrganationEventAdapter(Context context, ArrayList<HomeItem> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        sessionManager = new SessionManager(context);
    }

    @NonNull
    @Override
    public OrgEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's own size parameters are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.org_event_layout, parent, false);
        return new OrgEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrgEventViewHolder holder, int position) {

        // Every bind overwrites the entry with the model's like value, which a like response
        // updates too.
        likelist.put(position, arrayList.get(position).getLike());
        Glide.with(context).load(arrayList.get(position).getEvent_image()).into(holder.iv_img);
        // A new formatter is made on each bind; CommonFormat turns the event's stored datetime
        // into the display text.
        DateFormatterHelper formatterHelper = new DateFormatterHelper(context);

        holder.txt_date.setText(formatterHelper.CommonFormat(arrayList.get(position).getEvent_datetime()));
        holder.txt_location.setText(arrayList.get(position).getEvent_location());
        holder.txt_title.setText(arrayList.get(position).getEvent_name());

        // Listeners are set again on every bind, replacing those left by the item that used this
        // holder before, and each one captures this bind's position.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewEventDetailActivity.class);
                intent.putExtra("unique_id", arrayList.get(position).getEvent_unique_id());
                context.startActivity(intent);
            }
        });

        // Compared as an int: 1 shows the filled like icon, and any other value, such as 0, shows
        // the unlike icon, so exactly one of the pair is visible.
        if (likelist.get(position) == 1) {
            holder.iv_like.setVisibility(View.VISIBLE);
            holder.iv_unlike.setVisibility(View.GONE);
        } else {
            holder.iv_like.setVisibility(View.GONE);
            holder.iv_unlike.setVisibility(View.VISIBLE);
        }

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A plain-text ACTION_SEND carries the event's share URL; createChooser makes the
                // system show an app picker each time instead of using a saved default.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Event");
                sendIntent.putExtra(Intent.EXTRA_TEXT, arrayList.get(position).getEvent_share_url());
                context.startActivity(Intent.createChooser(sendIntent, "Share URL"));
            }
        });

        // Tapping the visible unlike icon sends the same request as the like icon, so the server's
        // reply decides the new state, not which icon was tapped.
        holder.iv_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventLikeApi eventLikeApi = new EventLikeApi(context, new EventLikeApi.onLikeListener() {
                    @Override
                    public void onLikeSuccess(String msg, String isliked) {

                        // isliked must be a decimal integer string, or Integer.valueOf throws
                        // NumberFormatException. Updating the model as well keeps the state when
                        // the row is bound again, for example after scrolling back.
                        likelist.put(position, Integer.valueOf(isliked));
                        arrayList.get(position).setLike(Integer.valueOf(isliked));
                        if (Integer.valueOf(isliked) == 1) {
                            holder.iv_like.setVisibility(View.VISIBLE);
                            holder.iv_unlike.setVisibility(View.GONE);
                        } else {
                            holder.iv_like.setVisibility(View.GONE);
                            holder.iv_unlike.setVisibility(View.VISIBLE);
                        }
                    }

                    // The server's message is shown and the icons stay as they were.
                    @Override
                    public void onLikeFailed(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLogoutServerError() {
                        // On a session-expired reply, the token, the remember flag (stored as the
                        // string "false") and the saved card number, expiry, CVC and zip code are
                        // all cleared before login opens.
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK lets a context that is not an Activity start the activity, and
                        // CLEAR_TASK clears the existing task so Back does not return to this
                        // list.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });
                // Sent with the token held at tap time; the result comes back through the listener
                // above.
                eventLikeApi.likeEvent(arrayList.get(position).getEvent_unique_id(), sessionManager.getToken());
            }
        });
        // The like icon uses the same request and the same reply handling as the unlike icon,
        // including the logout path.
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventLikeApi eventLikeApi = new EventLikeApi(context, new EventLikeApi.onLikeListener() {
                    @Override
                    public void onLikeSuccess(String msg, String isliked) {
                        likelist.put(position, Integer.valueOf(isliked));
                        arrayList.get(position).setLike(Integer.valueOf(isliked));
                        if (Integer.valueOf(isliked) == 1) {
                            holder.iv_like.setVisibility(View.VISIBLE);
                            holder.iv_unlike.setVisibility(View.GONE);
                        } else {
                            holder.iv_like.setVisibility(View.GONE);
                            holder.iv_unlike.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLikeFailed(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLogoutServerError() {
                        sessionManager.setToken("");
                        sessionManager.setBoolenRemeder(String.valueOf(false));
                        sessionManager.setCardNumber("");
                        sessionManager.setMonthyear("");
                        sessionManager.setCvc("");
                        sessionManager.setZipcode("");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });
                eventLikeApi.likeEvent(arrayList.get(position).getEvent_unique_id(), sessionManager.getToken());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so changes to that list need a notify call
        // before the rows change.
        return arrayList.size();
    }

    public class OrgEventViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title, txt_date, txt_location;
        private ImageView iv_img, iv_like, iv_unlike, iv_share;
        private LinearLayout cv;

        /**
         * Looks up the row's views once so that later binds reuse them; cv is the clickable
         * container that opens the event.
         */
        public OrgEventViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_org_EventTitle);
            txt_date = itemView.findViewById(R.id.txt_org_Eventdate);
            txt_location = itemView.findViewById(R.id.txt_org_Eventlocation);
            iv_img = itemView.findViewById(R.id.iv_org_Eventlogo);
            iv_share = itemView.findViewById(R.id.iv_org_share);
            iv_unlike = itemView.findViewById(R.id.iv_org_unlike);
            iv_like = itemView.findViewById(R.id.iv_org_like);
            cv = itemView.findViewById(R.id.cv_vendorEvent);
        }
    }
}
