/*
 * Lists a user's job history in a RecyclerView, one row per job, with organization, designation,
 * year span and city. Each field comes from a small helper that substitutes a fallback when the
 * source value is missing.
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

public class ProExpAdapter extends RecyclerView.Adapter<ProExpAdapter.ViewHolder> {

    private List<UserProfileData.Jobs> jobsList;

    public ProExpAdapter(List<UserProfileData.Jobs> jobsList) {
        this.jobsList = jobsList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (jobsList == null) {
            return 0;
        }
        return jobsList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_pro_exp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserProfileData.Jobs jobs = jobsList.get(position);

        // A null job at this index skips binding for the row.
        if (jobs == null) {
            return;
        }
        holder.tvOrg.setText(getOrganization(jobs));
        holder.tvDesignation.setText(getDesignation(jobs));
        holder.tvWorkingSince.setText(getWorkingSince(jobs));
        holder.tvLocation.setText(getLocation(jobs));
    }

    /**
     * The organization falls back to an empty string when its name is null or empty.
     */
    private String getOrganization(UserProfileData.Jobs jobs) {
        String string = "";
        if (!TextUtils.isEmpty(jobs.getOrganizationName())) {
            string = jobs.getOrganizationName();
        }
        return string;
    }

    /**
     * Unlike the other fields, a missing designation shows "N/A" instead of blank text.
     */
    private String getDesignation(UserProfileData.Jobs jobs) {
        String string = "N/A";
        if (!TextUtils.isEmpty(jobs.getDesignation())) {
            string = jobs.getDesignation();
        }
        return string;
    }

    /**
     * Joins the years with " - ", e.g. 2018 and 2021 give "2018 - 2021".
     */
    private String getWorkingSince(UserProfileData.Jobs jobs) {
        return jobs.getFromYear() + " - " + jobs.getToYear();
    }

    /**
     * The city object can be null, so it is checked before its name; either one missing gives an
     * empty string.
     */
    private String getLocation(UserProfileData.Jobs jobs) {
        String string = "";
        if (jobs.getCity() != null && !TextUtils.isEmpty(jobs.getCity().getName())) {
            string = jobs.getCity().getName();
        }
        return string;
    }

    /**
     * Caches the four text views of adapter_pro_exp for rebinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrg, tvDesignation, tvWorkingSince, tvLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOrg = itemView.findViewById(R.id.tvOrg);
            tvDesignation = itemView.findViewById(R.id.tvDesignation);
            tvWorkingSince = itemView.findViewById(R.id.tvWorkingSince);
            tvLocation = itemView.findViewById(R.id.tvLocation);
        }
    }
}
