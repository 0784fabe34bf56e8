/*
 * Lists schedule days as selectable rows showing the date and a "start To end" time range, with
 * one row highlighted. Binding the row whose position equals selectedPosition reports its day id
 * to the listener, so the first day (position 0) is reported as soon as it is drawn. A click moves
 * selectedPosition and redraws the whole list, so the old row loses its highlight and the new one
 * reports its id again when it is rebound.
 */
package com.valtavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.R;
import com.valtavia.model.ScheduleEventModel;

import java.util.ArrayList;

/**
 * A single-choice list of schedule days. selectedPosition is the position of the chosen row, and
 * the listener gets that row's day id.
 */
public class ScheduleTimeAdapter extends RecyclerView.Adapter<ScheduleTimeAdapter.ScheduleTimeViewHolder> {

    Context context;
    ArrayList<ScheduleEventModel> arrayList;
    onScheduleListener listener;
    /**
     * Public, so the host can read or preset it; a value outside 0..size-1 leaves no row
     * highlighted and no id reported.
     */
    public int selectedPosition = 0;

    public ScheduleTimeAdapter(Context context, ArrayList<ScheduleEventModel> arrayList, ScheduleTimeAdapter.onScheduleListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
        selectedPosition = 0;
    }

    @NonNull
    @Override
    public ScheduleTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_schedule_time, parent, false);
        return new ScheduleTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleTimeViewHolder holder, final int position) {

        // Fires on every bind of the selected row, not only on clicks; for example, scrolling that
        // row back into view calls the listener again with the same id.
        if (selectedPosition == position) {
            listener.onScheduleSelect(arrayList.get(position).getDay_id());
            holder.ly_schedule_border.setBackground(context.getResources().getDrawable(R.drawable.border_style));
            // Padding is set after setBackground in both branches, because a new background
            // drawable can replace the view's padding with its own.
            holder.ly_schedule_border.setPadding(30, 15, 30, 15);
        } else {
            holder.ly_schedule_border.setBackground(context.getResources().getDrawable(R.drawable.border_black));
            holder.ly_schedule_border.setPadding(30, 15, 30, 15);
        }

        holder.txt_schedule_date.setText(arrayList.get(position).getEvent_date());
        // For example, start "10:00" and end "12:00" are shown as "10:00 To 12:00".
        holder.txt_schedule_time.setText(arrayList.get(position).getEvent_start_time() + " To " + arrayList.get(position).getEvent_end_time());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights this holder at once, then notifyDataSetChanged rebinds every row so
                // the previous selection switches back to the black border.
                selectedPosition = position;
                listener.onScheduleSelect(arrayList.get(position).getDay_id());
                holder.ly_schedule_border.setBackground(context.getResources().getDrawable(R.drawable.border_style));
                holder.ly_schedule_border.setPadding(30, 15, 30, 15);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ScheduleTimeViewHolder extends RecyclerView.ViewHolder {

        private final TextView txt_schedule_date, txt_schedule_time;
        private final LinearLayout ly_schedule_border;

        public ScheduleTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_schedule_date = itemView.findViewById(R.id.txt_schedule_date);
            txt_schedule_time = itemView.findViewById(R.id.txt_schedule_time);
            ly_schedule_border = itemView.findViewById(R.id.ly_schedule_border);

        }
    }

    public interface onScheduleListener {
        void onScheduleSelect(String sheduleID);
    }


}
