/*
 * Shows the Konnect "about" text, fetched from the Business service when the fragment is created.
 * onCreate shows a loading spinner and starts the request before any view exists, and
 * onViewCreated looks up the text view the response later fills. On success the HTML text is
 * rendered; on failure or error an alert is shown whose OK button leaves the screen. The activity
 * title is switched on view creation and put back on destroy.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.KonnectIdeaData;
import com.jalrato.android.server.services.ServiceLocator;

public class KonnectIdeaFragment extends BaseFragment {

    public static final String TAG = "KonnectIdeaFragment";

    private TextView tvAbout;

    public KonnectIdeaFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is shown before the request starts, and every callback branch dismisses it
        // while the fragment is attached.
        showProgressView(getString(R.string.loading));
        // tvAbout is only assigned in onViewCreated, while the request starts here; the response
        // branch writes to it.
        aboutKonnect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_konnect_idea, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.konnect_idea));
        tvAbout = view.findViewById(R.id.tvAbout);
    }

    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.konnect));
        super.onDestroy();
    }

    private void aboutKonnect() {
        ServiceLocator.get().need(Business.class).aboutKonnect(getContext(),
                new ResponseCallback<KonnectIdeaData>() {
                    @Override
                    public void response(KonnectIdeaData konnectIdeaData) {
                        // Callbacks can arrive after the fragment is detached; returning early
                        // skips the spinner, view and dialog calls, which need an activity.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        if (konnectIdeaData != null && konnectIdeaData.getKonnect() != null) {
                            // A null or empty about string clears the text; otherwise its HTML
                            // markup is rendered as styled text. If the data or its konnect object
                            // is null, the view keeps its current text.
                            tvAbout.setText(TextUtils.isEmpty(konnectIdeaData.getKonnect().getAbout()) ? "" : Html.fromHtml(konnectIdeaData.getKonnect().getAbout()));
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // OK both closes the dialog and pops this fragment off the back
                                // stack, so a failed load leaves the screen.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                    }

                    @Override
                    public void error(Throwable t) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // The throwable is turned into a displayable message by Utils; the dialog
                        // flow then matches the failure branch.
                        String errorMessage = Utils.getErrorMessage(getContext(), t);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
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
