/*
 * Binds NGO project records to rows and passes taps on a row's send-message button to a
 * ButtonClickListener. Each row shows an image, name, project, field, location, contact person and
 * posting date. RecyclerView sizes the list with getItemCount, inflates adapter_ngo_project_row in
 * onCreateViewHolder and fills each row in onBindViewHolder. Private helpers reduce nullable
 * nested objects to "" when values are missing. setProjectList can replace the list, and the
 * constructor's context serves image loading and base URLs.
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
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.buniness.model.NgoProjectData;

import java.util.Date;
import java.util.List;

public class NgoProjectAdapter extends RecyclerView.Adapter<NgoProjectAdapter.ViewHolder> {

    private Context context;
    private List<NgoProjectData.NgoProject> projectList;
    private ButtonClickListener listener;

    public NgoProjectAdapter(Context context, List<NgoProjectData.NgoProject> projectList,
                             ButtonClickListener listener) {
        this.context = context;
        this.projectList = projectList;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter, and a null list gives zero
     * rows.
     */
    public void setProjectList(List<NgoProjectData.NgoProject> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getItemCount() {
        if (projectList == null) {
            return 0;
        }

        return projectList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ngo_project_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position stays below getItemCount, so the list is non-null here; a null entry binds
        // nothing.
        final NgoProjectData.NgoProject item = projectList.get(position);

        if (item != null) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, getImageUrl(item), holder.image);

            holder.tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            holder.tvProject.setText(TextUtils.isEmpty(item.getProject()) ? "" : item.getProject());
            holder.tvField.setText(getFieldName(item));
            holder.tvLocation.setText(getLocation(item));
            holder.tvContactPerson.setText(TextUtils.isEmpty(item.getContactPerson()) ? "" : item.getContactPerson());

            // createdAt is read as yyyy-MM-dd and shown as "MMM dd, yyyy", with the month as its
            // short name and the day padded to two digits. If parsing returns null, tvPostedOn is
            // cleared.
            Date date = Utils.getDateFromString(item.getCreatedAt(), "yyyy-MM-dd");
            holder.tvPostedOn.setText("");
            if (date != null) {
                String dateStr = Utils.formatDateTime(date, "MMM dd, yyyy");
                holder.tvPostedOn.setText(!TextUtils.isEmpty(dateStr) ? dateStr : "");
            }

            // Only tvSendMsg reacts to taps, not the whole row; each bind captures the item
            // currently shown.
            holder.tvSendMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSendClick(item);
                }
            });
        }
    }

    /**
     * A path with neither "http" nor "www" gets getBaseURL prefixed when it contains "images" or
     * "/users", e.g. "/users/3/p.png", and getImageBaseURL otherwise, e.g. "p.png". Any path
     * holding "http" or "www" is kept as is, and an empty path gives "".
     */
    private String getImageUrl(NgoProjectData.NgoProject item) {
        String imageUrl = "";

        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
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
     * Reads the field through getFeild and returns its name, or "" when the field is null or its
     * name is empty.
     */
    private String getFieldName(NgoProjectData.NgoProject item) {
        String name = "";

        if (item.getFeild() != null && !TextUtils.isEmpty(item.getFeild().getName())) {
            name = item.getFeild().getName();
        }

        return name;
    }

    /**
     * City and country are joined with ", ": "Kathmandu" and "Nepal" give "Kathmandu, Nepal", one
     * alone gives just that name, and neither gives "".
     */
    private String getLocation(NgoProjectData.NgoProject item) {
        String location = "";
        if (item.getCity() != null && !TextUtils.isEmpty(item.getCity().getName())) {
            location = item.getCity().getName();
        }

        if (item.getCountry() != null && !TextUtils.isEmpty(item.getCountry().getCountryName())) {
            if (TextUtils.isEmpty(location)) {
                location = item.getCountry().getCountryName();
            } else {
                location += ", " + item.getCountry().getCountryName();
            }
        }

        return location;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tvSendMsg, tvName, tvProject, tvField, tvLocation, tvContactPerson, tvPostedOn;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            tvSendMsg = view.findViewById(R.id.tvSendMsg);
            tvName = view.findViewById(R.id.tvName);
            tvProject = view.findViewById(R.id.tvProject);
            tvField = view.findViewById(R.id.tvField);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvContactPerson = view.findViewById(R.id.tvContactPerson);
            tvPostedOn = view.findViewById(R.id.tvPostedOn);
        }
    }

    /**
     * Receives the project whose send button was tapped.
     */
    public interface ButtonClickListener {
        void onSendClick(NgoProjectData.NgoProject item);
    }
}
