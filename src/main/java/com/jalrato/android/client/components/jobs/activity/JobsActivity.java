/*
 * Shows a paged list of jobs with filter groups for industry, location and company, and opens
 * fragments for job details and for posting a job. onCreate finds the views and asks for page 1 of
 * the unfiltered list. That first response both fills the RecyclerView and builds the three filter
 * groups from the filter data it carries. Scrolling near the end fetches the next page: through
 * the filtered search when any filter id is chosen, and through the plain list otherwise. The two
 * sources keep separate page counters, and choosing a filter resets both and restarts the search
 * at page 1.
 */
package com.jalrato.android.client.components.jobs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.jobs.adapter.ExpandableListAdapter;
import com.jalrato.android.client.components.jobs.adapter.JobsAdapter;
import com.jalrato.android.client.components.jobs.fragment.JobDetailFragment;
import com.jalrato.android.client.components.jobs.fragment.PostJobFragment;
import com.jalrato.android.client.components.jobs.model.ChildData;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.jobs.api.Jobs;
import com.jalrato.android.server.components.jobs.model.JobListData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements OnClickListener itself, so the back button and the post-job text share one onClick.
 */
public class JobsActivity extends MenuActivity implements View.OnClickListener {


    public static final String TAG = "JobsActivity";

    private TextView tvScreenTitle, tvPostJob;
    private ImageView backBtn, rightIcon;
    private JobsAdapter adapter;
    private RecyclerView recyclerView;
    private ExpandableListView lvExp;
    /**
     * Response currently shown. Page 1 from either source replaces it, and later pages append
     * their jobs into its job list. onLoadMore compares that list's size with its total.
     */
    private JobListData jobListData;
    /**
     * Built by prepareExpListData. The index order (industry, location, company) is the group
     * position that onChildClick switches on, and childDataMap looks up children by the same
     * header text.
     */
    private List<String> headerList;
    private Map<String, List<ChildData>> childDataMap;
    private ExpandableListAdapter expAdapter;
    private TextView tvNoData;

    /**
     * Next-page counters, starting at 1: page for the plain list, pageSearch for the filtered
     * search. Each is bumped before a request, stepped back when that request fails, and set to 1
     * by resetPageNumbers.
     */
    private int page = 1, pageSearch = 1;

    /**
     * Display names of the chosen filter children, added and removed in step with the three id
     * lists below.
     */
    private List<String> dataSelection = new ArrayList<>();

