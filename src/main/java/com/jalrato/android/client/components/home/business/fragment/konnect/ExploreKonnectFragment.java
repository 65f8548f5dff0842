/*
 * Shows one Konnect member profile at a time and lets the user step to the previous or next
 * member. Each load calls exploreKonnect with a slug and stores the response in
 * exploreKonnectData. updateScreen then fills the photo, name, role line, looking-for rows,
 * interest tags and ways-to-meet rows from that response's current user. The arrows read the
 * neighbour slugs from the same stored response, so browsing needs an earlier successful load. The
 * send-message and full-profile actions pass the current user's id and name to the chat and
 * profile screens in the business container.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.Group;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.ExploreKonnectData;
import com.jalrato.android.server.components.home.buniness.model.Interest;
import com.jalrato.android.server.components.home.buniness.model.LookingFor;
import com.jalrato.android.server.components.home.buniness.model.WayToMeet;
import com.jalrato.android.server.services.ServiceLocator;
import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class ExploreKonnectFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ExploreKonnectFragment";

    /**
     * These view references are bound in onViewCreated. updateScreen and the row builders write
     * into them after each load.
     */
    private TextView tvSendMessage, tvViewFullProfile, tvName, tvOrg;
    private ImageView imageLeftArrow, imageRightArrow, imageProfile;
    private LinearLayout llLooking, llWaysToMeet,llWaysToMeet1;
    private TagView tagView;

    /**
     * Holds the last response. It is null until the first callback delivers one, and each later
     * load replaces it whole. Every display step and every arrow tap reads from it.
     */
    private ExploreKonnectData exploreKonnectData;
    /**
     * Slug of the neighbour that an arrow tap last requested.
     */
    private String slug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the progress view
        showProgressView(getString(R.string.loading));

        // The first load passes an empty slug. Later loads pass the neighbour slug taken from the
        // previous response. The progress view shown above is dismissed in every callback of this
        // request while the fragment is attached.
        exploreKonnect("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore_konnect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.explore_konnect));

        // Initialise the view
        imageLeftArrow = view.findViewById(R.id.imageLeftArrow);
        imageProfile = view.findViewById(R.id.imageProfile);
        imageRightArrow = view.findViewById(R.id.imageRightArrow);
        tvName = view.findViewById(R.id.tvName);
        tvOrg = view.findViewById(R.id.tvOrg);
        tvViewFullProfile = view.findViewById(R.id.tvViewFullProfile);
        tvSendMessage = view.findViewById(R.id.tvSendMessage);
        llLooking = view.findViewById(R.id.llLooking);
        tagView = view.findViewById(R.id.tagView);
        llWaysToMeet = view.findViewById(R.id.llWaysToMeet);
        llWaysToMeet1 = view.findViewById(R.id.llWaysToMeet1);

        // Initialise with listener
        imageLeftArrow.setOnClickListener(this);
        imageRightArrow.setOnClickListener(this);
        tvViewFullProfile.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
    }

    /**
     * Puts back the Konnect title that KonnectFragment shows, because KonnectFragment opens this
     * screen on top of itself.
     */
    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.konnect));
        super.onDestroy();
    }

    /**
     * Returns early while no data is stored. When the user has no avatar, the image loader
     * receives the empty string from getImageUrl.
     */
    private void updateScreen() {
        if(exploreKonnectData==null)
            return;

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadCircularImage(getContext(), getImageUrl(exploreKonnectData), imageProfile);
        tvName.setText(getFullName(exploreKonnectData));
        tvOrg.setText(getDesiOrg(exploreKonnectData));

        addDataToLayouts();
    }

    /**
     * Fills the "looking for", interest and ways-to-meet areas from the current user. Rows are
     * cleared before being refilled, so stepping between profiles does not stack old entries.
     * Without a current user every row stays as it was, as it does for a missing list.
     */
    private void addDataToLayouts() {
        if (exploreKonnectData.getCurrentUser() == null) return;
        // Looking For
        LookingFor lookingFor = exploreKonnectData.getCurrentUser().getLookingFor();
        // Looking-for rows appear in a fixed order: co-founder, collaborators, funding, freelance
        // project, ideas, job opportunities, mentorship. A flag counts only when it equals exactly
        // 1. Each label comes from the response's interest names rather than from string
        // resources, so a set flag whose label is null or empty adds no row.
        if (lookingFor != null) {
            llLooking.removeAllViews();
            if (lookingFor.getCoFounder() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getCoFounder()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getCoFounder()));
            }
            if (lookingFor.getCollaborators() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getCollaborators()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getCollaborators()));
            }
            if (lookingFor.getFunding() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getFunding()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getFunding()));
            }
            if (lookingFor.getFreelanceProject() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getFreelanceProject()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getFreelanceProject()));
            }
            if (lookingFor.getIdeas() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getIdeas()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getIdeas()));
            }
            if (lookingFor.getJobOppertunities() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getJobOppertunities()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getJobOppertunities()));
            }
            if (lookingFor.getMentorship() == 1) {
                if(exploreKonnectData.getInterestName()!=null && !TextUtils.isEmpty(exploreKonnectData.getInterestName().getMentorship()))
                    llLooking.addView(getTextView(exploreKonnectData.getInterestName().getMentorship()));
            }
        }

        // Each interest whose group has a non-empty name becomes a non-deletable tag with a
        // 4-radius background and black text. Interests with no group, or with an unnamed group,
        // are skipped.
        List<Interest> interestList = exploreKonnectData.getCurrentUser().getInterestList();
        if (interestList != null) {
            tagView.addTags(new ArrayList<Tag>());
            for (Interest interest : interestList) {
                Group group = interest.getGroup();
                if (group != null && !TextUtils.isEmpty(group.getName())) {
                    Tag tag = new Tag(group.getName());
                    tag.isDeletable = false;
                    tag.radius = getResources().getDimension(R.dimen.radius_4);
                    tag.layoutColor = ContextCompat.getColor(getContext(), R.color.exploreKonnectBg1);
                    tag.tagTextColor = ContextCompat.getColor(getContext(), R.color.blackTextColor);
                    tagView.addTag(tag);
                }
            }
        }

        // Add data to ways to meet
        int i = 0;
        // The counter i tracks how many meeting options are set, in a fixed order. The first four
        // options (after work, coffee, dinner, lunch) always go into the first row. Both rows are
        // cleared only when wayToMeet is present.
        WayToMeet wayToMeet = exploreKonnectData.getCurrentUser().getWayToMeet();
        if (wayToMeet != null) {
            llWaysToMeet.removeAllViews();
            llWaysToMeet1.removeAllViews();
            if (wayToMeet.getAfterWork() == 1) {
                i++;
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.after_work), R.drawable.icon_after_work));
            }
            if (wayToMeet.getCoffee() == 1) {
                i++;
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.coffee), R.drawable.icon_coffee));
            }
            if (wayToMeet.getDinner() == 1) {
                i++;
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.dinner), R.drawable.icon_dinner));
            }
            if (wayToMeet.getLunch() == 1) {
                i++;
                llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.lunch), R.drawable.icon_lunch));
            }
            // Each of the last three options is placed by the running count. It goes into the
            // first row while the count is below 4, otherwise into the second row. Example: after
            // work, coffee, video call, voice call and weekends are set. Video call makes i = 3
            // and goes into the first row. Voice call (i = 4) and weekends (i = 5) go into the
            // second row.
            if (wayToMeet.getVideoCall() == 1) {
                i++;
                if (i < 4) {
                    llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.video_call), R.drawable.icon_video_call));
                }else {
                    llWaysToMeet1.addView(getWayToMeetTextView(getString(R.string.video_call), R.drawable.icon_video_call));
                }
            }
            if (wayToMeet.getVoiceCall() == 1) {
                i++;
                if (i < 4) {
                    llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.voice_call), R.drawable.icon_phone_16dp));
                }else {
                    llWaysToMeet1.addView(getWayToMeetTextView(getString(R.string.voice_call), R.drawable.icon_phone_16dp));
                }
            }
            if (wayToMeet.getWeekends() == 1) {
                i++;
                if (i < 4) {
                    llWaysToMeet.addView(getWayToMeetTextView(getString(R.string.weekends), R.drawable.icon_weekends));
                }else {
                    llWaysToMeet1.addView(getWayToMeetTextView(getString(R.string.weekends), R.drawable.icon_weekends));
                }
            }
        }
    }

    /**
     * Builds one looking-for chip. The value 8 dp, converted to pixels, serves as both the top
     * margin and the inner padding. The text is centred inside a rounded background tinted with
     * the explore colour, and the text size is read in pixels from the dimension resource.
     */
    private TextView getTextView(String text) {
        int padding = Utils.convertDpToPx(getContext(), 8.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, padding, 0, 0);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);

        Drawable drawable = getResources().getDrawable(R.drawable.round_rect_4r);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.exploreKonnectBg1));

        textView.setBackground(drawable);

        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blackTextColor));
        textView.setTextSize(COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_14));

        textView.setText(text);

        return textView;
    }

    /**
     * Builds one way-to-meet item with the grey-tinted icon above the text, using the icon's own
     * bounds. It has an 8 dp margin on all sides, an 8 dp inner padding and blue text.
     */
    private TextView getWayToMeetTextView(String text, int iconId) {
        int padding = Utils.convertDpToPx(getContext(), 8.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, padding, padding, padding);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);

        Drawable drawableTop = getResources().getDrawable(iconId);
        DrawableCompat.setTint(drawableTop, ContextCompat.getColor(getContext(), R.color.grey_50));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);

        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueTextColor));
        textView.setTextSize(COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_14));

        textView.setText(text);

        return textView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageLeftArrow:
                // Each arrow loads the neighbour's profile by slug only if a response is stored
                // and it names that neighbour. Otherwise the tap does nothing and no progress view
                // appears.
                if(exploreKonnectData!=null && exploreKonnectData.getPreUser()!=null) {
                    slug = exploreKonnectData.getPreUser().getSlug();
                    // Show the progress view
                    showProgressView(getString(R.string.loading));
                    exploreKonnect(slug);
                }
                break;

            case R.id.imageRightArrow:
                if(exploreKonnectData!=null && exploreKonnectData.getNextUser()!=null) {
                    slug = exploreKonnectData.getNextUser().getSlug();
                    // Show the progress view
                    showProgressView(getString(R.string.loading));
                    exploreKonnect(slug);
                }
                break;

            case R.id.tvSendMessage:
                ChatListFragment chatListFragment = new ChatListFragment();
                Bundle args = new Bundle();
                // Opens a chat with the current user. The thread id -1 is passed together with the
                // user id (0 when the response has no current user) and title.
                args.putString("ARG_TITLE", getFullName(exploreKonnectData));
                args.putLong("ARG_USER_ID", getUserId(exploreKonnectData));
                args.putLong("ARG_THREAD_ID", -1L);
                chatListFragment.setArguments(args);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container,
                        chatListFragment, ChatListFragment.TAG, true, true);
                break;

            case R.id.tvViewFullProfile:
                // Opens the profile with the same user id and full name that the chat action uses.
                // The id is 0 when the response has no current user.
                UserProfileFragment userProfileFragment = new UserProfileFragment();
                Bundle args1 = new Bundle();
                args1.putLong("ARG_USER_ID", getUserId(exploreKonnectData));
                args1.putString("ARG_USER_NAME", getFullName(exploreKonnectData));
                userProfileFragment.setArguments(args1);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container,
                        userProfileFragment, UserProfileFragment.TAG, true, true);
                break;
        }
    }

    /**
     * Returns an empty string when there is no current user or no avatar. Values without "http"
     * or "www" are prefixed with the base URL if they contain "images" or "/users", else with the
     * image base URL. Anything else is used unchanged.
     */
    private String getImageUrl(ExploreKonnectData exploreKonnectData) {
        String imageUrl = "";
        if (exploreKonnectData.getCurrentUser() != null && !TextUtils.isEmpty(exploreKonnectData.getCurrentUser().getAvatar())) {
            imageUrl = exploreKonnectData.getCurrentUser().getAvatar();
            // Example: "/users/5/a.png" becomes the base URL followed by that path, and "a.png"
            // becomes the image base URL followed by "a.png". A value containing "http" or "www"
            // is left unchanged.
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(getContext()) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                imageUrl = Utils.getImageBaseURL(getContext()) + imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * Returns 0 when the response has no current user. The chat and profile screens receive that
     * value as it is.
     */
    private long getUserId(ExploreKonnectData exploreKonnectData) {
        long userId = 0L;
        if (exploreKonnectData.getCurrentUser() != null) {
            userId = exploreKonnectData.getCurrentUser().getId();
        }

        return userId;
    }

    /**
     * Joins the non-empty name parts with single spaces. Example: first "Ana", no middle name,
     * last "Ruiz" gives "Ana Ruiz". A middle name "Lee" alone gives "Lee", with no leading space.
     * With no current user the result is "".
     */
    private String getFullName(ExploreKonnectData exploreKonnectData) {
        String name = "";

        if (exploreKonnectData.getCurrentUser() != null) {
            String firstName = exploreKonnectData.getCurrentUser().getFirstName();
            String middleName = exploreKonnectData.getCurrentUser().getMiddleName();
            String lastName = exploreKonnectData.getCurrentUser().getLastName();

            if (!TextUtils.isEmpty(firstName)) name = firstName;
            if (!TextUtils.isEmpty(middleName)) name += (name.isEmpty() ? "" : " ") + middleName;
            if (!TextUtils.isEmpty(lastName)) name += (name.isEmpty() ? "" : " ") + lastName;
        }

        return name;
    }

    /**
     * A non-empty designation is joined to the organization with the R.string.at text between
     * them, as in "Engineer" + at + "Acme". With no designation the organization is used alone.
     * With no current user or no professional record the result is "".
     */
    private String getDesiOrg(ExploreKonnectData exploreKonnectData) {
        String desiOrg = "";

        if (exploreKonnectData.getCurrentUser() != null && exploreKonnectData.getCurrentUser().getCurrentProfessional() != null) {
            String designation = exploreKonnectData.getCurrentUser().getCurrentProfessional().getDesignation();
            String organization = exploreKonnectData.getCurrentUser().getCurrentProfessional().getOrganizationName();

            if (!TextUtils.isEmpty(designation)) desiOrg = designation;
            if (!TextUtils.isEmpty(desiOrg)) desiOrg += " " + getString(R.string.at) + " " + organization;
            else desiOrg = organization;
        }

        return desiOrg;
    }

    /**
     * Every outcome dismisses the progress view before anything else, so the spinner never
     * outlives the request. An outcome that comes after the fragment has left its activity (the
     * phone turned) is dropped; the spinner went with that activity.
     */
    private void exploreKonnect(String slug) {
        ServiceLocator.get()
                .need(Business.class)
                .exploreKonnect(getContext(), slug, new ResponseCallback<ExploreKonnectData>() {
                    @Override
                    public void response(ExploreKonnectData response) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // The response is stored even when it is null. In that case updateScreen
                        // returns early, the previous profile stays on screen, and the arrows do
                        // nothing until a later load succeeds.
                        exploreKonnectData = response;
                        updateScreen();
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // Tapping OK pops the back stack, so a failed load leaves
                                        // this screen rather than keeping a blank or stale
                                        // profile. This holds for the first load and for an arrow
                                        // load alike.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Turns the throwable into a user-facing message, then shows the same
                        // dialog as failure, which pops back when OK is tapped.
                        String message = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }
                });
    }
}
