/*
 * Menu screen shown inside BusinessActivity with four rows: three open PdfAndVideoListFragment for
 * resource guides, business plan templates or videos, and one opens ShareTutorialFragment.
 * onViewCreated sets the host's title and right-hand icon and wires each row to onClick, which
 * pushes the chosen fragment into R.id.business_container. onDestroy puts back the title and icon
 * of the business screen. The host must be a BusinessActivity, since both lifecycle methods cast
 * to it without checking.
 */
package com.jalrato.android.client.components.home.business.fragment.sharing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;

public class KnowledgeSharingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "KnowledgeSharingFragment";

    private LinearLayout llResGuide, llBusinessPlan, llVideos, llShareKnowledge;

    public KnowledgeSharingFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_knowledge_sharing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.knowledge_sharing));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_business_plan_templates, true);

        llResGuide = view.findViewById(R.id.llResGuide);
        llBusinessPlan = view.findViewById(R.id.llBusinessPlan);
        llVideos = view.findViewById(R.id.llVideos);
        llShareKnowledge = view.findViewById(R.id.llShareKnowledge);
        // Every row shares this fragment as its listener, and onClick tells them apart by view id.
        llResGuide.setOnClickListener(this);
        llBusinessPlan.setOnClickListener(this);
        llVideos.setOnClickListener(this);
        llShareKnowledge.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.business));
        ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_business_type, true);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each list row passes its localized title as the type. PdfAndVideoListFragment
            // compares it against the same string resources, so the two must stay in step.
            case R.id.llResGuide: {
                PdfAndVideoListFragment pdfAndVideoListFragment = new PdfAndVideoListFragment();
                Bundle args = new Bundle();
                // This key must match the one PdfAndVideoListFragment.onCreate reads, or the list
                // screen gets no type and loads nothing.
                args.putString("ARG_KNOWLEDGE_SHARING_TYPE", getString(R.string.resource_guides));
                pdfAndVideoListFragment.setArguments(args);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, pdfAndVideoListFragment, PdfAndVideoListFragment.TAG, true, true);
            }
            break;
            case R.id.llBusinessPlan: {
                PdfAndVideoListFragment pdfAndVideoListFragment = new PdfAndVideoListFragment();
                Bundle args = new Bundle();
                args.putString("ARG_KNOWLEDGE_SHARING_TYPE", getString(R.string.business_plan_templates_title));
                pdfAndVideoListFragment.setArguments(args);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, pdfAndVideoListFragment, PdfAndVideoListFragment.TAG, true, true);
            }
            break;

            case R.id.llVideos: {
                PdfAndVideoListFragment pdfAndVideoListFragment = new PdfAndVideoListFragment();
                Bundle args = new Bundle();
                args.putString("ARG_KNOWLEDGE_SHARING_TYPE", getString(R.string.videos));
                pdfAndVideoListFragment.setArguments(args);
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, pdfAndVideoListFragment, PdfAndVideoListFragment.TAG, true, true);
            }
            break;

            case R.id.llShareKnowledge: {
                // The share row opens its screen with no arguments.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.business_container, new ShareTutorialFragment(), ShareTutorialFragment.TAG, true, true);
            }
            break;
        }
    }
}
