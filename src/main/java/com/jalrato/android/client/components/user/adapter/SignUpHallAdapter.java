/*
 * Backs the editable hall rows of a sign-up form. A list of placeholder strings sets how many rows
 * exist, and each tap on a row's hall, start-year or end-year field is forwarded to a
 * ClickListener with that row's position. The host grows or shrinks the form with addHall and
 * removeHall, and each call notifies RecyclerView of one changed position.
 */
package com.jalrato.android.client.components.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;

import java.util.ArrayList;
import java.util.List;

public class SignUpHallAdapter extends RecyclerView.Adapter<SignUpHallAdapter.ViewHolder> {

    /**
     * Called for every row tap without a null check, so it must be set.
     */
    private ClickListener listener;
    private List<String> hallList;

    /**
     * Begins with one empty entry so the form opens with one hall row.
     */
    public SignUpHallAdapter(ClickListener listener) {
        this.hallList = new ArrayList<>();
        hallList.add("");
        this.listener = listener;
    }

    /**
     * Appends a placeholder, then notifies the insert at the new last index; from 1 row the new
     * one is position 1.
     */
    public void addHall() {
        if (hallList == null) {
            hallList = new ArrayList<>();
        }
        hallList.add("");
        notifyItemInserted(hallList.size() - 1);
    }

    /**
     * Removes pos only when it lies within the list, then notifies RecyclerView of the removal at
     * pos.
     */
    public void removeHall(int pos) {
        if (hallList == null) {
            return;
        }
        if (pos < hallList.size()) {
            hallList.remove(pos);
        }
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        if (hallList == null) {
            return 0;
        }
        return hallList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_hall_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position 0 hides its delete icon; later rows show it so they can be removed through
        // onDelete.
        if (position == 0) {
            holder.iconDelete.setVisibility(View.GONE);
        } else {
            holder.iconDelete.setVisibility(View.VISIBLE);
        }
        // Every bind empties the three fields; the list entries are not written into them.
        holder.etHall.setText("");

        holder.etHallStartYear.setText("");

        holder.etHallEndYear.setText("");
    }

    /**
     * Wraps one adapter_hall_row item and dispatches clicks on its fields to the listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        LinearLayout llHall, llHallStartYear, llHallEndYear;
        ImageView iconDelete;
        EditText etHall, etHallStartYear, etHallEndYear;

        public ViewHolder(View itemView) {
            super(itemView);
            llHall = itemView.findViewById(R.id.llHall);
            llHallStartYear = itemView.findViewById(R.id.llHallStartYear);
            llHallEndYear = itemView.findViewById(R.id.llHallEndYear);
            iconDelete = itemView.findViewById(R.id.iconDelete);
            etHall = itemView.findViewById(R.id.etHall);
            etHallStartYear = itemView.findViewById(R.id.etHallStartYear);
            etHallEndYear = itemView.findViewById(R.id.etHallEndYear);

            // Each container layout shares one handler with its EditText, so a tap on either
            // reaches the same callback.
            iconDelete.setOnClickListener(this);
            llHall.setOnClickListener(this);
            etHall.setOnClickListener(this);
            llHallStartYear.setOnClickListener(this);
            etHallStartYear.setOnClickListener(this);
            llHallEndYear.setOnClickListener(this);
            etHallEndYear.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iconDelete:
                    listener.onDelete(getAdapterPosition());
                    break;

                case R.id.llHall:
                case R.id.etHall:
                    listener.onHallClick(getAdapterPosition());
                    break;

                case R.id.llHallStartYear:
                case R.id.etHallStartYear:
                    listener.onStartYearClick(getAdapterPosition());
                    break;

                case R.id.llHallEndYear:
                case R.id.etHallEndYear:
                    listener.onEndYearClick(getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Row tap callbacks, each given the tapped row's adapter position.
     */
    public interface ClickListener {
        public void onDelete(int position);

        public void onHallClick(int position);

        public void onStartYearClick(int position);

        public void onEndYearClick(int position);
    }
}
