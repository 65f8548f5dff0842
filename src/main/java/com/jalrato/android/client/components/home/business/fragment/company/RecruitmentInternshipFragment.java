/*
 * Hosts two tabbed pages of CompanyListFragment that differ only in their TYPE argument, and
 * passes both the OPTION string this fragment received. onCreate reads OPTION, and onViewCreated
 * makes it the host activity's title. onViewCreated then fills the pager and binds the tab strip
 * to it. onDestroy puts the company-initiatives title back. The inner adapter serves pages and tab
 * labels from two parallel lists.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class RecruitmentInternshipFragment extends BaseFragment {

    public static final String TAG = "RecruitmentInternshipFragment";
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private String option;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null){
            // OPTION serves both as the screen title and as the value forwarded to each page. It
            // stays null when no arguments were set.
            option = bundle.getString("OPTION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the two known host activities get the title; under any other host the title is left
        // unchanged.
        if (getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(option);
        }else if (getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(option);
        }

        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // This must run after setupViewPager has set the adapter, so that the tabs take their
        // labels from getPageTitle.
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {

        // Restores the parent screen's title, which onViewCreated replaced with OPTION.
        if (getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }else if (getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }
        super.onDestroy();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        Fragment fragment1 = new CompanyListFragment();
        Bundle args1 = new Bundle();
        args1.putString("OPTION", option);
        // TYPE uses the same string as the tab label. Page 0 is therefore the companies_of_alig
        // list and page 1 the where_alig_work list.
        args1.putString("TYPE", getString(R.string.companies_of_alig));
        fragment1.setArguments(args1);

        Fragment fragment2 = new CompanyListFragment();
        Bundle args2 = new Bundle();
        args2.putString("OPTION", option);
        args2.putString("TYPE", getString(R.string.where_alig_work));
        fragment2.setArguments(args2);

        adapter.addFragment( fragment1, getString(R.string.companies_of_alig));
        adapter.addFragment( fragment2, getString(R.string.where_alig_work));

        viewPager.setAdapter(adapter);
    }

    /**
     * Both lists are filled only through addFragment, which keeps them the same length, so a
     * position selects a fragment and its title together. All pages must be added before the
     * adapter is set on the pager, because getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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
