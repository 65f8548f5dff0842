/*
 * Collects a tutorial share request from a form and sends it to the business service.
 * onViewCreated sets the host screen title and wires the submit view. onClick validates the inputs
 * in a fixed order and shows the first failing check as an alert. shareTutorial posts the accepted
 * values and reports the outcome; on success the fragment pops itself off the back stack once the
 * user dismisses the alert. onDestroy sets the host title back to the knowledge sharing title.
 */
package com.jalrato.android.client.components.home.business.fragment.sharing;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.KnowledgeSharingActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.services.ServiceLocator;

public class ShareTutorialFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ShareTutorialFragment.class.getSimpleName();

    /**
     * These view fields are assigned in onViewCreated, so onClick relies on that having run before
     * any click arrives.
     */
    private RadioButton rbMyDocument;
    private RadioButton rbOtherDocument;
    private EditText etLink;
    private EditText etSubject;
    private EditText etMessage;
    private TextView tvSubmit;

    public ShareTutorialFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when the host is one of the two known activities; any other host
        // keeps its current title.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.share_your_tutorials));
        } else if (getActivity() instanceof KnowledgeSharingActivity) {
            ((KnowledgeSharingActivity) getActivity()).setScreenTitle(getString(R.string.share_your_tutorials));
        }

        rbMyDocument = view.findViewById(R.id.rbMyDocument);
        rbOtherDocument = view.findViewById(R.id.rbOtherDocument);
        etLink = view.findViewById(R.id.etLink);
        etSubject = view.findViewById(R.id.etSubject);
        etMessage = view.findViewById(R.id.etMessage);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        // The fragment itself is the listener, and onClick filters by view id so only the submit
        // view reacts.
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Resets the host title to the knowledge sharing title before the base teardown, using the
        // same two host checks as onViewCreated.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.knowledge_sharing));
        } else if (getActivity() instanceof KnowledgeSharingActivity) {
            ((KnowledgeSharingActivity) getActivity()).setScreenTitle(getString(R.string.knowledge_sharing));
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Checks run in the order document type, link present, link valid, subject, message, and
        // only the first failure is shown. For example, a form with no type and no link reports
        // only the type error.
        if (view.getId() == R.id.tvSubmit) {
            String link = etLink.getText().toString();
            String subject = etSubject.getText().toString();
            String message = etMessage.getText().toString();

            // Both radio buttons unchecked means no document type was picked.
            if (!rbMyDocument.isChecked() && !rbOtherDocument.isChecked()) {
                Utils.showAlertMessage(getContext(), getString(R.string.document_type_error_msgg), "", getString(R.string.ok), null, null);
            } else {
                if (TextUtils.isEmpty(link)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.link_error_msg), "", getString(R.string.ok), null, null);
                } else if (!Utils.validateLink(link)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.valid_link_error_msg), "", getString(R.string.ok), null, null);
                } else {
                    if (TextUtils.isEmpty(subject)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.subject_error_msg), "", getString(R.string.ok), null, null);
                    } else {
                        if (TextUtils.isEmpty(message)) {
                            Utils.showAlertMessage(getContext(), getString(R.string.message_error_msg), "", getString(R.string.ok), null, null);
                        } else {
                            // The value sent is the localized label of the chosen option, read
                            // with getString, so it follows the device's current language.
                            String documentType = "";
                            if (rbMyDocument.isChecked()) {
                                documentType = getString(R.string.my_tutorial);
                            } else if (rbOtherDocument.isChecked()) {
                                documentType = getString(R.string.tutorial_someone_else);
                            }
                            // The spinner shown here is dismissed in each of the three
                            // callbacks, unless the fragment has left its activity by then.
                            showProgressView(getString(R.string.loading));
                            shareTutorial(documentType, subject, message, link);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the four values through the Business service obtained from ServiceLocator. The
     * parameter named document carries the type label, and detail carries the message text.
     */
    private void shareTutorial(String document, String subject, String detail, String link) {
        ServiceLocator.get().need(Business.class).shareTutorial(getContext(), document, subject, detail, link, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse object) {
                // Returning early when the fragment is detached avoids getString calls, which
                // throw on a fragment with no host.
                if (getActivity() == null) return;
                dismissProgressView();
                // The server's message is shown as it is. Its OK listener closes the dialog and
                // then pops the back stack, so the form stays until the user confirms.
                Utils.showAlertMessage(getContext(), object.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                // On failure the form stays open with its input intact, so the user can correct it
                // and submit again.
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Utils.getErrorMessage turns the throwable into text for the alert.
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }
}
