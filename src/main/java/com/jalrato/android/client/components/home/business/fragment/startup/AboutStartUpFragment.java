/*
 * Loads the startup program's description from the business service and shows it as formatted
 * HTML. The request starts in onCreate with a progress spinner, before the view exists. The text
 * view is found in onViewCreated, and the response callback fills it. Failures and errors show an
 * alert whose OK closes the screen by popping the back stack. onViewCreated sets the host title to
 * the about title, and onDestroy sets it back to the start up title.
 */
package com.jalrato.android.client.components.home.business.fragment.startup;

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
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.AboutStartUpData;
import com.jalrato.android.server.services.ServiceLocator;

public class AboutStartUpFragment extends BaseFragment {
    public static final String TAG = AboutStartUpFragment.class.getSimpleName();

    /**
     * Assigned in onViewCreated and written by the response callback of the request started in
     * onCreate.
     */
    private TextView tvAbout;

    public AboutStartUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the fetch here runs it once per fragment instance rather than each time the
        // view is recreated.
        showProgressView(getString(R.string.loading));
        aboutStartUp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_start_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.about_start_up));
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.about_start_up));
        }
        tvAbout = view.findViewById(R.id.tvAbout);
    }

    @Override
    public void onDestroy() {
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        }
        super.onDestroy();
    }

    private void aboutStartUp() {
        ServiceLocator.get().need(Business.class).aboutStartUp(getContext(), new ResponseCallback<AboutStartUpData>() {
            @Override
            public void response(AboutStartUpData object) {
                dismissProgressView();
                // A null reply or a missing about section leaves the text view as it is.
                if (object != null && object.getAbout() != null) {
                    // An empty or null detail sets an empty string. Otherwise Html.fromHtml
                    // renders the markup into styled text.
                    tvAbout.setText(TextUtils.isEmpty(object.getAbout().getDetail()) ? "" : Html.fromHtml(object.getAbout().getDetail()));
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                // A load failure leaves nothing to show, so confirming the alert pops this
                // fragment and goes back.
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                // Utils.getErrorMessage converts the throwable into displayable text, then the
                // same alert-and-pop handling as failure follows.
                String errorMessage = Utils.getErrorMessage(getContext(), error);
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
