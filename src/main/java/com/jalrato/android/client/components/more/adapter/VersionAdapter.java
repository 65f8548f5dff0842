/*
 * Shows a read-only list of version entries, each with a plain title and an HTML description
 * rendered as styled text. The list is kept as passed in, and null counts as no rows.
 */
package com.jalrato.android.client.components.more.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.common.model.VersionData;

import java.util.List;

public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.ViewHolder> {

    private List<VersionData.Version> versionList;


    public VersionAdapter(List<VersionData.Version> versionList) {
        this.versionList = versionList;
    }

    @Override
    public int getItemCount() {
        if (versionList == null)
            return 0;

        return versionList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_version, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        VersionData.Version btVersion = versionList.get(position);
        if (btVersion != null) {
            // Empty or null titles and descriptions become empty text; a non-empty description
            // goes through Html.fromHtml so its tags display as formatting.
            viewHolder.tvTitle.setText(TextUtils.isEmpty(btVersion.getTitle()) ? "" : btVersion.getTitle());
            viewHolder.tvDesc.setText(TextUtils.isEmpty(btVersion.getDescription()) ? "" : Html.fromHtml(btVersion.getDescription()));
        }
    }

    /**
     * Holds the two text views, looked up once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDesc;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
        }
    }
}
