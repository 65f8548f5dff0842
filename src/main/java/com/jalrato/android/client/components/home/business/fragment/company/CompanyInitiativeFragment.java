/*
 * Menu of four company initiatives that works under either host activity and takes its container
 * id from the host type. Campus recruitment and internship both open
 * RecruitmentInternshipFragment, telling it which mode to show through an OPTION argument that
 * holds the localized option name. The same string is also used as that fragment's tag. The other
 * two rows open their own fragments, and onDestroy puts back the companies title.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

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
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;

public class CompanyInitiativeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CompanyInitiativeFragment.class.getSimpleName();

    /**
     * The four menu rows; this fragment handles their clicks in onClick.
     */
    private LinearLayout llCampusRecruitment, llInternship, llCorSocialResponsibility, llVolunteerNow;
    /**
     * Stays 0 when the host is neither BusinessActivity nor CompanyActivity.
     */
    private int containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_initiative, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host type decides the title and which container the next screens go into.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.company_initiatives));
            containerId = R.id.business_container;
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.company_initiatives));
            containerId = R.id.company_container;
        }

        llCampusRecruitment = view.findViewById(R.id.llCampusRecruitment);
        llInternship = view.findViewById(R.id.llInternship);
        llCorSocialResponsibility = view.findViewById(R.id.llCorSocialResponsibility);
        llVolunteerNow = view.findViewById(R.id.llVolunteerNow);

        llCampusRecruitment.setOnClickListener(this);
        llInternship.setOnClickListener(this);
        llCorSocialResponsibility.setOnClickListener(this);
        llVolunteerNow.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Puts back the companies title of the screen that opened this one.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        }
        super.onDestroy();
    }

    // region onClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Braces give each case its own scope, so both cases can declare a fragment and a
            // bundle.
            case R.id.llCampusRecruitment: {
                Fragment fragment = new RecruitmentInternshipFragment();
                Bundle bundle = new Bundle();
                // The option is the localized campus-recruitment string, so the receiving fragment
                // sees text in the current language.
                bundle.putString("OPTION", getString(R.string.campus_recruitment));
                fragment.setArguments(bundle);
                // The option string doubles as the tag, so the recruitment and internship screens
                // get different tags although they share a class.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, fragment, getString(R.string.campus_recruitment), true, true);
                break;
            }

            case R.id.llInternship: {
                Fragment fragment = new RecruitmentInternshipFragment();
                Bundle bundle = new Bundle();
                // The same fragment class is opened in internship mode by passing the internship
                // string.
                bundle.putString("OPTION", getString(R.string.internship));
                fragment.setArguments(bundle);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, fragment, getString(R.string.internship), true, true);
                break;
            }

            case R.id.llCorSocialResponsibility:
                // Opens corporate social responsibility in the host's container.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, new SocialResponsibilityFragment(), SocialResponsibilityFragment.TAG, true, true);
                break;

            case R.id.llVolunteerNow:
                // Opens volunteering in the host's container.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, new VolunteerNowFragment(), VolunteerNowFragment.TAG, true, true);
                break;
        }
    }
    // endregion
}
