/*
 * A tabbed screen with two pages: a company list set up for social responsibility, and the NGO
 * projects list. onViewCreated sets the bar, builds the pager adapter on this fragment's child
 * fragment manager, then links the TabLayout, which labels its tabs from the adapter's page
 * titles. onDestroy sets the screen title back to company initiatives but does not change the
 * right icon.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SocialResponsibilityFragment extends BaseFragment {
    public static final String TAG = RecruitmentInternshipFragment.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_viewpager, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same title and icon are applied for either host activity, and any other host gets
        // neither.
        if(getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.corporate_social_responsibility));
            ((BusinessActivity)getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment,true);
        }else if(getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.corporate_social_responsibility));
            ((CompanyActivity)getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment,true);
        }

        viewPager = view.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the TabLayout can build its tabs
        // from the adapter's pages and titles.
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        if(getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }else if(getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }
        super.onDestroy();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes both pages belong to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        CompanyListFragment fragmentCs = new CompanyListFragment();
        Bundle bundle = new Bundle();
        // The company list gets its filter as two localized strings under the keys OPTION and
        // TYPE.
        bundle.putString("OPTION",getString(R.string.corporate_social_responsibility));
        bundle.putString("TYPE",getString(R.string.companies));
        fragmentCs.setArguments(bundle);

        // Calls to addFragment set the tab order: companies at position 0 and NGO projects at
        // position 1.
        adapter.addFragment(fragmentCs, getString(R.string.companies));
        adapter.addFragment(new NgoProjectFragment(), getString(R.string.ngo_projects));
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in two parallel lists. addFragment appends to both together, so
     * index i in each list refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built ahead of time and returned by index. getCount keeps positions within
            // the list's size.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
