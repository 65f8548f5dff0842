/*
 * Lists industries as "# name" tags, each with a delete icon whose tap passes that industry to a
 * DeleteClickListener. The list comes only from the constructor and the adapter never changes it.
 * Removing the entry and refreshing the rows is left to whoever handles the callback.
 */
package com.jalrato.android.client.components.home.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.components.login.model.IndustryData;

import java.util.List;

public class KonnectIndustryAdapter extends RecyclerView.Adapter<KonnectIndustryAdapter.ViewHolder> {

    private Context context;
    private List<IndustryData.Industry> industryList;
    private DeleteClickListener listener;

    public KonnectIndustryAdapter(List<IndustryData.Industry> industryList, DeleteClickListener listener) {
        this.industryList = industryList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (industryList == null) {
            return 0;
        }

        return industryList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is taken from the parent when a row is created, so it stays null until the first
        // row is inflated.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_konnect_industry_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final IndustryData.Industry item = industryList.get(position);

        if (item != null) {
            // A name such as "Retail" shows as "# Retail"; a null or empty name shows "" with no
            // "#" prefix.
            holder.tvIndustryName.setText(TextUtils.isEmpty(item.getName()) ? "" : "# " + item.getName());

            holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(item);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndustryName;
        ImageView imageDelete;

        public ViewHolder(View view) {
            super(view);

            tvIndustryName = view.findViewById(R.id.tvIndustryName);
            imageDelete = view.findViewById(R.id.imageDelete);
        }
    }

    /**
     * Receives the industry whose delete icon was tapped, as captured at bind time.
     */
    public interface DeleteClickListener {
        void onDelete(IndustryData.Industry item);
    }
}
