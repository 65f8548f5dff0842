/*
 * Shows one user's profile inside whichever of several host activities contains it. onCreate reads
 * the user id and name from the arguments and starts a single profile request; the reply is cached
 * in userProfileData and drawn by updateScreen, which onViewCreated also calls so that a rebuilt
 * view shows data already fetched. onViewCreated sets the host's header title and right icon, and
 * onDestroy puts them back. Tapping the photo opens a full-screen preview, and tapping tvMore
 * stacks FragmentMoreOption carrying the contact and favourite details. The host is found by the
 * same instanceof chain in onViewCreated, replaceFragment and onDestroy, so supporting a new host
 * means extending all three.
 */
package com.jalrato.android.client.components.user.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.myconnection.MyConnectionActivity;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.user.adapter.FacultyAdapter;
import com.jalrato.android.client.components.user.adapter.HallAdapter;
import com.jalrato.android.client.components.user.adapter.ProExpAdapter;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserProfileData;
import com.jalrato.android.server.services.ServiceLocator;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "UserProfileFragment";

    /**
     * Read from ARG_USER_ID; stays 0 when no arguments are supplied, and the fetch in onCreate
     * still runs with that id.
     */
    private long userId;
    /**
     * Starts empty so the header has a value without arguments, but becomes null if the bundle
     * lacks ARG_USER_NAME.
     */
    private String userName = "";
    /**
     * Null until the request answers; every reader of this field checks it first.
     */
    private UserProfileData userProfileData;
    private ImageView imageProfile;
    private TextView tvName, tvMore, tvOrg, tvDesignation, tvWorkingSince, tvCurrentResidence, tvPermanentResidence,
            tvProExp, tvFacultyDept, tvHall;

    private RecyclerView recyclerViewProExp, recyclerViewFaculty, recyclerViewHall;
    private ProExpAdapter proExpAdapter;
    private FacultyAdapter facultyAdapter;
    private HallAdapter hallAdapter;
    /**
     * Set only for MoreActivity and CompanyActivity hosts, and read back in onDestroy to restore
     * their header.
     */
    private String parentScreenTitle;


    public UserProfileFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("ARG_USER_ID");
            userName = bundle.getString("ARG_USER_NAME");
            if (getActivity() instanceof MoreActivity || getActivity() instanceof CompanyActivity) {
                // Saved only for MoreActivity and CompanyActivity, the hosts whose previous title
                // cannot be rebuilt from a fixed string or from the activity itself.
                parentScreenTitle = bundle.getString("ARG_PARENT_SCREEN_TITLE");
            }
        }

        // The request starts here rather than in onViewCreated, so it runs once per fragment
        // instance and not again when the view is rebuilt from the back stack.
        showProgressView(getString(R.string.loading));
        getUserProfile(userId);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each host gets the viewed user's name as title and the profile icon; HomeActivity also
        // swaps its search header for the plain header, and a host not listed here gets no header
        // change.
        if (getActivity() instanceof GroupDetailActivity) {
            ((GroupDetailActivity) getActivity()).setScreenTitle(userName);
            ((GroupDetailActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        } else if (getActivity() instanceof MyConnectionActivity) {
            ((MyConnectionActivity) getActivity()).setScreenTitle(userName);
            ((MyConnectionActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setScreenTitle(userName);
            ((HomeActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
            ((HomeActivity) getActivity()).setHeaderLayoutVisibility(true);
            ((HomeActivity) getActivity()).setSearchHeaderLayoutVisibility(false);
        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).setScreenTitle(userName);
            ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
            ((MoreActivity) getActivity()).setBackIconVisibility(true);
        } else if (getActivity() instanceof AdvanceSearchActivity) {
            ((AdvanceSearchActivity) getActivity()).setScreenTitle(userName);
            ((AdvanceSearchActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        } else if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(userName);
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        } else if (getActivity() instanceof  CompanyActivity)
        {
            ((CompanyActivity)getActivity()).setScreenTitle(userName);
            ((CompanyActivity)getActivity()).setupRightIcon(R.drawable.icon_profile,true);
        }

        // Views are looked up again on every view creation, so the fields always point at the
        // current layout before updateScreen writes to them.
        imageProfile = view.findViewById(R.id.imageProfile);
        tvName = view.findViewById(R.id.tvName);
        tvMore = view.findViewById(R.id.tvMore);
        tvOrg = view.findViewById(R.id.tvOrg);
        tvDesignation = view.findViewById(R.id.tvDesignation);
        tvWorkingSince = view.findViewById(R.id.tvWorkingSince);
        tvCurrentResidence = view.findViewById(R.id.tvCurrentResidence);
        tvPermanentResidence = view.findViewById(R.id.tvPermanentResidence);
        tvProExp = view.findViewById(R.id.tvProExp);
        recyclerViewProExp = view.findViewById(R.id.recyclerViewProExp);
        tvFacultyDept = view.findViewById(R.id.tvFacultyDept);
        recyclerViewFaculty = view.findViewById(R.id.recyclerViewFaculty);
        tvHall = view.findViewById(R.id.tvHall);
        recyclerViewHall = view.findViewById(R.id.recyclerViewHall);

        imageProfile.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        // Draws cached data when the view is rebuilt after the profile has already loaded; on a
        // first creation before the reply, it does nothing because userProfileData is still null.
        updateScreen();

    }
    @Override
    public void onDestroy() {

        // Puts the host header back to what it showed before this profile was opened. For
        // MoreActivity and CompanyActivity that is the title saved from ARG_PARENT_SCREEN_TITLE in
        // onCreate.
        if (getActivity() instanceof GroupDetailActivity) {
            ((GroupDetailActivity) getActivity()).setScreenTitle(((GroupDetailActivity) getActivity()).getGroupName());
            ((GroupDetailActivity) getActivity()).setupRightIcon(R.drawable.icon_my_groups, true);
        } else if (getActivity() instanceof MyConnectionActivity) {
            ((MyConnectionActivity) getActivity()).setScreenTitle(getString(R.string.myConnection));
            ((MyConnectionActivity) getActivity()).setupRightIcon(R.drawable.icon_my_connection, true);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setHeaderLayoutVisibility(false);
            ((HomeActivity) getActivity()).setSearchHeaderLayoutVisibility(true);
        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).setScreenTitle(parentScreenTitle);
            ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
            ((MoreActivity) getActivity()).setBackIconVisibility(true);
        } else if (getActivity() instanceof AdvanceSearchActivity) {
            ((AdvanceSearchActivity) getActivity()).setScreenTitle(getString(R.string.advance_search));
            ((AdvanceSearchActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        } else if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.explore_konnect));
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_bar_alumni_associations, true);
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(parentScreenTitle);
            ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
        }

        super.onDestroy();
    }

    /**
     * Keeps the cached favourite flag in step with a change made elsewhere, so the next tvMore tap
     * passes the new value in ARG_FAVOURITE; before the profile loads the call does nothing.
     */
    public void updateProfileFavouriteFlag(String favorite) {
        if (userProfileData != null && userProfileData.getProfileData() != null) {
            userProfileData.getProfileData().setFavorite(favorite);
        }

    }

    /**
     * Runs only when a profile with profile data is cached, and fills every field from it in one
     * pass.
     */
    private void updateScreen() {
        if (userProfileData != null && userProfileData.getProfileData() != null) {

            User user = UserDataModel.getInstance().getUser();

            // tvMore is hidden when the viewed id equals the logged-in user's id; if no logged-in
            // user is known, its visibility is left as the layout set it.
            if (user != null && user.getUserData() != null) {
                if (userId == user.getUserData().getId()) {
                    tvMore.setVisibility(View.GONE);
                } else {
                    tvMore.setVisibility(View.VISIBLE);
                }
            }

            ImageLoader loader = new ImageLoader();
            // The header photo is drawn circular, while the preview dialog loads the same URL
            // unshaped.
            loader.loadCircularImage(getContext(), getImageUrl(userProfileData.getProfileData()), imageProfile);

            tvName.setText(getFullName(userProfileData.getProfileData()));
            // Organization falls back to an empty string, but designation falls back to "N/A" when
            // there is no current job or it is blank.
            tvOrg.setText(getOrganization(userProfileData));
            tvDesignation.setText(getDesignation(userProfileData));

            tvWorkingSince.setText(getWorkingSince(userProfileData));
            tvCurrentResidence.setText(getCurrentResidence(userProfileData));
            tvPermanentResidence.setText(getPermanentResidence(userProfileData));

            // Each adapter setter returns early if its RecyclerView was not found in the layout.
            setProExpAdapter();
            setFacultyAdapter();
            setHallAdapter();

        }
    }

    /**
     * Picks the container id that belongs to the host type; id stays 0 for a host not in the
     * chain.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        int id = 0;
        if (getActivity() instanceof GroupDetailActivity)
            id = R.id.group_detail_container;
        else if (getActivity() instanceof MyConnectionActivity)
            id = R.id.my_connection_container;
        else if (getActivity() instanceof HomeActivity)
            id = R.id.fragment_frame;
        else if (getActivity() instanceof MoreActivity)
            id = R.id.more_container;
        else if (getActivity() instanceof AdvanceSearchActivity)
            id = R.id.advance_search_container;
        else if (getActivity() instanceof BusinessActivity)
            id = R.id.business_container;
        else if (getActivity() instanceof CompanyActivity)
            id = R.id.company_container;

        // add, not replace, stacks the new fragment over this one, so this profile is not
        // destroyed while the options screen shows, and back removes the options screen by its
        // tag.
        fragmentManager.beginTransaction().add(id, fragment).addToBackStack(tag).commit();
    }

    @Override
    public void onClick(View v) {
        // Both taps read the profile, so they do nothing until it has loaded.
        if (userProfileData == null || userProfileData.getProfileData() == null) return;
        switch (v.getId()) {
            case R.id.imageProfile:
                showFullScreenDialog();
                break;

            case R.id.tvMore:

                // Hands the options screen everything it needs so it does not fetch the profile
                // again: id, name, formatted mobile, email, their visibility flags and the
                // favourite flag.
                FragmentMoreOption moreOptionFragment = new FragmentMoreOption();
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_USER_ID", userId);
                bundle.putString("ARG_USER_NAME", userName);
                bundle.putString("ARG_USER_MOBILE", getMobile(userProfileData.getProfileData()));
                bundle.putString("ARG_USER_EMAIL", userProfileData.getProfileData().getEmail());
                bundle.putInt("ARG_MOBILE_SHOW", userProfileData.getProfileData().getMobileShow());
                bundle.putInt("ARG_EMAIL_SHOW", userProfileData.getProfileData().getEmailShow());
                bundle.putString("ARG_FAVOURITE", userProfileData.getProfileData().getFavorite());

                moreOptionFragment.setArguments(bundle);

                replaceFragment(moreOptionFragment, FragmentMoreOption.TAG);

                break;

        }
    }

    /**
     * Joins the ISD code and number with a space, for example "+1" and "555" give "+1 555"; a
     * blank number leaves just the code.
     */
    private String getMobile(UserProfileData.ProfileData profileData) {

        String mobile = "";

        if (!TextUtils.isEmpty(profileData.getIsdCode())) {
            mobile = profileData.getIsdCode();
        }
        if (!TextUtils.isEmpty(profileData.getMobile())) {
            mobile = mobile + " " + profileData.getMobile();
        }

        return mobile;
    }

    /**
     * Get user profile using userId
     *
     * @param userId
     */
    private void getUserProfile(long userId) {
        // One request per fragment; the three callbacks are the only places userProfileData is set
        // or an error is shown.
        ServiceLocator.get().need(Login.class).getUserProfile(getContext(), userId, new ResponseCallback<UserProfileData>() {
            @Override
            public void response(UserProfileData data) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // getString and the host lookups need an attached fragment.
                if (getActivity() == null) return;
                // Every outcome, whether response, failure or error, dismisses the progress view
                // shown in onCreate, unless the screen has already left its activity.
                dismissProgressView();
                userProfileData = data;
                updateScreen();
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                // On failure the cached profile stays null, so the screen stays blank and both
                // taps stay inert.
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Utils turns the throwable into readable text before it is shown in the same
                // single-button alert as a failure.
                String errMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * An avatar path without "http" or "www" is prefixed with the base URL if it contains "images"
     * or "/users", else with the image base URL; one with "http" or "www" is used as it is. An
     * empty avatar gives "".
     */
    private String getImageUrl(UserProfileData.ProfileData profileData) {
        String imagePath = "";
        if (!TextUtils.isEmpty(profileData.getAvatar())) {
            imagePath = profileData.getAvatar();
            // For example "images/a.png" gets the base URL, "avatars/a.png" gets the image base
            // URL, and any path containing "http" is returned unchanged.
            if (!imagePath.contains("http") && !imagePath.contains("www")
                    && (imagePath.contains("images") || imagePath.contains("/users"))) {
                imagePath = Utils.getBaseURL(getContext()) + imagePath;
            } else {
                if (!imagePath.contains("http") && !imagePath.contains("www")) {
                    imagePath = Utils.getImageBaseURL(getContext()) + imagePath;
                }
            }


        }
        return imagePath;
    }

    /**
     * Joins the present name parts with single spaces, for example "A", empty, "B" give "A B", and
     * empty, empty, "B" give "B".
     */
    private String getFullName(UserProfileData.ProfileData profileData) {
        String fullName = "";
        String firstName = profileData.getFirstName();
        String middleName = profileData.getMiddleName();
        String lastName = profileData.getLastName();

        if (!TextUtils.isEmpty(firstName)) {
            fullName = firstName;
        }
        if (!TextUtils.isEmpty(middleName)) {
            // The isEmpty checks stop a leading space when earlier parts are missing.
            fullName = fullName.isEmpty() ? middleName : fullName + " " + middleName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            fullName = fullName.isEmpty() ? lastName : fullName + " " + lastName;
        }
        return fullName;
    }

    private String getOrganization(UserProfileData userProfileData) {
        String organization = "";
        // Both the current job and a non-blank organization name are needed; otherwise the field
        // shows empty.
        if (userProfileData.getCurrentJob() != null && !TextUtils.isEmpty(userProfileData.getCurrentJob().getOrganizationName())) {
            organization = userProfileData.getCurrentJob().getOrganizationName();
        }
        return organization;
    }
    private String getDesignation(UserProfileData userProfileData) {
        String designation = "N/A";

        if (userProfileData.getCurrentJob() != null && !TextUtils.isEmpty(userProfileData.getCurrentJob().getDesignation())) {
            designation = userProfileData.getCurrentJob().getDesignation();
        }
        return designation;
    }

    private String getWorkingSince(UserProfileData userProfileData) {
        String workingSince = "";
        if (userProfileData.getCurrentJob() != null) {
            // Joins the job's start value and the localized "till now" text with one space; with
            // no current job the field is empty.
            workingSince = userProfileData.getCurrentJob().getWorkingSince() + " " + getString(R.string.till_now);
        }
        return workingSince;
    }

    /**
     * Built from the current job's city and country, not from the profile address, for example
     * "Pune" and "India" give "Pune, India" and a missing city gives "India".
     */
    private String getCurrentResidence(UserProfileData userProfileData) {
        String currentResidence = "";
        if (userProfileData.getCurrentJob() != null) {
            if (userProfileData.getCurrentJob().getCity() != null && !TextUtils.isEmpty(userProfileData.getCurrentJob().getCity().getName())) {
                currentResidence = userProfileData.getCurrentJob().getCity().getName();
            }
            if (userProfileData.getCurrentJob().getCountry() != null && !TextUtils.isEmpty(userProfileData.getCurrentJob().getCountry().getCountryName())) {
                if (TextUtils.isEmpty(currentResidence)) {
                    currentResidence = userProfileData.getCurrentJob().getCountry().getCountryName();
                } else {
                    currentResidence = currentResidence + ", " + userProfileData.getCurrentJob().getCountry().getCountryName();
                }
            }
        }
        return currentResidence;
    }

    /**
     * Joins profile city, state and country with ", ", skipping blank parts, for example empty,
     * "Kerala", "India" give "Kerala, India".
     */
    private String getPermanentResidence(UserProfileData userProfileData) {
        String permanentResidence = "";
        if (userProfileData.getProfileData() != null) {
            if (userProfileData.getProfileData().getCity() != null && !TextUtils.isEmpty(userProfileData.getProfileData().getCity().getName())) {
                permanentResidence = userProfileData.getProfileData().getCity().getName();
            }
            if (userProfileData.getProfileData().getState() != null && !TextUtils.isEmpty(userProfileData.getProfileData().getState().getStateName())) {
                if (TextUtils.isEmpty(permanentResidence)) {
                    permanentResidence = userProfileData.getProfileData().getState().getStateName();
                } else {
                    permanentResidence = permanentResidence + ", " + userProfileData.getProfileData().getState().getStateName();
                }
            }
            if (userProfileData.getProfileData().getCountry() != null && !TextUtils.isEmpty(userProfileData.getProfileData().getCountry().getCountryName())) {
                if (TextUtils.isEmpty(permanentResidence)) {
                    permanentResidence = userProfileData.getProfileData().getCountry().getCountryName();
                } else {
                    permanentResidence = permanentResidence + ", " + userProfileData.getProfileData().getCountry().getCountryName();
                }
            }
        }
        return permanentResidence;
    }


    /**
     * The adapter is built once from the first loaded job list and reattached to the new
     * RecyclerView when the view is rebuilt.
     */
    private void setProExpAdapter() {
        if (null == recyclerViewProExp)
            return;
        if (null == proExpAdapter)
            proExpAdapter = new ProExpAdapter(userProfileData.getJobsList());
        recyclerViewProExp.setAdapter(proExpAdapter);
    }

    private void setFacultyAdapter() {
        if (null == recyclerViewFaculty)
            return;
        if (null == facultyAdapter)
            facultyAdapter = new FacultyAdapter(userProfileData.getFacultyList(), userProfileData.getDepartmentList());
        recyclerViewFaculty.setAdapter(facultyAdapter);
    }

    private void setHallAdapter() {
        if (null == recyclerViewHall)
            return;
        // Like the other two, the hall adapter is created once and reused on later calls.
        if (null == hallAdapter)
            hallAdapter = new HallAdapter(userProfileData.getHallList());
        recyclerViewHall.setAdapter(hallAdapter);
    }

    private void showFullScreenDialog() {
        // The translucent full-screen theme lets the photo cover the whole screen over the
        // profile.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so the close icon is the only way out of the
        // preview.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.preview_image_dialog_layout);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ImageView ivProfile = dialog.findViewById(R.id.iv_preview_image);
        ImageLoader loader = new ImageLoader();
        // Reads the cached profile, which onClick has already checked is loaded before calling
        // here.
        loader.loadImage(getContext(), getImageUrl(userProfileData.getProfileData()), ivProfile);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }
}
