/*
 * Shows one page of a registration flow hosted in a parent fragment's view pager, where the user
 * picks at most four of seven ways to meet. The parent's profile data fills in the name and which
 * options start selected. After that, checkedOptionsCount follows each tap that flips an option
 * view's selected state, and tvNumber shows the count against maxOptions. Done turns the selected
 * views into a KonnectStep3Request and sends it through the Business service. On success the
 * server's message is shown, and pressing OK pops the host activity's back stack.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.KonnectProfileData;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep3Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep3Request;
import com.jalrato.android.server.services.ServiceLocator;

/**
 * The page buttons and all seven option views share this one onClick listener, so each tap is told
 * apart only by view id.
 */
public class RegisterStep3Fragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "RegisterStep3Fragment";
    private TextView tvName, tvNumber, tvPrev, tvDone;
    private ImageView tbAfterWork, tbCoffee, tbDinner, tbLunch, tbVideoCall, tbVoiceCall, tbWeekends;
    /**
     * maxOptions caps new selections at 4. checkedOptionsCount must match the number of selected
     * option views, and only updateScreen and the toggle cases in onClick change it. It starts at
     * 0 by field default.
     */
    private int maxOptions = 4, checkedOptionsCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_step_3, container, false);
    }

    /**
     * Every view is looked up before the listeners are set and before updateScreen runs, because
     * updateScreen writes to tvName, tvNumber and all seven option views.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName = view.findViewById(R.id.tvName);
        tvNumber = view.findViewById(R.id.tvNumber);
        tvPrev = view.findViewById(R.id.tvPrev);
        tvDone = view.findViewById(R.id.tvDone);
        tbAfterWork = view.findViewById(R.id.tbAfterWork);
        tbCoffee = view.findViewById(R.id.tbCoffee);
        tbDinner = view.findViewById(R.id.tbDinner);
        tbLunch = view.findViewById(R.id.tbLunch);
        tbVideoCall = view.findViewById(R.id.tbVideoCall);
        tbVoiceCall = view.findViewById(R.id.tbVoiceCall);
        tbWeekends = view.findViewById(R.id.tbWeekends);

        tvPrev.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tbAfterWork.setOnClickListener(this);
        tbCoffee.setOnClickListener(this);
        tbDinner.setOnClickListener(this);
        tbLunch.setOnClickListener(this);
        tbVideoCall.setOnClickListener(this);
        tbVoiceCall.setOnClickListener(this);
        tbWeekends.setOnClickListener(this);

        updateScreen();
    }

    /**
     * Expects the parent fragment to be a RegisterKonnectFragment; any other parent makes the cast
     * throw. When the data or its user is null, nothing changes: the labels keep their layout text
     * and the count keeps its earlier value.
     */
    public void updateScreen() {
        RegisterKonnectFragment parent = (RegisterKonnectFragment) getParentFragment();
        KonnectProfileData data = parent.getKonnectProfileData();

        if (data != null && data.getKonnectUser() != null) {

            tvName.setText(getFullName(data.getKonnectUser()));

            // Selections are rebuilt from the profile, so the count starts over
            checkedOptionsCount = 0;

            // Any nonzero flag counts as chosen. For example, coffee 1 and lunch 1 with the rest 0
            // gives a count of 2 and two selected views. If the profile has more than four flags
            // set, the count can start above maxOptions; then only deselecting is allowed until it
            // falls below 4.
            int afterWork = data.getKonnectUser().getWayToMeet().getAfterWork();
            if (afterWork != 0)
                checkedOptionsCount++;
            tbAfterWork.setSelected(afterWork != 0);

            int coffee = data.getKonnectUser().getWayToMeet().getCoffee();
            if (coffee != 0)
                checkedOptionsCount++;
            tbCoffee.setSelected(coffee != 0);

            int dinner = data.getKonnectUser().getWayToMeet().getDinner();
            if (dinner != 0)
                checkedOptionsCount++;
            tbDinner.setSelected(dinner != 0);

            int lunch = data.getKonnectUser().getWayToMeet().getLunch();
            if (lunch != 0)
                checkedOptionsCount++;
            tbLunch.setSelected(lunch != 0);

            int videoCall = data.getKonnectUser().getWayToMeet().getVideoCall();
            if (videoCall != 0)
                checkedOptionsCount++;
            tbVideoCall.setSelected(videoCall != 0);

            int voiceCall = data.getKonnectUser().getWayToMeet().getVoiceCall();
            if (voiceCall != 0)
                checkedOptionsCount++;
            tbVoiceCall.setSelected(voiceCall != 0);

            int weekends = data.getKonnectUser().getWayToMeet().getWeekends();
            if (weekends != 0)
                checkedOptionsCount++;
            tbWeekends.setSelected(weekends != 0);


            // The out_of_max format gets the count first and the maximum second, for example 2 and
            // 4.
            tvNumber.setText(String.format(getString(R.string.out_of_max), checkedOptionsCount, maxOptions));
        }
    }

    /**
     * Joins the non-empty name parts with single spaces. An empty first name with middle "A" and
     * last "B" gives "A B"; all parts empty gives "".
     */
    private String getFullName(KonnectProfileData.ConnectUser konnectUser) {
        String formattedString = "";
        String firstName = konnectUser.getFirstName();
        String middleName = konnectUser.getMiddleName();
        String lastName = konnectUser.getLastName();

        if (!TextUtils.isEmpty(firstName))
            formattedString = firstName;

        if (!TextUtils.isEmpty(middleName))
            formattedString = formattedString.isEmpty() ? middleName : formattedString + " " + middleName;

        if (!TextUtils.isEmpty(lastName))
            formattedString = formattedString.isEmpty() ? lastName : formattedString + " " + lastName;

        return formattedString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrev:
                RegisterKonnectFragment parent = (RegisterKonnectFragment) getParentFragment();
                // Moves the parent's pager to index 1 without sending the current selections.
                parent.getViewPager().setCurrentItem(1);
                break;
            case R.id.tvDone:
                // Only selected options get a value, each a fixed key string; unselected ones are
                // never set on the request.
                KonnectStep3Request request = new KonnectStep3Request();

                if (tbAfterWork.isSelected())
                    request.setAfterWork("after_work");
                if (tbCoffee.isSelected())
                    request.setCoffee("coffee");
                if (tbDinner.isSelected())
                    request.setDinner("dinner");
                if (tbLunch.isSelected())
                    request.setLunch("lunch");
                if (tbVideoCall.isSelected())
                    request.setVideoCall("video_call");
                if (tbVoiceCall.isSelected())
                    request.setVoiceCall("voice_call");
                if (tbWeekends.isSelected())
                    request.setWeekends("weekends");

                // The progress view is shown before the call, and every callback path dismisses
                // it while the fragment is attached.
                showProgressView(getString(R.string.loading));
                registerKonnectStep3(request);
                break;
            case R.id.tbAfterWork:
                // The limit is checked before the toggle. Tapping an unselected option while four
                // are already selected shows the alert with the current count and returns early,
                // so the view, the count and tvNumber all stay as they are. A selected option
                // always passes, so deselecting works even at the cap.
                if (checkOptionsLimit(tbAfterWork.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                // The count is adjusted from the state before the flip. If setSelected ran first,
                // this read would see the new state and move the count the wrong way.
                if (tbAfterWork.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbAfterWork.setSelected(!tbAfterWork.isSelected());
                break;
            // Same check, count update and toggle as after work; the remaining option cases repeat
            // it for their own view.
            case R.id.tbCoffee:
                if (checkOptionsLimit(tbCoffee.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                if (tbCoffee.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbCoffee.setSelected(!tbCoffee.isSelected());
                break;
            case R.id.tbDinner:
                if (checkOptionsLimit(tbDinner.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                if (tbDinner.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbDinner.setSelected(!tbDinner.isSelected());
                break;
            case R.id.tbLunch:
                if (checkOptionsLimit(tbLunch.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                if (tbLunch.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbLunch.setSelected(!tbLunch.isSelected());
                break;
            case R.id.tbVideoCall:
                if (checkOptionsLimit(tbVideoCall.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                if (tbVideoCall.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbVideoCall.setSelected(!tbVideoCall.isSelected());
                break;
            case R.id.tbVoiceCall:
                if (checkOptionsLimit(tbVoiceCall.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                if (tbVoiceCall.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbVoiceCall.setSelected(!tbVoiceCall.isSelected());
                break;
            case R.id.tbWeekends:
                if (checkOptionsLimit(tbWeekends.isSelected())) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg), checkedOptionsCount), "", getString(R.string.ok), null, null);
                    return;
                }

                if (tbWeekends.isSelected())
                    checkedOptionsCount--;
                else
                    checkedOptionsCount++;

                tbWeekends.setSelected(!tbWeekends.isSelected());
                break;
        }

        // Runs after every case except a blocked toggle. Prev and Done also pass through here and
        // rewrite the same count.
        tvNumber.setText(String.format(getString(R.string.out_of_max), checkedOptionsCount, maxOptions));
    }

    /**
     * True only when a new selection would go past the cap. With count 4 and isSelected false it
     * is true (blocked); with count 4 and isSelected true it is false; with count 3 it is always
     * false.
     */
    private boolean checkOptionsLimit(boolean isSelected) {
        return checkedOptionsCount >= maxOptions && !isSelected;
    }

    private void registerKonnectStep3(KonnectStep3Request request) {
        // The Business implementation comes from ServiceLocator on each submit. The callback
        // reports the outcome through response, failure or error.
        ServiceLocator.get().need(Business.class).registerKonnectStep3(getContext(), request, new ResponseCallback<KonnectStep3Data>() {
            @Override
            public void response(KonnectStep3Data data) {
                // Fragment.getString needs an attached context and throws when detached, so every
                // callback returns early once the activity is gone.
                if (getActivity() == null) return;
                dismissProgressView();
                // The alert, and the back-stack pop behind its OK button, happen only when the
                // response carries a message. A null response or message just dismisses the
                // progress view and leaves the page as it is.
                if (data != null && data.getMessage() != null) {
                    Utils.showAlertMessage(getContext(), data.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            ((BusinessActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                // The failure string is shown as received, and the selections stay in place so
                // Done can be tapped again.
                Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Utils.getErrorMessage turns the throwable into a message to show in the same
                // kind of alert as a failure.
                String error = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
            }
        });
    }
}
