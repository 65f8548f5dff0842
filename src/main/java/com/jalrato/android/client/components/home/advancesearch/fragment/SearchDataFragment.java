/*
 * Shows a paged, filterable list of people from a community search, next to a map that clusters
 * geology coordinates. onCreate starts the geology request and the first search request before the
 * view exists. Their callbacks fill geologyData and searchData; setAdapter then builds or
 * refreshes the list, and the markers are added by whichever of onMapReady or the geology response
 * comes second. The page field and the four selection ids are shared state: scrolling asks for the
 * next page with the same filters, while onApplyClick stores new filters and restarts at page 1.
 */
package com.jalrato.android.client.components.home.advancesearch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.advancesearch.adapter.UserListAdapter;
import com.jalrato.android.client.components.home.advancesearch.model.MyItem;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.advancesearch.api.Search;
import com.jalrato.android.server.components.home.advancesearch.model.GeologyData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchData;
import com.jalrato.android.server.components.home.advancesearch.model.SearchRequest;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own OnMapReadyCallback, so onMapReady receives the map requested in onStart.
 */
public class SearchDataFragment extends BaseFragment  implements OnMapReadyCallback {

    public static final String TAG = "SearchDataFragment";

    /**
     * Null until onMapReady runs; setUpClusterer uses it to tell whether the map is ready yet.
     */
    private GoogleMap googleMap;
    private ClusterManager<MyItem> mClusterManager;

    private RecyclerView recyclerView;
    /**
     * Holds the accumulated results: page 1 replaces it and later pages append their people to its
     * list. Its list size is compared with the reported total to decide whether more pages exist.
     */
    private SearchData searchData;
    private GeologyData geologyData;
    private UserListAdapter adapter;
    private TextView tvNoData;
    /**
     * One-based number of the last page requested; scroll loads pre-increment it, and a failed
     * scroll load steps it back.
     */
    private int page = 1;

