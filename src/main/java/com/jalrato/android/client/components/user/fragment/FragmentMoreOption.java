/*
 * Shows a chosen user's contact options (mobile, email, chat and a connection toggle) inside
 * whichever of seven host activities opened it, taking the user's data from the fragment arguments
 * in onCreate. onViewCreated adjusts the host's header, binds the four labels to the shared
 * onClick and fills them through updateScreen. onClick then opens the dialer or a mail chooser,
 * asks the server to reveal a hidden number or email through sendRequest, swaps in a chat list
 * through replaceFragment, or toggles the connection through addConnection. The favourite field is
 * shared state: a successful toggle flips it, and onDestroy hands it back to a UserProfileFragment
 * in the host container so that screen shows the same connection state.
 */
package com.jalrato.android.client.components.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.myconnection.MyConnectionActivity;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.services.ServiceLocator;

/**
 * This class is used for the User follow and send chat request and
 * this class used for show the User basic information
 */
public class FragmentMoreOption extends BaseFragment implements View.OnClickListener {
    /**
     * Tag built from the class's simple name, usable as a fragment or back-stack tag.
     */
    public static final String TAG = FragmentMoreOption.class.getSimpleName();

    private TextView tvMobile;
    private TextView tvEmail;
    private TextView tvChat;
    private TextView tvAddConnection;
    /**
     * Id of the viewed user, sent with the chat, contact-request and connection calls; it stays 0
     * when no arguments were given.
     */
    private long userId;
    /**
     * These start as empty strings, but onCreate overwrites them with whatever the bundle holds,
     * which is null for a missing key.
     */
    private String userName = "";
    private String userMobile = "";
    private String userEmail = "";
    /**
     * Only the value 1 makes updateScreen show the real number; any other value, including the
     * default 0, shows the request prompt instead.
     */
    private int isShowMobile;
    /**
     * Same rule as isShowMobile: only 1 shows the real email address.
     */
    private int isShowEmail;
    /**
     * "1" means the user is already a connection; null, empty or any other value counts as not
     * connected. It is flipped after a successful toggle and passed back to the profile screen in
     * onDestroy.
     */
    private String favourite;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them every field keeps its default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("ARG_USER_ID");
            userName = bundle.getString("ARG_USER_NAME");
            userMobile = bundle.getString("ARG_USER_MOBILE");
            userEmail = bundle.getString("ARG_USER_EMAIL");
            isShowMobile = bundle.getInt("ARG_MOBILE_SHOW");
            isShowEmail = bundle.getInt("ARG_EMAIL_SHOW");
            favourite = bundle.getString("ARG_FAVOURITE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each host type has its own header setters, so the concrete class is checked in turn and
        // the first match wins; an unrecognised host is left as it is. The false flag given to
        // setupRightIcon here is the reverse of the true given in onDestroy, so the profile icon
        // setting is restored when this screen goes away.
        if (getActivity() instanceof GroupDetailActivity) {
            ((GroupDetailActivity) getActivity()).setScreenTitle(userName);
            ((GroupDetailActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);

        } else if (getActivity() instanceof MyConnectionActivity) {
            ((MyConnectionActivity) getActivity()).setScreenTitle(userName);
            ((MyConnectionActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);

        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setScreenTitle(userName);
            ((HomeActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
            ((HomeActivity) getActivity()).setHeaderLayoutVisibility(true);
            ((HomeActivity) getActivity()).setSearchHeaderLayoutVisibility(false);

        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).setScreenTitle(userName);
            ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
            ((MoreActivity) getActivity()).setBackIconVisibility(true);

        } else if (getActivity() instanceof AdvanceSearchActivity) {
            ((AdvanceSearchActivity) getActivity()).setScreenTitle(userName);
            ((AdvanceSearchActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);

        } else if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(userName);
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);

        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(userName);
            ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        }
        // The views must be looked up before updateScreen runs, because it writes into them.
        tvMobile = view.findViewById(R.id.tvMobile);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvChat = view.findViewById(R.id.tvChat);
        tvAddConnection = view.findViewById(R.id.tvAddConnection);

        tvMobile.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        tvAddConnection.setOnClickListener(this);
        updateScreen();
    }


    /**
     * Restores the host header with the same title and a true icon flag, then looks up whichever
     * fragment now fills the host container. If that is a UserProfileFragment, it receives the
     * current favourite value so that a toggle made here carries over.
     */
    @Override
    public void onDestroy() {
        if (getActivity() instanceof GroupDetailActivity) {
            ((GroupDetailActivity) getActivity()).setScreenTitle(userName);
            ((GroupDetailActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);

        } else if (getActivity() instanceof MyConnectionActivity) {
            ((MyConnectionActivity) getActivity()).setScreenTitle(userName);
            ((MyConnectionActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);

        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setScreenTitle(userName);
            ((HomeActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
            ((HomeActivity) getActivity()).setHeaderLayoutVisibility(true);
            ((HomeActivity) getActivity()).setSearchHeaderLayoutVisibility(false);

        } else if (getActivity() instanceof MoreActivity) {
            ((MoreActivity) getActivity()).setScreenTitle(userName);
            ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
            ((MoreActivity) getActivity()).setBackIconVisibility(true);

        } else if (getActivity() instanceof AdvanceSearchActivity) {
            ((AdvanceSearchActivity) getActivity()).setScreenTitle(userName);
            ((AdvanceSearchActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);

        } else if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(userName);
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);

        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(userName);
            ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        }
        // getContainerId uses the same host checks; for an unrecognised host it returns 0 and no
        // fragment is found.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment != null && fragment instanceof UserProfileFragment) {
            ((UserProfileFragment) fragment).updateProfileFavouriteFlag(favourite);
        }
        super.onDestroy();
    }

    /**
     * This function update the UI
     */
    private void updateScreen() {

        // The label text doubles as state: onClick later compares it with the prompt strings to
        // choose between sending a request and acting on the value. Example: isShowMobile 0 shows
        // the ask_for_mobile_number text, so a tap sends a request; isShowMobile 1 shows the
        // number, so a tap opens the dialer.
        tvMobile.setText(isShowMobile == 1 ? userMobile : getString(R.string.ask_for_mobile_number));
        tvEmail.setText(isShowEmail == 1 ? userEmail : getString(R.string.request_for_email));

        // A null or empty favourite gets the same "add" label as any value other than "1".
        if (!TextUtils.isEmpty(favourite)) {
            if (favourite.equals("1")) {
                tvAddConnection.setText(R.string.remove_from_connections);
            } else {
                tvAddConnection.setText(R.string.add_to_connections);
            }
        } else {
            tvAddConnection.setText(R.string.add_to_connections);
        }
    }


    /**
     * Maps the host activity to the id of its fragment container, checked in the same order as
     * onViewCreated; returns 0 when no host matches.
     */
    private int getContainerId() {
        if (getActivity() instanceof GroupDetailActivity) {
            return R.id.group_detail_container;

        } else if (getActivity() instanceof MyConnectionActivity) {
            return R.id.my_connection_container;

        } else if (getActivity() instanceof HomeActivity) {
            return R.id.fragment_frame;

        } else if (getActivity() instanceof MoreActivity) {
            return R.id.more_container;

        } else if (getActivity() instanceof AdvanceSearchActivity) {
            return R.id.advance_search_container;

        } else if (getActivity() instanceof BusinessActivity) {
            return R.id.business_container;

        } else if (getActivity() instanceof CompanyActivity) {
            return R.id.company_container;

        }
        return 0;
    }

    /**
     * Replaces whatever fills the host's container with the given fragment and records the
     * transaction on the back stack under screenTag, so going back returns to this screen. The
     * nested conditional repeats the mapping in getContainerId.
     */
    private void replaceFragment(Fragment mFragment, String screenTag) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(getActivity() instanceof GroupDetailActivity ? R.id.group_detail_container :
                                getActivity() instanceof MyConnectionActivity ? R.id.my_connection_container :
                                        getActivity() instanceof HomeActivity ? R.id.fragment_frame :
                                                getActivity() instanceof MoreActivity ? R.id.more_container :
                                                        getActivity() instanceof AdvanceSearchActivity ?
                                                                R.id.advance_search_container :
                                                                getActivity() instanceof BusinessActivity ?
                                                                        R.id.business_container :
                                                                        getActivity() instanceof CompanyActivity ?
                                                                                R.id.company_container : 0, mFragment)
                .addToBackStack(screenTag).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMobile:
                // An empty label is ignored. Otherwise a label equal to the prompt string means
                // the number is hidden, and any other text is taken to be the number itself.
                if (!TextUtils.isEmpty(tvMobile.getText().toString())) {
                    if (tvMobile.getText().toString().equals(getString(R.string.ask_for_mobile_number))) {
                        // The dialog's listener dismisses it, shows the progress view and sends a
                        // "mobile" request; sendRequest's callbacks hide the progress again.
                        Utils.showAlertMessage(getContext(), getString(R.string.are_you_sure),
                                getString(R.string.no), getString(R.string.yes), null,
                                new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        showProgressView(getString(R.string.loading));
                                        sendRequest(userId, "mobile");
                                    }
                                });
                    } else {
                        // The label holds the real number here and goes to the dialer as it is.
                        openDialer(tvMobile.getText().toString());
                    }
                }
                break;
            case R.id.tvEmail:
                if (!TextUtils.isEmpty(tvEmail.getText().toString())) {
                    // Same pattern as the mobile label, but it compares with the email prompt and
                    // sends a request of type "mail".
                    if (tvEmail.getText().toString().equals(getString(R.string.request_for_email))) {
                        Utils.showAlertMessage(getContext(), getString(R.string.are_you_sure),
                                getString(R.string.no), getString(R.string.yes), null,
                                new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        showProgressView(getString(R.string.loading));
                                        sendRequest(userId, "mail");
                                    }
                                });

                    } else {
                        openEmail(tvEmail.getText().toString());
                    }
                }
                break;
            case R.id.tvChat:
                // Replaces this screen with a chat list for the user, passing their name as the
                // title, their id and a thread id of -1.
                Fragment fChatFragment = new ChatListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ARG_TITLE", userName);
                bundle.putLong("ARG_USER_ID", userId);
                bundle.putLong("ARG_THREAD_ID", -1);
                fChatFragment.setArguments(bundle);
                replaceFragment(fChatFragment, ChatListFragment.TAG);
                break;

