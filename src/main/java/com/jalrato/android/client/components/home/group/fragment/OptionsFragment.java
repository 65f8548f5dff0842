/*
 * Shows a menu of twelve rows, each of which opens its own screen as a separate activity. All
 * twelve rows are looked up when the view is created and share this fragment as their click
 * listener. onClick chooses the target activity from the clicked view's id and starts it with no
 * extras. The fragment keeps no data and talks to no view model or server, so every row works as a
 * plain launcher.
 */
package com.jalrato.android.client.components.home.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.achievement.activity.AchievementActivity;
import com.jalrato.android.client.components.home.alumnibytes.AlumniBytesActivity;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.business.activity.KnowledgeSharingActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.components.home.events.activity.EventsActivity;
import com.jalrato.android.client.components.home.helpus.activity.HelpUsActivity;
import com.jalrato.android.client.components.home.myconnection.MyConnectionActivity;
import com.jalrato.android.client.components.home.newsnpolls.activity.NewsPollsActivity;
import com.jalrato.android.client.components.home.newsnpolls.activity.PollsActivity;
import com.jalrato.android.client.components.home.notablealumni.NotableAlumniActivity;

public class OptionsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = OptionsFragment.class.getSimpleName();
    /**
     * Held only to register the click listener. Each row's layout id, not the field, decides in
     * onClick which activity opens.
     */
    private LinearLayout llAchievement, llEvents, llBusiness, llAlumniBytes, llNotableAlumni, llMyConn, llNewsPolls, llHelpUsImprove,
            llStartUps, llPolls, llCompanies, llKnowledgeSharing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must contain all twelve ids, since each lookup's result is used straight away
        // in setOnClickListener below.
        llAchievement = view.findViewById(R.id.ll_achievement);
        llEvents = view.findViewById(R.id.ll_events);
        llBusiness = view.findViewById(R.id.ll_business);
        llAlumniBytes = view.findViewById(R.id.ll_alumni_bytes);
        llNotableAlumni = view.findViewById(R.id.ll_notable_alumni);
        llMyConn = view.findViewById(R.id.ll_my_conn);
        llNewsPolls = view.findViewById(R.id.ll_news_polls);
        llHelpUsImprove = view.findViewById(R.id.ll_help_us_improve);

        llStartUps = view.findViewById(R.id.ll_start_ups);
        llPolls = view.findViewById(R.id.ll_polls);
        llCompanies = view.findViewById(R.id.ll_companies);
        llKnowledgeSharing = view.findViewById(R.id.ll_knowledge_sharing);

        // One shared listener for every row, so adding a row needs both a registration here and a
        // matching case in onClick.
        llAchievement.setOnClickListener(this);
        llEvents.setOnClickListener(this);
        llBusiness.setOnClickListener(this);
        llAlumniBytes.setOnClickListener(this);
        llNotableAlumni.setOnClickListener(this);
        llMyConn.setOnClickListener(this);
        llNewsPolls.setOnClickListener(this);
        llHelpUsImprove.setOnClickListener(this);
        llStartUps.setOnClickListener(this);
        llPolls.setOnClickListener(this);
        llCompanies.setOnClickListener(this);
        llKnowledgeSharing.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id without a case does nothing.
        int id = view.getId();
        switch (id) {

            case R.id.ll_achievement:
                // Each Intent is built from the host activity and carries no extras. The new
                // activity opens on top, and this fragment stays underneath for when the user
                // returns.
                startActivity(new Intent(getActivity(), AchievementActivity.class));
                break;
            case R.id.ll_events:
                startActivity(new Intent(getActivity(), EventsActivity.class));
                break;
            // Business, start-ups, companies and knowledge sharing are separate rows, each with
            // its own activity.
            case R.id.ll_business:
                startActivity(new Intent(getActivity(), BusinessActivity.class));
                break;
            case R.id.ll_alumni_bytes:
                startActivity(new Intent(getActivity(), AlumniBytesActivity.class));
                break;

            case R.id.ll_notable_alumni:
                startActivity(new Intent(getActivity(), NotableAlumniActivity.class));
                break;
            case R.id.ll_my_conn:
                startActivity(new Intent(getActivity(), MyConnectionActivity.class));
                break;
            // News-and-polls and polls alone are separate rows that open different activities.
            case R.id.ll_news_polls:
                startActivity(new Intent(getActivity(), NewsPollsActivity.class));
                break;
            // The help-us-improve row opens its own activity in the same way as the others.
            case R.id.ll_help_us_improve:
                startActivity(new Intent(getActivity(), HelpUsActivity.class));
                break;
            case R.id.ll_start_ups:
                startActivity(new Intent(getActivity(), StartUpActivity.class));
                break;
            case R.id.ll_polls:
                startActivity(new Intent(getActivity(), PollsActivity.class));
                break;
            case R.id.ll_companies:
                startActivity(new Intent(getActivity(), CompanyActivity.class));
                break;
            case R.id.ll_knowledge_sharing:
                startActivity(new Intent(getActivity(), KnowledgeSharingActivity.class));
                break;
        }
    }
}
