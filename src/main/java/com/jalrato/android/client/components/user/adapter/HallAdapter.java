/*
 * Lists a user's hall entries in a RecyclerView, one row per hall, showing the hall's group name
 * and its from-to years.
 */
package com.jalrato.android.client.components.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.components.login.model.UserProfileData;

import java.util.List;

public class HallAdapter extends RecyclerView.Adapter<HallAdapter.ViewHolder> {

    private List<UserProfileData.Hall> hallList;

    public HallAdapter(List<UserProfileData.Hall> hallList) {
        this.hallList = hallList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing on size().
        if (hallList == null) {
            return 0;
        }
        return hallList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_hall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserProfileData.Hall hall = hallList.get(position);

        // A null hall at this index skips binding for the row.
        if (hall == null) {
            return;
        }
        holder.tvHall.setText(getHall(hall));
        holder.tvSince.setText(getSince(hall));
    }

    /**
     * Falls back to an empty string when the group or its name is null or empty.
     */
    private String getHall(UserProfileData.Hall hall) {
        String string = "";
        if (hall.getGroup() != null && !TextUtils.isEmpty(hall.getGroup().getName())) {
            string = hall.getGroup().getName();
        }
        return string;
    }

    /**
     * Joins the years with " - ", e.g. 2012 and 2016 give "2012 - 2016".
     */
    private String getSince(UserProfileData.Hall hall) {
        return hall.getFromYear() + " - " + hall.getToYear();
    }

    /**
     * Holds the two text views of adapter_hall, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHall, tvSince;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHall = itemView.findViewById(R.id.tvHall);
            tvSince = itemView.findViewById(R.id.tvSince);
        }
    }
}