    /**
     * Ids chosen per filter group; any non-empty list makes paging go through findJobs instead of
     * getJobList.
     */
    private List<String> selectedIndustryList, selectedLocationList, selectedCompanyList;
    private LinearLayout layoutSelectedText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because the response callback writes into these views and onLoadMore
        // reads the filter lists that init creates.
        init();
        showProgressView(getString(R.string.loading));
        // The counter is 1 here, so the response replaces jobListData and builds the filter
        // groups.
        getJobList(page);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.jobs_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutJobs;
    }


    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    public void setBackIconVisibility(boolean isVisible) {
        if (isVisible) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }

    }

    /**
     * The image is set even when the icon is being hidden.
     */
    public void setupRightIcon(int resId, boolean isVisible) {
        rightIcon.setImageResource(resId);
        if (isVisible) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }


    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.jobs);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_jobs);
        tvPostJob = findViewById(R.id.tvPostJob);

        tvPostJob.setOnClickListener(this);

        layoutSelectedText = findViewById(R.id.layoutSelectedText);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        lvExp = findViewById(R.id.lvExp);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // Created before the scroll listener is attached, since onLoadMore reads their sizes.
        selectedIndustryList = new ArrayList<>();
        selectedLocationList = new ArrayList<>();
        selectedCompanyList = new ArrayList<>();


        // Loads only while fewer jobs are held than the server total: 20 of 45 fetches another
        // page, 45 of 45 stops. The counter is pre-incremented, so after page 1 the request asks
        // for page 2.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // A null jobListData means the first response has not arrived, so no paging
                // happens yet.
                if (jobListData != null &&
                        jobListData.getJobs().getJobList().size() < jobListData.getJobs().getTotal()) {

                    showItemLoader(true);

                    // Any active filter keeps paging through the filtered search
                    if (selectedIndustryList.size() != 0 || selectedLocationList.size() != 0 || selectedCompanyList.size() != 0)
                        findJobs(++pageSearch, selectedLocationList, selectedIndustryList, selectedCompanyList);
                    else
                        getJobList(++page);
                }
            }
        });
    }

    /**
     * With both counters at 1, the next response of either kind replaces the list instead of
     * appending to it.
     */
    private void resetPageNumbers(){
        page = 1;
        pageSearch = 1;
    }

    /**
     * item_progress_bar is the loader shown while a further page is fetched, separate from the
     * full-screen progress view used for page 1.
     */
    private void showItemLoader(boolean isVisible) {
        if (isVisible)
            findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
    }

    /**
     * Creates a new adapter from headerList and childDataMap each time, so it must run after
     * prepareExpListData. A tap relies on the child's isSelected state already being toggled:
     * selected adds its id and name, unselected removes one matching occurrence of each.
     */
    private void setExpAdapter() {
        expAdapter = new ExpandableListAdapter(this, headerList, childDataMap,
                new ExpandableListAdapter.ChildClickListener() {
            @Override
            public void onChildClick(ChildData childData, int groupPosition) {

                // Positions follow headerList order: 0 industry, 1 location, 2 company; any other
                // position changes no list but still triggers the search below.
                switch (groupPosition) {
                    case 0:
                        if (childData.isSelected()) {
                            selectedIndustryList.add(childData.getId());
                            dataSelection.add(childData.getName());
                        } else {
                            selectedIndustryList.remove(childData.getId());
                            dataSelection.remove(childData.getName());
                        }
                        break;
                    case 1:
                        if (childData.isSelected()) {
                            selectedLocationList.add(childData.getId());
                            dataSelection.add(childData.getName());
                        } else {
                            selectedLocationList.remove(childData.getId());
                            dataSelection.remove(childData.getName());
                        }
                        break;
                    case 2:
                        if (childData.isSelected()) {
                            selectedCompanyList.add(childData.getId());
                            dataSelection.add(childData.getName());
                        } else {
                            selectedCompanyList.remove(childData.getId());
                            dataSelection.remove(childData.getName());
                        }
                        break;
                }

                // All three groups close after any change, whichever group was tapped.
                lvExp.collapseGroup(0);
                lvExp.collapseGroup(1);
                lvExp.collapseGroup(2);

                // Each change starts a fresh search at page 1, which replaces jobListData but does
                // not rebuild the filter groups. With every list empty this still calls findJobs,
                // not getJobList.
                showProgressView(getString(R.string.loading));
                resetPageNumbers();
                findJobs(pageSearch, selectedLocationList, selectedIndustryList, selectedCompanyList);
            }
        });
        lvExp.setAdapter(expAdapter);

    }

    /**
     * Reloads from page 1, which replaces the list and rebuilds the filter groups.
     */
    public void onNewJobCreated(){
        showProgressView(getString(R.string.loading));
        resetPageNumbers();
        getJobList(page);
    }

    /**
     * The first call creates the JobsAdapter only when there is at least one job. An empty first
     * result just shows tvNoData and leaves adapter null, so a later call tries to create it
     * again. Once the adapter exists, each call hands it the current job list and refreshes it.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            if (jobListData != null && jobListData.getJobs() != null &&
                    jobListData.getJobs().getJobList().size() > 0) {
                tvNoData.setVisibility(View.GONE);

                adapter = new JobsAdapter(jobListData.getJobs().getJobList(),
                        new JobsAdapter.JobClickListener() {

                    @Override
                    public void onJobClick(JobListData.Job job) {

                        Fragment jobDetailFragment = new JobDetailFragment();
                        Bundle bundle = new Bundle();
                        // The clicked job travels as a Serializable fragment argument under the
                        // key ARG_JOB_ITEM.
                        bundle.putSerializable("ARG_JOB_ITEM", job);
                        jobDetailFragment.setArguments(bundle);

                        addOrReplaceFragment(getSupportFragmentManager()
                                , R.id.jobs_contianer
                                , jobDetailFragment
                                , JobDetailFragment.TAG
                                , true
                                , true);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            if (jobListData != null && jobListData.getJobs() != null
                    && jobListData.getJobs().getJobList() != null) {

                // A response whose job list is null keeps the adapter's previous list and the
                // tvNoData state as they were.
                adapter.setJobList(jobListData.getJobs().getJobList());
                if (jobListData.getJobs().getJobList().size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
            // Runs even when the new data had no job list, so the adapter redraws whatever list it
            // already holds.
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * Back pops the fragment back stack first and leaves the activity only when the stack is
     * empty.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same rule as onBackPressed. The parent's onBackPressed is called directly because
            // the stack is already known to be empty on that path.
            case R.id.back_btn: {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                    return;
                }
            }
            break;
            // Opens the post-job form in the same container used for job details; as the last case
            // it needs no break.
            case R.id.tvPostJob: {
                addOrReplaceFragment(getSupportFragmentManager()
                        , R.id.jobs_contianer
                        , new PostJobFragment()
                        , PostJobFragment.TAG
                        , true
                        , true);
            }
        }
    }

    /**
     * Turns the filter arrays of the current jobListData into the three groups. A missing array
     * gives an empty group rather than a missing key, so every header has an entry in
     * childDataMap.
     */
    private void prepareExpListData() {
        if (jobListData == null)
            return;

        headerList = new ArrayList<String>();
        // Children are looked up by header text, so each key is the same string that was added to
        // headerList.
        childDataMap = new TreeMap<String, List<ChildData>>();

        headerList.add(getString(R.string.search_job_by_industry));
        headerList.add(getString(R.string.search_job_by_location));
        headerList.add(getString(R.string.search_job_by_company));

        List<ChildData> industryList = new ArrayList<>();
        if (jobListData.getFilterIndustryDataList() != null) {
            for (JobListData.FilterIndustryData filterIndustryData : jobListData.getFilterIndustryDataList()) {
                ChildData data = new ChildData();
                // The industry value is converted to text for the id, e.g. 7 becomes "7", while
                // the name comes from the nested industry object.
                data.setId("" + filterIndustryData.getIndustry());
                data.setName(filterIndustryData.getFilterIndustry().getName());
                data.setCount(filterIndustryData.getIndustryCount());
                industryList.add(data);
            }
        }
        childDataMap.put(headerList.get(0), industryList);

        List<ChildData> locationList = new ArrayList<>();
        if (jobListData.getFilterCityDataList() != null) {
            for (JobListData.FilterCityData filterCityData : jobListData.getFilterCityDataList()) {
                ChildData data = new ChildData();
                // Location ids are the city's own id as text, not its position in the list.
                data.setId("" + filterCityData.getFilterCity().getId());
                data.setName(filterCityData.getFilterCity().getName());
                data.setCount(filterCityData.getCityCount());
                locationList.add(data);
            }
        }
        childDataMap.put(headerList.get(1), locationList);

        List<ChildData> companyList = new ArrayList<>();
        if (jobListData.getFilterCompanyList() != null) {
            for (JobListData.FilterCompany filterCompany : jobListData.getFilterCompanyList()) {
                ChildData data = new ChildData();
                // Company id and name are both the company name, so selecting a company sends its
                // name to the search.
                data.setId(filterCompany.getCompanyName());
                data.setName(filterCompany.getCompanyName());
                data.setCount(filterCompany.getCompanyCount());
                companyList.add(data);
            }
        }
        childDataMap.put(headerList.get(2), companyList);
    }

    /**
     * The page parameter shadows the field. The callbacks compare it with JobsActivity.this.page
     * to tell the page requested from the live counter.
     */
    private void getJobList(int page) {

        ServiceLocator.get().need(Jobs.class).getJobList(this, page, new ResponseCallback<JobListData>() {
            @Override
            public void response(JobListData data) {
                dismissProgressView();
                showItemLoader(false);
                // Only page 1 rebuilds the filter groups from the response; later pages append
                // their jobs and leave the groups unchanged.
                if (page == 1) {
                    jobListData = data;
                    prepareExpListData();
                    setExpAdapter();
                }else {
                    addJobsDataList(data);
                }
                setAdapter();

            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                showItemLoader(false);
                // Failures show an alert only on the first page. Later pages hide the item
                // loader and step the page counter back so the page is asked for again.
                if (page == 1) {
                    Utils.showAlertMessage(JobsActivity.this, error, "", getString(R.string.ok), null, null);
                } else if (JobsActivity.this.page == page) {
                    JobsActivity.this.page--;
                }
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    String errorMsg = Utils.getErrorMessage(JobsActivity.this, error);
                    Utils.showAlertMessage(JobsActivity.this, errorMsg, "", getString(R.string.ok), null, null);
                } else if (JobsActivity.this.page == page) {
                    JobsActivity.this.page--;
                }

            }
        });
    }

    /**
     * The callback tests the page argument, not the pageSearch field as it is when the response
     * arrives.
     */
    private void findJobs(int page, List<String> cities, List<String> industry, List<String> company) {
        // Page 1 replaces jobListData but, unlike getJobList, keeps the existing filter groups and
        // their adapter.
        ServiceLocator.get().need(Jobs.class).findJobs(this, page, cities, industry, company, new ResponseCallback<JobListData>() {
            @Override
            public void response(JobListData data) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    jobListData = data;
                } else {
                    addJobsDataList(data);
                }
                setAdapter();
            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    Utils.showAlertMessage(JobsActivity.this, error, "", getString(R.string.ok), null, null);
                } else if (pageSearch == page) {
                    pageSearch--;
                }
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    String errorMsg = Utils.getErrorMessage(JobsActivity.this, error);
                    Utils.showAlertMessage(JobsActivity.this, errorMsg, "", getString(R.string.ok), null, null);
                } else if (pageSearch == page) {
                    pageSearch--;
                }
            }
        });
    }

    /**
     * Appends in place to the list held by the current jobListData, so its size grows toward
     * getTotal for onLoadMore. A null response, or no current data, adds nothing.
     */
    private void addJobsDataList(JobListData data) {
        if (data == null || jobListData == null)
            return;

        jobListData.getJobs().getJobList().addAll(data.getJobs().getJobList());
    }
}
