/*
 * Collects a set of marketing options plus a subject and message, and sends them as one request
 * through the Business service's growBusinessMail call. Each check box toggle adds or removes that
 * box's label text in selectedCheckBoxList. The submit click checks the form and shows a progress
 * view. It then hands that list, with the subject and message, to the service. The three callbacks
 * close the progress view and report the outcome; only a success leaves the screen, once its
 * dialog is confirmed. The list is created in onCreate, so it exists before onViewCreated attaches
 * the listeners that write to it.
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
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class GrowYourBusinessFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "GrowYourBusinessFragment";
    private CheckBox cbEmailMarketing, cbAdvertise, cbSocialMarketing, cbAdvanceMarketing;
    private EditText etSubject, etMessage;
    private TextView tvSubmit;
    /**
     * Holds the label strings of the checked boxes, in the order they were checked; this list, not
     * the box ids, is what gets sent.
     */
    private List<String> selectedCheckBoxList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedCheckBoxList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups and listener wiring happen in onViewCreated,
        // after the view is attached.
        return inflater.inflate(R.layout.fragment_grow_your_business, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cbEmailMarketing = view.findViewById(R.id.cbEmailMarketing);
        cbAdvertise = view.findViewById(R.id.cbAdvertise);
        cbSocialMarketing = view.findViewById(R.id.cbSocialMarketing);
        cbAdvanceMarketing = view.findViewById(R.id.cbAdvanceMarketing);
        etSubject = view.findViewById(R.id.etSubject);
        etMessage = view.findViewById(R.id.etMessage);
        tvSubmit = view.findViewById(R.id.tvSubmit);

        // One listener serves all four boxes; onCheckedChanged tells them apart by view id.
        cbEmailMarketing.setOnCheckedChangeListener(this);
        cbAdvertise.setOnCheckedChangeListener(this);
        cbSocialMarketing.setOnCheckedChangeListener(this);
        cbAdvanceMarketing.setOnCheckedChangeListener(this);

        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case resolves the box's label with getString at toggle time, so the list holds the
        // text current at that moment.
        switch (buttonView.getId()) {
            case R.id.cbEmailMarketing:
                if (isChecked) {
                    selectedCheckBoxList.add(getString(R.string.email_marketing));
                } else {
                    // remove(Object) drops the first entry equal to the label, matching by String
                    // equality.
                    selectedCheckBoxList.remove(getString(R.string.email_marketing));
                }
                break;
            case R.id.cbAdvertise:
                if (isChecked) {
                    selectedCheckBoxList.add(getString(R.string.advertise_at_alig_connect));
                } else {
                    selectedCheckBoxList.remove(getString(R.string.advertise_at_alig_connect));
                }
                break;
            case R.id.cbSocialMarketing:
                if (isChecked) {
                    selectedCheckBoxList.add(getString(R.string.social_media_marketing));
                } else {
                    selectedCheckBoxList.remove(getString(R.string.social_media_marketing));
                }
                break;
            case R.id.cbAdvanceMarketing:
                if (isChecked) {
                    selectedCheckBoxList.add(getString(R.string.advance_marketing));
                } else {
                    selectedCheckBoxList.remove(getString(R.string.advance_marketing));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered with this listener, but the id is still checked
        // before acting.
        if (v.getId() == R.id.tvSubmit) {
            String subject = etSubject.getText().toString();
            String message = etMessage.getText().toString();
            // Checks run in a fixed order and stop at the first failure. For example, with no box
            // checked and an empty subject, only the missing-option message appears. The option
            // check reads the boxes themselves rather than the list.
            if (!cbEmailMarketing.isChecked() && !cbAdvertise.isChecked() && !cbSocialMarketing.isChecked() && !cbAdvanceMarketing.isChecked()) {
                Utils.showAlertMessage(getContext(), getString(R.string.check_option_error_msg), "", getString(R.string.ok), null, null);
            } else if (TextUtils.isEmpty(subject)) {
                Utils.showAlertMessage(getContext(), getString(R.string.subject_error_msg), "", getString(R.string.ok), null, null);
            } else if (TextUtils.isEmpty(message)) {
                Utils.showAlertMessage(getContext(), getString(R.string.message_error_msg), "", getString(R.string.ok), null, null);
            } else {
                // Every callback below that finds the fragment attached dismisses this progress
                // view, whatever the outcome.
                showProgressView(getString(R.string.loading));
                // Passes the fragment's own list object, not a new one.
                growBusinessMail(subject, message, selectedCheckBoxList);
            }
        }
    }

    private void growBusinessMail(String subject, String message, List<String> selectedCheckBoxList) {
        ServiceLocator.get()
                .need(Business.class)
                .growBusinessMail(getContext(), subject, message, selectedCheckBoxList, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse data) {
                        // A reply can arrive after the fragment has left its activity; getString
                        // and getContext need an attached fragment, so the callback does nothing
                        // then.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Shows the server's message; pressing OK closes the dialog and pops the
                        // back stack, leaving this form.
                        Utils.showAlertMessage(getContext(), data.getMessage(), "", getString(R.string.ok),
                                null, new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog alertDialog) {
                                        alertDialog.dismiss();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }

                    @Override
                    public void failure(String failure) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // A failure only reports its text, so the form stays filled in and can be
                        // sent again.
                        Utils.showAlertMessage(getContext(), failure, "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Utils.getErrorMessage turns the Throwable into text for the dialog.
                        String errorMessage = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }
}
