/*
 * Renders a Konnect profile in one of two modes chosen by the arguments. If an ExploreKonnectData
 * is passed under "ARG_EXPLORE_KONNECT_DATA", that person's profile is drawn from it straight away
 * in onViewCreated, with no request. Otherwise the user's own profile is fetched in onCreate and
 * drawn by updateScreen from the response callback. updateScreen fills the avatar, name and job
 * line, then addDataToLayouts adds the looking-for entries, interest tags and ways-to-meet icons.
 * Each mode reads from its own data object, and every helper picks it by testing
 * exploreKonnectData for null. Three edit icons open RegisterKonnectFragment at steps 0, 1 and 2.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.ExploreKonnectData;
import com.jalrato.android.server.components.home.buniness.model.Interest;
import com.jalrato.android.server.components.home.buniness.model.InterestName;
import com.jalrato.android.server.components.home.buniness.model.KonnectProfileData;
import com.jalrato.android.server.components.home.buniness.model.LookingFor;
import com.jalrato.android.server.components.home.buniness.model.WayToMeet;
import com.jalrato.android.server.services.ServiceLocator;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;

import java.util.List;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MyProfileFragment";

    private ImageView imageProfile, imageEditLooking, imageEditIndustries, imageEditFavWays;
    private LinearLayout llLooking, llWaysToMeet, llWaysToMeet1;
    private TextView tvName, tvOrg;
    private TagView tagView;
    /**
     * Non-null only in viewing mode; being null is what selects the fetching mode in every branch
     * below.
     */
    private ExploreKonnectData exploreKonnectData;
    /**
     * Set by the konnectProfile response; read only when exploreKonnectData is null.
     */
    private KonnectProfileData konnectProfileData;

    public MyProfileFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument is read once here, so the mode is fixed for the fragment's lifetime.
            exploreKonnectData = (ExploreKonnectData) getArguments().getSerializable("ARG_EXPLORE_KONNECT_DATA");
        }
        // Only the fetching mode shows the spinner, and each konnectProfile callback dismisses it
        // while the fragment is attached.
        if (exploreKonnectData == null) {
            showProgressView(getString(R.string.loading));
            konnectProfile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The own profile gets the "my profile" title and another user's profile the plain
        // "profile" title.
        if (exploreKonnectData == null) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.my_profile));
        } else {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.profile));
        }

        imageProfile = view.findViewById(R.id.imageProfile);
        tvName = view.findViewById(R.id.tvName);
        tvOrg = view.findViewById(R.id.tvOrg);
        llLooking = view.findViewById(R.id.llLooking);
        tagView = view.findViewById(R.id.tagView);
        llWaysToMeet = view.findViewById(R.id.llWaysToMeet);
        llWaysToMeet1 = view.findViewById(R.id.llWaysToMeet1);

        imageEditLooking = view.findViewById(R.id.imageEditLooking);
        imageEditIndustries = view.findViewById(R.id.imageEditIndustries);
        imageEditFavWays = view.findViewById(R.id.imageEditFavWays);

        imageEditLooking.setOnClickListener(this);
        imageEditIndustries.setOnClickListener(this);
        imageEditFavWays.setOnClickListener(this);

        // In viewing mode the data is already present, so the screen is drawn now, after the views
        // are looked up; in fetching mode the response callback does this instead.
        if (exploreKonnectData != null) {
            updateScreen();
        }

    }

    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.konnect));
        super.onDestroy();
    }

    /**
     * Draws from whichever data object the mode selects; in fetching mode konnectProfileData must
     * have been set by the response first.
     */
    private void updateScreen() {
        ImageLoader imageLoader = new ImageLoader();
        if (exploreKonnectData == null) {
            imageLoader.loadCircularImage(getContext(), getImageUrl(konnectProfileData), imageProfile);
        } else {
            imageLoader.loadCircularImage(getContext(), getImageUrl(exploreKonnectData), imageProfile);
        }

        if (exploreKonnectData == null) {
            tvName.setText(getFullName(konnectProfileData));
        } else {
            tvName.setText(getFullName(exploreKonnectData));
        }

        if (exploreKonnectData == null) {
            tvOrg.setText(getDesiOrg(konnectProfileData));
        } else {
            tvOrg.setText(getDesiOrg(exploreKonnectData));
        }

        addDataToLayouts();
    }

    /**
     * Child views are only ever appended, never removed, so this must run once per view hierarchy.
     * A second call would list every entry twice. Without a user in the data there is nothing to
     * list.
     */
    private void addDataToLayouts() {
        // Picks the user object of the active mode; for the explore data that is getCurrentUser,
        // for the own profile getKonnectUser.
        if (exploreKonnectData == null ? konnectProfileData.getKonnectUser() == null : exploreKonnectData.getCurrentUser() == null) return;
        LookingFor lookingFor;
        InterestName interestName;
        if (exploreKonnectData == null) {
            lookingFor = konnectProfileData.getKonnectUser().getLookingFor();
        } else {
            lookingFor = exploreKonnectData.getCurrentUser().getLookingFor();
        }
        // The labels come from the data's InterestName, not from resources, so an entry shows only
        // when its flag is 1 and its label is non-empty.
        if (lookingFor != null) {
            if (exploreKonnectData == null) {
                interestName = konnectProfileData.getInterestName();
            } else {
                interestName = exploreKonnectData.getInterestName();
            }
            // A flag of 1 means selected; any other value skips the entry. Entries are added in a
            // fixed order: co-founder, collaborators, funding, freelance project, ideas, job
            // opportunities, mentorship.
            if (lookingFor.getCoFounder() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getCoFounder())) {
                llLooking.addView(getTextView(interestName.getCoFounder()));
            }
            if (lookingFor.getCollaborators() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getCollaborators())) {
                llLooking.addView(getTextView(interestName.getCollaborators()));
            }
            if (lookingFor.getFunding() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getFunding())) {
                llLooking.addView(getTextView(interestName.getFunding()));
            }
            if (lookingFor.getFreelanceProject() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getFreelanceProject())) {
                llLooking.addView(getTextView(interestName.getFreelanceProject()));
            }
            if (lookingFor.getIdeas() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getIdeas())) {
                llLooking.addView(getTextView(interestName.getIdeas()));
            }
            if (lookingFor.getJobOppertunities() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getJobOppertunities())) {
                llLooking.addView(getTextView(interestName.getJobOppertunities()));
            }
            if (lookingFor.getMentorship() == 1 && interestName != null && !TextUtils.isEmpty(interestName.getMentorship())) {
                llLooking.addView(getTextView(interestName.getMentorship()));
            }
        }

        List<Interest> interestList;
        if (exploreKonnectData == null) {
            interestList = konnectProfileData.getKonnectUser().getInterestList();
        } else {
            interestList = exploreKonnectData.getCurrentUser().getInterestList();
        }
        if (interestList != null) {
            // Each interest becomes one tag named after its group; interests with no group or an
            // empty group name are skipped, and repeated names give repeated tags.
            for (Interest interest : interestList) {
                Group group = interest.getGroup();
                if (group != null) {
                    if (!TextUtils.isEmpty(group.getName())) {
                        Tag tag = new Tag(group.getName());
                        // The tags are display-only, with a 4-radius background in the Konnect
                        // colour and black text.
                        tag.isDeletable = false;
                        tag.radius = getResources().getDimension(R.dimen.radius_4);
                        tag.layoutColor = ContextCompat.getColor(getContext(), R.color.exploreKonnectBg1);
                        tag.tagTextColor = ContextCompat.getColor(getContext(), R.color.blackTextColor);
                        tagView.addTag(tag);
                    }
                }
            }
        }

        WayToMeet wayToMeet;
        if (exploreKonnectData == null) {
            wayToMeet = konnectProfileData.getKonnectUser().getWayToMeet();
        } else {
            wayToMeet = exploreKonnectData.getCurrentUser().getWayToMeet();
        }
        if (wayToMeet != null) {
            // Only the first three ways fit in the first row; the rest go to the second row
            int count = 0;
            // These first four ways are always added to the first row and only raise the count;
            // the counter decides placement for the three ways below.
            if (wayToMeet.getAfterWork() == 1) {
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.after_work), R.drawable.icon_after_work));
                count++;
            }
            if (wayToMeet.getCoffee() == 1) {
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.coffee), R.drawable.icon_coffee));
                count++;
            }
            if (wayToMeet.getDinner() == 1) {
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.dinner), R.drawable.icon_dinner));
                count++;
            }
            if (wayToMeet.getLunch() == 1) {
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.lunch), R.drawable.icon_lunch));
                count++;
            }
            if (wayToMeet.getVideoCall() == 1) {
                // The count is raised before the test. Example: with coffee and lunch set the
                // count is 2. Video call makes it 3, which is below 4, so it goes to the first
                // row. Voice call makes it 4 and weekends 5, so both go to the second row.
                count++;
                if (count < 4) {
                    llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.video_call), R.drawable.icon_video_call));
                } else {
                    llWaysToMeet1.addView(getWayToMeetTextView(getString(R.string.video_call), R.drawable.icon_video_call));
                }
            }
            if (wayToMeet.getVoiceCall() == 1) {
                count++;
                if (count < 4) {
                    llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.voice_call), R.drawable.icon_phone_16dp));
                } else {
                    llWaysToMeet1.addView(getWayToMeetTextView(getString(R.string.voice_call), R.drawable.icon_phone_16dp));
                }
            }
            if (wayToMeet.getWeekends() == 1) {
                count++;
                if (count < 4) {
                    llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.weekends), R.drawable.icon_weekends));
                } else {
                    llWaysToMeet1.addView(getWayToMeetTextView(getString(R.string.weekends), R.drawable.icon_weekends));
                }
            }
        }
    }

    /**
     * Builds one looking-for entry: centred in its row, with an 8dp top margin and padding, black
     * text, and a rounded background tinted in the Konnect colour.
     */
    private TextView getTextView(String text) {
        // The dp value is converted to pixels, so the spacing scales with screen density.
        int padding = Utils.convertDpToPx(getContext(), 8.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, padding, 0, 0);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);

        Drawable tintedDrawable = getResources().getDrawable(R.drawable.round_rect_4r);
        // The tint is applied to the drawable returned by getResources; with no mutate call, the
        // tint can reach other users of the same drawable state.
        DrawableCompat.setTint(tintedDrawable, ContextCompat.getColor(getContext(), R.color.exploreKonnectBg1));

        textView.setBackground(tintedDrawable);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blackTextColor));
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing sp here
        // would scale the size twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_14));
        textView.setText(text);
        return textView;
    }

    /**
     * Builds one way-to-meet entry with the grey-tinted icon above the blue label, and 8dp margins
     * and padding on every side.
     */
    private TextView getWayToMeetTextView(String text, int drawable) {
        int padding = Utils.convertDpToPx(getContext(), 8.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, padding, padding, padding);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);

        Drawable mDrawable = getResources().getDrawable(drawable);
        DrawableCompat.setTint(mDrawable, ContextCompat.getColor(getContext(), R.color.grey_50));

        // The icon sits in the top slot at its intrinsic size, so it stacks above the text.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueTextColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_14));
        textView.setText(text);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // All three icons open RegisterKonnectFragment in the business container; they differ only
        // in the ARG_KONNECT_STEP value.
        switch (v.getId()) {
            case R.id.imageEditLooking:
                Fragment registerKonnectFragment = new RegisterKonnectFragment();
                Bundle bundle = new Bundle();
                // Step 0 goes with the looking-for section, 1 with industries and 2 with the
                // favourite ways to meet.
                bundle.putInt("ARG_KONNECT_STEP", 0);
                registerKonnectFragment.setArguments(bundle);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.business_container, registerKonnectFragment,
                        RegisterKonnectFragment.TAG, true, true);
                break;
            case R.id.imageEditIndustries:
                registerKonnectFragment = new RegisterKonnectFragment();
                bundle = new Bundle();
                bundle.putInt("ARG_KONNECT_STEP", 1);
                registerKonnectFragment.setArguments(bundle);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.business_container, registerKonnectFragment,
                        RegisterKonnectFragment.TAG, true, true);
                break;
            case R.id.imageEditFavWays:
                registerKonnectFragment = new RegisterKonnectFragment();
                bundle = new Bundle();
                bundle.putInt("ARG_KONNECT_STEP", 2);
                registerKonnectFragment.setArguments(bundle);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                        R.id.business_container, registerKonnectFragment,
                        RegisterKonnectFragment.TAG, true, true);
                break;
        }
    }

    /**
     * Turns the avatar into a full URL. Values without "http" or "www" get the base URL prepended
     * if they contain "images" or "/users", else the image base URL. Anything else is used as it
     * stands. With no user or an empty avatar the result is "".
     */
    private String getImageUrl(KonnectProfileData item) {
        String profile = "";
        if (item.getKonnectUser() != null) {
            if (!TextUtils.isEmpty(item.getKonnectUser().getAvatar())) {
                profile = item.getKonnectUser().getAvatar();
                if (!profile.contains("http") && !profile.contains("www")
                        && (profile.contains("images") || profile.contains("/users"))) {
                    profile = Utils.getBaseURL(getContext()) + profile;
                } else if (!profile.contains("http") && !profile.contains("www")) {
                    if (!profile.contains("http") && !profile.contains("www")) {
                        profile = Utils.getImageBaseURL(getContext()) + profile;
                    }
                }
            }
        }
        return profile;
    }

    /**
     * Joins first, middle and last name with single spaces, skipping null or empty parts. Example:
     * first "Ann", middle empty, last "Lee" gives "Ann Lee"; with no user the result is "".
     */
    private String getFullName(KonnectProfileData item) {
        String name = "";
        if (item.getKonnectUser() != null) {
            String firstName = item.getKonnectUser().getFirstName();
            String middleName = item.getKonnectUser().getMiddleName();
            String lastName = item.getKonnectUser().getLastName();
            if (!TextUtils.isEmpty(firstName))
                name = firstName;
            if (!TextUtils.isEmpty(middleName))
                name += (name.isEmpty() ? "" : " ") + middleName;
            if (!TextUtils.isEmpty(lastName))
                name += (name.isEmpty() ? "" : " ") + lastName;
        }
        return name;
    }

    /**
     * Builds the job line from the current professional record: designation, the localized "at"
     * string, then organization. With no designation the organization name is used on its own, and
     * with no user or professional record the result is "".
     */
    private String getDesiOrg(KonnectProfileData item) {
        String desiOrg = "";
        if (item.getKonnectUser() != null && item.getKonnectUser().getCurrentProfessional() != null) {
            String designation = item.getKonnectUser().getCurrentProfessional().getDesignation();
            String organizationName = item.getKonnectUser().getCurrentProfessional().getOrganizationName();
            if (!TextUtils.isEmpty(designation))
                desiOrg = designation;
            // Example: designation "Engineer" and organization "Acme" give "Engineer", the at
            // string and "Acme", joined by spaces.
            if (!TextUtils.isEmpty(desiOrg))
                desiOrg += " " + getString(R.string.at) + " " + organizationName;
            else
                desiOrg = organizationName;
        }
        return desiOrg;
    }

    /**
     * Same URL rules as the KonnectProfileData overload, but reading getCurrentUser of the explore
     * data.
     */
    private String getImageUrl(ExploreKonnectData item) {
        String profile = "";
        if (item.getCurrentUser() != null) {
            if (!TextUtils.isEmpty(item.getCurrentUser().getAvatar())) {
                profile = item.getCurrentUser().getAvatar();
                if (!profile.contains("http") && !profile.contains("www")
                        && (profile.contains("images") || profile.contains("/users"))) {
                    profile = Utils.getBaseURL(getContext()) + profile;
                } else if (!profile.contains("http") && !profile.contains("www")) {
                    profile = Utils.getImageBaseURL(getContext()) + profile;
                }
            }
        }
        return profile;
    }

    /**
     * Same name joining as the KonnectProfileData overload, applied to getCurrentUser.
     */
    private String getFullName(ExploreKonnectData item) {
        String name = "";
        if (item.getCurrentUser() != null) {
            String firstName = item.getCurrentUser().getFirstName();
            String middleName = item.getCurrentUser().getMiddleName();
            String lastName = item.getCurrentUser().getLastName();
            if (!TextUtils.isEmpty(firstName))
                name = firstName;
            if (!TextUtils.isEmpty(middleName))
                name += (name.isEmpty() ? "" : " ") + middleName;
            if (!TextUtils.isEmpty(lastName))
                name += (name.isEmpty() ? "" : " ") + lastName;
        }
        return name;
    }

    /**
     * Same job line as the KonnectProfileData overload, read from getCurrentUser.
     */
    private String getDesiOrg(ExploreKonnectData item) {
        String desiOrg = "";
        if (item.getCurrentUser() != null && item.getCurrentUser().getCurrentProfessional() != null) {
            String designation = item.getCurrentUser().getCurrentProfessional().getDesignation();
            String organizationName = item.getCurrentUser().getCurrentProfessional().getOrganizationName();
            if (!TextUtils.isEmpty(designation))
                desiOrg = designation;
            if (!TextUtils.isEmpty(desiOrg))
                desiOrg += " " + getString(R.string.at) + " " + organizationName;
            else
                desiOrg = organizationName;
        }
        return desiOrg;
    }

    /**
     * Fetches the user's own profile; it is called only in fetching mode, and the spinner was
     * already shown by onCreate.
     */
    private void konnectProfile() {
        ServiceLocator.get().need(Business.class)
                .konnectProfile(getContext(),
                        new ResponseCallback<KonnectProfileData>() {
                            @Override
                            public void response(KonnectProfileData konnectProfileData) {
                                // Callbacks can arrive after the fragment is detached; returning
                                // early skips the UI work, which needs an activity.
                                if (getActivity() == null) return;
                                dismissProgressView();
                                // Qualified with the outer class because the callback parameter
                                // shadows the field; the field must be set before updateScreen
                                // reads it.
                                MyProfileFragment.this.konnectProfileData = konnectProfileData;
                                updateScreen();
                            }

                            @Override
                            public void failure(String message) {
                                if (getActivity() == null) return;
                                dismissProgressView();
                                // A null listener is passed for OK, so unlike the idea screen the
                                // fragment stays on the back stack after a failure, with the
                                // profile left blank.
                                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                            }

                            @Override
                            public void error(Throwable t) {
                                if (getActivity() == null) return;
                                dismissProgressView();
                                // The throwable is turned into a displayable message by Utils,
                                // then shown the same way as a failure.
                                String errorMessage = Utils.getErrorMessage(getContext(), t);
                                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                            }
                        });
    }

}
