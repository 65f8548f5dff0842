/*
 * Shows a two-column, page-by-page list of companies for one category, chosen by the OPTION and
 * TYPE arguments. onCreate maps that pair to one of five Business service calls and requests page
 * 1. Each callback stores the first page in companyData or appends later pages to it, then
 * setAdapter builds the adapter once or refreshes it. The scroll listener asks for the next page
 * while fewer companies are held than the server total, raising page before each call;
 * rollBackPage lowers it again when that request fails. Tapping a company opens
 * CompanyDetailFragment in the host activity's container.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.business.adapter.CompanyAdapter;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.CompanyData;
import com.jalrato.android.server.services.ServiceLocator;

/**
 * This is the companies list fragment.
 */
public class CompanyListFragment extends BaseFragment {
    public static final String TAG = "CompanyListFragment";

    /**
     * Category passed in as the OPTION argument. Together with type it selects the endpoint, it
     * picks the header text, and it is handed to the detail screen as its parent title.
     */
    private String option;
    /**
     * Sub-choice from the TYPE argument. It only chooses between endpoints for campus recruitment
     * and internship, but it must be non-empty for any request to start.
     */
    private String type;

    /**
     * Host activity's fragment container, used when opening the detail screen; stays 0 if the host
     * is neither BusinessActivity nor CompanyActivity.
     */
    private int containerId;
    /**
     * Every company loaded so far. Page 1 replaces it, later pages are appended to its list, and
     * its total decides whether more pages exist.
     */
    private CompanyData companyData;

    private TextView tvHeader;
    private TextView tvNoData;

    private RecyclerView recyclerView;
    private CompanyAdapter adapter;

