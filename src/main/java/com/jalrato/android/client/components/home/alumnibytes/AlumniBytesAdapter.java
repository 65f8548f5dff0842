/*
 * Binds alumni entries to two-column grid cells. Each cell shows a circular image plus the name,
 * designation, company and location. Taps on a cell's view button are passed with that cell's item
 * to the listener given to the constructor. The list reference is kept as it was passed, so the
 * owning screen changes its contents and then calls notifyDataSetChanged.
 */
package com.jalrato.android.client.components.home.alumnibytes;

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
import com.jalrato.android.server.components.home.alumnibytes.model.AlumniBytesData;

import java.util.List;

public class AlumniBytesAdapter extends RecyclerView.Adapter<AlumniBytesAdapter.ViewHolder> {
    /**
     * May be null, and in that case getItemCount reports 0 rows.
     */
    private List<AlumniBytesData.AlumniBytes> alumniBytesList;
    private Context context;
    private AlumniByteClickListener listener;

    public AlumniBytesAdapter(Context context, List<AlumniBytesData.AlumniBytes> alumniBytesList,
                              AlumniByteClickListener listener) {
        this.context = context;
        this.alumniBytesList = alumniBytesList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reading the size from the list on each call lets entries added by the owner show up
        // after a notifyDataSetChanged.
        if (alumniBytesList == null) return 0;
        return alumniBytesList.size();
    }

    @Override
    public AlumniBytesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_alumni_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlumniBytesAdapter.ViewHolder viewHolder, int position) {
        final AlumniBytesData.AlumniBytes item = alumniBytesList.get(position);
        if (item != null) {
            // A missing or empty text field is shown as "" so that a recycled cell does not keep
            // the previous entry's text.
            new ImageLoader().loadCircularImage(context, getImageUrl(item), viewHolder.image);
            viewHolder.tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            viewHolder.tvDesignation.setText(TextUtils.isEmpty(item.getDesignation()) ? "" : item.getDesignation());
            viewHolder.tvCompany.setText(TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName());
            viewHolder.tvLocation.setText(TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation());

            // The divider is hidden on the right-hand column of the two-column grid
            if (position % 2 == 1) {
                // For example, positions 1, 3 and 5 hide the divider while 0, 2 and 4 show it. The
                // else branch must set it back to VISIBLE because holders are reused across
                // positions.
                viewHolder.verticalLine.setVisibility(View.GONE);
            } else viewHolder.verticalLine.setVisibility(View.VISIBLE);

            // A new listener is attached on every bind, so a reused holder reports the item it is
            // bound to now.
            viewHolder.viewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAlumniByteClick(item);
                }
            });
        }
    }

    /**
     * Uses the same rules as the screen's detail dialog. For example, "images/p.jpg" becomes the
     * site base URL plus "images/p.jpg", "p.jpg" becomes the image base URL plus "p.jpg", and a
     * full "http" address is returned unchanged.
     */
    private String getImageUrl(AlumniBytesData.AlumniBytes item) {
        String urlImage = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            urlImage = item.getImage();
            if ((urlImage.contains("images") || urlImage.contains("/users"))
                    && !urlImage.contains("http") && !urlImage.contains("www")) {
                urlImage = Utils.getBaseURL(context) + urlImage;
            } else if (!urlImage.contains("http") && !urlImage.contains("www")) {
                urlImage = Utils.getImageBaseURL(context) + urlImage;
            }
        }
        return urlImage;
    }

    /**
     * Looks up each child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView tvName, tvDesignation, tvCompany, tvLocation, viewBtn;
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

    /**
     * Implemented by the owning screen, which opens the detail dialog for the item it receives.
     */
    public interface AlumniByteClickListener {
        void onAlumniByteClick(AlumniBytesData.AlumniBytes data);
    }
}
