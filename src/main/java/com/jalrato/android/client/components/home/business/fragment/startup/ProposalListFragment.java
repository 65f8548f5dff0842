/*
 * Shows proposals in a two-column paged grid that can be filtered by country, industry and stage.
 * The unfiltered first page is requested in onCreate. Its response fills proposalData, which holds
 * both the proposals and the country, industry and stage names the pickers offer. Picking a filter
 * resets the page counters and runs a search with ids looked up from the chosen names. When the
 * scroll listener asks for more, the next page of whichever mode is active is fetched and
 * appended. setAdapter builds the adapter on the first non-empty data and afterwards swaps its
 * list, and tapping a card pushes a detail screen into the host's container.
 */
package com.jalrato.android.client.components.home.business.fragment.startup;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.components.home.business.adapter.ProposalAdapter;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.ProposalData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.CountryData.Country;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ProposalListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "ProposalListFragment";

    /**
     * Each counter holds the last page requested in its own mode: page for the unfiltered list,
     * pageSearch for filtered searches. Both start at 1, and loaders pre-increment them before a
     * request.
     */
    private int page = 1, pageSearch = 1;
    /**
     * Set in onViewCreated from the host activity type. It stays 0 if the host is neither
     * BusinessActivity nor StartUpActivity, and it is the container the detail screen is pushed
     * into.
     */
    private int containerId;

    private RecyclerView recyclerView;
    private ProposalAdapter adapter;
    private TextView tvNoData;

    private LinearLayout llCountry, llIndustry, llStage;
    private EditText etCountry, etIndustry, etStage;
    /**
     * Display names as shown in the pickers, null until a value is chosen. The search ids are
     * looked up from these names each time a request is built.
     */
    private String selCountry, selIndustry, selStage;

    /**
     * Null until the first unfiltered response arrives. A search's first page replaces only its
     * start-up part, and later pages of either mode are appended to that part's list.
     */
    private ProposalData proposalData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first page is requested once per fragment instance, here rather than in
        // onViewCreated, so the request can start before the view exists.
        super.onCreate(savedInstanceState);

        showProgressView(getString(R.string.loading));
        proposalList(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_proposal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title and the container for the detail screen both depend on which activity hosts
        // this fragment.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.list_of_proposals));
            containerId = R.id.business_container;
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.list_of_proposals));
            containerId = R.id.start_ups_container;
        }

        llCountry = view.findViewById(R.id.llCountry);
        llIndustry = view.findViewById(R.id.llIndustry);
        llStage = view.findViewById(R.id.llStage);
        etCountry = view.findViewById(R.id.etCountry);
        etIndustry = view.findViewById(R.id.etIndustry);
        etStage = view.findViewById(R.id.etStage);

        llCountry.setOnClickListener(this);
        llIndustry.setOnClickListener(this);
        llStage.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etIndustry.setOnClickListener(this);
        etStage.setOnClickListener(this);

        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        // More is loaded only while the count already held is below the server's total: with 20 of
        // 45 loaded, the next page is asked for, and at 45 of 45 nothing happens. If all three
        // selections are empty, the unfiltered list continues; otherwise the search continues with
        // ids recomputed from the current names. The counter is raised before the call, and the
        // failure handlers lower it again.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (proposalData != null && proposalData.getStartUp().getProposalList().size() < proposalData.getStartUp().getTotal()) {
                    showItemLoader(true);

                    if (TextUtils.isEmpty(selCountry) && TextUtils.isEmpty(selIndustry) && TextUtils.isEmpty(selStage)) {
                        proposalList(++page);
                    } else {
                        String countryId = getSelectedCountryId(selCountry);
                        String industryId = getSelectedIndustryId(selIndustry);
                        String stage = getSelectedStageId(selStage);
                        proposalSearch(countryId, industryId, stage, ++pageSearch);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Puts back the start-up title on whichever host is present, undoing the title set in
        // onViewCreated.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        }
        super.onDestroy();
    }

    private void resetPageNumbers() {
        // Called before every filter change so that a new search starts from page 1 and a later
        // unfiltered scroll does too.
        page = pageSearch = 1;
    }

    private void showItemLoader(boolean show) {
        // Network callbacks can arrive after the view is gone, so there is nothing to show or hide
        // then.
        if (getView() == null) return;

        if (show) {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        // Nothing is drawn while the view does not exist yet.
        if (recyclerView == null) return;

        if (adapter == null) {
            // The adapter is created only for a non-empty list. An empty first result just shows
            // the no-data label and leaves adapter null, so a later call can still create it.
            if (proposalData != null && proposalData.getStartUp() != null && proposalData.getStartUp().getProposalList().size() > 0) {
                tvNoData.setVisibility(View.GONE);

                // Opening a card passes the proposal as a serializable argument under
                // "ARG_PROPOSAL_ITEM" and pushes the detail screen into containerId.
                adapter = new ProposalAdapter(getContext(), proposalData.getStartUp().getProposalList(), new ProposalAdapter.ItemClickListener() {
                    @Override
                    public void onReadNow(ProposalData.Proposal item) {
                        Fragment fragment = new ProposalDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ARG_PROPOSAL_ITEM", item);
                        fragment.setArguments(bundle);
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, fragment, ProposalDetailFragment.TAG, true, true);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // Once the adapter exists, it is kept and handed the current list, then told to
            // redraw.
            if (proposalData != null && proposalData.getStartUp() != null && proposalData.getStartUp().getProposalList() != null) {
                adapter.setProposalList(proposalData.getStartUp().getProposalList());
            }
            if (proposalData != null && proposalData.getStartUp() != null && proposalData.getStartUp().getProposalList() != null
                    && proposalData.getStartUp().getProposalList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
            } else {
                // An empty or missing result gives the adapter a fresh empty list and shows the
                // no-data label.
                adapter.setProposalList(new ArrayList<ProposalData.Proposal>());
                tvNoData.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter row and its text field behave the same way. While proposalData is still null
        // there are no names to offer, so the click re-requests the current unfiltered page
        // instead. An empty name array opens no picker, and the picker's range is the first to the
        // last index of the array.
        switch (v.getId()) {
            case R.id.llCountry:
            case R.id.etCountry:
                if (proposalData == null) {
                    showProgressView(getString(R.string.loading));
                    proposalList(page);
                } else {
                    String[] arr = getCountryNames();
                    if (arr != null && arr.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, arr.length - 1, arr, PickerType.COUNTRY)
                                .setListener(pickerListener)
                                .build();
                    }
                }
                break;
            case R.id.llIndustry:
            case R.id.etIndustry:
                if (proposalData == null) {
                    showProgressView(getString(R.string.loading));
                    proposalList(page);
                } else {
                    String[] arr = getIndustryNames();
                    if (arr != null && arr.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, arr.length - 1, arr, PickerType.INDUSTRY)
                                .setListener(pickerListener)
                                .build();
                    }
                }
                break;
            case R.id.llStage:
            case R.id.etStage:
                if (proposalData == null) {
                    showProgressView(getString(R.string.loading));
                    proposalList(page);
                } else {
                    String[] arr = getStageNames();
                    if (arr != null && arr.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, arr.length - 1, arr, PickerType.STAGE)
                                .setListener(pickerListener)
                                .build();
                    }
                }
                break;
        }
    }

    /**
     * Shared by all three pickers; the PickerType passed in decides which selection and field are
     * changed.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        // The Done value is the entry the wheel shows, turned or not. Any filter change resets both
        // page counters and searches from page 1 with all three current filters; an unset filter
        // is sent as an empty id.
        @Override
        public void onDoneClick(PickerType type, String value) {
            switch (type) {
                case COUNTRY:
                    selCountry = value;
                    etCountry.setText(selCountry);
                    resetPageNumbers();
                    showProgressView(getString(R.string.loading));

                    {
                        String countryId = getSelectedCountryId(selCountry);
                        String industryId = getSelectedIndustryId(selIndustry);
                        String stage = getSelectedStageId(selStage);
                        proposalSearch(countryId, industryId, stage, pageSearch);
                    }

                    break;
                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    resetPageNumbers();
                    showProgressView(getString(R.string.loading));

                    {
                        String countryId = getSelectedCountryId(selCountry);
                        String industryId = getSelectedIndustryId(selIndustry);
                        String stage = getSelectedStageId(selStage);
                        proposalSearch(countryId, industryId, stage, pageSearch);
                    }

                    break;
                case STAGE:
                    selStage = value;
                    etStage.setText(selStage);
                    resetPageNumbers();
                    showProgressView(getString(R.string.loading));

                    {
                        String countryId = getSelectedCountryId(selCountry);
                        String industryId = getSelectedIndustryId(selIndustry);
                        String stage = getSelectedStageId(selStage);
                        proposalSearch(countryId, industryId, stage, pageSearch);
                    }

                    break;
            }
        }

        @Override
        public void onResetClick(PickerType type) {

        }

        @Override
        public void onValueChange(PickerType type, String value) {
            switch (type) {
                case COUNTRY:
                    selCountry = value;
                    etCountry.setText(selCountry);
                    break;
                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    break;
                case STAGE:
                    selStage = value;
                    etStage.setText(selStage);
                    break;
            }
        }
    };

    /**
     * Fetches one page of the unfiltered list. Every callback uses the page number captured for
     * this request, not the field, and ignores the result once the fragment has no activity.
     */
    private void proposalList(final int page) {
        ServiceLocator.get().need(Business.class).proposalList(getContext(), page, new ResponseCallback<ProposalData>() {
            @Override
            public void response(ProposalData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                // Page 1 replaces the whole proposalData, filter lists included. Later pages only
                // append their proposals.
                if (page == 1) {
                    proposalData = data;
                } else {
                    addProposalDataList(data);
                }
                setAdapter();
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                // If the first page fails, the error is shown and this screen is left once the
                // dialog is dismissed. A later page that fails hides the item loader and steps the
                // page counter back so the page is asked for again.
                if (page == 1) {
                    Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                } else if (ProposalListFragment.this.page == page) {
                    ProposalListFragment.this.page--;
                }
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                if (page == 1) {
                    String error = Utils.getErrorMessage(getContext(), t);
                    Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog alertDialog) {
                            alertDialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                } else if (ProposalListFragment.this.page == page) {
                    ProposalListFragment.this.page--;
                }
            }
        });
    }

    /**
     * Searches with the country, industry and stage ids as strings, where an empty string means
     * that filter is unset. Searches start only from pickers, which open only after proposalData
     * is set, or from onLoadMore, which checks it. So proposalData is non-null when the first-page
     * response arrives here.
     */
    private void proposalSearch(String country, final String industry, String stage, final int page) {
        ServiceLocator.get().need(Business.class).proposalSearch(getContext(), country, industry, stage, page, new ResponseCallback<ProposalData>() {
            @Override
            public void response(ProposalData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                // Like proposalList, this tests the requested page. The first page replaces only
                // the start-up part, so the filter lists stay available to the pickers.
                if (page == 1) {
                    proposalData.setStartUp(data.getStartUp());
                } else {
                    addProposalDataList(data);
                }
                setAdapter();
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                // Search failures only show the error, or step a later page's counter back; the
                // screen stays open.
                if (page == 1) {
                    Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
                } else if (pageSearch == page) {
                    pageSearch--;
                }
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                if (page == 1) {
                    String error = Utils.getErrorMessage(getContext(), t);
                    Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
                } else if (pageSearch == page) {
                    pageSearch--;
                }
            }
        });
    }

    /**
     * Appends the new page's proposals onto the list already held, changing that list in place.
     * Nothing happens if either side is null.
     */
    private void addProposalDataList(ProposalData data) {
        if (data == null || proposalData == null) return;
        else
            proposalData.getStartUp().getProposalList().addAll(data.getStartUp().getProposalList());
    }

    /**
     * Names are in the same order as the country list, so picker position i is list entry i.
     */
    private String[] getCountryNames() {
        List<Country> list = proposalData.getCountryList();
        int size = list.size();
        String[] arr = new String[size];
        for (int i = 0; i < size; i++) {
            arr[i] = list.get(i).getCountryName();
        }
        return arr;
    }

    /**
     * Same ordering rule as for countries, taken from the industry list.
     */
    private String[] getIndustryNames() {
        List<ProposalData.Industry> list = proposalData.getIndustryList();
        int size = list.size();
        String[] arr = new String[size];
        for (int i = 0; i < size; i++) {
            arr[i] = list.get(i).getName();
        }
        return arr;
    }

    /**
     * The stage picker always has exactly five entries, level 1 to level 5 in order, and
     * getSelectedStageId relies on that order.
     */
    private String[] getStageNames() {
        String[] arr = {
                proposalData.getStage().getLevel1(),
                proposalData.getStage().getLevel2(),
                proposalData.getStage().getLevel3(),
                proposalData.getStage().getLevel4(),
                proposalData.getStage().getLevel5()
        };
        return arr;
    }

    /**
     * The name is matched with indexOf on a Country built from it, so the match follows Country's
     * equals. As an inner class, Country needs a CountryData instance to be constructed. The id is
     * returned as a decimal string, and no data or no match gives an empty string, which the
     * search treats as an unset filter.
     */
    private String getSelectedCountryId(final String selCountry) {
        String countryId = "";
        if (proposalData != null && proposalData.getCountryList() != null) {
            int index = proposalData.getCountryList().indexOf(new CountryData().new Country(selCountry));
            if (index != -1) {
                Country country = proposalData.getCountryList().get(index);
                if (country != null) {
                    countryId = country.getId() + "";
                }
            }
        }
        return countryId;
    }

    /**
     * Same lookup as for countries, using Industry's equals and an Industry created inside a new
     * ProposalData.
     */
    private String getSelectedIndustryId(final String selIndustry) {
        String industryId = "";
        if (proposalData != null && proposalData.getIndustryList() != null) {
            int index = proposalData.getIndustryList().indexOf(new ProposalData().new Industry(selIndustry));
            if (index != -1) {
                ProposalData.Industry industry = proposalData.getIndustryList().get(index);
                if (industry != null) {
                    industryId = industry.getId() + "";
                }
            }
        }
        return industryId;
    }

    // Stage id is the 1-based position of the stage name; the last match wins
    private String getSelectedStageId(final String selStage) {
        String stageId = "";
        // No stage data or no matching name gives an empty string; for example, a name equal to
        // the third level gives "3".
        if (proposalData != null && proposalData.getStage() != null) {
            String[] arr = getStageNames();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equals(selStage)) stageId = "" + (i + 1);
            }
            return stageId;
        }
        return stageId;
    }
}
