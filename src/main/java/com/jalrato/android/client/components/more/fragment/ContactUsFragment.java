/*
 * Collects a name, email and message and sends them through CommonApi.contactUs, prefilling name
 * and email from the user held by UserDataModel. onViewCreated sets the MoreActivity header and
 * wires the submit button. onClick validates the fields in a fixed order and only then shows a
 * progress view and starts the request. Each callback dismisses that progress view and alerts the
 * outcome, and onDestroy puts the More header back. The fragment must be hosted by MoreActivity,
 * since its lifecycle methods cast getActivity() to it.
 */
package com.jalrato.android.client.components.more.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.services.ServiceLocator;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {
    
    public static final String TAG = "ContactUsFragment";
    
    private EditText etName, etEmail, etMessage;
    private TextView tvSubmit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.contact_us));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_contact_us, true);
        
        // The user is read once, only to prefill fields. The user and its UserData are
        // dereferenced without a null check, so a user must be present when this screen opens.
        User user = UserDataModel.getInstance().getUser();
    
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etMessage = view.findViewById(R.id.etMessage);
    
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        
        // Prefilled values are ordinary editable text, so the user can change them before
        // submitting.
        etName.setText(getFullName(user.getUserData()));
        // A null or empty stored email is replaced by an empty string before it is set.
        etEmail.setText(TextUtils.isEmpty(user.getUserData().getEmail()) ? "" : user.getUserData().getEmail());
    }
    
    /**
     * Runs when the fragment is destroyed and restores the header the More screen uses: its title,
     * the profile right icon and the back icon.
     */
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        // Only tvSubmit is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.tvSubmit:
                String name = etName.getText().toString();
                String email = etEmail.getText().toString();
                String message = etMessage.getText().toString();
            
                // The checks run in a fixed order and stop at the first failure, so one tap shows
                // one alert: empty name, empty email, malformed email, then empty message. For
                // example, an empty name together with a bad email reports only the name.
                if (TextUtils.isEmpty(name)) {
                    Utils.showAlertMessage(getContext(),
                            getString(R.string.name_empty_msg), "", getString(R.string.ok), null, null);
                    return;
                }
            
                if (TextUtils.isEmpty(email)) {
                    Utils.showAlertMessage(getContext(),
                            getString(R.string.emailAddressErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (!Utils.validateEmail(email)) {
                    Utils.showAlertMessage(getContext(),
                            getString(R.string.validEmailErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
            
            
                if (TextUtils.isEmpty(message)) {
                    Utils.showAlertMessage(getContext(),
                            getString(R.string.message_empty_msg), "", getString(R.string.ok), null, null);
                    return;
                }
                
                // The progress view is shown before the request starts and is dismissed by
                // whichever callback fires.
                showProgressView(getString(R.string.loading));
                contactUs(name, email, message);
                break;
        }
    }
    
    /**
     * Joins first, middle and last names with single spaces, skipping null or empty parts, then
     * passes the result to Utils.convertToTitleCase. For example, first null, middle "ann" and
     * last "lee" give "ann" after the middle step and "ann lee" after the last step, before title
     * casing.
     */
    private String getFullName(UserData userData) {
        String firstName = userData.getFirstName();
        String middleName = userData.getMiddleName();
        String lastName = userData.getLastName();
        
        firstName = TextUtils.isEmpty(firstName) ? "" : firstName;
        firstName = !TextUtils.isEmpty(middleName) ? (TextUtils.isEmpty(firstName) ? middleName : firstName + " " + middleName) : firstName;
        firstName = !TextUtils.isEmpty(lastName) ? (TextUtils.isEmpty(firstName) ? lastName : firstName + " " + lastName) : firstName;
        firstName = Utils.convertToTitleCase(firstName);
        
        return firstName;
    }
    
    private void contactUs(String name, String email, String message) {
        CommonApi commonApi = ServiceLocator.get().need(CommonApi.class);
        commonApi.contactUs(getContext(), name, email, message, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                // A reply that arrives after the fragment has detached is dropped, because
                // getString and the MoreActivity cast need a host.
                if (getActivity() == null) return;
                // Every outcome on a screen still shown dismisses the progress view.
                dismissProgressView();
            
                Utils.showAlertMessage(getContext(), response.getMessage(),
                        "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
            
                                getActivity().getSupportFragmentManager().popBackStack();
                                ((MoreActivity) getActivity()).setHeader();
                            }
                        });
            }
        
            @Override
            public void failure(String message) {
                // Failures and errors only alert, so the form stays filled and the user can send
                // again.
                if (getActivity() == null) return;
                dismissProgressView();
            
                Utils.showAlertMessage(getContext(), message,
                        "", getString(R.string.ok), null, null);
            }
        
            @Override
            public void error(Throwable error) {
                if (getActivity() == null) return;
                dismissProgressView();
            
                // Utils.getErrorMessage turns the throwable into text for the alert.
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage,
                        "", getString(R.string.ok), null, null);
            }
        });
    }
    
}
