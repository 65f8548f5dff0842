/*
 * Lists the groups of one category, picked by the type string in ARG_GROUP_TYPE, using the
 * group-info view model scoped to the host activity. The title is chosen from that type. The
 * adapter receives the type and the view model rather than a ready list. Tapping a group starts
 * the group detail activity with its id and name, and the back icon pops the back stack.
 */
package com.jalrato.android.client.components.home.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.group.adapter.GroupListAdapter;
import com.jalrato.android.client.components.home.group.enums.GroupType;
import com.jalrato.android.client.components.home.group.viewmodel.GroupInfoViewModel;

public class GroupListFragment extends BaseFragment {
    public static final String TAG = GroupListFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    private GroupListAdapter adapter;
    /**
     * Read from the arguments in onCreate and required: updateScreen calls equals on it, so a
     * missing argument leaves it null and would throw there.
     */
    private String groupType;
    private TextView tvGroupTitle;

    private GroupInfoViewModel groupInfoViewModel;
    private RelativeLayout rlIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupType = bundle.getString("ARG_GROUP_TYPE");
        }
        // Scoped to the activity, so it is the same instance GroupFragment observes and holds the
        // same group data.
        groupInfoViewModel = ViewModelProviders.of(getActivity()).get(GroupInfoViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlIcon = view.findViewById(R.id.rl_icon);
        tvGroupTitle = view.findViewById(R.id.group_title_tv);
        recyclerView = view.findViewById(R.id.recyclerView);

        rlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the newest back-stack entry, which is this fragment's transaction when it
                // was opened from the category screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        updateScreen();
        setAdapter();

    }

    /**
     * Compares against each category's type string in turn; a type matching none leaves the title
     * as the layout sets it.
     */
    private void updateScreen() {
        if (groupType.equals(GroupType.INDUSTRY.getGroupType())) {
            tvGroupTitle.setText(getString(R.string.myIndustryCaps));
        } else if (groupType.equals(GroupType.LOCATION.getGroupType())) {
            tvGroupTitle.setText(getString(R.string.myLocationCaps));
        } else if (groupType.equals(GroupType.DEPARTMENT.getGroupType())) {
            tvGroupTitle.setText(getString(R.string.myDepartmentCapst));
        } else if (groupType.equals(GroupType.HALL.getGroupType())) {
            tvGroupTitle.setText(getString(R.string.myHallCaps));
        }
    }

    private void setAdapter() {
        if (recyclerView == null) return;
        if (adapter == null) {
            // The adapter is built once per fragment instance and gets the type and view model, so
            // it can pick its own rows from them.
            adapter = new GroupListAdapter(groupType, groupInfoViewModel, new GroupListAdapter.GroupClickListener() {
                @Override
                public void onGroupClick(long groupId, String groupName) {
                    // The detail activity receives the group name and id as extras under these
                    // keys.
                    Intent intent = new Intent(getContext(), GroupDetailActivity.class);
                    intent.putExtra("EXTRA_GROUP_NAME", groupName);
                    intent.putExtra("EXTRA_GROUP_ID", groupId);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
