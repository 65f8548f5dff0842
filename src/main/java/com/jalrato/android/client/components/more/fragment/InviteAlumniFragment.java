/*
 * Sends an invitation to one email address through CommonApi.inviteAlumin after checking that the
 * address is present and well formed. onViewCreated sets the MoreActivity header and wires the
 * invite button. onClick validates the address, shows a progress view and starts the request, and
 * each callback dismisses the progress view and alerts the outcome. The screen stays open
 * afterwards, and onDestroy restores the More header.
 */
package com.jalrato.android.client.components.more.fragment;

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
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.services.ServiceLocator;

public class InviteAlumniFragment extends BaseFragment implements View.OnClickListener {
    
    public static final String TAG = "InviteAlumniFragment";
    
    private EditText etEmail;
    private TextView tvInviteNow;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_alumni, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.invite_alumni));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_invite_alumni, true);
        
        etEmail = view.findViewById(R.id.etEmail);
        tvInviteNow = view.findViewById(R.id.tvInviteNow);
        tvInviteNow.setOnClickListener(this);
    }
    
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        // Only tvInviteNow is registered with this listener.
        switch (view.getId()) {
            case R.id.tvInviteNow:
                String email = etEmail.getText().toString();
                // An empty address and a malformed one get separate messages, and the first check
                // that fails returns before any request is made.
                if (TextUtils.isEmpty(email)) {
                    Utils.showAlertMessage(getContext(),
                            getString(R.string.emailEmptyMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                
                if (!Utils.validateEmail(email)) {
                    Utils.showAlertMessage(getContext(),
                            getString(R.string.validEmailErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                
                // The progress view shown here is dismissed in each of the three callbacks.
                showProgressView(getString(R.string.loading));
                inviteAlumin(email);
                break;
        }
    }
    
    private void inviteAlumin(String email) {
        CommonApi commonApi = ServiceLocator.get().need(CommonApi.class);
        commonApi.inviteAlumin(getContext(), email, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                
                // On success the field is cleared so the next invite starts blank. The server's
                // message is then alerted, and the user stays on this screen.
                etEmail.setText("");
                Utils.showAlertMessage(getContext(), response.getMessage(),
                        "", getString(R.string.ok), null, null);
            }
            
            @Override
            public void failure(String message) {
                // A failure or error keeps the typed address so it can be corrected and sent
                // again.
                dismissProgressView();
                
                Utils.showAlertMessage(getContext(), message,
                        "", getString(R.string.ok), null, null);
            }
            
            @Override
            public void error(Throwable error) {
                dismissProgressView();
                
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage,
                        "", getString(R.string.ok), null, null);
            }
        });
    }
    
}
