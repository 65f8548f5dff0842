/*
 * Screen in the settings flow that deactivates the signed-in user's account with one tap.
 * onViewCreated gives the host MoreActivity this screen's title and icons and wires the submit
 * button, and onDestroy puts back the settings title and icon. A tap shows a progress view and
 * calls the deactivate endpoint through the service locator. On success, local login data and the
 * in-memory user are cleared, and once the alert is acknowledged the login screen opens in a fresh
 * task. On failure or error, an alert is shown and the user stays on this screen.
 */
package com.jalrato.android.client.components.more.fragment.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.services.ServiceLocator;

/**
 * Fragment - Deactivate Account
 */

public class DeactivateAccFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "DeactivateAccFragment";

    private TextView tvSubmit;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_deactivate_acc, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The cast assumes the host is MoreActivity; any other host throws ClassCastException
        // here.
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.deactivate_account));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
    }


    /**
     * The host activity outlives this fragment, so without these calls it would keep this screen's
     * title and profile icon after returning to settings.
     */
    @Override
    public void onDestroy() {

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.settings));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvSubmit:
                // Shown before the request starts; each of the three callback branches dismisses
                // it first, so it never stays up after a reply.
                showProgressView(getString(R.string.loading));
                deactivateAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the deactivation request and handles all three outcomes: success clears local user
     * state and moves to login, while failure and error only show an alert.
     */
    private void deactivateAccount() {

        ServiceLocator.get()
                .need(CommonApi.class)
                .deactivateAccount(getContext(), new ResponseCallback<CommonResponse>() {

                    @Override
                    public void response(CommonResponse response) {

                        dismissProgressView();
                        // Clears the login flag, the stored email, password and user object, and
                        // then resets the in-memory user, so no local state still refers to the
                        // deactivated account.
                        StorageService.getInstance().putBoolean("LOGGED_IN", false);
                        StorageService.getInstance().putString("USER_EMAIL", null);
                        StorageService.getInstance().putString("USER_PASSWORD", null);
                        StorageService.getInstance().putObject("USER_KEY", null);
                        UserDataModel.getInstance().resetUser();

                        // The server's message is shown as is; navigation waits for the OK tap
                        // rather than happening immediately.
                        Utils.showAlertMessage(getContext(), response.getMessage(),
                                "", getString(R.string.ok), null, new DialogClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog) {

                                        dialog.dismiss();
                                        Intent intent = new Intent(getContext(), LoginActivity.class);
                                        // CLEAR_TASK with NEW_TASK removes the current task's
                                        // activities, including MoreActivity, so Back from login
                                        // cannot return to the account screens.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                    }


                    // A server-reported failure leaves stored credentials untouched, so the user
                    // is still logged in and can retry.
                    @Override
                    public void failure(String message) {

                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                    }


                    // A thrown error, such as a network failure, is turned into readable text by
                    // Utils.getErrorMessage before it is shown.
                    @Override
                    public void error(final Throwable e) {

                        dismissProgressView();
                        final String errorMessage = Utils.getErrorMessage(getContext(), e);

                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }
                });
    }
}
