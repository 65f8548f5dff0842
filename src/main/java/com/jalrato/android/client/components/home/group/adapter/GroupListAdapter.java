/*
 * Lists the groups of one category — industry, location, department or hall. The category is fixed
 * when the adapter is built from a GroupType name. The adapter keeps no list of its own.
 * getItemCount and onBindViewHolder both read the current value of the view model's group info
 * data, so rows follow whatever data is present when the adapter is notified. Every row in one
 * adapter gets the same icon. A tap reports the group's id and name through GroupClickListener.
 */
package com.jalrato.android.client.components.home.group.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.components.home.group.enums.GroupType;
import com.jalrato.android.client.components.home.group.viewmodel.GroupInfoViewModel;
import com.jalrato.android.server.components.home.group.model.GroupInfoData;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    /**
     * Never changes after construction, so one adapter always shows a single category.
     */
    private GroupType groupType;
    private GroupInfoViewModel groupInfoViewModel;
    private GroupClickListener listener;

    public GroupListAdapter(@NonNull String groupTypeName, GroupInfoViewModel groupInfoViewModel, @NonNull GroupClickListener listener) {
        // valueOf is case-sensitive. "HALL" works, but "hall" or any unknown name throws
        // IllegalArgumentException here, at construction.
        groupType = GroupType.valueOf(groupTypeName);
        this.groupInfoViewModel = groupInfoViewModel;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is 0 when there is no view model, no current data, or a null list for this
        // category. onBindViewHolder is then never reached.
        if (groupInfoViewModel == null) {
            return 0;
        }

        final GroupInfoData groupInfoData = groupInfoViewModel.getGroupInfoData().getValue();
        if (groupInfoData == null) {
            return 0;
        }

        // Must select the same list as getGroupList. If a case is added to one switch and not the
        // other, the count and the bound rows disagree. A constant not listed here falls through
        // to return 0.
        switch (groupType) {
            case INDUSTRY:
                if (groupInfoData.getIndustryGroupList() == null) {
                    return 0;
                }
                return groupInfoData.getIndustryGroupList().size();
            case LOCATION:
                if (groupInfoData.getLocationGroupList() == null) {
                    return 0;
                }
                return groupInfoData.getLocationGroupList().size();
            case DEPARTMENT:
                if (groupInfoData.getDepartmentGroupList() == null) {
                    return 0;
                }
                return groupInfoData.getDepartmentGroupList().size();
            case HALL:
                if (groupInfoData.getHallGroupList() == null) {
                    return 0;
                }
                return groupInfoData.getHallGroupList().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(GroupListAdapter.ViewHolder holder, int position) {
        // The list is fetched again on each bind rather than cached, so it reflects the data value
        // current at that moment.
        List<GroupInfoData.Group> groupList = getGroupList();
        if (groupList == null) {
            return;
        }
        final GroupInfoData.Group groupItem = groupList.get(position);

        // A null entry skips every text and icon update. Its click listener is still replaced
        // below, and that listener ignores taps.
        if (groupItem != null) {
            String name = "";
            if (groupItem.getGroupData() != null && !TextUtils.isEmpty(groupItem.getGroupData().getName())) {
                name = groupItem.getGroupData().getName();
            }

            holder.tvGroupName.setText(name);
            // For example, a memberCount of 12 shows "12", a space, then the R.string.members
            // text.
            holder.tvGroupMembers.setText(groupItem.getMemberCount() + " " + holder.itemView.getContext().getString(R.string.members));

            // Only DEPARTMENT and HALL set a tint. Because all rows share groupType, a recycled
            // holder never carries a tint from a different category.
            switch (groupType) {
                case INDUSTRY:
                    holder.iconGroup.setImageResource(R.drawable.icon_industry2);
                    break;
                case LOCATION:
                    holder.iconGroup.setImageResource(R.drawable.icon_location_updated);
                    break;
                case DEPARTMENT:
                    holder.iconGroup.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.darkMehroon));
                    holder.iconGroup.setImageResource(R.drawable.icon_department);
                    break;
                case HALL:
                    holder.iconGroup.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.green));
                    holder.iconGroup.setImageResource(R.drawable.icon_hall);
                    break;
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupItem == null) {
                    return;
                }
                // Passes getName() unchanged, so the caller can receive null or an empty name,
                // unlike the "" fallback used for display.
                listener.onGroupClick(groupItem.getGroupId(),
                        groupItem.getGroupData() != null ? groupItem.getGroupData().getName() : "");
            }
        });
    }

    @Override
    public GroupListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_group_list, parent, false);
        return new GroupListAdapter.ViewHolder(view);
    }


    /**
     * Returns null in exactly the cases where getItemCount returns 0 before the switch; otherwise
     * it returns the category's list, which may itself be null.
     */
    private List<GroupInfoData.Group> getGroupList() {
        if (groupInfoViewModel == null) {
            return null;
        }

        final GroupInfoData groupInfoData = groupInfoViewModel.getGroupInfoData().getValue();
        if (groupInfoData == null) {
            return null;
        }

        List<GroupInfoData.Group> groupList = null;
        switch (groupType) {
            case INDUSTRY:
                groupList = groupInfoData.getIndustryGroupList();
                break;
            case LOCATION:
                groupList = groupInfoData.getLocationGroupList();
                break;
            case DEPARTMENT:
                groupList = groupInfoData.getDepartmentGroupList();
                break;
            case HALL:
                groupList = groupInfoData.getHallGroupList();
                break;
        }
        return groupList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView iconGroup;
        protected TextView tvGroupName;
        protected TextView tvGroupMembers;

        public ViewHolder(View itemView) {
            super(itemView);
            iconGroup = itemView.findViewById(R.id.group_icon);
            tvGroupName = itemView.findViewById(R.id.group_name);
            tvGroupMembers = itemView.findViewById(R.id.group_members);
        }
    }

    /**
     * groupId comes from the Group entry and groupName from its group data; the name is "" only
     * when that data is missing.
     */
    public interface GroupClickListener {
        void onGroupClick(long groupId, String groupName);
    }
}
