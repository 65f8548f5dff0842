/*
 * Backs an editable list of hall rows, each a UniversitySettingData.Data holding a group name and
 * a start and end year. The adapter only displays values and relays taps: every tappable field
 * forwards its row index through ClickListener, and the listener is expected to pick values, write
 * them into the shared list entry and refresh the row. addHall and removeHall change the same list
 * the caller passed in, then notify RecyclerView of the single inserted or removed index so only
 * that row animates.
 */
package com.jalrato.android.client.components.more.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingData;

import java.util.ArrayList;
import java.util.List;

public class HallAdapter extends RecyclerView.Adapter<HallAdapter.ViewHolder> {

    /**
     * Shared with the caller rather than copied; it may be null, which getItemCount reports as
     * zero rows and addHall replaces with a new list.
     */
    private List<UniversitySettingData.Data> hallList;
    private ClickListener listener;

    public interface ClickListener {
        void onDelete(int position);

        void onEndYearClick(int position);

        void onHallClick(int position);

        void onStartYearClick(int position);
    }

    public HallAdapter(List<UniversitySettingData.Data> hallList, ClickListener listener) {
        this.hallList = hallList;
        this.listener = listener;
    }

    /**
     * Appends a blank entry and announces only the new last index; with three rows, the new one
     * sits at index 3, the value passed to notifyItemInserted.
     */
    public void addHall() {
        if (hallList == null)
            hallList = new ArrayList<>();

        // Data is an inner class, so creating it needs an enclosing UniversitySettingData
        // instance.
        hallList.add(new UniversitySettingData().new Data());
        notifyItemInserted(hallList.size() - 1);
    }

    public void removeHall(int position) {
        if (hallList == null)
            return;

        if (position < hallList.size())
            hallList.remove(position);

        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        if (hallList == null)
            return 0;

        return hallList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hall_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UniversitySettingData.Data data = hallList.get(position);

        // Rows with an id of zero or below show the delete icon; rows with a positive id hide it,
        // so only the former can be removed from the row itself.
        if (data.getId() <= 0) {
            holder.iconDelete.setVisibility(View.VISIBLE);
        } else {
            holder.iconDelete.setVisibility(View.GONE);
        }

        holder.etHall.setText(getHallName(data));
        // A year of 0 is shown as an empty field, so a blank row shows nothing instead of "0"; a
        // year of 2015 shows as "2015".
        holder.etHallStartYear.setText(data.getFromYear() == 0 ? "" : "" + data.getFromYear());
        holder.etHallEndYear.setText(data.getToYear() == 0 ? "" : "" + data.getToYear());
    }

    private String getHallName(UniversitySettingData.Data data) {
        if (data.getGroup() != null && !TextUtils.isEmpty(data.getGroup().getName()))
            return data.getGroup().getName();
        else
            return "";
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout llHall;
        LinearLayout llHallStartYear;
        LinearLayout llHallEndYear;
        ImageView iconDelete;
        EditText etHall;
        EditText etHallStartYear;
        EditText etHallEndYear;

        public ViewHolder(View view) {
            super(view);

            llHall = view.findViewById(R.id.llHall);
            llHallStartYear = view.findViewById(R.id.llHallStartYear);
            llHallEndYear = view.findViewById(R.id.llHallEndYear);
            iconDelete = view.findViewById(R.id.iconDelete);
            etHall = view.findViewById(R.id.etHall);
            etHallStartYear = view.findViewById(R.id.etHallStartYear);
            etHallEndYear = view.findViewById(R.id.etHallEndYear);

            iconDelete.setOnClickListener(this);
            // Both the wrapping layout and the EditText inside it take the tap, so the same
            // callback fires wherever in the field the user touches.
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
                    // getAdapterPosition gives the holder's current index, which stays correct
                    // after rows above it are added or removed.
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

}
