/*
 * Shows the grow-your-business menu, whose four rows all use this fragment as their click handler.
 * onViewCreated sets the host activity's title and picks its fragment container, and a tap on the
 * help row opens GrowYourBusinessFragment in that container. onDestroy sets the title back to
 * companies.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;

/**
 * This is the grow your business fragment.
 */
public class GrowBusinessFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CompanyFragment.class.getSimpleName();

    /**
     * Host activity's fragment container, chosen in onViewCreated; stays 0 for any other host.
     */
    private int containerId;
    private LinearLayout llEmailMarketing;
    private LinearLayout llSocialMarketing;
    private LinearLayout llBusinessNoticed;
    private LinearLayout llHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grow_business, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Identify the current fragment container
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.grow_your_business));
            containerId = R.id.business_container;
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.grow_your_business));
            containerId = R.id.company_container;
        }
        llEmailMarketing = view.findViewById(R.id.llEmailMarketing);
        llSocialMarketing = view.findViewById(R.id.llSocialMarketing);
        llBusinessNoticed = view.findViewById(R.id.llBusinessNoticed);
        llHelp = view.findViewById(R.id.llHelp);

        // All four rows route to onClick, which tells them apart by view id.
        llEmailMarketing.setOnClickListener(this);
        llSocialMarketing.setOnClickListener(this);
        llBusinessNoticed.setOnClickListener(this);
        llHelp.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the title set in onViewCreated by putting the companies title back before the
        // fragment goes.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The help row pushes GrowYourBusinessFragment, under its TAG, into containerId.
        if (v.getId() == R.id.llHelp) {
            addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, new GrowYourBusinessFragment(), GrowYourBusinessFragment.TAG, true, true);
        }
    }
}