    /**
     * Each selection id is -1 when nothing is chosen for that filter; any value above -1 becomes a
     * one-element list in getParamRequest.
     */
    private int selDeptId = -1;
    private int selHallId = -1;
    private int selIndustryId = -1;
    private int selCityId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress view shown here is dismissed by the search callbacks, not by the geology
        // request.
        showProgressView(getString(R.string.loading));
        // Both requests start before the view exists, so their callbacks check getActivity and the
        // view fields before touching the UI.
        getGeology();
        communitySearch(getSearchRequest(), page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_data, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(){
            @Override
            public void onLoadMore() {
                // Asks for another page only while fewer people are loaded than the total the
                // server reported. For example, with 20 of 45 loaded and page at 1, the
                // pre-increment sends page 2 and leaves the field at 2.
                if (searchData != null &&
                        searchData.getPeople().getPeopleList().size() < searchData.getPeople().getTotal()) {
                    showItemLoader(true);
                    // Uses the filtered request when any filter was applied, so later pages match
                    // the filters of page 1.
                    if (selHallId > -1 || selDeptId > -1 || selIndustryId > -1 || selCityId > -1) {
                        communitySearch(getParamRequest(), ++page);
                    } else {
                        communitySearch(getSearchRequest(), ++page);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Posting defers the child map fragment lookup until after onStart returns, on the thread
        // that created the Handler; getMapAsync then delivers the map to onMapReady.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                supportMapFragment.getMapAsync(SearchDataFragment.this);
            }
        });
    }

    /**
     * Builds an unfiltered request: only the user token is set and every filter list is null.
     */
    private SearchRequest getSearchRequest() {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setToken(UserDataModel.getInstance().getUserToken());
        searchRequest.setDepartments(null);
        searchRequest.setHalls(null);
        searchRequest.setIndustries(null);
        searchRequest.setLocations(null);
        return searchRequest;
    }

    /**
     * Turns each selected id into a single-element list and leaves unselected ones null. With
     * selDeptId 3 and the rest -1, the request carries departments [3] and null halls, industries
     * and locations.
     */
    private SearchRequest getParamRequest() {
        List<Integer> departments = null;
        if (selDeptId > -1) {
            departments = new ArrayList<>();
            departments.add(selDeptId);
        }

        List<Integer> halls = null;
        if (selHallId > -1) {
            halls = new ArrayList<>();
            halls.add(selHallId);
        }

        List<Integer> industries = null;
        if (selIndustryId > -1) {
            industries = new ArrayList<>();
            industries.add(selIndustryId);
        }

        List<Integer> locations = null;
        if (selCityId > -1) {
            locations = new ArrayList<>();
            locations.add(selCityId);
        }

        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setToken(UserDataModel.getInstance().getUserToken());
        searchRequest.setDepartments(departments);
        searchRequest.setHalls(halls);
        searchRequest.setIndustries(industries);
        searchRequest.setLocations(locations);
        return searchRequest;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so setUpClusterer can add the markers itself if the geology data arrives after
        // the map.
        this.googleMap = googleMap;

        // user's location, falling back to a default position when missing
        Double lat = UserDataModel.getInstance().getUser().getLocation().getLat();
        Double lng = UserDataModel.getInstance().getUser().getLocation().getLng();

        // Each coordinate falls back separately, so a null latitude alone still keeps the stored
        // longitude; the camera is then centred at zoom level 10.
        Double latdouble = lat == null ? 28.6326246 : lat;
        Double lngdouble = lng == null ? 77.2136132 : lng;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latdouble, lngdouble), 10));

        // This runs again each time the fragment starts. The markers of the earlier manager are
        // cleared first, so each place is shown once.
        googleMap.clear();
        // Initialize the manager with the context and the googleMap object
        mClusterManager = new ClusterManager<>(getContext(), googleMap);
        // Registering the manager as the camera-idle listener lets it recluster its items whenever
        // the camera stops moving.
        googleMap.setOnCameraIdleListener(mClusterManager);

        // Add the places to the ClusterManager.
        addItems();
    }

    /**
     * Called from the geology response. It returns when the map is not ready, in which case
     * onMapReady adds the markers later; otherwise it repeats onMapReady's camera and manager
     * setup.
     */
    private void setUpClusterer() {

        if (googleMap == null) {
            return;
        }

        // user's location, falling back to a default position when missing
        Double lat = UserDataModel.getInstance().getUser().getLocation().getLat();
        Double lng = UserDataModel.getInstance().getUser().getLocation().getLng();

        Double latdouble = lat == null ? 28.6326246 : lat;
        Double lngdouble = lng == null ? 77.2136132 : lng;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latdouble, lngdouble), 10));

        // Initialize the manager with the context and the googleMap object
        mClusterManager = new ClusterManager<>(getContext(), googleMap);
        googleMap.setOnCameraIdleListener(mClusterManager);

        // Add the places to the ClusterManager.
        addItems();
    }

    /**
     * Adds nothing until geologyData has arrived, and relies on the caller having just created
     * mClusterManager.
     */
    private void addItems() {

        if (geologyData != null && geologyData.getLatLngList() != null) {
            double lat;
            double lng;

            // Add a marker for each geology coordinate; unparsable entries are skipped.
            for (GeologyData.LatLng latLng : geologyData.getLatLngList()) {
                try {
                    // Coordinates arrive as strings: parseDouble throws NullPointerException on a
                    // null string and NumberFormatException on bad text, and the catch below takes
                    // both.
                    lat = Double.parseDouble(latLng.getLat());
                    lng = Double.parseDouble(latLng.getLng());
                    MyItem offsetItem = new MyItem(lat, lng);
                    mClusterManager.addItem(offsetItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns silently when there is no view, since search responses can arrive before the view is
     * created or after it is destroyed.
     */
    private void showItemLoader(boolean show){
        if(getView() == null){
            return;
        }
        if (show){
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Returns when the list view has not been built yet.
     */
    private void setAdapter(){
        if (recyclerView == null) {
            return;
        }
        // On the first call, a missing or empty result only shows the no-data text and leaves
        // adapter null, so a later call tries to create it again.
        if (adapter == null) {
            if (searchData == null || searchData.getPeople() == null
                    || searchData.getPeople().getPeopleList() == null
                    || searchData.getPeople().getPeopleList().size() <= 0) {
                tvNoData.setVisibility(View.VISIBLE);
                return;
            }
            tvNoData.setVisibility(View.GONE);
            // The adapter gets the current people list; clicking a person opens their profile in
            // the advance search container.
            adapter = new UserListAdapter(getContext(),
                    searchData.getPeople().getPeopleList(),
                    new UserListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(SearchData.People people) {
                            Fragment fragment = new UserProfileFragment();
                            Bundle args = new Bundle();
                            // The person's id and the name built by getFullName are passed as
                            // arguments to the profile fragment.
                            args.putLong("ARG_USER_ID", people.getId());
                            args.putString("ARG_USER_NAME", getFullName(people));
                            fragment.setArguments(args);
                            addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                                    R.id.advance_search_container, fragment, UserProfileFragment.TAG,
                                    true, true);
                        }
                    });
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls hand the adapter the current list and switch the no-data text by its
            // size; notifyDataSetChanged runs even when the list is missing.
            if (searchData != null && searchData.getPeople() != null
                    && searchData.getPeople().getPeopleList() != null) {
                adapter.setDataList(searchData.getPeople().getPeopleList());
                if(searchData.getPeople().getPeopleList().size() == 0){
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Replaces all four filters at once, with -1 clearing one, and restarts at page 1 so the
     * response replaces the current results instead of being appended.
     */
    public void onApplyClick(int selDeptId, int selHallId, int selIndustryId, int selCityId) {
        this.selDeptId = selDeptId;
        this.selHallId = selHallId;
        this.selIndustryId = selIndustryId;
        this.selCityId = selCityId;
        this.page = 1;
        showProgressView(getString(R.string.loading));
        communitySearch(getParamRequest(), page);
    }

    /**
     * The response stores geologyData and tries to build the clusters; failure and error do
     * nothing, so the map then shows no markers.
     */
    private void getGeology() {
        ServiceLocator.get().need(Search.class).getGeology(getContext(), new ResponseCallback<GeologyData>() {
            @Override
            public void response(GeologyData object) {
                if (getActivity() == null) return;
                geologyData = object;
                setUpClusterer();
            }

            @Override
            public void failure(String message) {

            }

            @Override
            public void error(Throwable t) {

            }
        });
    }

    /**
     * The page parameter shadows the field. Page 1 replaces searchData; any later page is appended
     * to it. Failure alerts appear only for page 1; a failed scroll load hides the item loader and
     * steps the page counter back so that page is asked for again.
     */
    private void communitySearch(SearchRequest searchRequest, int page) {
        ServiceLocator.get().need(Search.class).communitySearch(getContext(), searchRequest, page, new ResponseCallback<SearchData>() {
            @Override
            public void response(SearchData object) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                // The page argument, not the field, decides this, so each response is handled by
                // the page number it was requested with.
                if (page == 1) {
                    SearchDataFragment.this.searchData = object;
                } else {
                    addSearchDataList(object);
                }
                setAdapter();
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                } else if (SearchDataFragment.this.page == page) {
                    SearchDataFragment.this.page--;
                }
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    // Turns the throwable into a readable message, then shows the same alert as a
                    // failure.
                    String message = Utils.getErrorMessage(getContext(), t);
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                } else if (SearchDataFragment.this.page == page) {
                    SearchDataFragment.this.page--;
                }
            }
        });
    }

    /**
     * Appends the new page's people to the stored list in place, the parameter shadowing the
     * field; nothing is added if either result is null.
     */
    private void addSearchDataList(SearchData searchData) {
        if (searchData == null || this.searchData == null) { return; }
        this.searchData.getPeople().getPeopleList().addAll(searchData.getPeople().getPeopleList());
    }

    /**
     * Builds the display name passed to the profile screen, joining the non-empty name parts with
     * single spaces.
     */
    private String getFullName(SearchData.People user) {
        String fName = user.getFirstName();
        String mName = user.getMiddleName();
        String lName = user.getLastName();
        String full = "";

        // Middle and last names are each added with a leading space only when non-empty. First
        // "Ann", middle null, last "Lee" gives "Ann Lee"; first null, last "Lee" gives "Lee".
        fName = TextUtils.isEmpty(fName) ? "" : fName;
        full = full + fName;

        if (!TextUtils.isEmpty(mName)) {
            full = full.isEmpty() ? mName : full + " " + mName;
        }

        if (!TextUtils.isEmpty(lName)) {
            full = full.isEmpty() ? lName : full + " " + lName;
        }
        return full;
    }

}
