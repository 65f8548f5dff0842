/*
 * Renders notable alumni as cards from adapter_alumni_row: circular photo, name, designation,
 * company, location and a full-profile button that hands the card's item to the
 * NotableAlumniClickListener. The list passed in is kept by reference, so items the owner appends
 * to it appear after a change notification. getImageUrl turns stored image values into loadable
 * addresses, and a vertical divider is shown or hidden by position parity.
 */
package com.jalrato.android.client.components.home.notablealumni;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.notablealumni.model.NotableAlumniData;

import java.util.List;

public class NotableAlumniAdapter extends RecyclerView.Adapter<NotableAlumniAdapter.ViewHolder> {
    /**
     * Receives the exact item bound to the card whose button was tapped.
     */
    public interface NotableAlumniClickListener {
        public void onNotableAlumniClick(NotableAlumniData.NotableAlumni item);
    }

    private Context context;
    /**
     * Assigned without copying; the owning screen appends later pages to this same list and then
     * calls notifyDataSetChanged.
     */
    private List<NotableAlumniData.NotableAlumni> notableAlumniList;
    private NotableAlumniClickListener listener;

    public NotableAlumniAdapter(Context context, List<NotableAlumniData.NotableAlumni> notableAlumniList, NotableAlumniClickListener listener) {
        this.context = context;
        this.notableAlumniList = notableAlumniList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (notableAlumniList == null) return 0;
        return notableAlumniList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten with the parent's context, so later binds load images and build addresses
        // with the RecyclerView's context.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alumni_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry is skipped, leaving the recycled holder with the content of its previous
        // binding.
        final NotableAlumniData.NotableAlumni item = notableAlumniList.get(position);
        if (item != null) {

            new ImageLoader().loadCircularImage(context, getImageUrl(item), holder.image);
            holder.tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            holder.tvDesignation.setText(TextUtils.isEmpty(item.getDesignation()) ? "" : item.getDesignation());
            holder.tvCompany.setText(TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName());
            holder.tvLocation.setText(!TextUtils.isEmpty(item.getLocation()) ? item.getLocation() : "");
            holder.viewBtn.setText(R.string.fullProfile);

            // Odd positions hide the vertical line and even ones show it. Example: in a two-column
            // grid, positions 0 and 1 share a row and only 0, the left cell, keeps the line. Both
            // branches are needed because a recycled holder keeps the visibility from its earlier
            // position.
            if (position%2 == 1) {
                holder.verticalLine.setVisibility(View.GONE);
            } else {
                holder.verticalLine.setVisibility(View.VISIBLE);
            }

            // A new listener on each bind makes clicks report the item at the current position,
            // not the one the holder showed before it was recycled.
            holder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onNotableAlumniClick(item);
                }
            });

        }
    }

    /**
     * Empty image gives "". Values without "http" or "www" get the base URL prefixed if they
     * contain "images" or "/users", else the image base URL. Anything else is used
     * unchanged.
     */
    private String getImageUrl(NotableAlumniData.NotableAlumni item) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
            // For example "media/images/p.png" gets the base URL, "p.png" gets the image base URL,
            // and a value containing "http" is returned as is.
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(context) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                imageUrl = Utils.getImageBaseURL(context) + imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * Finds the seven card views once per created row, so binding only sets their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView tvName;
        protected TextView tvDesignation;
        protected TextView tvCompany;
        protected TextView tvLocation;
        protected TextView viewBtn;
        protected View verticalLine;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            tvName = view.findViewById(R.id.tvName);
            tvDesignation = view.findViewById(R.id.tvDesignation);
            tvCompany = view.findViewById(R.id.tvCompany);
            tvLocation = view.findViewById(R.id.tvLocation);
            viewBtn = view.findViewById(R.id.viewBtn);
            verticalLine = view.findViewById(R.id.verticalLine);
        }
    }
}
