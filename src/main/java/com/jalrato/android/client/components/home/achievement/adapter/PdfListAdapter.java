/*
 * Lists an achievement's PDF entries as text rows in a RecyclerView, showing each entry's title.
 * Rows inflate from adapter_pdf_row and bind from the list given at construction. Tapping a row
 * passes the bound PdfData to the PdfClickListener, which decides what to open.
 */
package com.jalrato.android.client.components.home.achievement.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.components.home.group.enums.GroupType;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;

import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.ViewHolder> {

    private List<AchievementDetailData.PdfData> pdfDataList;
    private PdfClickListener listener;
    private GroupType groupType;

    public PdfListAdapter(List<AchievementDetailData.PdfData> pdfDataList,
                          PdfClickListener listener) {
        this.pdfDataList = pdfDataList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving no rows.
        return pdfDataList == null ? 0 : pdfDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pdf_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AchievementDetailData.PdfData item = pdfDataList.get(position);
        // A null entry leaves the title from the row's previous binding in place.
        if (item != null) {
            holder.tvPdfTitle.setText(TextUtils.isEmpty(item.getTitle())?"":item.getTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry bound to this row is passed back unchanged to the caller's listener.
                listener.onPdfClick(item);
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvPdfTitle;
        public ViewHolder(View itemView) {
            super(itemView);
            tvPdfTitle = itemView.findViewById(R.id.tvPdfTitle);
        }
    }

    public interface PdfClickListener {
        void onPdfClick(AchievementDetailData.PdfData pdfData);
    }
}
