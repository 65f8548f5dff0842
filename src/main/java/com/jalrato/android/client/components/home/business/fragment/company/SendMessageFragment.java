/*
 * A contact form that fills in the signed-in user's name and email, checks five fields in a fixed
 * order, and sends the subject and message through one of three Business service calls. onCreate
 * reads a company id and the opening screen's title from the arguments, and onClick uses that
 * title, plus whether the id is -1, to choose the call. Each call shows a progress view before it
 * starts, and its callback hides it and shows an alert; after a success, tapping OK pops the back
 * stack. onDestroy puts back the title and right icon for the social responsibility or company
 * detail screen left in the host container.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.services.ServiceLocator;

public class SendMessageFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SendMessageFragment.class.getSimpleName();

    private EditText etName;
    private EditText etEmail;
    private EditText etSubject;
    private EditText etMessage;
    private TextView tvSubmit;

    /**
     * Id sent to the service, or -1 to mark the NGO message that is tied to no project; it is 0
     * when no arguments were supplied.
     */
    private int companyId;
    /**
     * Localized title of the screen that opened this form, compared in onClick with string
     * resources to choose the endpoint.
     */
    private String parentTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both fields keep their Java defaults: companyId is 0 and parentTitle
        // is null.
        if(getArguments()!=null){
            companyId = getArguments().getInt("ARG_COMPANY_ID");
            parentTitle = getArguments().getString("ARG_PARENT_TITLE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_message, container, false);
    }

    @Override
    public void onDestroy() {
        // Restore the title and icon of the screen this one was opened from
        if(getActivity() instanceof BusinessActivity){
            // Reads whichever fragment the BusinessActivity container holds. The title and icon
            // are reset only when it is a social responsibility or company detail screen, and any
            // other fragment leaves the bar as it is.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.business_container);
            if(fragment instanceof SocialResponsibilityFragment){
                ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.corporate_social_responsibility));
                ((BusinessActivity)getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment,true);
            }else if(fragment instanceof CompanyDetailFragment){
                ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.company_details));
                ((BusinessActivity)getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment,true);
            }
        }else if(getActivity() instanceof CompanyActivity){
            // Same lookup for CompanyActivity, which uses its own container id, so both host
            // activities restore the bar the same way.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.company_container);
            if (fragment instanceof SocialResponsibilityFragment) {
                ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.corporate_social_responsibility));
                ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
            }else if (fragment instanceof CompanyDetailFragment) {
                ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.company_details));
                ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form's title and right icon are set for either host activity, and any other host
        // gets neither.
        if(getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.send_message));
            ((BusinessActivity)getActivity()).setupRightIcon(R.drawable.icon_start_up,true);
        }else if(getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.send_message));
            ((CompanyActivity)getActivity()).setupRightIcon(R.drawable.icon_start_up,true);
        }

        // The stored user profile is used only to fill in the name and email fields below.
        User user = UserDataModel.getInstance().getUser();
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etSubject = view.findViewById(R.id.etSubject);
        etMessage = view.findViewById(R.id.etMessage);
        tvSubmit = view.findViewById(R.id.tvSubmit);

        tvSubmit.setOnClickListener(this);
        // getFullName skips empty parts, so a profile with only a last name fills in just that
        // name, with no leading space.
        etName.setText(getFullName(user.getUserData()));
        // A null or empty profile email leaves the field blank rather than passing null to
        // setText.
        etEmail.setText(TextUtils.isEmpty(user.getUserData().getEmail())?"":user.getUserData().getEmail());
    }

    @Override
    public void onClick(View v) {
        // The fields are checked in order: name, email present, email format, subject, then
        // message. The first that fails shows its own alert and returns, so nothing is sent and
        // the progress view is never shown.
        if(v.getId() == (R.id.tvSubmit)){
            String name = etName.getText().toString();
            String email = etEmail.getText().toString();
            String subject = etSubject.getText().toString();
            String message = etMessage.getText().toString();

            if(TextUtils.isEmpty(name)){
                Utils.showAlertMessage(getContext(),getString(R.string.name_empty_msg),"",getString(R.string.ok),null,null);
                return;
            }
            if(TextUtils.isEmpty(email)){
                Utils.showAlertMessage(getContext(),getString(R.string.emailAddressErrorMsg),"",getString(R.string.ok),null,null);
                return;
            }
            // The format check runs only after the empty check, so a blank email gets the "empty"
            // message instead of the "invalid" one.
            if(!Utils.validateEmail(email)){
                Utils.showAlertMessage(getContext(),getString(R.string.validEmailErrorMsg),"",getString(R.string.ok),null,null);
                return;
            }
            if(TextUtils.isEmpty(subject)){
                Utils.showAlertMessage(getContext(),getString(R.string.subject_error_msg),"",getString(R.string.ok),null,null);
                return;
            }
            if(TextUtils.isEmpty(message)){
                Utils.showAlertMessage(getContext(),getString(R.string.message_empty_msg),"",getString(R.string.ok),null,null);
                return;
            }

            // The progress view is shown before the branch, and each service callback is the one
            // that hides it.
            showProgressView(getString(R.string.loading));
            // Example: opened from company details with companyId 42, this sends sendMessage(42,
            // subject, message). Opened from NGO projects with -1, it calls ngoMessage. With any
            // other id it calls ngoMessageProject and treats the id as a project id.
            if(parentTitle.equals(getString(R.string.company_details))){
                sendMessage(companyId,subject,message);
            }else if(parentTitle.equals(getString(R.string.ngo_projects))){
                if(companyId == -1){
                    // The name and email sent here are read again from the stored profile, not
                    // from the edited form fields, so edits to those two fields only affect
                    // validation.
                    ngoMessage(companyId,getFullName(UserDataModel.getInstance().getUser().getUserData()),UserDataModel.getInstance().getUser().getUserData().getEmail(),subject,message);
                }else {
                    // The argument order here is message then subject, which is the reverse of
                    // sendMessage.
                    ngoMessageProject( companyId, message, subject);
                }
            }

        }
    }

    /**
     * Joins the non-empty name parts with single spaces. First "Ana", middle empty and last "Ruiz"
     * gives "Ana Ruiz". If only the last name is set, the result is "Ruiz",
     * and if all parts are empty it is "".
     */
    private String getFullName(UserData userData){
        String name = "";
        String firstName =  userData.getFirstName();
        String middleName = userData.getMiddleName();
        String lastName = userData.getLastName();
        if(!TextUtils.isEmpty(firstName)){
            name = firstName;
        }
        if(!TextUtils.isEmpty(middleName)){
            name = name.isEmpty() ? middleName : name + " " + middleName;
        }
        if(!TextUtils.isEmpty(lastName)){
            name = name.isEmpty() ? lastName : name + " " + lastName;
        }
        return name;
    }

    /**
     * Sends only the company id, subject and message, and the service is looked up from
     * ServiceLocator on each call. All three callbacks hide the progress view first, so it is
     * cleared on success, failure and error.
     */
    private void sendMessage(int companyId,String subject,String message){
        Business service = ServiceLocator.get().need(Business.class);
        service.sendMessage(getContext(),companyId,subject,message, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                // The server's message is shown as is. The form closes only when the user taps OK,
                // not as soon as the response arrives.
                Utils.showAlertMessage(getContext(), response.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                // Turns the throwable into readable text before it is shown in the same kind of
                // alert.
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * The only caller passes companyId as -1. Unlike the other two calls, this one also sends the
     * sender's name and email.
     */
    private void ngoMessage(int companyId,String name,String email,String subject,String message){
        Business service = ServiceLocator.get().need(Business.class);
        service.ngoMessage(getContext(),companyId,name,email,subject,message, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), response.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * The companyId field is passed in as projectId. Its callbacks behave the same as
     * sendMessage's: hide the progress view, show an alert, and pop the back stack once OK is
     * tapped after a success.
     */
    private void ngoMessageProject(int projectId,String message,String subject){
        Business service = ServiceLocator.get().need(Business.class);
        service.ngoMessageProject(getContext(),projectId,message,subject, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), response.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }
}
