/*
 * Shows a group's discussion entries from the activity-scoped GroupDetailViewModel in a
 * RecyclerView, or a local HTML blank message when there are none. It makes no request itself:
 * onCreate only observes the view model, and each delivered value is stored and passed to
 * setAdapter. setAdapter also runs from onViewCreated, so the list is shown whether the data
 * arrives before or after the view exists.
 */
package com.jalrato.android.client.components.home.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.group.adapter.InformationListAdapter;
import com.jalrato.android.client.components.home.group.viewmodel.GroupDetailViewModel;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;

public class FragmentInformation extends BaseFragment {
    public static final String TAG = "FragmentInformation";
    private RecyclerView recyclerView;
    private WebView webView;
    private InformationListAdapter adapter;
    private GroupDetailViewModel groupDetailViewModel;
    private GroupDetailData groupDetailData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupDetailViewModel = ViewModelProviders.of(getActivity()).get(GroupDetailViewModel.class);
        // The activity is the lifecycle owner here, so the observer lasts as long as the activity,
        // not just this fragment.
        groupDetailViewModel.getGroupDetailData().observe(getActivity(), groupDetailData -> {
            this.groupDetailData = groupDetailData;
            setAdapter();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        webView = view.findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/html/group_info_blank_msg.html");
        setAdapter();
    }

    private void setAdapter() {
        // Data can arrive before the view is created; the call at the end of onViewCreated covers
        // that case.
        if (recyclerView == null) {
            return;
        }
        // The adapter is built once, from the first non-empty discussion list; after that only
        // notifyDataSetChanged runs. An empty or missing list keeps the blank message showing and
        // leaves adapter null, so a later non-empty list can still create it.
        if (adapter == null) {
            if (groupDetailData != null && groupDetailData.getDiscussion() != null && groupDetailData.getDiscussion().getDataList() != null && groupDetailData.getDiscussion().getDataList().size() > 0) {
                webView.setVisibility(View.GONE);
                adapter = new InformationListAdapter(getContext(), groupDetailData.getDiscussion().getDataList());
                recyclerView.setAdapter(adapter);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
