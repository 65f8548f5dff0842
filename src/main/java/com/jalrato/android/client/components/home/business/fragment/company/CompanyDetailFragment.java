/*
 * Loads one company by the slug passed in its arguments and shows its details, working inside
 * either of two host activities. onCreate reads the slug and parent title, shows a progress view
 * and starts the request at once. The callback stores the reply and updateScreen fills the views,
 * so it relies on the reply arriving after onViewCreated has looked those views up. onViewCreated
 * picks the host's container id for later navigation, and onDestroy puts the parent title back.
 * Send-message opens SendMessageFragment for this company, and failures show an alert whose OK
 * pops the back stack.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.CompanyDetailData;
import com.jalrato.android.server.services.ServiceLocator;

public class CompanyDetailFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = CompanyDetailFragment.class.getSimpleName();

    /**
     * Read from ARG_COMPANY_SLUG; stays null when no arguments were given, and is passed to the
     * request as is.
     */
    private String slug;
    /**
     * Title of the screen that opened this one, put back on the host in onDestroy.
     */
    private String parentTitle;
    /**
     * Set only by the response callback; updateScreen and the send-message click both read it.
     */
    private CompanyDetailData companyDetailData;
    /**
     * Container for fragments opened from here; stays 0 when the host is neither known activity.
     */
    private int containerId;

    /**
     * Made visible by updateScreen once company data is bound.
     */
    private LinearLayout containerLayout;
    private ImageView image;
    private TextView tvCompanyName;
    private TextView tvViews;
    private TextView tvDesc;
    private TextView tvWebsiteUrl;
    private TextView tvIndustry;
    private TextView tvCompanySize;
    private TextView tvSpecialities;
    private TextView tvAddress;
    private TextView tvCity;
    private TextView tvState;
    private TextView tvCountry;
    private TextView tvEstbYear;
    private TextView tvOwner;
    private TextView tvSendMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones the opening screen puts into the arguments.
            slug = bundle.getString("ARG_COMPANY_SLUG");
            parentTitle = bundle.getString("ARG_PARENT_TITLE");
        }
        // The request starts in onCreate, before the view exists, so the progress view is shown
        // first and dismissed by each callback.
        showProgressView(getString(R.string.loading));
        getCompanyDetails(slug);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host type decides the title, the right icon and which container later fragments go
        // into.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.company_details));
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
            containerId = R.id.business_container;
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.company_details));
            ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
            containerId = R.id.company_container;
        }

        containerLayout = view.findViewById(R.id.container_layout);
        image = view.findViewById(R.id.image);
        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        tvViews = view.findViewById(R.id.tvViews);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvWebsiteUrl = view.findViewById(R.id.tvWebsiteUrl);
        tvIndustry = view.findViewById(R.id.tvIndustry);
        tvCompanySize = view.findViewById(R.id.tvCompanySize);
        tvSpecialities = view.findViewById(R.id.tvSpecialities);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvCity = view.findViewById(R.id.tvCity);
        tvState = view.findViewById(R.id.tvState);
        tvCountry = view.findViewById(R.id.tvCountry);
        tvEstbYear = view.findViewById(R.id.tvEstbYear);
        tvOwner = view.findViewById(R.id.tvOwner);
        tvSendMessage = view.findViewById(R.id.tvSendMessage);

        // Only the send-message label is clickable on this screen.
        tvSendMessage.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Puts back the opener's title; with a host of any other type nothing is restored.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(parentTitle);
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(parentTitle);
        }
        super.onDestroy();
    }

    // region updateScreen
    private void updateScreen() {
        // A null reply or one without a company returns before any view is touched, so
        // containerLayout is not made visible here.
        if (companyDetailData == null || companyDetailData.getCompany() == null) return;

        CompanyDetailData.Company company = companyDetailData.getCompany();
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(getContext(), getImageUrl(company), image);
        // A missing name shows "N/A", while the other missing texts below are left blank.
        tvCompanyName.setText(TextUtils.isEmpty(company.getCompanyName()) ? "N/A" : company.getCompanyName());
        // The view count is formatted into the views string resource.
        tvViews.setText(getString(R.string.views, company.getViews()));
        tvDesc.setText(TextUtils.isEmpty(company.getAbout()) ? "" : Html.fromHtml(company.getAbout()));
        tvWebsiteUrl.setText(TextUtils.isEmpty(company.getWebsite()) ? "" : company.getWebsite());
        tvIndustry.setText(getIndustryName(company));
        // The employee count is joined with a space and the localized word, e.g. 50 gives "50 "
        // followed by the employees string.
        tvCompanySize.setText(company.getNoOfEmployees() + " " + getString(R.string.employees));
        tvSpecialities.setText(TextUtils.isEmpty(company.getSpecialties()) ? "" : Html.fromHtml(company.getSpecialties()));
        tvAddress.setText(TextUtils.isEmpty(company.getAddress()) ? "" : company.getAddress());
        tvCity.setText(getCityName(company));
        tvState.setText(getStateName(company));
        tvCountry.setText(getCountryName(company));
        // Joining with "" passes text to setText; an int passed directly would be read as a
        // resource id.
        tvEstbYear.setText(company.getFounded() + "");
        tvOwner.setText(getOwnerName(company));

        containerLayout.setVisibility(View.VISIBLE);

        // Needs UserDataModel to hold a logged-in user. Send-message is hidden when that user owns
        // the company, so users cannot message their own company.
        int loginUserId = UserDataModel.getInstance().getUser().getUserData().getId();
        if (loginUserId == company.getUserId()) {
            tvSendMessage.setVisibility(View.GONE);
        } else {
            tvSendMessage.setVisibility(View.VISIBLE);
        }
    }
    // endregion

    // region onClick
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; only tvSendMessage is handled.
        switch (view.getId()) {
            case R.id.tvSendMessage:
                Fragment fragment = new SendMessageFragment();
                Bundle bundle = new Bundle();
                // The company id comes from the loaded data, and this screen's title is passed on
                // as the next screen's parent title.
                bundle.putInt("ARG_COMPANY_ID", companyDetailData.getCompany().getId());
                bundle.putString("ARG_PARENT_TITLE", getString(R.string.company_details));
                fragment.setArguments(bundle);
                // Uses the container chosen from the host type in onViewCreated.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, fragment, SendMessageFragment.TAG, true, true);
                break;
        }
    }
    // endregion

    // region API Call
    private void getCompanyDetails(String slug) {
        // The Business service is resolved through ServiceLocator; the callback can end in
        // response, failure or error.
        ServiceLocator.get().need(Business.class).getCompanyDetails(getContext(), slug, new ResponseCallback<CompanyDetailData>() {
            @Override
            public void response(@Nullable CompanyDetailData response) {
                // A detached fragment has no activity, so the reply is dropped without touching
                // views.
                if (getActivity() == null) return;
                // Every callback that finds the fragment attached dismisses the progress view
                // first so it never outlives the request.
                dismissProgressView();

                // The reply may be null; updateScreen checks for that before binding.
                companyDetailData = response;
                updateScreen();
            }

            @Override
            public void failure(@Nullable String error) {
                if (getActivity() == null) return;
                dismissProgressView();

                // The server's message is shown with a single OK button, and OK leaves this screen
                // by popping the back stack.
                Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void error(@NonNull Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();

                // The throwable is turned into a readable message before showing the same
                // leave-on-OK alert.
                String error = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }
        });
    }

    // endregion

    // region helper
    private String getImageUrl(CompanyDetailData.Company company) {
        // Returns "" for a null company or a blank image.
        String imageUrl = "";
        if (company == null) {
            return imageUrl;
        }
        if (!TextUtils.isEmpty(company.getImage())) {
            imageUrl = company.getImage();
            // Same prefix rules as ProposalAdapter: values without "http" or "www" get the base
            // URL if they hold "images" or "/users" anywhere, else the image base URL.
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
     * Returns "" when the industry object is missing or its name is blank.
     */
    private String getIndustryName(CompanyDetailData.Company company) {
        String name = "";
        if (company.getIndustry() != null && !TextUtils.isEmpty(company.getIndustry().getName())) {
            name = company.getIndustry().getName();
        }
        return name;
    }

    /**
     * Returns "" when the city object is missing or its name is blank.
     */
    private String getCityName(CompanyDetailData.Company company) {
        String cityName = "";
        if (company.getCity() != null && !TextUtils.isEmpty(company.getCity().getName())) {
            cityName = company.getCity().getName();
        }
        return cityName;
    }

    /**
     * Returns "" when the state object is missing or its name is blank.
     */
    private String getStateName(CompanyDetailData.Company company) {
        String stateName = "";
        if (company.getState() != null && !TextUtils.isEmpty(company.getState().getStateName())) {
            stateName = company.getState().getStateName();
        }
        return stateName;
    }

    /**
     * Returns "" when the country object is missing or its name is blank.
     */
    private String getCountryName(CompanyDetailData.Company company) {
        String countryName = "";
        if (company.getCountry() != null && !TextUtils.isEmpty(company.getCountry().getCountryName())) {
            countryName = company.getCountry().getCountryName();
        }
        return countryName;
    }

    /**
     * A worked value of 1 selects the name; any other value, e.g. 0, selects the alternate name.
     * In both cases a blank value gives "".
     */
    private String getOwnerName(CompanyDetailData.Company company) {
        String name = "";
        if (company.getWorked() == 1) {
            if (!TextUtils.isEmpty(company.getName())) {
                name = company.getName();
            }
        } else {
            if (!TextUtils.isEmpty(company.getAlternateName())) {
                name = company.getAlternateName();
            }
        }
        return name;
    }
    // endregion
}
