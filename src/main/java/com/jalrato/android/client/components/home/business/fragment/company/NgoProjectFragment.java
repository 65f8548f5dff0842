/*
 * Shows NGO projects page by page from the Business service, and lets the user narrow the list to
 * a CSR category picked from a dialog. Two counters track paging: page for the unfiltered feed and
 * pageSearch for the category search. Whether selCsrCategory is empty decides which feed the
 * endless-scroll listener extends. Both feeds write into one ngoProjectData: a first page replaces
 * it, later pages are appended by addNgoProjectDataList, and setAdapter then updates the
 * RecyclerView. Categories are fetched on the first tap of the CSR field and cached, and a chosen
 * name is mapped back to its id by a list lookup. Confirming a category clears the data, resets
 * both counters and starts the search at page 1.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.business.adapter.NgoProjectAdapter;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.CsrCategoryData;
import com.jalrato.android.server.components.home.buniness.model.NgoProjectData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class NgoProjectFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "NgoProjectFragment";

    /**
     * Chosen in onViewCreated from the host activity type; it is where SendMessageFragment is
     * placed. It stays 0 under any other host.
     */
    private int containerId;
    private TextView tvNoData, tvRegisterYourProject;
    private EditText etCsr;
    private LinearLayout llCsr;
    private RecyclerView recyclerView;

    private NgoProjectAdapter adapter;
    /**
     * The projects loaded so far for whichever feed is active. It is null until the first reply,
     * and set back to null when a category is confirmed.
     */
    private NgoProjectData ngoProjectData;
    /**
     * Each counter holds the last page asked for in its feed. It goes up before a request and
     * steps back when a later page fails.
     */
    private int page = 1, pageSearch = 1;
    /**
     * Name of the chosen category; null until the picker is used. While it is empty, scrolling
     * extends the unfiltered feed.
     */
    private String selCsrCategory;
    /**
     * Cached category list; null means the next tap on the CSR field fetches it first.
     */
    private CsrCategoryData csrCategoryData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request starts before the view exists, so the reply may come before or after
        // onViewCreated.
        showProgressView(getString(R.string.loading));
        ngoProject(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ngo_project, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BusinessActivity) {
            containerId = R.id.business_container;
        } else if (getActivity() instanceof CompanyActivity) {
            containerId = R.id.company_container;
        }
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
        tvRegisterYourProject = view.findViewById(R.id.tvRegisterYourProject);
        llCsr = view.findViewById(R.id.llCsr);
        etCsr = view.findViewById(R.id.etCsr);

        tvRegisterYourProject.setOnClickListener(this);
        llCsr.setOnClickListener(this);
        etCsr.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads more only while fewer items are held than the total the server reports.
                // For example, 20 of 45 asks for the next page, and 45 of 45 stops. A null
                // ngoProjectData, as right after a category pick, blocks loading until the new
                // first page arrives.
                if (null != ngoProjectData && ngoProjectData.getProject().getProjectList().size() < ngoProjectData.getProject().getTotal()) {
                    showItemLoader(true);
                    if(TextUtils.isEmpty(selCsrCategory)){
                        page++;
                        ngoProject(page);
                    } else {
                        pageSearch++;
                        // The search call needs the category id, so the stored name is looked up
                        // again on every page.
                        searchNgoProject(getSelectedCsrCategoryId(selCsrCategory), pageSearch);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Sets the host's title back to the companies text on either known host before the
        // fragment is destroyed.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.companies));
        }
        super.onDestroy();
    }

    /**
     * Called only when a new category search starts, so both feeds begin again from page 1.
     */
    private void resetPageNumbers(){
        page = 1;
        pageSearch = 1;
    }
    /**
     * Shows or hides the small progress bar used for page loads; it does nothing once the view is
     * gone.
     */
    private void showItemLoader(boolean show) {
        if(null == getView()) return;
        if (show) {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when no view has been bound yet. On the first call an adapter is built only if
     * the list has items; otherwise only the no-data text is shown. Later calls give the existing
     * adapter the current list, or a new empty list when there is no data, and then notify it.
     */
    private void setAdapter() {
        if(null == recyclerView) return;
        if (adapter == null) {
            if (null != ngoProjectData && ngoProjectData.getProject() != null
                    && ngoProjectData.getProject().getProjectList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                // The adapter gets the very list object that addNgoProjectDataList later appends
                // to.
                adapter = new NgoProjectAdapter(getContext(), ngoProjectData.getProject().getProjectList(),
                        new NgoProjectAdapter.ButtonClickListener() {
                            @Override
                            public void onSendClick(NgoProjectData.NgoProject ngoProject) {
                                // Opens the message screen for this project, passing its id and
                                // this screen's title as the parent title.
                                Fragment fragment = new SendMessageFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("ARG_COMPANY_ID", ngoProject.getId());
                                bundle.putString("ARG_PARENT_TITLE", getString(R.string.ngo_projects));
                                fragment.setArguments(bundle);
                                addOrReplaceFragment(getActivity()
                                        .getSupportFragmentManager(), containerId, fragment, SendMessageFragment.TAG, true, true);
                            }
                        });
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != ngoProjectData && ngoProjectData.getProject() != null
                    &&  ngoProjectData.getProject().getProjectList() != null) {
                tvNoData.setVisibility(View.GONE);
                adapter.setProjectList(ngoProjectData.getProject().getProjectList());
            } else{
                tvNoData.setVisibility(View.VISIBLE);
                adapter.setProjectList(new ArrayList<>());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etCsr:
            case R.id.llCsr:
                // The first tap fetches the categories, and that reply opens the picker. Later
                // taps open the picker straight from the cache.
                if(csrCategoryData == null){
                    showProgressView(getString(R.string.loading));
                    getCsrCategories();
                } else {
                    String[] csrCategoryNames = getCsrCategoryNames(csrCategoryData);
                    if(null != csrCategoryNames && csrCategoryNames.length > 0){
                        // Passes the index range 0 to length-1 and the names, with pickerListener
                        // receiving the result.
                        PickerDialog.with(getChildFragmentManager(), 0, csrCategoryNames.length-1,
                                csrCategoryNames,  PickerType.CATEGORY)
                                .setListener(pickerListener).build();
                    }
                }
                break;
            case R.id.tvRegisterYourProject:
                Fragment fragment = new SendMessageFragment();
                Bundle bundle = new Bundle();
                // Registering a project sends -1 as the id, where a row's send button passes that
                // project's id.
                bundle.putInt("ARG_COMPANY_ID", -1);
                bundle.putString("ARG_PARENT_TITLE", getString(R.string.ngo_projects));
                fragment.setArguments(bundle);
                addOrReplaceFragment(getActivity()
                        .getSupportFragmentManager(), containerId, fragment, SendMessageFragment.TAG, true, true);
                break;
        }
    }

    private void getCsrCategories() {
        ServiceLocator.get()
                .need(Business.class)
                .getCsrCategories(getContext(), new ResponseCallback<CsrCategoryData>() {
                    @Override
                    public void response(CsrCategoryData data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Cached before the picker opens, so later taps and name-to-id lookups use
                        // it without another request.
                        csrCategoryData = data;
                        String[] csrCategoryNames = getCsrCategoryNames(csrCategoryData);
                        if(null != csrCategoryNames && csrCategoryNames.length > 0){
                            PickerDialog.with(getChildFragmentManager(), 0, csrCategoryNames.length-1,
                                    csrCategoryNames,  PickerType.CATEGORY)
                                    .setListener(pickerListener).build();
                        }
                    }

                    @Override
                    public void failure(String failure) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), failure, "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }
    /**
     * The parameter page shadows the field; the callbacks compare it with
     * NgoProjectFragment.this.page to know whether this reply belongs to the latest request.
     */
    private void ngoProject(int page) {
        ServiceLocator.get()
                .need(Business.class)
                .ngoProject(getContext(), page, new ResponseCallback<NgoProjectData>() {
                    @Override
                    public void response(NgoProjectData data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // Decided by the requested page number: page 1 replaces the held data,
                        // later pages are appended to it.
                        if(page == 1){
                            ngoProjectData = data;
                        } else {
                            addNgoProjectDataList(data);
                        }
                        setAdapter();
                    }

                    @Override
                    public void failure(String failure) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // A later page that fails steps its counter back, so it is asked for again.
                        if(page > 1 && NgoProjectFragment.this.page == page) {
                            // Steps back only while the field still equals the failed page. For
                            // example, page 3 fails with the field at 3, so it becomes 2 and the
                            // next scroll asks for 3 again.
                            NgoProjectFragment.this.page--;
                        }
                        // Refreshing after a failure shows the held list, or the no-data text when
                        // there is nothing.
                        setAdapter();
                    }

                    @Override
                    public void error(Throwable error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // An error on the first page offers only a way out of the screen. On later
                        // pages the loader is hidden, the list already shown is kept and the
                        // counter steps back so the page is asked for again.
                        if(page == 1) {
                            String errorMessage = Utils.getErrorMessage(getContext(), error);
                            Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok),
                                    null, new DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog alertDialog) {
                                            alertDialog.dismiss();
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    });
                        } else if(NgoProjectFragment.this.page == page) {
                            NgoProjectFragment.this.page--;
                        }
                    }
                });
    }

    private void searchNgoProject(int csrCategoryId, int page) {
        ServiceLocator.get()
                .need(Business.class)
                .searchNgoProject(getContext(), csrCategoryId, page, new ResponseCallback<NgoProjectData>() {
                    @Override
                    public void response(NgoProjectData data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // Reads the field pageSearch, which is 1 right after a category pick, to
                        // choose between replacing and appending.
                        if(pageSearch == 1){
                            ngoProjectData = data;
                        } else {
                            addNgoProjectDataList(data);
                        }
                        setAdapter();
                    }

                    @Override
                    public void failure(String failure) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // A later page that fails steps its counter back, so it is asked for again.
                        if(page > 1 && pageSearch == page) {
                            // As in the unfiltered feed, this steps back only when no newer search
                            // page has moved the counter.
                            pageSearch--;
                        }
                        setAdapter();
                    }

                    @Override
                    public void error(Throwable error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // Only a first-page search error is reported, and the screen stays open. A
                        // later page's counter steps back.
                        if(page == 1) {
                            String errorMessage = Utils.getErrorMessage(getContext(), error);
                            Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                        } else if(pageSearch == page) {
                            pageSearch--;
                        }
                    }
                });
    }

    /**
     * Appends the new page's items in place to the held list, which the adapter shares. For
     * example, 20 held plus 20 new gives 40. Nothing happens if either side is null.
     */
    private void addNgoProjectDataList(NgoProjectData newNgoProjectData){
        if(null == newNgoProjectData || null == ngoProjectData) return;
        ngoProjectData.getProject().getProjectList().addAll(newNgoProjectData.getProject().getProjectList());
    }

    /**
     * Names keep the list order, so index i in the picker matches category i.
     */
    private String[] getCsrCategoryNames(CsrCategoryData csrCategoryData){
        List<CsrCategoryData.CsrCategory> csrCategories = csrCategoryData.getCsrCategoryList();
        String[] arr = new String[csrCategories.size()];
        for(int i = 0; i < arr.length; i++){
            arr[i] = csrCategories.get(i).getName();
        }
        return arr;
    }

    private int getSelectedCsrCategoryId(String selectedCategory){
        List<CsrCategoryData.CsrCategory> csrCategories = csrCategoryData.getCsrCategoryList();
        // Finds the entry equal to a probe category built from the name alone, so the match
        // depends on CsrCategory's equals. A name with no match gives id 0.
        int indexOfSelCategory = csrCategories.indexOf(new CsrCategoryData().new CsrCategory(selectedCategory));
        if(indexOfSelCategory != -1){
            CsrCategoryData.CsrCategory category = csrCategoryData.getCsrCategoryList().get(indexOfSelCategory);
            if(category != null) return category.getId();
        }
        return 0;
    }

    /**
     * Receives the picker's results. Only Done starts a search; turning the wheel only updates the
     * field and the stored name.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onDoneClick(PickerType pickerType, String value) {
            switch (pickerType) {
                case CATEGORY:
                    // The Done value is the entry the wheel shows, turned or not.
                    selCsrCategory = value;
                    etCsr.setText(selCsrCategory);
                    // Clearing the data makes the coming reply replace the list and stops
                    // onLoadMore until that reply arrives.
                    ngoProjectData = null;
                    resetPageNumbers();
                    showProgressView(getString(R.string.loading));
                    // pageSearch was just reset, so this asks for page 1 of the chosen category.
                    searchNgoProject(getSelectedCsrCategoryId(selCsrCategory), pageSearch);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }

        @Override
        public void onValueChange(PickerType pickerType, String value) {
            switch (pickerType) {
                case CATEGORY:
                    selCsrCategory = value;
                    etCsr.setText(selCsrCategory);
                    break;
                default:
                    break;
            }
        }
    };

}
