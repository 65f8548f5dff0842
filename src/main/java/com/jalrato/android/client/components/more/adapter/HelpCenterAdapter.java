/*
 * Shows help-center questions as collapsible rows: the subject is always visible and tapping the
 * header toggles the HTML-rendered description below it. Expanded state lives in a position-keyed
 * SparseBooleanArray that onBindViewHolder reads on every bind and the header click writes, so a
 * recycled holder is reset to the state of the entry it now shows.
 */
package com.jalrato.android.client.components.more.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.common.model.HelpCenterData;

import java.util.List;

public class HelpCenterAdapter extends RecyclerView.Adapter<HelpCenterAdapter.ViewHolder> {

    private List<HelpCenterData.HelpCenter> helpCenterList;
    /**
     * Positions absent from the map read as false, so every row starts collapsed.
     */
    private final SparseBooleanArray expandedPositions = new SparseBooleanArray();

    public HelpCenterAdapter(List<HelpCenterData.HelpCenter> helpCenterList) {
        this.helpCenterList = helpCenterList;
    }

    @Override
    public int getItemCount() {
        if (helpCenterList == null)
            return 0;

        return helpCenterList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_help_center_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        HelpCenterData.HelpCenter helpCenter = helpCenterList.get(position);
        // Both the icon and the description are set before the null check, so even a null entry
        // gets its collapsed or expanded look reset from the recycled holder's previous row.
        viewHolder.icon.setSelected(expandedPositions.get(position));
        viewHolder.tvDesc.setVisibility(expandedPositions.get(position) ? View.VISIBLE : View.GONE);
        if (helpCenter != null) {
            viewHolder.tvTitle.setText(TextUtils.isEmpty(helpCenter.getSubject()) ? "" : helpCenter.getSubject());
            // The description is parsed as HTML so its markup displays as styled text; an empty or
            // null description shows nothing.
            viewHolder.tvDesc.setText(TextUtils.isEmpty(helpCenter.getDescription()) ? "" : Html.fromHtml(helpCenter.getDescription()));

            // The listener is replaced on each bind; it reads getAdapterPosition at click time so
            // the stored key matches the row's current index.
            viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon's selected state shows whether the row is expanded, and the state
                    // is kept per position, so a rebound holder shows its own entry's state.
                    viewHolder.icon.setSelected(!viewHolder.icon.isSelected());
                    expandedPositions.put(viewHolder.getAdapterPosition(), viewHolder.icon.isSelected());
                    if (viewHolder.icon.isSelected()) {
                        viewHolder.tvDesc.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvDesc.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout headerLayout;
        ImageView icon;
        TextView tvTitle;
        TextView tvDesc;

        public ViewHolder(View view) {
            super(view);

            headerLayout = view.findViewById(R.id.headerLayout);
            icon = view.findViewById(R.id.icon);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
        }
    }
}
