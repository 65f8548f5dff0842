/*
 * Lets the user pick up to three of seven things they are looking for, shown as toggle images, and
 * sends the pick to the server. updateScreen fills the name and toggles from the profile held by
 * the parent RegisterKonnectFragment; it runs from this page's onViewCreated and again from the
 * parent when the profile arrives. checkedOptionsCount is the tally that updateScreen rebuilds and
 * onClick moves per tap, and it drives both the limit check and the counter text. Next turns the
 * selected toggles into a KonnectStep1Request, posts it and, when the server's message is
 * acknowledged, moves the parent pager to the second page.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.KonnectProfileData;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep1Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep1Request;
import com.jalrato.android.server.services.ServiceLocator;

public class RegisterStep1Fragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "RegisterStep1Fragment";
    private TextView tvName, tvNumber, tvNext;
    /**
     * Each image's selected state is its toggle value. Image and field names do not pair by
     * wording: tbSupportIdea carries funding, tbFundingSupport the freelance project, tbAvenues
     * ideas and tbMentorship job opportunities. updateScreen and the Next case use the same
     * pairing.
     */
    private ImageView tbCoFounder, tbNewIdea, tbSupportIdea, tbFundingSupport, tbAvenues, tbMentorship, tbMentor;
    /**
     * Largest number of options that may be selected at once.
     */
    private int maxOptions = 3;
    /**
     * Number of toggles currently selected. updateScreen sets it from the profile, and each
     * accepted tap moves it by one. It can start above maxOptions when the profile has more than
     * three flags set.
     */
    private int checkedOptionsCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName = view.findViewById(R.id.tvName);
        tvNumber = view.findViewById(R.id.tvNumber);
        tvNext = view.findViewById(R.id.tvNext);

        tbCoFounder = view.findViewById(R.id.tbCoFounder);
        tbNewIdea = view.findViewById(R.id.tbNewIdea);
        tbSupportIdea = view.findViewById(R.id.tbSupportIdea);
        tbFundingSupport = view.findViewById(R.id.tbFundingSupport);
        tbAvenues = view.findViewById(R.id.tbAvenues);
        tbMentorship = view.findViewById(R.id.tbMentorship);
        tbMentor = view.findViewById(R.id.tbMentor);

        // One listener serves all eight views, and onClick dispatches on the view id.
        tvNext.setOnClickListener(this);
        tbCoFounder.setOnClickListener(this);
        tbNewIdea.setOnClickListener(this);
        tbSupportIdea.setOnClickListener(this);
        tbFundingSupport.setOnClickListener(this);
        tbAvenues.setOnClickListener(this);
        tbMentorship.setOnClickListener(this);
        tbMentor.setOnClickListener(this);

        // Runs here as well as from the parent, because the profile may have arrived before this
        // view existed.
        updateScreen();
    }

    public void updateScreen() {
        // Reads the profile held by the parent pager fragment, which stays null until the parent's
        // request succeeds.
        KonnectProfileData profileData = ((RegisterKonnectFragment) getParentFragment()).getKonnectProfileData();

        // Without a profile or a Konnect user nothing on screen changes, and the tally keeps its
        // previous value.
        if (profileData != null && profileData.getKonnectUser() != null) {
            tvName.setText(getFullName(profileData.getKonnectUser()));

            // Recount from scratch so repeated refreshes don't inflate the total
            checkedOptionsCount = 0;

            // A non-zero flag means selected. With coFounder 1, funding 1 and every other flag 0,
            // the tally becomes 2 and the tbCoFounder and tbSupportIdea images are selected.
            int coFounder = profileData.getKonnectUser().getLookingFor().getCoFounder();
            if (coFounder != 0)
                checkedOptionsCount++;
            tbCoFounder.setSelected(coFounder != 0);

            int collaborators = profileData.getKonnectUser().getLookingFor().getCollaborators();
            if (collaborators != 0)
                checkedOptionsCount++;
            tbNewIdea.setSelected(collaborators != 0);

            int funding = profileData.getKonnectUser().getLookingFor().getFunding();
            if (funding != 0)
                checkedOptionsCount++;
            tbSupportIdea.setSelected(funding != 0);

            int freelanceProject = profileData.getKonnectUser().getLookingFor().getFreelanceProject();
            if (freelanceProject != 0)
                checkedOptionsCount++;
            tbFundingSupport.setSelected(freelanceProject != 0);

            int ideas = profileData.getKonnectUser().getLookingFor().getIdeas();
            if (ideas != 0)
                checkedOptionsCount++;
            tbAvenues.setSelected(ideas != 0);

            int jobOppertunities = profileData.getKonnectUser().getLookingFor().getJobOppertunities();
            if (jobOppertunities != 0)
                checkedOptionsCount++;
            tbMentorship.setSelected(jobOppertunities != 0);

            int mentorship = profileData.getKonnectUser().getLookingFor().getMentorship();
            if (mentorship != 0)
                checkedOptionsCount++;
            tbMentor.setSelected(mentorship != 0);

            // out_of_max is formatted with the tally and the maximum, for example 2 and 3.
            tvNumber.setText(String.format(getString(R.string.out_of_max), checkedOptionsCount, maxOptions));
        }
    }

    /**
     * Joins the non-empty parts with single spaces. If the first name is empty, middle "A" and
     * last "B" give "A B". All parts empty give "".
     */
    private String getFullName(KonnectProfileData.ConnectUser konnectUser) {
        String firstName = konnectUser.getFirstName();
        String middleName = konnectUser.getMiddleName();
        String lastName = konnectUser.getLastName();
        String name = "";

        // TextUtils.isEmpty treats null and "" alike, so a missing part is skipped rather than
        // printed as null.
        if (!TextUtils.isEmpty(firstName))
            name = firstName;
        if (!TextUtils.isEmpty(middleName))
            name = name.isEmpty() ? middleName : name + " " + middleName;
        if (!TextUtils.isEmpty(lastName))
            name = name.isEmpty() ? lastName : name + " " + lastName;

        return name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNext:
                // Only selected toggles set their field, each with a fixed key string; unselected
                // ones leave the request field untouched.
                KonnectStep1Request request = new KonnectStep1Request();
                if (tbCoFounder.isSelected())
                    request.setCoFounder("co_founder");
                if (tbNewIdea.isSelected())
                    request.setCollaborators("collaborators");
                if (tbSupportIdea.isSelected())
                    request.setFunding("funding");
                if (tbFundingSupport.isSelected())
                    request.setFreelanceProject("freelance_project");
                if (tbAvenues.isSelected())
                    request.setIdeas("ideas");
                if (tbMentorship.isSelected())
                    request.setJobOppertunities("job_oppertunities");
                if (tbMentor.isSelected())
                    request.setMentorship("mentorship");

                // Every callback of registerKonnectStep1 dismisses this progress view while the
                // fragment is attached.
                showProgressView(getString(R.string.loading));
                registerKonnectStep1(request);

                break;
            case R.id.tbCoFounder:
                // A tap that would select one more option while the tally is at the limit gets an
                // alert naming the current tally. The return skips the counter refresh because
                // nothing changed. Deselecting always passes this check.
                if (checkOptionsLimit(tbCoFounder.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                // The tally moves before the flip, so it reads the state the tap is about to
                // reverse: a selected toggle gives -1 and an unselected one +1. The other six
                // cases repeat this pattern for their own image.
                if (tbCoFounder.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbCoFounder.setSelected(!tbCoFounder.isSelected());
                break;
            case R.id.tbNewIdea:
                if (checkOptionsLimit(tbNewIdea.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                if (tbNewIdea.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbNewIdea.setSelected(!tbNewIdea.isSelected());
                break;
            case R.id.tbSupportIdea:
                if (checkOptionsLimit(tbSupportIdea.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                if (tbSupportIdea.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbSupportIdea.setSelected(!tbSupportIdea.isSelected());
                break;
            case R.id.tbFundingSupport:
                if (checkOptionsLimit(tbFundingSupport.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                if (tbFundingSupport.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbFundingSupport.setSelected(!tbFundingSupport.isSelected());
                break;
            case R.id.tbAvenues:
                if (checkOptionsLimit(tbAvenues.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                if (tbAvenues.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbAvenues.setSelected(!tbAvenues.isSelected());
                break;
            case R.id.tbMentorship:
                if (checkOptionsLimit(tbMentorship.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                if (tbMentorship.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbMentorship.setSelected(!tbMentorship.isSelected());
                break;
            case R.id.tbMentor:
                if (checkOptionsLimit(tbMentor.isSelected())) {
                    final String msg = String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount);
                    Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
                    return;
                }
                if (tbMentor.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;
                tbMentor.setSelected(!tbMentor.isSelected());
                break;
        }

        // Runs after every case that breaks, including Next, so the counter text always matches
        // the tally after an accepted tap.
        tvNumber.setText(String.format(getString(R.string.out_of_max), checkedOptionsCount, maxOptions));
    }

    /**
     * True only when the tapped toggle is unselected and the tally has reached the maximum. With a
     * tally of 3, an unselected tap gives true and is refused, while a selected tap gives false
     * and drops the tally to 2. A tally above 3 from the profile blocks every new selection until
     * enough are cleared.
     */
    private boolean checkOptionsLimit(boolean isSelected) {
        return checkedOptionsCount >= maxOptions && !isSelected;
    }

    private void registerKonnectStep1(KonnectStep1Request request) {
        final ResponseCallback<KonnectStep1Data> response = new ResponseCallback<KonnectStep1Data>() {
            @Override
            public void response(KonnectStep1Data response) {
                if (getActivity() == null) return;
                dismissProgressView();
                // A response without a message dismisses the progress view but shows nothing and
                // stays on this page.
                if (response != null && response.getMessage() != null) {
                    Utils.showAlertMessage(getContext(), response.getMessage(), "",
                            getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    // Index 1 is step 2, following the order in the parent's
                                    // setupViewPager; the pager moves only when the dialog invokes
                                    // this listener.
                                    dialog.dismiss();
                                    ((RegisterKonnectFragment) getParentFragment()).getViewPager().setCurrentItem(1);
                                }
                            });
                }

            }

            // Failure carries a ready message and error a throwable that getErrorMessage turns
            // into text; both show an alert and stay on this page.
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
        // The request goes through the Business service from the service locator, and the callback
        // above handles its outcome.
        Business businessService = ServiceLocator.get().need(Business.class);
        businessService.registerKonnectStep1(getContext(), request, response);
    }
}
