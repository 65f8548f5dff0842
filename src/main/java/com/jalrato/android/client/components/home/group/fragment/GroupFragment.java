/*
 * Shows how many groups the user has in each of four categories (industry, location, department
 * and hall), read from a group-info view model scoped to the host activity. The latest value is
 * cached. The observer paints only once the views are bound, and onResume repaints from the cache,
 * so data that arrives early still shows up. Tapping a category row replaces the group container
 * with GroupListFragment, passes that category's type string, and puts the change on the back
 * stack.
 */
package com.jalrato.android.client.components.home.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.group.enums.GroupType;
import com.jalrato.android.client.components.home.group.viewmodel.GroupInfoViewModel;
import com.jalrato.android.server.components.home.group.model.GroupInfoData;

public class GroupFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = GroupFragment.class.getSimpleName();
    private TextView tvIndustryGrpNum, tvLocationNum, tvDepttNum, tvHallNum;
    private GroupInfoViewModel groupInfoViewModel;
    private LinearLayout llIndustry, llLocation, llDept, llHall;

    /**
     * Last value from the view model, null until the first emission, so onResume can paint data
     * that came before the views existed.
     */
    GroupInfoData groupInfoData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfoViewModel = ViewModelProviders.of(getActivity()).get(GroupInfoViewModel.class);

        groupInfoViewModel.getGroupInfoData().observe(getActivity(), new Observer<GroupInfoData>() {
            @Override
            public void onChanged(@Nullable GroupInfoData groupInfoData) {
                GroupFragment.this.groupInfoData = groupInfoData;
                // llIndustry is set in onViewCreated, so a non-null value means the text views are
                // bound and can be written.
                if (llIndustry != null) updateScreen(groupInfoData);

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints whenever the screen comes back, including after returning from the group list.
        if (groupInfoData != null) updateScreen(groupInfoData);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llIndustry = view.findViewById(R.id.ll_industry);
        llLocation = view.findViewById(R.id.ll_location);
        llDept = view.findViewById(R.id.ll_department);
        llHall = view.findViewById(R.id.ll_hall);

        llIndustry.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llDept.setOnClickListener(this);
        llHall.setOnClickListener(this);

        tvIndustryGrpNum = view.findViewById(R.id.industry_group_num_tv);
        tvLocationNum = view.findViewById(R.id.location_group_num_tv);
        tvDepttNum = view.findViewById(R.id.department_group_num_tv);
        tvHallNum = view.findViewById(R.id.hall_group_num_tv);
    }

    /**
     * Each count is the size of its list, and a null list counts as zero. A count below 2 takes
     * the singular string: 0 and 1 show "group", while 2 or more show "groups". Example: three
     * industry groups give "3 " followed by the groups string.
     */
    private void updateScreen(GroupInfoData groupInfoData) {
        if (groupInfoData != null) {
            int industryCount = groupInfoData.getIndustryGroupList() == null ? 0 : groupInfoData.getIndustryGroupList().size();
            if (industryCount < 2) {
                tvIndustryGrpNum.setText(industryCount + " " + getString(R.string.group));
            } else {
                tvIndustryGrpNum.setText(industryCount + " " + getString(R.string.groups));
            }

            int locationNum = groupInfoData.getLocationGroupList() == null ? 0 : groupInfoData.getLocationGroupList().size();
            if (locationNum < 2) {
                tvLocationNum.setText(locationNum + " " + getString(R.string.group));
            } else {
                tvLocationNum.setText(locationNum + " " + getString(R.string.groups));
            }

            int deptCount = groupInfoData.getDepartmentGroupList() == null ? 0 : groupInfoData.getDepartmentGroupList().size();
            if (deptCount < 2) {
                tvDepttNum.setText(deptCount + " " + getString(R.string.group));
            } else {
                tvDepttNum.setText(deptCount + " " + getString(R.string.groups));
            }

            int hallCount = groupInfoData.getHallGroupList() == null ? 0 : groupInfoData.getHallGroupList().size();
            if (hallCount < 2) {
                tvHallNum.setText(hallCount + " " + getString(R.string.group));
            } else {
                tvHallNum.setText(hallCount + " " + getString(R.string.groups));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Uses the activity's fragment manager, so the new list replaces content in the activity's
        // group container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        Fragment groupListFragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        // Only the four rows register this listener, so each click matches one case and sets
        // ARG_GROUP_TYPE; any other id would leave the bundle empty.
        switch (id) {

            case R.id.ll_industry:
                bundle.putString("ARG_GROUP_TYPE", GroupType.INDUSTRY.getGroupType());
                break;

            case R.id.ll_location:
                bundle.putString("ARG_GROUP_TYPE", GroupType.LOCATION.getGroupType());
                break;

            case R.id.ll_department:
                bundle.putString("ARG_GROUP_TYPE", GroupType.DEPARTMENT.getGroupType());

                break;
            case R.id.ll_hall:
                bundle.putString("ARG_GROUP_TYPE", GroupType.HALL.getGroupType());

                break;

        }
        groupListFragment.setArguments(bundle);
        // Added under GroupListFragment.TAG, so back, or the list's back icon, pops it and brings
        // this screen back.
        fragmentManager.beginTransaction()
                .replace(R.id.group_container, groupListFragment)
                .addToBackStack(GroupListFragment.TAG).commit();
    }
}
