/*
 * Presents the Konnect menu inside BusinessActivity and sends each of its four tiles to a screen
 * in the business container. The idea, register and my-profile tiles open their fragments at once.
 * The explore tile first asks the server for the Konnect status and opens ExploreKonnectFragment
 * only from the success callback. While this screen is shown it sets the Konnect title and a
 * right-bar icon, and onDestroy restores the business title and icon.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.services.ServiceLocator;

public class KonnectFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "KonnectFragment";

    private LinearLayout llRegisterKonnect, llExploreKonnect, llMyProfile, llKonnectIdea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_konnect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.konnect));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_bar_alumni_associations, true);

        // Initialise the view
        llKonnectIdea = view.findViewById(R.id.llKonnectIdea);
        llRegisterKonnect = view.findViewById(R.id.llRegisterKonnect);
        llExploreKonnect = view.findViewById(R.id.llExploreKonnect);
        llMyProfile = view.findViewById(R.id.llMyProfile);

        // Initialise with the listener
        llKonnectIdea.setOnClickListener(this);
        llRegisterKonnect.setOnClickListener(this);
        llExploreKonnect.setOnClickListener(this);
        llMyProfile.setOnClickListener(this);
    }

    /**
     * Reverses what onViewCreated set on the activity. ExploreKonnectFragment in turn restores the
     * Konnect title when it is destroyed.
     */
    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.business));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_business_type, true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llKonnectIdea:
                KonnectIdeaFragment konnectIdeaFragment = new KonnectIdeaFragment();
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container,
                        konnectIdeaFragment, KonnectIdeaFragment.TAG, true, true);
                break;

            case R.id.llRegisterKonnect:
                RegisterKonnectFragment registerKonnectFragment = new RegisterKonnectFragment();
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container,
                        registerKonnectFragment, RegisterKonnectFragment.TAG, true, true);
                break;

            // Explore goes through a server check before navigating. Whichever konnectStatus
            // callback runs while the fragment is attached dismisses the progress view shown here.
            case R.id.llExploreKonnect:
                // Show the progress view
                showProgressView(getString(R.string.loading));
                konnectStatus();
                break;

            case R.id.llMyProfile:
                MyProfileFragment myProfileFragment = new MyProfileFragment();
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container,
                        myProfileFragment, MyProfileFragment.TAG, true, true);
                break;
        }
    }

    /**
     * The CommonResponse body is not inspected, so any success callback opens the explore screen.
     * Failure and error show an alert with no click listener, which keeps the user on this menu.
     * The explore screen's own alerts pop back instead.
     */
    private void konnectStatus() {
        ServiceLocator.get()
                .need(Business.class)
                .konnectStatus(getContext(), new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse commonResponse) {
                        // A callback that arrives after the fragment has left its activity returns
                        // before touching the progress view or the fragment manager.
                        if (getActivity() == null) return;
                        dismissProgressView();

                        ExploreKonnectFragment exploreKonnectFragment = new ExploreKonnectFragment();
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container,
                                exploreKonnectFragment, ExploreKonnectFragment.TAG, true, true);
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String message = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }
                });
    }
}
