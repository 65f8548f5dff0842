/*
 * Shows FAQ entries as collapsible rows, with the question in a header and the answer below it,
 * both converted from HTML to plain text. Tapping a header flips that row between open and closed.
 * The state is stored by position in expandedPositions, so rebinding a recycled row restores it.
 * applyExpandedState turns a state into the icon, header background and answer visibility.
 */
package com.jalrato.android.client.components.home.business.adapter;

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
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.buniness.model.ProgramFaqData;

import java.util.List;

public class ProgramFaqAdapter extends RecyclerView.Adapter<ProgramFaqAdapter.ViewHolder> {

    private List<ProgramFaqData.Faq> faqList;
    /**
     * Keys are adapter positions, so the state follows the position rather than the FAQ entry; a
     * position never tapped reads as false, so every row starts closed.
     */
    private final SparseBooleanArray expandedPositions = new SparseBooleanArray();

    public ProgramFaqAdapter(List<ProgramFaqData.Faq> faqList) {
        this.faqList = faqList;
    }

    @Override
    public int getItemCount() {
        if (faqList == null) {
            return 0;
        }

        return faqList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_program_faq_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        ProgramFaqData.Faq item = faqList.get(position);
        // Applied before the null check, so even a null entry shows its position's stored state
        // and a reused holder drops the previous row's state.
        applyExpandedState(viewHolder, expandedPositions.get(position));

        if (item != null) {
            viewHolder.tvTitle.setText(TextUtils.isEmpty(item.getQuestion()) ? "" : Utils.convertHtmlToNormalString(item.getQuestion()));
            viewHolder.tvDesc.setText(!TextUtils.isEmpty(item.getAnswer()) ? Utils.convertHtmlToNormalString(item.getAnswer()) : "");

            viewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open or closed state is kept per row position, so one tap moves
                    // that row to the opposite state.
                    int pos = viewHolder.getAdapterPosition();
                    // The position is read when the tap happens, not taken from bind time;
                    // NO_POSITION, which RecyclerView reports while the row is being removed or
                    // the data awaits a layout, ignores the tap.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    boolean expanded = !expandedPositions.get(pos);
                    expandedPositions.put(pos, expanded);
                    applyExpandedState(viewHolder, expanded);
                }
            });
        }
    }

    private void applyExpandedState(ViewHolder viewHolder, boolean expanded) {
        // setSelected drives the selected state, so a state-list drawable on the icon can show
        // open or closed.
        viewHolder.icon.setSelected(expanded);

        // Open rows use a header background with rounded top corners only and show the answer.
        // Closed rows use the fully rounded background and hide the answer with GONE.
        if (expanded) {
            viewHolder.headerLayout.setBackgroundResource(R.drawable.round_rect_top_corners_4r);
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerLayout.setBackgroundResource(R.drawable.round_rect_4r);
            viewHolder.tvDesc.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerLayout;
        ImageView icon;
        TextView tvTitle, tvDesc;

        public ViewHolder(View view) {
            super(view);

            headerLayout = view.findViewById(R.id.headerLayout);
            icon = view.findViewById(R.id.icon);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
        }
    }
}
