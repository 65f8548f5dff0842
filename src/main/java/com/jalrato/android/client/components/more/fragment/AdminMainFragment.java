/*
 * Shows the admins menu inside MoreActivity, where each of four rows opens the same AdminFragment
 * for a different group type. onViewCreated sets the host header and wires the rows to this
 * fragment. onClick maps the tapped row's id to a GroupType, puts its string form in the new
 * fragment's arguments and hands the fragment to addOrReplaceFragment for more_container.
 * onDestroy sets the host header back to the More screen's title and profile icon.
 */
package com.jalrato.android.client.components.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.group.enums.GroupType;
import com.jalrato.android.client.components.more.activity.MoreActivity;

public class AdminMainFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "AdminMainFragment";

    /**
     * Clickable rows, one for each group type: industry, location, department and hall.
     */
    private LinearLayout llIndustry,
            llLocation,
            llDepartment,
            llHall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // MoreActivity's header is switched to this screen. Each cast throws ClassCastException
        // unless the host is a MoreActivity.
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.admins));

        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);

        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        llIndustry = view.findViewById(R.id.llIndustry);
        llLocation = view.findViewById(R.id.llLocation);
        llDepartment = view.findViewById(R.id.llDepartment);
        llHall = view.findViewById(R.id.llHall);

        // All four rows share this listener, and onClick tells them apart by id.
        llIndustry.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llDepartment.setOnClickListener(this);
        llHall.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A new AdminFragment and a new bundle are made on every tap, so each opened screen gets
        // its own arguments. For an id outside the four cases, both are simply left unused.
        Fragment fragment = new AdminFragment();
        Bundle bundle = new Bundle();

        switch (id) {
            case R.id.llIndustry: {
                // AdminFragment gets the group to show only from this bundle entry, so it has to
                // read the value under the same literal key "ARG_GROUP_TYPE".
                bundle.putString("ARG_GROUP_TYPE", GroupType.INDUSTRY.getGroupType());
                fragment.setArguments(bundle);

                // The fragment is placed in more_container under AdminFragment.TAG. The activity's
                // fragment manager is used, not this fragment's child manager.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.more_container, fragment, AdminFragment.TAG, true, true);
                break;
            }

            case R.id.llLocation: {
                bundle.putString("ARG_GROUP_TYPE", GroupType.LOCATION.getGroupType());
                fragment.setArguments(bundle);

                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.more_container, fragment, AdminFragment.TAG, true, true);
                break;
            }

            case R.id.llDepartment: {
                bundle.putString("ARG_GROUP_TYPE", GroupType.DEPARTMENT.getGroupType());
                fragment.setArguments(bundle);

                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.more_container, fragment, AdminFragment.TAG, true, true);
                break;
            }

            case R.id.llHall: {
                bundle.putString("ARG_GROUP_TYPE", GroupType.HALL.getGroupType());
                fragment.setArguments(bundle);

                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.more_container, fragment, AdminFragment.TAG, true, true);
                break;
            }
        }
    }
}
