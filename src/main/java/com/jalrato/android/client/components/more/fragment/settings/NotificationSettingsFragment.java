/*
 * Screen for viewing and editing two email notification choices: posts in a group, and likes on a
 * comment. onCreate shows progress and starts fetching the current settings, and the reply fills
 * both answer fields through updateScreen, which needs the fields bound in onViewCreated. The
 * first answer is picked in a PickerDialog whose listener writes back into the postInGroup field
 * and etAnswer1, while the second uses a Yes/No dropdown on etAnswer2. Save turns both text values
 * into 0/1 flags, posts them, and re-renders the screen from the server's reply. Any load or save
 * failure shows an alert whose OK pops this fragment.
 */
package com.jalrato.android.client.components.more.fragment.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.advancesearch.adapter.SearchDataAdapter;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.NotificationSettingsData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment - Notification
 */

public class NotificationSettingsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "NotificationSettingsFragment";

    private LinearLayout llQuestion1, llQuestion2;
    private EditText etAnswer1;
    private AutoCompleteTextView etAnswer2;
    private TextView tvSave;

    /**
     * These hold the displayed Yes/No text, not the 0/1 flags; the picker listener and
     * updateScreen write them, and the save handler converts them to numbers.
     */
    private String postInGroup, likeMyComment;
    private SearchDataAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The request starts before the view exists; the reply is handled asynchronously, and
        // every callback dismisses this progress view.
        showProgressView(getString(R.string.loading));
        getNotificationsSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_notification_setting, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.email_notification));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        llQuestion1 = view.findViewById(R.id.llQuestion1);
        llQuestion2 = view.findViewById(R.id.llQuestion2);
        etAnswer1 = view.findViewById(R.id.etAnswer1);
        etAnswer2 = view.findViewById(R.id.etAnswer2);
        // requireNonNull throws if the fragment has no context, so this must run while the
        // fragment is attached.
        adapter = new SearchDataAdapter(Objects.requireNonNull(getContext()), R.layout.search_data_row);

        // Fixed English entries; the save handler compares etAnswer2's text against "Yes" ignoring
        // case, so these strings and that check must stay in step.
        List<String> list = new ArrayList<>();
        list.add("Yes");
        list.add("No");
        adapter.setDataList(list);
        etAnswer2.setAdapter(adapter);

        // Opens the dropdown on every touch. Returning false lets the normal touch handling, such
        // as focus and click, still run.
        etAnswer2.setOnTouchListener((v, event) -> {
            etAnswer2.showDropDown();
            return false;
        });

        tvSave = view.findViewById(R.id.tvSave);

        llQuestion1.setOnClickListener(this);
        llQuestion2.setOnClickListener(this);
        etAnswer1.setOnClickListener(this);
        etAnswer2.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.settings));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        super.onDestroy();
    }

    /**
     * Maps each server flag to display text, with 0 shown as No and any other value as Yes, so a
     * value of 2 also shows Yes. Null data or a missing email setting leaves both fields and the
     * stored strings unchanged.
     */
    private void updateScreen(NotificationSettingsData notificationSettingsData) {

        if (notificationSettingsData != null && notificationSettingsData.getEmailSetting() != null) {
            NotificationSettingsData.EmailSetting emailSetting = notificationSettingsData.getEmailSetting();

            if (emailSetting.getPostInGroup() == 0) {
                postInGroup = getString(R.string.no);
                // TextView.setText(int) loads the string resource, so the field shows the same
                // text that was stored in the field above.
                etAnswer1.setText((R.string.no));
            } else {
                postInGroup = getString(R.string.yes);
                etAnswer1.setText((R.string.yes));
            }

            if (emailSetting.getLikeMyComment() == 0) {
                likeMyComment = getString(R.string.no);
                etAnswer2.setText((R.string.no));
            } else {
                likeMyComment = getString(R.string.yes);
                etAnswer2.setText((R.string.yes));
            }
        }
    }

    @Override
    public void onClick(View v) {

        int viewID = v.getId();
        // Loaded on every click. Its size sets the picker's range of 0 to length - 1, which is 0
        // to 1 for a two-entry yes/no array.
        String[] yesNo = getResources().getStringArray(R.array.yesNoArray);

        switch (viewID) {

            // The first answer is chosen in the yes/no picker; the second has its own dropdown.
            case R.id.llQuestion1:
            case R.id.etAnswer1:
                // Passes 0, the last index of yesNo, and the array itself; the chosen text comes
                // back through pickerListener tagged POST_IN_GROUP.
                PickerDialog.with(getChildFragmentManager(), 0, yesNo.length - 1, yesNo, PickerType.POST_IN_GROUP)
                        .setListener(pickerListener).build();
                break;

            case R.id.tvSave:
                // The second answer is read straight from the field text rather than from the
                // picker: "yes" becomes "Yes", and empty or any other text becomes "No".
                if (etAnswer2.getText().toString().equalsIgnoreCase("Yes")) {
                    likeMyComment = "Yes";
                } else {
                    likeMyComment = "No";
                }

                // The local ints shadow the String fields, which is why the fields are reached
                // through this. The value is 1 unless the text is empty or exactly equals
                // R.string.no, case-sensitively: null gives 0, and R.string.yes text gives 1.
                int postInGroup = (!TextUtils.isEmpty(this.postInGroup) &&
                        !this.postInGroup.equals(getString(R.string.no))) ? 1 : 0;

                // The block above left the field as "Yes" or "No". The result is 0 only when the
                // text matches R.string.no ignoring case; otherwise, for example when the field is
                // "Yes" and R.string.no differs from it, the result is 1.
                int likeMyComment = (TextUtils.isEmpty(this.likeMyComment) ||
                        this.likeMyComment.equalsIgnoreCase(getString(R.string.no))) ? 0 : 1;

                showProgressView(getString(R.string.loading));

                // The like-my-post and comment-my-post flags are always sent as 0 from this screen.
                updateNotificationsSetting(0, 0, postInGroup, likeMyComment);
                break;

            default:
                break;
        }
    }




    /**
     * A field initializer, so it exists before onClick can pass it to the picker. It routes picker
     * events to the matching answer field by PickerType.
     */
    PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {

        // Fires as the selection moves, so the stored text and the field follow the picker live.
        @Override
        public void onValueChange(PickerType pickerType, String value) {

            switch (pickerType) {

                case POST_IN_GROUP:
                    postInGroup = value;
                    etAnswer1.setText(postInGroup);
                    break;

                case LIKE_MY_COMMENT:
                    likeMyComment = value;
                    etAnswer2.setText(likeMyComment);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }

        // Done fills the field from the picker's value only when nothing has been stored yet, for
        // example when the user taps Done without scrolling. Otherwise it keeps the value stored
        // by onValueChange or updateScreen.
        @Override
        public void onDoneClick(PickerType pickerType, String value) {

            switch (pickerType) {

                case POST_IN_GROUP:
                    if (TextUtils.isEmpty(postInGroup)) {
                        postInGroup = value;
                    }
                    etAnswer1.setText(postInGroup);
                    break;

                case LIKE_MY_COMMENT:
                    if (TextUtils.isEmpty(likeMyComment)) {
                        likeMyComment = value;
                    }
                    etAnswer2.setText(likeMyComment);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Loads the current settings for the screen. On failure or error it shows an alert whose OK
     * closes this screen, since there is nothing valid to edit.
     */
    private void getNotificationsSetting() {

        ServiceLocator.get()
                .need(Settings.class)
                .getNotificationsSetting(getContext(), new ResponseCallback<NotificationSettingsData>() {

                    @Override
                    public void response(NotificationSettingsData notificationSettingsData) {
                        // The reply can arrive after the fragment is detached; returning early
                        // avoids using a missing activity for the progress view, the strings or
                        // the fields.
                        if (getActivity() == null) return;

                        dismissProgressView();
                        updateScreen(notificationSettingsData);
                    }


                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;

                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, new DialogClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog) {

                                        dialog.dismiss();
                                        // Popping the back stack runs onDestroy, which puts back
                                        // the settings title and icons.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }


                    @Override
                    public void error(final Throwable e) {
                        if (getActivity() == null) return;

                        dismissProgressView();
                        final String errorMessage = Utils.getErrorMessage(getContext(), e);

                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok),
                                null, new DialogClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog) {

                                        dialog.dismiss();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }
                });
    }


    /**
     * Parameters are passed to the service in the same order. The reply's data is rendered through
     * updateScreen, so the fields show what the server stored rather than what was typed.
     */
    private void updateNotificationsSetting(int likeMyPost, int commentMyPost, int postInGroup, int likeMyComment) {

        ServiceLocator.get()
                .need(Settings.class)
                .updateNotificationsSetting(getContext(), likeMyPost, commentMyPost, postInGroup, likeMyComment,
                        new ResponseCallback<NotificationSettingsData>() {

                            @Override
                            public void response(NotificationSettingsData notificationSettingsData) {
                                if (getActivity() == null) return;

                                dismissProgressView();
                                updateScreen(notificationSettingsData);
                            }

                            @Override
                            public void failure(String message) {
                                // The same detach guard as in the load callbacks, applied to the
                                // save reply.
                                if (getActivity() == null) return;

                                dismissProgressView();
                                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                        null, new DialogClickListener() {

                                            @Override
                                            public void onClick(Dialog dialog) {

                                                dialog.dismiss();
                                                // On a failed save, OK leaves the screen, and
                                                // choices not yet saved are lost.
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        });
                            }


                            @Override
                            public void error(final Throwable e) {
                                if (getActivity() == null) return;

                                dismissProgressView();
                                // Converts the thrown error to readable text before the same
                                // alert-and-pop handling as a failure.
                                final String errorMessage = Utils.getErrorMessage(getContext(), e);

                                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok),
                                        null, new DialogClickListener() {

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
