/*
 * Shows the details of one startup proposal passed in through the fragment arguments, and lets the
 * user send a proposal mail for it. onCreate reads the serialized proposal and its startup name.
 * onViewCreated uses that name as the host title, finds the views and fills them through
 * updateScreen and its small getters. The submit view requires the condition checkbox to be ticked
 * before proposalMail is called, and the outcome is shown in an alert without leaving the screen.
 * onDestroy sets the title back to the proposal list title.
 */
package com.jalrato.android.client.components.home.business.fragment.startup;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.ProposalData;
import com.jalrato.android.server.services.ServiceLocator;

public class ProposalDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ProposalDetailFragment.class.getSimpleName();

    private ImageView image;
    private TextView tvSubmissionDate;
    private TextView tvCoFounder;
    private TextView tvIndustry;
    private TextView tvBusinessType;
    private TextView tvLocation;
    private TextView tvStage;
    private TextView tvAmount;
    private TextView tvSummary;
    private TextView tvDifferent;
    private CheckBox checkBox;
    private TextView tvSubmit;

    /**
     * The proposal's startup name, used as the screen title.
     */
    private String title;
    /**
     * Read once from the arguments in onCreate; both updateScreen and onClick read it.
     */
    private ProposalData.Proposal proposalData;

    public ProposalDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The proposal must be put in the arguments as a Serializable under the key
            // "ARG_PROPOSAL_ITEM" by whoever opens this fragment.
            proposalData = (ProposalData.Proposal) getArguments().getSerializable("ARG_PROPOSAL_ITEM");
            title = proposalData.getStartUpName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_proposal_deatail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here the title is the startup name rather than a fixed string resource.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(title);
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(title);
        }
        image = view.findViewById(R.id.image);
        tvSubmissionDate = view.findViewById(R.id.tvSubmissionDate);
        tvCoFounder = view.findViewById(R.id.tvCoFounder);
        tvIndustry = view.findViewById(R.id.tvIndustry);
        tvBusinessType = view.findViewById(R.id.tvBusinessType);
        tvLocation = view.findViewById(R.id.tvLocation);
        tvStage = view.findViewById(R.id.tvStage);
        tvAmount = view.findViewById(R.id.tvAmount);
        tvSummary = view.findViewById(R.id.tvSummary);
        tvDifferent = view.findViewById(R.id.tvDifferent);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        checkBox = view.findViewById(R.id.checkBox);
        tvSubmit.setOnClickListener(this);

        // Called after every view is found, since updateScreen writes to all of them.
        updateScreen();
    }

    @Override
    public void onDestroy() {
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.list_of_proposals));
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.list_of_proposals));
        }
        super.onDestroy();
    }

    private void updateScreen() {
        // Without a proposal, every field keeps its layout default.
        if (proposalData == null) { return; }
        new ImageLoader().loadImage(getContext(), getImageUrl(proposalData), image);
        tvSubmissionDate.setText(getSubmissionDate(proposalData));
        // Concatenating with an empty string turns the founder value into a String, whatever its
        // type.
        tvCoFounder.setText("" + proposalData.getFounder());
        tvIndustry.setText(getIndustryName(proposalData));
        tvBusinessType.setText(proposalData.getBusinessType());
        tvLocation.setText(getLocation(proposalData));
        tvStage.setText(TextUtils.isEmpty(proposalData.getStage())? "" : proposalData.getStage());
        // The raise amount is cast to long, which drops any fraction, so 2500.75 shows as 2500.
        // The empty-string prefix then makes it a String for setText.
        tvAmount.setText("" + (long) proposalData.getRaiseAmount());

        // Empty or null HTML fields become an empty string; otherwise Html.fromHtml renders their
        // markup into styled text.
        tvSummary.setText(TextUtils.isEmpty(proposalData.getProductSummary()) ? "" : Html.fromHtml(proposalData.getProductSummary()));
        tvDifferent.setText(!TextUtils.isEmpty(proposalData.getDifferent()) ? Html.fromHtml(proposalData.getDifferent()) : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSubmit) {
            // The condition must be accepted before any request is sent; otherwise only an alert
            // is shown.
            if (!checkBox.isChecked()) {
                Utils.showAlertMessage(getContext(), getString(R.string.please_accept_the_condition), "", getString(R.string.ok), null, null);
            } else {
                showProgressView(getString(R.string.loading));
                // The type argument is fixed at 1 here, and the slug of the shown proposal is sent
                // with it.
                proposalMail(1, proposalData.getSlug());
            }
        }
    }

    private void proposalMail(int type, String slugName) {
        ServiceLocator.get().need(Business.class).proposalMail(getContext(), type, slugName, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse object) {
                dismissProgressView();
                // The reply message appears in a plain alert, and the user stays on the detail
                // screen after success as well as after failure.
                Utils.showAlertMessage(getContext(), object.getMessage(), "", getString(R.string.ok), null, null);
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Builds the image address. It is empty when there is no image. Paths without "http" or "www"
     * containing "images" or "/users" get Utils.getBaseURL in front, so "/users/a.png" becomes
     * that base URL followed by "/users/a.png". Other such values get the image base URL in front.
     * Anything else is used as given.
     */
    private String getImageUrl(final ProposalData.Proposal item) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(getContext()) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                imageUrl = Utils.getImageBaseURL(getContext()) + imageUrl;
            }
        }
        return imageUrl;
    }

    private String getSubmissionDate(final ProposalData.Proposal item) {
        String s = "";
        // An empty or null date yields an empty string rather than a bare label. Otherwise the
        // result is the submission_on text, a space, and the date as received.
        if (!TextUtils.isEmpty(item.getCrDate())) {
            s = getString(R.string.submission_on) + " " + item.getCrDate();
        }
        return s;
    }

    private String getIndustryName(final ProposalData.Proposal item) {
        String s = "";
        // The group is checked for null before its name is read; a missing group or an empty name
        // gives an empty industry.
        if (item.getGroup() != null && !TextUtils.isEmpty(item.getGroup().getName())) {
            s = item.getGroup().getName();
        }
        return s;
    }

    private String getLocation(final ProposalData.Proposal item) {
        String s = "";
        // Same pattern for the country: a missing country object or an empty name gives an empty
        // location.
        if (item.getGetCountry() != null && !TextUtils.isEmpty(item.getGetCountry().getCountryName())) {
            s = item.getGetCountry().getCountryName();
        }
        return s;
    }
}
