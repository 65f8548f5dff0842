/*
 * Fetches VersionData from CommonApi and lists its iOS version entries in a vertical RecyclerView
 * with dividers. When that list is missing or empty, a no-data label is shown instead. onCreate
 * shows progress and starts the request. onViewCreated sets up the activity chrome, the label text
 * and the list. The response stores VersionData and calls setAdapter, which builds the
 * VersionAdapter once and on later calls only notifies it. onDestroy restores the host's "more"
 * title and profile icon.
 */
package com.jalrato.android.client.components.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.adapter.VersionAdapter;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.VersionData;
import com.jalrato.android.server.services.ServiceLocator;

public class VersionFragment extends BaseFragment {

    public static final String TAG = VersionFragment.class.getSimpleName();

    private TextView tvNoData;
    private RecyclerView recyclerView;
    /**
     * Created on the first response that has a non-empty iOS list. Every later setAdapter call
     * reuses it.
     */
    private VersionAdapter adapter;

    /**
     * Replaced on every response. setAdapter reads it only while the adapter is still null.
     */
    private VersionData versionData;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showProgressView(getString(R.string.loading));

        getVersion();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The shared layout must provide both R.id.tvNoData and R.id.recyclerView.
        return inflater.inflate(R.layout.common_recyclerview_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.version));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_version, true);

        tvNoData = view.findViewById(R.id.tvNoData);
        // Only the label's text is set here. Whether it is visible is decided in setAdapter, and
        // until then it uses the layout's default.
        tvNoData.setText(R.string.noDataFound);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The list scrolls vertically, with SimpleDividerItemDecoration drawing a divider between
        // rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
    }

    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        super.onDestroy();
    }

    private void setAdapter() {
        // Returns when the list is not yet bound. tvNoData is assigned before recyclerView in
        // onViewCreated, so a non-null recyclerView also means tvNoData is ready. setAdapter is
        // called only from the response callback.
        if (recyclerView == null) {
            return;
        }

        if (adapter == null) {
            // Only the iOS list is shown. A null or empty list shows the no-data label and leaves
            // the adapter null, so a later call checks the data again.
            if (versionData != null && versionData.getIosVersionList() != null && versionData.getIosVersionList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                adapter = new VersionAdapter(versionData.getIosVersionList());
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // This redraws the adapter with the list it was built from. A newer versionData is not
            // handed to it.
            adapter.notifyDataSetChanged();
        }
    }

    private void getVersion() {
        ServiceLocator.get().need(CommonApi.class).getVersion(getContext(), new ResponseCallback<VersionData>() {
            @Override
            public void response(VersionData response) {
                dismissProgressView();
                versionData = response;
                setAdapter();
            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                // The alert has no click listener, so the screen stays open. Neither the label nor
                // the list changes.
                Utils.showAlertMessage(
                        getContext(),
                        error,
                        "",
                        getString(R.string.ok),
                        null,
                        null
                );
            }

            @Override
            public void error(Throwable e) {
                dismissProgressView();

                // Utils.getErrorMessage turns the Throwable into text, which is shown in the same
                // kind of alert as in failure.
                String errorMessage = Utils.getErrorMessage(getContext(), e);

                Utils.showAlertMessage(
                        getContext(),
                        errorMessage,
                        "",
                        getString(R.string.ok),
                        null,
                        null
                );
            }
        });
    }
}
