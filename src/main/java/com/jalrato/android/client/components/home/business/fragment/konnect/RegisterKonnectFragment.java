/*
 * Hosts the three Konnect registration steps as tabbed pages of a view pager and loads the user's
 * Konnect profile for them. onCreate reads an optional starting step from the arguments, shows a
 * progress view and requests the profile. The response stores the profile, asks each step page
 * already present to refresh itself from it, then jumps the pager to the requested step. The step
 * pages read the stored profile through getKonnectProfileData and switch pages through
 * getViewPager, so this fragment holds their shared state.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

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
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.KonnectProfileData;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RegisterKonnectFragment extends BaseFragment {

    public static final String TAG = "RegisterKonnectFragment";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Page index to open once the profile arrives; -1 means the pager stays on its default page.
     * If arguments exist but lack the key, Bundle.getInt yields 0, so the first page is selected
     * explicitly.
     */
    private int step = -1;
    /**
     * Null until the profile request succeeds, so readers such as
     * RegisterStep1Fragment.updateScreen must handle null.
     */
    private KonnectProfileData konnectProfileData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            step = args.getInt("ARG_KONNECT_STEP");
        }
        // The request starts in onCreate, before the view exists, so its response can arrive
        // before or after the pager and its pages are built.
        showProgressView(getString(R.string.loading));
        konnectProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.register_for_konnect));

        viewPager = view.findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps all of them attached whichever tab is shown, so the
        // response handler can find each one among the child fragments.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.konnect));
        super.onDestroy();
    }

    /**
     * Step pages use this to switch tabs; step 1 moves to index 1 after a successful submit. Null
     * before onViewCreated runs.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    public KonnectProfileData getKonnectProfileData() {
        return konnectProfileData;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes this fragment the pages' parent, which is how they
        // reach it through getParentFragment. The order of addFragment calls fixes both page index
        // and tab title: step 1 at 0, step 2 at 1, step 3 at 2.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new RegisterStep1Fragment(), getString(R.string.step1));
        adapter.addFragment(new RegisterStep2Fragment(), getString(R.string.step2));
        adapter.addFragment(new RegisterStep3Fragment(), getString(R.string.step3));
        viewPager.setAdapter(adapter);
    }

    /**
     * addFragment appends to both lists together, so one position indexes a page and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position yet, so the stored instance is handed over the first time its page is
            // needed.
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

    /**
     * Every outcome dismisses the progress view shown in onCreate while the fragment is attached.
     */
    private void konnectProfile() {
        final ResponseCallback<KonnectProfileData> response = new ResponseCallback<KonnectProfileData>() {
            @Override
            public void response(KonnectProfileData response) {
                // Once detached, the callback returns before storing the data or touching any
                // view.
                if (getActivity() == null) return;
                dismissProgressView();
                konnectProfileData = response;

                // The pager adds its pages at its first layout, which a quick response can come
                // before; pages added later fill themselves in their onViewCreated.
                // Indexes 0 to 2 rely on the child manager listing the pages in add order; the
                // instanceof checks skip any entry of another type instead of casting it.
                if (!getChildFragmentManager().getFragments().isEmpty()) {
                    Fragment fragment = getChildFragmentManager().getFragments().get(0);
                    if (fragment instanceof RegisterStep1Fragment) {
                        ((RegisterStep1Fragment) fragment).updateScreen();
                    }

                    fragment = getChildFragmentManager().getFragments().get(1);
                    if (fragment instanceof RegisterStep2Fragment) {
                        ((RegisterStep2Fragment) fragment).updateScreen();
                    }

                    fragment = getChildFragmentManager().getFragments().get(2);
                    if (fragment instanceof RegisterStep3Fragment) {
                        ((RegisterStep3Fragment) fragment).updateScreen();
                    }
                }

                // Only a step passed in the arguments moves the pager; a step of 2 opens the third
                // tab.
                if (step != -1)
                    viewPager.setCurrentItem(step);
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), error, "",
                        getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                final String msg = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), msg, "",
                        getString(R.string.ok), null, null);
            }
        };
        // The Business service comes from the service locator; the callback above receives the
        // request's outcome.
        Business businessService = ServiceLocator.get().need(Business.class);
        businessService.konnectProfile(getContext(), response);
    }
}
