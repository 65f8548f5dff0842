/*
 * Shows a list of group admins as rows built from adapter_member_row, each filled with an avatar,
 * full name, designation, organization, industry and city. Every text value is read from the
 * admin's nested user and professional data, and any missing link in that chain shows as "". Taps
 * go back to the caller through ItemClickListener. A tap on the row reports onNameClick. A tap on
 * rightIcon or llIcon reports onDotClick. The caller owns the list and must notify the adapter
 * after changing it, including after updateListItemData.
 */
package com.jalrato.android.client.components.home.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.group.model.AdminData;

import java.util.List;

public class AdminListAdapter extends RecyclerView.Adapter<AdminListAdapter.ViewHolder> {

    private Context context;
    /**
     * Stored as the reference passed in, so the caller's edits and updateListItemData act on the
     * same list. A null list is treated as empty.
     */
    private List<AdminData.Admin> adminList;
    private ItemClickListener listener;

    public AdminListAdapter(@NonNull Context context, List<AdminData.Admin> adminList,
                            @NonNull ItemClickListener listener) {
        this.context = context;
        this.adminList = adminList;
        this.listener = listener;
    }

    /**
     * Replaces one entry in place and calls no notify method, so the row only shows the new data
     * once the caller notifies the adapter or the row is rebound.
     */
    public void updateListItemData(int position, AdminData.Admin admin) {
        // An index at or past the end is silently ignored: with 3 items, position 3 does nothing
        // and position 2 replaces the last item.
        if (adminList != null && adminList.size() > position) {
            adminList.set(position, admin);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called, so it can index
        // adminList without its own null check.
        if (adminList == null) {
            return 0;
        }
        return adminList.size();
    }

    @Override
    public AdminListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_member_row, parent, false);

        return new AdminListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdminListAdapter.ViewHolder holder, final int position) {
        final AdminData.Admin item = adminList.get(position);
        // A null entry clears the row and removes its click listeners.
        if (item == null) {
            new ImageLoader().loadCircularImage(context, "", holder.profileImage);
            holder.tvName.setText("");
            holder.tvDesignation.setText("");
            holder.tvOrg.setText("");
            holder.tvIndustry.setText("");
            holder.tvLocation.setText("");
            holder.itemView.setOnClickListener(null);
            holder.rightIcon.setOnClickListener(null);
            holder.llIcon.setOnClickListener(null);
            return;
        }

        // getImageUrl returns "" when there is no user or avatar, which gives the same loader call
        // as the null-entry branch above.
        new ImageLoader().loadCircularImage(context, getImageUrl(item), holder.profileImage);
        holder.tvName.setText(getFullName(item));
        holder.tvDesignation.setText(getDesignation(item));
        holder.tvOrg.setText(getOrganization(item));
        holder.tvIndustry.setText(getIndustry(item));
        holder.tvLocation.setText(getLocation(item));

        // The listener gets the object captured at bind time, not a fresh lookup from adminList at
        // click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNameClick(item);
            }
        });

        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time index. If the list changes without the row being
                // rebound, the caller receives that earlier index.
                listener.onDotClick(v, item, position);
            }
        });

        // llIcon and rightIcon report identical onDotClick calls, so either view triggers the same
        // caller action.
        holder.llIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDotClick(v, item, position);
            }
        });
    }

    /**
     * Looks each child view up once when the row is inflated, so binding does no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView profileImage;
        protected TextView tvName;
        protected TextView tvDesignation;
        protected TextView tvOrg;
        protected TextView tvIndustry;
        protected TextView tvLocation;
        protected LinearLayout llIcon;
        protected ImageView rightIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.profileImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvDesignation = itemView.findViewById(R.id.tvDesignation);
            tvOrg = itemView.findViewById(R.id.tvOrg);
            tvIndustry = itemView.findViewById(R.id.tvIndustry);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            llIcon = itemView.findViewById(R.id.llIcon);
            rightIcon = itemView.findViewById(R.id.rightIcon);
        }
    }

    /**
     * Resolves the avatar to a full URL, or returns "" when there is no user or avatar. Paths
     * that already contain "http" or "www" are kept. Others get getBaseURL if they contain
     * "images" or "/users", else getImageBaseURL. For example, "a.jpg" becomes
     * getImageBaseURL(context) + "a.jpg".
     */
    private String getImageUrl(AdminData.Admin admin) {

        String imageUrl = "";
        if (admin.getUser() != null && !TextUtils.isEmpty(admin.getUser().getAvatar())) {
            imageUrl = admin.getUser().getAvatar();
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(context) + imageUrl;
            }
            else {
                if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                    String baseUrl = Utils.getImageBaseURL(context);
                    imageUrl = baseUrl + imageUrl;
                }
            }
        }
        return imageUrl;
    }

    /**
     * Joins the non-empty name parts with single spaces. If the first name is empty, middle "A"
     * and last "B" give "A B". A null user gives "".
     */
    private String getFullName(AdminData.Admin item) {
        if (item.getUser() == null) {
            return "";
        }
        String firstName = item.getUser().getFirstName();
        String middleName = item.getUser().getMiddleName();
        String lastName = item.getUser().getLastName();

        String name = "";
        if (!TextUtils.isEmpty(firstName)) {
            name = firstName;
        }
        if (!TextUtils.isEmpty(middleName)) {
            name = name.isEmpty() ? middleName : name + " " + middleName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            name = name.isEmpty() ? lastName : name + " " + lastName;
        }
        return name;
    }

    /**
     * Each link in user → professional → designation is checked before use, so a partial profile
     * gives "" rather than a NullPointerException. getOrganization follows the same pattern.
     */
    private String getDesignation(AdminData.Admin item) {

        if (item.getUser() != null && item.getUser().getProfessional() != null &&
                !TextUtils.isEmpty(item.getUser().getProfessional().getDesignation())) {
            return item.getUser().getProfessional().getDesignation();
        }
        return "";
    }

    private String getOrganization(AdminData.Admin item) {

        if (item.getUser() != null && item.getUser().getProfessional() != null &&
                !TextUtils.isEmpty(item.getUser().getProfessional().getOrganizationName())) {
            return item.getUser().getProfessional().getOrganizationName();
        }
        return "";
    }

    /**
     * Goes one level deeper than getDesignation, through the Industry object, and checks that
     * object for null as well.
     */
    private String getIndustry(AdminData.Admin item) {

        if (item.getUser() != null && item.getUser().getProfessional() != null
                && item.getUser().getProfessional().getIndustry() != null &&
                !TextUtils.isEmpty(item.getUser().getProfessional().getIndustry().getIndustryName())) {
            return item.getUser().getProfessional().getIndustry().getIndustryName();
        }
        return "";
    }
    /**
     * Same chain as getIndustry, but through the City object to its name.
     */
    private String getLocation(AdminData.Admin item) {

        if (item.getUser() != null && item.getUser().getProfessional() != null
                && item.getUser().getProfessional().getCity() != null &&
                !TextUtils.isEmpty(item.getUser().getProfessional().getCity().getCityName())) {
            return item.getUser().getProfessional().getCity().getCityName();
        }
        return "";
    }

    /**
     * Implemented by the screen that owns the list. Both callbacks run on the main thread from
     * view click handlers.
     */
    public interface ItemClickListener {

        void onNameClick(AdminData.Admin n);

        void onDotClick(View view, AdminData.Admin n, int position);
    }
}
