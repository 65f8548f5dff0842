/*
 * Binds a list of AdminData.Admin entries to rows that show a circular avatar, full name,
 * designation, organization, industry and city. Each shown value comes from a private helper that
 * walks the user and its professional details and returns "" when any link is null or empty, so a
 * sparse record still binds. A tap on a row hands the bound Admin to the ItemClickListener given
 * at construction.
 */
package com.jalrato.android.client.components.more.adapter;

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
import com.jalrato.android.server.components.home.group.model.AdminData;

import java.util.List;

public class AdminAdapter extends RecyclerView.Adapter<AdminAdapter.ViewHolder> {

    private Context context;
    private List<AdminData.Admin> adminList;
    private ItemClickListener listener;

    public AdminAdapter(Context context, List<AdminData.Admin> adminList, ItemClickListener listener) {
        this.context = context;
        this.adminList = adminList;
        this.listener = listener;
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so callers must call a notify method
     * afterwards for the rows to redraw. Passing null makes the list show no rows.
     */
    public void setAdminList(List<AdminData.Admin> adminList) {
        this.adminList = adminList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if (adminList == null) {
            return 0;
        } else {
            return adminList.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_adapter_admin_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Null entries are still counted as rows but are not bound here.
        final AdminData.Admin admin = adminList.get(i);
        if (admin != null) {

            /*******************************************IMAGE******************************************/
            ImageLoader imageLoader = new ImageLoader();
            // The URL passed is already resolved by getImageUrl and is "" when the user or avatar
            // is missing.
            imageLoader.loadCircularImage(context, getImageUrl(admin), viewHolder.profileImage);


            viewHolder.tvName.setText(getFullName(admin));
            viewHolder.tvDesignation.setText(getDesignation(admin));
            viewHolder.tvOrg.setText(getOrganization(admin));
            viewHolder.tvIndustry.setText(getIndustry(admin));
            viewHolder.tvLocation.setText(getLocation(admin));
            // This list never uses the row layout's right icon, so it is hidden on every bind,
            // including recycled rows.
            viewHolder.rightIcon.setVisibility(View.GONE);
            // The listener captures this row's Admin, so a tap reports the object that was bound
            // rather than looking it up again by position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(admin);
                }
            });
        }
    }

    /**
     * Turns the avatar value into a full URL. Values without "http" or "www" get the base URL
     * prepended if they contain "images" or "/users", else the image base URL, e.g. "a.jpg"
     * becomes getImageBaseURL + "a.jpg". Anything else is used unchanged.
     * If there is no user or avatar, the result is "".
     */
    private String getImageUrl(AdminData.Admin admin) {
        String image = "";
        if (admin.getUser() != null && !TextUtils.isEmpty(admin.getUser().getAvatar())) {
            image = admin.getUser().getAvatar();
            if (!image.contains("http") && !image.contains("www")
                    && (image.contains("images") || image.contains("/users"))) {
                image = Utils.getBaseURL(context) + image;
            } else if (!image.contains("http") && !image.contains("www")) {
                image = Utils.getImageBaseURL(context) + image;
            }
        }
        return image;
    }

    /**
     * Joins the non-empty name parts with single spaces. When the first name is missing, (null,
     * "K", "Rao") gives "K Rao". With no user at all the result is "".
     */
    private String getFullName(AdminData.Admin admin) {
        String name = "";
        {
            if (admin.getUser() != null) {
                String firstName = admin.getUser().getFirstName();
                String middleName = admin.getUser().getMiddleName();
                String lastName = admin.getUser().getLastName();

                if (!TextUtils.isEmpty(firstName)) {
                    name = firstName;
                }
                if (!TextUtils.isEmpty(middleName)) {
                    name += (name.isEmpty() ? "" : " ") + middleName;
                }
                if (!TextUtils.isEmpty(lastName)) {
                    name += (name.isEmpty() ? "" : " ") + lastName;
                }
            }
        }
        return name;
    }

    /**
     * Returns the professional designation, or "" unless the user, its professional details and a
     * non-empty designation are all present.
     */
    private String getDesignation(AdminData.Admin admin) {
        String designation = "";
        {
            if (admin.getUser() != null) {
                if (admin.getUser().getProfessional() != null && !TextUtils.isEmpty(admin.getUser().getProfessional().getDesignation())) {
                    designation = admin.getUser().getProfessional().getDesignation();
                }
            }
        }
        return designation;
    }

    /**
     * Follows the same null-checked path as getDesignation but ends at the organization name.
     */
    private String getOrganization(AdminData.Admin admin) {
        String organization = "";
        {
            if (admin.getUser() != null) {
                if (admin.getUser().getProfessional() != null && !TextUtils.isEmpty(admin.getUser().getProfessional().getOrganizationName())) {
                    organization = admin.getUser().getProfessional().getOrganizationName();
                }
            }
        }
        return organization;
    }

    /**
     * Needs one more link than the other fields: the user, its professional details, the object
     * from getGetIndustryName, then a non-empty industry name. Any missing step gives "".
     */
    private String getIndustry(AdminData.Admin admin) {
        String industry = "";
        {
            if (admin.getUser() != null) {
                if (admin.getUser().getProfessional() != null && admin.getUser().getProfessional().getGetIndustryName() != null && !TextUtils.isEmpty(admin.getUser().getProfessional().getGetIndustryName().getIndustryName())) {
                    industry = admin.getUser().getProfessional().getGetIndustryName().getIndustryName();
                }
            }
        }
        return industry;
    }

    /**
     * Walks the user, its professional details and the city data; the row shows the city name, or
     * "" when any of them is missing.
     */
    private String getLocation(AdminData.Admin admin) {
        String location = "";
        {
            if (admin.getUser() != null) {
                if (admin.getUser().getProfessional() != null && admin.getUser().getProfessional().getCityData() != null && !TextUtils.isEmpty(admin.getUser().getProfessional().getCityData().getCityName())) {
                    location = admin.getUser().getProfessional().getCityData().getCityName();
                }
            }
        }
        return location;
    }

    /**
     * Holds the views of one inflated common_adapter_admin_row, looked up once so that later binds
     * reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView profileImage, rightIcon;
        protected TextView tvName, tvDesignation, tvOrg, tvIndustry, tvLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            this.profileImage = itemView.findViewById(R.id.profileImage);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvDesignation = itemView.findViewById(R.id.tvDesignation);
            this.tvOrg = itemView.findViewById(R.id.tvOrg);
            this.tvIndustry = itemView.findViewById(R.id.tvIndustry);
            this.tvLocation = itemView.findViewById(R.id.tvLocation);
            this.rightIcon = itemView.findViewById(R.id.rightIcon);
        }

    }

    /**
     * Called with the Admin that was captured when the tapped row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(AdminData.Admin admin);
    }
}
