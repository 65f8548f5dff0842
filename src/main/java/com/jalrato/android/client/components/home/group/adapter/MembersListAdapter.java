/*
 * Renders a list of group members as RecyclerView rows, one member per row built from the
 * adapter_member_row layout. onBindViewHolder fills each row through the private helpers: a
 * circular avatar, the joined full name, and the designation, organization, industry and city from
 * the member's first professional entry. A tap on the row goes to ItemClickListener.onNameClick,
 * and a tap on either right-hand view goes to onDotClick with the bound position. The member list
 * is kept by reference, so updateListItemData changes it in place and the caller must then notify
 * the adapter to redraw.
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
import com.jalrato.android.server.components.home.group.model.GroupDetailData;

import java.util.List;

public class MembersListAdapter extends RecyclerView.Adapter<MembersListAdapter.ViewHolder> {
    private Context context;
    /**
     * Stored exactly as passed in, not copied; null is allowed and makes getItemCount report zero.
     */
    private List<GroupDetailData.Member> memberList;
    private ItemClickListener listener;

    public MembersListAdapter(Context context, List<GroupDetailData.Member> memberList, ItemClickListener listener) {
        this.context = context;
        this.memberList = memberList;
        this.listener = listener;
    }

    /**
     * Replaces the member at pos only when the list is non-null and pos is below its size; pos 5
     * in a 3-item list does nothing. It does not notify the RecyclerView, so the caller must call
     * notifyItemChanged(pos) to redraw that row.
     */
    public void updateListItemData(int pos, GroupDetailData.Member data) {
        if (memberList != null && memberList.size() > pos) {
            memberList.set(pos, data);
        }
    }

    @Override
    public int getItemCount() {
        if (memberList == null) return 0;
        return memberList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_member_row, viewGroup, false);
        return new MembersListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // All binding below happens only for a non-null entry.
        GroupDetailData.Member member = memberList.get(pos);
        if (member != null) {
            // A new ImageLoader is created for every bind. The URL comes from getImageUrl and is
            // empty when the member has no avatar.
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadCircularImage(context, getImageUrl(member), holder.profileImage);
            holder.tvName.setText(getFullName(member));
            holder.tvDesignation.setText(getDesignation(member));
            holder.tvOrg.setText(getOrganization(member));
            holder.tvIndustry.setText(getIndustry(member));
            holder.tvLocation.setText(getLocation(member));

            // Listeners are set again on every bind because holders are recycled. The member and
            // pos captured here belong to this bind, so a click reports the row as it was when
            // last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNameClick(member);
                }
            });

            // The right icon and its surrounding layout both report onDotClick. Each passes the
            // tapped view, so the listener can anchor a menu to it.
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDotClick(v, member, pos);
                }
            });

            holder.llIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDotClick(v, member, pos);
                }
            });
        }
    }

    // Relative avatar paths are prefixed with the matching server base URL
    private String getImageUrl(GroupDetailData.Member member) {
        // Stays empty when the avatar is null or empty, and the loader then receives an empty URL.
        String imageUrl = "";
        if (!TextUtils.isEmpty(member.getAvatar())) {
            imageUrl = member.getAvatar();
            // A value holding "images" or "/users" but neither "http" nor "www" gets the main
            // base URL; one that already has a scheme does not. For example,
            // "/users/a.png" becomes getBaseURL + "/users/a.png".
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(context) + imageUrl;
            } else {
                // Any other value that has neither "http" nor "www", e.g. "a.png", gets the image
                // base URL instead. A value containing either one is used unchanged.
                if (!(imageUrl.contains("http") || imageUrl.contains("www"))) {
                    imageUrl = Utils.getImageBaseURL(context) + imageUrl;
                }
            }
        }
        return imageUrl;
    }

    private String getFullName(GroupDetailData.Member member) {
        String fname = member.getFirstName();
        String mname = member.getMiddleName();
        String lname = member.getLastName();
        // Parts are joined with single spaces and empty parts are skipped. "Ann", null, "Lee"
        // gives "Ann Lee". With no first name the result is e.g. "Lee".
        String fullName = "";
        if (!TextUtils.isEmpty(fname)) {
            fullName = fname;
        }

        if (!TextUtils.isEmpty(mname)) {
            fullName = fullName.isEmpty() ? mname : fullName + " " + mname;
        }

        if (!TextUtils.isEmpty(lname)) {
            fullName = fullName.isEmpty() ? lname : fullName + " " + lname;
        }

        return fullName;
    }

    private String getDesignation(GroupDetailData.Member member) {
        String info = "";
        // Only the first professional entry is read. Unlike the other fields, a missing list, a
        // null first entry or an empty designation shows "N/A" instead of an empty string.
        if (member.getProfessionalList() != null && !member.getProfessionalList().isEmpty() && member.getProfessionalList().get(0) != null && !TextUtils.isEmpty(member.getProfessionalList().get(0).getDesignation())) {
            info = member.getProfessionalList().get(0).getDesignation();
        } else {
            info = "N/A";
        }
        return info;
    }

    private String getOrganization(GroupDetailData.Member member) {
        String info = "";
        // Empty string when the first professional entry or its organization name is missing.
        if (member.getProfessionalList() != null && !member.getProfessionalList().isEmpty() && member.getProfessionalList().get(0) != null && !TextUtils.isEmpty(member.getProfessionalList().get(0).getOrganizationName())) {
            info = member.getProfessionalList().get(0).getOrganizationName();
        }
        return info;
    }

    private String getIndustry(GroupDetailData.Member member) {
        String info = "";
        // Needs both the first entry's industry object and a non-empty industry name; otherwise
        // the row shows an empty string.
        if (member.getProfessionalList() != null && !member.getProfessionalList().isEmpty() && member.getProfessionalList().get(0) != null &&
                member.getProfessionalList().get(0).getGetIndustryName() != null && !TextUtils.isEmpty(member.getProfessionalList().get(0).getGetIndustryName().getIndustryName())) {
            info = member.getProfessionalList().get(0).getGetIndustryName().getIndustryName();
        }
        return info;
    }

    private String getLocation(GroupDetailData.Member member) {
        String info = "";
        // Same rule for the city: a null city object or an empty city name yields an empty string.
        if (member.getProfessionalList() != null && !member.getProfessionalList().isEmpty() && member.getProfessionalList().get(0) != null &&
                member.getProfessionalList().get(0).getCityData() != null && !TextUtils.isEmpty(member.getProfessionalList().get(0).getCityData().getCityName())) {
            info = member.getProfessionalList().get(0).getCityData().getCityName();
        }
        return info;
    }

    /**
     * Looks up each row's views by id once per inflated row, so binding does not search the view
     * tree again.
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

        public ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profileImage);
            tvName = view.findViewById(R.id.tvName);
            tvDesignation = view.findViewById(R.id.tvDesignation);
            tvOrg = view.findViewById(R.id.tvOrg);
            tvIndustry = view.findViewById(R.id.tvIndustry);
            tvLocation = view.findViewById(R.id.tvLocation);
            llIcon = view.findViewById(R.id.llIcon);
            rightIcon = view.findViewById(R.id.rightIcon);

        }
    }

    /**
     * onNameClick receives whole-row taps. onDotClick receives taps on rightIcon or llIcon,
     * together with the tapped view and the row position.
     */
    public interface ItemClickListener {
        void onNameClick(GroupDetailData.Member member);

        void onDotClick(View view, GroupDetailData.Member member, int pos);
    }
}
