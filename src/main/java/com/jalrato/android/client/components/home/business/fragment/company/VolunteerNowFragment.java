/*
 * A volunteer request form: the user picks one of two radio options, at least one of three
 * checkboxes, and fills in a subject and message, which are sent through Business.volunteerMail. A
 * checkbox listener keeps selectedCheckBoxList matching the checked boxes by storing their label
 * strings. The submit handler checks the inputs in order and sends the chosen radio option's label
 * as the request type. Each callback returns early if the fragment has no activity; otherwise it
 * hides the progress view and shows an alert, and after a success tapping OK pops the back stack.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class VolunteerNowFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = CompanyFragment.class.getSimpleName();

    private RadioButton rbOwner;
    private RadioButton rbOrg;
    private CheckBox cbCampusRecruitment;
    private CheckBox cbInternship;
    private CheckBox cbCsrSupport;
    private EditText etSubject;
    private EditText etMessage;
    private TextView tvSubmit;

    /**
     * Labels of the checked boxes in the order they were checked. Example: check Internship and
     * then Campus Recruitment to get [internship, campus recruitment]; uncheck Internship and it
     * becomes [campus recruitment].
     */
    private List<String> selectedCheckBoxList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created in onCreate, before onViewCreated registers the listeners that fill
        // it.
        selectedCheckBoxList = new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volunteer_now,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.volunteer_now));
        }else if(getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.volunteer_now));
        }

        rbOwner = view.findViewById(R.id.rbOwner);
        rbOrg = view.findViewById(R.id.rbOrg);

        cbCampusRecruitment = view.findViewById(R.id.cbCampusRecruitment);
        cbInternship = view.findViewById(R.id.cbInternship);
        cbCsrSupport = view.findViewById(R.id.cbCsrSupport);

        etSubject = view.findViewById(R.id.etSubject);
        etMessage = view.findViewById(R.id.etMessage);

        tvSubmit = view.findViewById(R.id.tvSubmit);

        // All three boxes share this fragment as listener, and onCheckedChanged tells them apart
        // by view id.
        cbCampusRecruitment.setOnCheckedChangeListener(this);
        cbInternship.setOnCheckedChangeListener(this);
        cbCsrSupport.setOnCheckedChangeListener(this);

        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if(getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }else if(getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case adds its localized label when checked and removes it when unchecked.
        // remove(Object) takes out the first equal string.
        switch (buttonView.getId()){
            case R.id.cbCampusRecruitment:
                if(isChecked){
                    selectedCheckBoxList.add(getString(R.string.campus_recruitment));
                }else {
                    selectedCheckBoxList.remove(getString(R.string.campus_recruitment));
                }
                break;
            case R.id.cbInternship:
                if(isChecked){
                    selectedCheckBoxList.add(getString(R.string.internship));
                }else {
                    selectedCheckBoxList.remove(getString(R.string.internship));
                }
                break;
            case R.id.cbCsrSupport:
                if(isChecked){
                    selectedCheckBoxList.add(getString(R.string.csr_support));
                }else {
                    selectedCheckBoxList.remove(getString(R.string.csr_support));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvSubmit){
            String subject = etSubject.getText().toString();
            String message = etMessage.getText().toString();
            // Validation stops at the first failure: a radio option, at least one checkbox, the
            // subject, then the message. Each failure shows its own alert and sends nothing.
            if(!rbOwner.isChecked() && !rbOrg.isChecked()){
                Utils.showAlertMessage(getContext(),getString(R.string.support_option_error_msg),"",getString(R.string.ok),null,null);
                return;
            }
            // This reads the boxes' checked state directly, not selectedCheckBoxList.
            if(!cbCampusRecruitment.isChecked() && !cbInternship.isChecked() && !cbCsrSupport.isChecked()){
                Utils.showAlertMessage(getContext(),getString(R.string.check_option_error_msg),"",getString(R.string.ok),null,null);
                return;
            }
            if(TextUtils.isEmpty(subject)){
                Utils.showAlertMessage(getContext(),getString(R.string.subject_error_msg),"",getString(R.string.ok),null,null);
                return;
            }
            if(TextUtils.isEmpty(message)){
                Utils.showAlertMessage(getContext(),getString(R.string.message_error_msg),"",getString(R.string.ok),null,null);
                return;
            }
            // If both radio buttons were checked, the organization option wins. The empty-string
            // case cannot be reached here, because the check above returns when neither is
            // checked.
            String supportOption = rbOrg.isChecked()?getString(R.string.my_organization_wants_to_support):
                                            rbOwner.isChecked()?getString(R.string.i_am_an_owner):"";
            showProgressView(getString(R.string.loading));
            // The progress view is shown only after all checks pass, and the callbacks below hide
            // it.
            volunteerMail(message,subject, supportOption,selectedCheckBoxList);
        }
    }

    /**
     * Sends subject, message, the radio option label as the request type, and the list of checked
     * labels.
     */
    private void volunteerMail(String message,String subject,String requestType,List<String> selectedItems){
        Business service = ServiceLocator.get().need(Business.class);
        service.volunteerMail(getContext(), subject, message,requestType,selectedItems, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                // Returns before touching the progress view or the context if the fragment is no
                // longer attached to an activity.
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), response.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Popping the back stack after OK on a success leaves the form, and
                        // onDestroy then sets the title back to company initiatives.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void failure(String message) {
                // The same early return as in response: a detached fragment shows no alert.
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Turns the throwable into display text before showing it in the same kind of
                // alert used for failures.
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }
}