    /**
     * Number of the page most recently requested. Each later request raises it first, and
     * rollBackPage lowers it if that request fails.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            option = getArguments().getString("OPTION");
            type = getArguments().getString("TYPE");
        }

        // Without both arguments no request is made here, and onLoadMore never loads either,
        // because it needs companyData.
        if (!TextUtils.isEmpty(option) && !TextUtils.isEmpty(type)) {

            // Show the message progress view
            showProgressView(getString(R.string.loading));

            // Five pairings map to five endpoints; for example, internship with where_alig_work
            // calls internshipWork(1).
            if (option.equals(getString(R.string.campus_recruitment))) {

                if (type.equals(getString(R.string.companies_of_alig))) {
                    campusRecruitment(page);
                } else if (type.equals(getString(R.string.where_alig_work))) {
                    placedWork(page);
                }

            } else if (option.equals(getString(R.string.internship))) {

                if (type.equals(getString(R.string.companies_of_alig))) {
                    internshipOpportunities(page);
                } else if (type.equals(getString(R.string.where_alig_work))) {
                    internshipWork(page);
                }

            } else if (option.equals(getString(R.string.corporate_social_responsibility))) {

                // Corporate social responsibility has a single list, so type is not compared here.
                csrSupport(page);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_company_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Identify the current fragment container
        if (getActivity() instanceof BusinessActivity) {
            containerId = R.id.business_container;
        } else if (getActivity() instanceof CompanyActivity) {
            containerId = R.id.company_container;
        }
        // Header
        tvHeader = view.findViewById(R.id.tvHeader);

        // No data
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        // Recycler View
        recyclerView = view.findViewById(R.id.recyclerView);

        // Two companies per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Update the screen
        updateSccreen();

        // Each onLoadMore call may request the next page from the same endpoint onCreate chose,
        // using the same option and type dispatch.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                // Nothing more loads until page 1 has arrived.
                if (companyData != null) {

                    // More pages exist only while fewer companies are held than the server total.
                    // For example, 20 of 25 loaded asks for the next page, while 25 of 25 does
                    // nothing.
                    if (companyData.getCompanies().getCompanyList().size() < companyData.getCompanies().getTotal()) {

                        showItemLoader(true);

                        if (!TextUtils.isEmpty(option) && !TextUtils.isEmpty(type)) {

                            // Show the message progress view
                            showProgressView(getString(R.string.loading));

                            if (option.equals(getString(R.string.campus_recruitment))) {

                                if (type.equals(getString(R.string.companies_of_alig))) {
                                    // ++page raises the field before the call, so after page 1
                                    // this requests page 2. The callback rolls the field back if
                                    // that page fails.
                                    campusRecruitment(++page);
                                } else if (type.equals(getString(R.string.where_alig_work))) {
                                    placedWork(++page);
                                }

                            } else if (option.equals(getString(R.string.internship))) {

                                if (type.equals(getString(R.string.companies_of_alig))) {
                                    internshipOpportunities(++page);
                                } else if (type.equals(getString(R.string.where_alig_work))) {
                                    internshipWork(++page);
                                }

                            } else if (option.equals(getString(R.string.corporate_social_responsibility))) {

                                csrSupport(++page);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Puts the host activity's title back to company initiatives before the fragment goes;
        // both host types get the same title.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.company_initiatives));
        }

        super.onDestroy();
    }

    // Update the title header
    private void updateSccreen() {
        // An option outside the three known ones leaves the header text as inflated.
        if (!TextUtils.isEmpty(option)) {
            if (option.equals(getString(R.string.campus_recruitment))) {
                tvHeader.setText(R.string.companies_which_have_visited);
            } else if (option.equals(getString(R.string.internship))) {
                tvHeader.setText(R.string.companies_which_have_offered);
            } else if (option.equals(getString(R.string.corporate_social_responsibility))) {
                tvHeader.setText(R.string.alig_connect_helps_you);
            }
        }
    }

    // Show or hide the item loader
    private void showItemLoader(boolean visible) {
        // Returns quietly when the fragment has no view, for example when a response arrives
        // before onViewCreated has run.
        if (getView() == null) {
            return;
        }

        if (visible) {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    // Set the adapter
    private void setAdapter() {
        // A response can arrive before onViewCreated has found the RecyclerView; this call then
        // shows nothing.
        if (recyclerView == null) {
            return;
        }

        // The adapter is built once, from the first non-empty result. Later calls only notify it
        // after addCompanyDataList has grown the list.
        if (adapter == null) {

            // A missing or empty result shows the no-data text and leaves adapter null, so a later
            // call tries to build it again.
            if (companyData != null && companyData.getCompanies() != null
                    && companyData.getCompanies().getCompanyList().size() > 0) {

                tvNoData.setVisibility(View.GONE);

                adapter = new CompanyAdapter(getContext(), companyData.getCompanies().getCompanyList(), new CompanyAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(CompanyData.Company company) {

                        CompanyDetailFragment fragment = new CompanyDetailFragment();
                        Bundle extras = new Bundle();
                        // The detail screen learns which company to show from its slug, and gets
                        // the current option as its parent title.
                        extras.putString("ARG_COMPANY_SLUG", company.getSlug());
                        extras.putString("ARG_PARENT_TITLE", option);
                        fragment.setArguments(extras);

                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, fragment, CompanyDetailFragment.TAG, true, true);
                    }
                });

                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // Companies visited
    private void campusRecruitment(final int page) {

        // All five loaders share this callback shape: hide both loaders, store or append the data,
        // then refresh the list.
        ServiceLocator.get().need(Business.class).campusRecruitment(getContext(), page, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData data) {
                dismissProgressView();
                showItemLoader(false);

                // Page 1 replaces whatever was held, and any later page is appended. For example,
                // pages 1 and 2 with 10 companies each leave 20 in companyData.
                if (page == 1) {
                    companyData = data;
                } else {
                    addCompanyDataList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                // A failed later page gives its number back, so the next scroll asks for it again.
                rollBackPage(page);

                // Refreshing after a failure shows the no-data text when nothing has loaded yet.
                setAdapter();
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                // Only a failed first page shows a dialog, and closing it pops the back stack,
                // leaving this screen. A failed later page only hides the item loader and gives
                // its number back to the page counter.
                if (page == 1) {
                    String dialogMessage = Utils.getErrorMessage(getContext(), throwable);

                    Utils.showAlertMessage(getContext(),
                            dialogMessage,
                            "",
                            getString(R.string.ok),
                            null,
                            new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                }

            }
        });
    }

    // Where alig work
    private void placedWork(final int page) {
        // Same flow as campusRecruitment, for the campus where_alig_work list.
        ServiceLocator.get().need(Business.class).placedWork(getContext(), page, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData data) {
                dismissProgressView();
                showItemLoader(false);

                if (page == 1) {
                    companyData = data;
                } else {
                    addCompanyDataList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                setAdapter();
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                // As in campusRecruitment, only a failed first page shows the dialog that pops the
                // back stack.
                if (page == 1) {
                    String dialogMessage = Utils.getErrorMessage(getContext(), throwable);

                    Utils.showAlertMessage(getContext(),
                            dialogMessage,
                            "",
                            getString(R.string.ok),
                            null,
                            new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                }
            }
        });
    }

    // Companies which have offered internship
    private void internshipOpportunities(final int page) {
        // Same flow as campusRecruitment, for the internship companies_of_alig list.
        ServiceLocator.get().need(Business.class).internshipOpportunities(getContext(), page, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData data) {
                dismissProgressView();
                showItemLoader(false);

                if (page == 1) {
                    companyData = data;
                } else {
                    addCompanyDataList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                setAdapter();
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                if (page == 1) {
                    String dialogMessage = Utils.getErrorMessage(getContext(), throwable);

                    Utils.showAlertMessage(getContext(),
                            dialogMessage,
                            "",
                            getString(R.string.ok),
                            null,
                            new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                }
            }
        });
    }

    // Where alig work for internship
    private void internshipWork(final int page) {
        // Same flow as campusRecruitment, for the internship where_alig_work list.
        ServiceLocator.get().need(Business.class).internshipWork(getContext(), page, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData data) {
                dismissProgressView();
                showItemLoader(false);

                if (page == 1) {
                    companyData = data;
                } else {
                    addCompanyDataList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                setAdapter();
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                if (page == 1) {
                    String dialogMessage = Utils.getErrorMessage(getContext(), throwable);

                    Utils.showAlertMessage(getContext(),
                            dialogMessage,
                            "",
                            getString(R.string.ok),
                            null,
                            new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                }
            }
        });
    }

    // Corporate social responsibility support companies
    private void csrSupport(final int page) {
        // Same flow as campusRecruitment, for the corporate social responsibility list; type is
        // ignored.
        ServiceLocator.get().need(Business.class).csrSupport(getContext(), page, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData data) {
                dismissProgressView();
                showItemLoader(false);

                if (page == 1) {
                    companyData = data;
                } else {
                    addCompanyDataList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);
                setAdapter();
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                rollBackPage(page);

                if (page == 1) {
                    String dialogMessage = Utils.getErrorMessage(getContext(), throwable);

                    Utils.showAlertMessage(getContext(),
                            dialogMessage,
                            "",
                            getString(R.string.ok),
                            null,
                            new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                }
            }
        });
    }

    // Step the page counter back when a later page did not load, so the next request asks for it again
    private void rollBackPage(int failedPage) {
        // Steps back only when the failed page is still the newest one requested. For example,
        // page 3 failing while page is 3 sets page to 2, and a failed page 1 changes nothing.
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    // Add the data to the existing list
    private void addCompanyDataList(CompanyData data) {
        // A null response, or no first page to append to, leaves the list unchanged.
        if (data == null || companyData == null) {
            return;
        }

        // Appends in arrival order, with no check for duplicates.
        companyData.getCompanies().getCompanyList().addAll(data.getCompanies().getCompanyList());
    }

}