            case R.id.tvAddConnection:
                // The progress view goes up before the call, and every addConnection callback
                // takes it down.
                showProgressView(getString(R.string.loading));
                addConnection(userId);
                break;
        }
    }

    /**
     * This function used to open the Dialer with the User mobile number
     *
     * @param mMobileNumber User MobileNumber string
     */
    private void openDialer(String mMobileNumber) {
        // ACTION_DIAL with a tel: URI only fills in the dialer; the user still has to place the
        // call.
        Intent mIntent = new Intent(Intent.ACTION_DIAL);
        mIntent.setData(Uri.parse("tel:" + mMobileNumber));
        startActivity(mIntent);
    }

    /**
     * This function used to open a mail app chooser to write to the User
     *
     * @param mEmail User Email string
     */
    private void openEmail(String mEmail) {
        // Builds a send intent with the address in EXTRA_EMAIL and fixed subject and body text,
        // then wraps it in a chooser so the user picks the app that sends it.
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setData(Uri.parse("mailto:"));
        mIntent.setType("text/html");
        mIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmail});
        mIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        mIntent.putExtra(Intent.EXTRA_TEXT, "I'm email body.");

        startActivity(Intent.createChooser(mIntent, "Send Email"));
    }

    /**
     * Used to add to or remove from connections
     *
     * @param userId User Id long
     */
    private void addConnection(long userId) {
        // One server call serves for both adding and removing. The new state is not read from the
        // response but inferred by flipping the current button label. Example: a label of
        // add_to_connections sets favourite to "1" and changes the label to
        // remove_from_connections. A label that matches neither string leaves favourite unchanged.
        // The server's message is shown in every success case.
        ServiceLocator.get().need(MyConnection.class).addConnection(getContext(),
                userId,
                new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse response) {
                        // Callbacks may arrive after the fragment has left its activity; returning
                        // early keeps the code away from views and resources that need one.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String btnText = tvAddConnection.getText().toString();
                        if (btnText.equals(getString(R.string.add_to_connections))) {
                            favourite = "1";
                            tvAddConnection.setText(R.string.remove_from_connections);
                        } else if (btnText.equals(getString(R.string.remove_from_connections))) {
                            favourite = "0";
                            tvAddConnection.setText(R.string.add_to_connections);
                        }

                        Utils.showAlertMessage(getContext(),
                                response.getMessage(),
                                "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void failure(String message) {
                        // Failure leaves the label and favourite as they were and shows the
                        // server's message.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        // Utils turns the throwable into a displayable message before the alert.
                        dismissProgressView();
                        String message =
                                Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }
                });
    }

    private void sendRequest(long userId, String type) {
        // Asks the server to share the user's contact detail of the given type ("mobile" or "mail"
        // from onClick). The screen itself is not updated; each outcome only hides the progress
        // view and shows a message.
        ServiceLocator.get().need(CommonApi.class).sendRequest(getContext(),
                userId,
                type,
                new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse response) {
                        // Same detach guard as in addConnection, checked before any view or
                        // resource is used.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(),
                                response.getMessage(),
                                "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String message =
                                Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }

                });
    }

}
