/*
 * Binds a list of search results into a RecyclerView, one person per adapter_people_row. Each row
 * gets a circular avatar, a name built from the non-empty name parts, and a designation and
 * organization taken from the person's professional details, with fallbacks when they are missing.
 * Tapping a row passes that person to the ItemClickListener given to the constructor. setDataList
 * swaps the list by reference and sends no notify, so the caller must refresh the adapter.
 */
package com.jalrato.android.client.components.home.advancesearch.adapter;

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
import com.jalrato.android.server.components.home.advancesearch.model.SearchData;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {
    private List<SearchData.People> peopleList;
    private Context context;
    private ItemClickListener listener;

    public UserListAdapter(Context context, List<SearchData.People> peopleList, ItemClickListener listener) {
        this.context = context;
        this.peopleList = peopleList;
        this.listener = listener;
    }

    public void setDataList(List<SearchData.People> peopleList) {
        this.peopleList = peopleList;
    }

    public interface ItemClickListener {
        void onItemClick(SearchData.People people);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return peopleList == null ? 0 : peopleList.size();
    }

    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_people_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserListAdapter.ViewHolder holder, int position) {
        // For a null entry nothing is bound, so the recycled holder keeps the previous row's text
        // and click listener.
        final SearchData.People item = peopleList.get(position);
        if (item != null) {
            // A new ImageLoader is created for every bind.
            new ImageLoader().loadCircularImage(context, getImageUrl(item), holder.profileImage);
            holder.tvName.setText(getFullName(item));
            holder.tvDesignation.setText(getDesignation(item));
            holder.tvOrg.setText(getOrganization(item));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be non-null, because it is called here without a check.
                    listener.onItemClick(item);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView tvName, tvDesignation, tvOrg, tvIndustry;

        public ViewHolder(View view) {
            super(view);
            //---------------- Your view hooks ----------------//
            profileImage=view.findViewById(R.id.profileImage);
            tvName=view.findViewById(R.id.tvName);
            tvDesignation=view.findViewById(R.id.tvDesignation);
            tvOrg=view.findViewById(R.id.tvOrg);
            tvIndustry=view.findViewById(R.id.tvIndustry);
        }
    }

    /**
     * Values containing http or www are used as they are. Other paths that contain images or
     * /users get the app base URL in front, and every remaining path gets the image base URL. For
     * example, /users/5/a.png becomes getBaseURL plus that path, while a.png becomes
     * getImageBaseURL plus a.png. An empty avatar returns an empty string.
     */
    private String getImageUrl(SearchData.People item) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getAvatar())) {
            imageUrl = item.getAvatar();
            // relative paths get the matching base URL prepended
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
     * Empty parts are skipped and single spaces join the rest. For example, first Ana, no middle
     * name and last Ray gives "Ana Ray", and if all three parts are empty the result is an empty
     * string.
     */
    private String getFullName(SearchData.People item) {
        String fName = item.getFirstName();
        String mName = item.getMiddleName();
        String lName = item.getLastName();
        //building full name
        String name = "";
        if (!TextUtils.isEmpty(fName)) {
            name = fName;
        }
        if (!TextUtils.isEmpty(mName)) {
            name = name.isEmpty() ? mName : name + " " + mName;
        }
        if (!TextUtils.isEmpty(lName)) {
            name = name.isEmpty() ? lName : name + " " + lName;
        }
        return name;
    }

    private String getDesignation(SearchData.People item) {
        // A missing designation shows N/A, while a missing organization falls back to an empty
        // string.
        String designation = "N/A";
        if (item.getProfessional() != null) {
            if (item.getProfessional() != null && !TextUtils.isEmpty(item.getProfessional().getDesignation())) {
                designation = item.getProfessional().getDesignation();
            }
        }
        return designation;
    }

    private String getOrganization(SearchData.People item) {
        String org = "";
        if (item.getProfessional() != null) {
            if (item.getProfessional() != null && !TextUtils.isEmpty(item.getProfessional().getOrganizationName())) {
                org = item.getProfessional().getOrganizationName();
            }
        }
        return org;
    }
}
