/*
 * Shows a paged help list fetched through CommonApi.helpCenter. Page 1 is loaded in onCreate, and
 * further pages load as the RecyclerView is scrolled to its end. The first response is kept in
 * helpCenterData and later pages are appended to its list, so the adapter, built once over that
 * list, only needs notifyDataSetChanged. The page field follows the last page requested and is
 * wound back when a later page fails. A page-1 failure or error alerts and pops the screen, while
 * a later one fails without an alert.
 */
package com.jalrato.android.client.components.more.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.adapter.HelpCenterAdapter;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.HelpCenterData;
import com.jalrato.android.server.services.ServiceLocator;

public class HelpCenterFragment extends BaseFragment {
    
    public final static String TAG = "HelpCenterFragment";
    
    private RecyclerView recyclerView;
    private TextView tvNoData;

    /**
     * The last page requested. It starts at 1 and steps back when a later page fails.
     */
    private int page = 1;
    private HelpCenterData helpCenterData;
    private HelpCenterAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The first request starts before the view exists. Because setAdapter checks recyclerView,
        // a reply that arrives that early only stores the data.
        showProgressView(getString(R.string.loading));
        helpCenter(page);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_center, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.help_center));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_help_center, true);
    
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
    
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // More is requested only after page 1 has arrived and while the loaded count is
                // below the server total. With 10 of 25 loaded another page is fetched; with 25 of
                // 25 none is.
                if (helpCenterData != null
                        && helpCenterData.getHelpCenter().getHelpCenterList().size() < helpCenterData.getHelpCenter().getTotal()) {
                    showItemLoader(true);
                    // page is raised before the call so the counter and the request agree, and a
                    // failure of that page lowers it again.
                    helpCenter(++page);
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }
    
    private void showItemLoader(boolean isShow) {
        // The item loader is part of the fragment view, so nothing is done when there is no view.
        if (getView() == null) {
            return;
        }
        
        if (isShow) {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }
    
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
    
        // The first non-empty result creates the adapter over helpCenterData's own list. Later
        // calls only notify it, because addHelpCenterDataList grows that same list in place. A
        // missing or empty first page shows tvNoData and leaves adapter null.
        if (adapter == null) {
            if (helpCenterData != null
                    && helpCenterData.getHelpCenter() != null
                    && helpCenterData.getHelpCenter().getHelpCenterList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                adapter = new HelpCenterAdapter(helpCenterData.getHelpCenter().getHelpCenterList());
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    private void helpCenter(final int page) {
        CommonApi commonApi = ServiceLocator.get().need(CommonApi.class);
        commonApi.helpCenter(getContext(), page, new ResponseCallback<HelpCenterData>() {
            @Override
            public void response(HelpCenterData response) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Both loaders are hidden on every outcome, whichever one was showing.
                showItemLoader(false);
                
                // Page 1 replaces the held data, including the total that onLoadMore compares
                // against. Later pages contribute only their list items.
                if (page == 1) {
                    helpCenterData = response;
                } else {
                    addHelpCenterDataList(response);
                }
    
                setAdapter();
            }
            
            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
    
                // Only a page-1 failure alerts the user and leaves the screen when OK is pressed.
                // A later page that fails hides the item loader and steps the page counter back so
                // the page is asked for again.
                if (page == 1) {
                    Utils.showAlertMessage(getContext(), message,
                            "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                } else if (HelpCenterFragment.this.page == page) {
                    HelpCenterFragment.this.page--;
                }
            }
            
            @Override
            public void error(Throwable error) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
    
                if (page == 1) {
                    String errorMessage = Utils.getErrorMessage(getContext(), error);
                    Utils.showAlertMessage(getContext(), errorMessage,
                            "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                } else if (HelpCenterFragment.this.page == page) {
                    HelpCenterFragment.this.page--;
                }
            }
        });
    }
    
    /**
     * Appends a later page's items to the list held from page 1. If either side is null, nothing
     * is added.
     */
    private void addHelpCenterDataList(HelpCenterData helpCenterData) {
        if (helpCenterData == null || this.helpCenterData == null) {
            return;
        }
        this.helpCenterData.getHelpCenter().getHelpCenterList().addAll(helpCenterData.getHelpCenter().getHelpCenterList());
    }
    
}
