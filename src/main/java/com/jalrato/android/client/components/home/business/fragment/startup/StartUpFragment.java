/*
 * Start-up menu screen shown inside BusinessActivity. When its view is created it sets the
 * start-up title and right icon, and when it is destroyed it puts back the business title and
 * icon. Each of its four rows pushes a new screen into business_container on top of it.
 */
package com.jalrato.android.client.components.home.business.fragment.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.fragment.company.CompanyFragment;

public class StartUpFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = CompanyFragment.class.getSimpleName();

    private LinearLayout llAboutStartup, llSubmitProposal, llListOfProposals, llPogramFAQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_up, container, false);
    }

    /**
     * The casts require the host to be a BusinessActivity. Unlike ProposalListFragment, this class
     * has no fallback for another host.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_start_up, true);

        llAboutStartup = view.findViewById(R.id.llAboutStartup);
        llSubmitProposal = view.findViewById(R.id.llSubmitProposal);
        llListOfProposals = view.findViewById(R.id.llListOfProposals);
        llPogramFAQ = view.findViewById(R.id.llPogramFAQ);

        llAboutStartup.setOnClickListener(this);
        llSubmitProposal.setOnClickListener(this);
        llListOfProposals.setOnClickListener(this);
        llPogramFAQ.setOnClickListener(this);
    }

    /**
     * Reverses the title and icon set in onViewCreated, for the business screen underneath.
     */
    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.business));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_business_type, true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each row creates a new instance of its screen, tagged with that screen's TAG. It always
        // goes into business_container, the same container ProposalListFragment uses for its
        // detail screen when hosted by BusinessActivity.
        switch (v.getId()) {
            case R.id.llAboutStartup:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new AboutStartUpFragment(), AboutStartUpFragment.TAG, true, true);
                break;
            case R.id.llListOfProposals:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new ProposalListFragment(), ProposalListFragment.TAG, true, true);
                break;
            case R.id.llPogramFAQ:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new ProgramFaqFragment(), ProgramFaqFragment.TAG, true, true);
                break;
            case R.id.llSubmitProposal:
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new SubmitProposalFragment(), SubmitProposalFragment.TAG, true, true);
                break;
        }
    }
}
