/*
 * Lets the user pick one group, by industry, location, department or hall according to the group
 * type in the arguments, and lists that group's admins page by page. onCreate fetches the top list
 * of that hierarchy, and onViewCreated shows only the matching selector rows and routes their taps
 * to onClick, which opens a PickerDialog when the list is loaded and fetches it otherwise.
 * Choosing a leaf (industry, city, department or hall) in pickerListener resets paging and calls
 * getAdmins, whose callback fills groupAdminData and passes it to setAdapter. Scrolling to the end
 * appends further pages, and tapping an admin opens UserProfileFragment in more_container.
 */
package com.jalrato.android.client.components.more.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.group.enums.GroupType;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.adapter.AdminAdapter;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.components.home.group.model.AdminData;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.DepartmentData;
import com.jalrato.android.server.components.login.model.FacultyData;
import com.jalrato.android.server.components.login.model.HallData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class AdminFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "AdminFragment";
    /**
     * Bundle key that onCreate reads the group type from; the value is compared with GroupType
     * strings to choose the title, the visible selectors and the first list to load.
     */
    private static final String ARG_GROUP_TYPE = "ARG_GROUP_TYPE";
    /**
     * Admins gathered so far for the current selection. Later pages are appended to its list, and
     * it is set to null before each new first-page request, so onLoadMore and setAdapter never
     * work on the previous group's result.
     */
    private AdminData groupAdminData;
    /**
     * A null list means it has not been fetched yet, and onClick then starts the fetch instead of
     * opening a picker; statesData, citiesData and departmentData are also set back to null when
     * their parent choice changes, so they are refetched for the new parent.
     */
    private IndustryData industryData;
    private CountryData countryData;
    private StatesData statesData;
    private CitiesData citiesData;
    private FacultyData facultyData;
    private DepartmentData departmentData;
    private HallData hallData;

    /**
     * Names shown in the selector fields; ids are found later by looking these names up in the
     * fetched lists, and an empty string marks a cleared child selection.
     */
    private String selIndustry, selCountry, selState, selCity;
    private String selFaculty, selDept, selHall;
    private String groupType;
    /**
     * Page last asked of getAdmins: set back to 1 on each new leaf pick and pre-incremented by
     * onLoadMore, so the first scroll to the end asks for page 2.
     */
    private int page = 1;
    /**
     * Kept so the profile screen opened from a list item can receive it as its parent title.
     */
    private String screenTitle;

    /**
     * setDropDownVisibility shows or hides these two containers as a whole, while the industry and
     * hall rows are toggled on their own.
     */
    private LinearLayout locationContainer, deptContainer;
    private LinearLayout llIndustry, llCountry, llState, llCity;
    private LinearLayout llFaculty, llDept, llHall;
    private EditText etIndustry, etCountry, etState, etCity, etFaculty, etDept, etHall;
    private RecyclerView recyclerView;
    private AdminAdapter adapter;
    private RelativeLayout root;
    /**
     * Shows a bundled blank-message page whenever there are no admins to list; it and root are
     * switched in opposite directions by setAdapter.
     */
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupType = bundle.getString(ARG_GROUP_TYPE);
        }
        // The first list is fetched before the view exists; its callback only stores the result,
        // so it is usually ready when the user first taps the selector. groupType must be read
        // before this call because loadDropDownData branches on it.
        loadDropDownData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_admin_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set title
        updateTitle();

        //set right icon
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);

        locationContainer = view.findViewById(R.id.locationContainer);
        deptContainer = view.findViewById(R.id.deptContainer);

        llIndustry = view.findViewById(R.id.llIndustry);
        llCountry = view.findViewById(R.id.llCountry);
        llState = view.findViewById(R.id.llState);
        llCity = view.findViewById(R.id.llCity);
        llFaculty = view.findViewById(R.id.llFaculty);
        llDept = view.findViewById(R.id.llDept);
        llHall = view.findViewById(R.id.llHall);

        etIndustry = view.findViewById(R.id.etIndustry);
        etCountry = view.findViewById(R.id.etCountry);
        etState = view.findViewById(R.id.etState);
        etCity = view.findViewById(R.id.etCity);
        etFaculty = view.findViewById(R.id.etFaculty);
        etDept = view.findViewById(R.id.etDept);
        etHall = view.findViewById(R.id.etHall);

        // The row and its EditText share this listener, and onClick treats each pair as one case,
        // so a tap anywhere on a row opens the same picker.
        llIndustry.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        llState.setOnClickListener(this);
        llCity.setOnClickListener(this);
        llFaculty.setOnClickListener(this);
        llDept.setOnClickListener(this);
        llHall.setOnClickListener(this);

        etIndustry.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etState.setOnClickListener(this);
        etCity.setOnClickListener(this);
        etFaculty.setOnClickListener(this);
        etDept.setOnClickListener(this);
        etHall.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        // A vertical linear list with a divider between items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        root = view.findViewById(R.id.root);
        webView = view.findViewById(R.id.webView);
        // The blank message is shown from the start and stays until setAdapter finds a non-empty
        // admin list.
        webView.loadUrl("file:///android_asset/html/group_admin_blank_msg.html");

        setDropDownVisibility();

        // Asks for the next page only while fewer admins are held than the total reported with the
        // data; for example, with 20 held of 45 it requests page 2, with 40 of 45 page 3, and at
        // 45 of 45 nothing more. The footer loader is shown first and hidden by the getAdmins
        // callback.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (groupAdminData != null) {
                    if (groupAdminData.getAdminData().getAdminList().size() < groupAdminData.getAdminData().getTotal()) {
                        showItemLoader(true);
                        getAdmins(getSelectedGroupId(), ++page);
                    }
                }
            }
        });

        // When admins were loaded before this view was made, for instance when the view is rebuilt
        // while the fragment itself lives on, they are shown at once without a new request.
        if (groupAdminData != null) {
            setAdapter();
        }
    }

    /**
     * Both the stored screenTitle and the activity title use the same string; a group type that
     * matches none of the four leaves both unchanged.
     */
    private void updateTitle() {
        if (groupType.equals(GroupType.INDUSTRY.getGroupType())) {
            screenTitle = getString(R.string.industry_admins);
            ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.industry_admins));
        } else if (groupType.equals(GroupType.LOCATION.getGroupType())) {
            screenTitle = getString(R.string.location_admins);
            ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.location_admins));
        } else if (groupType.equals(GroupType.DEPARTMENT.getGroupType())) {
            screenTitle = getString(R.string.department_admins);
            ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.department_admins));
        } else if (groupType.equals(GroupType.HALL.getGroupType())) {
            screenTitle = getString(R.string.hall_admins);
            ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.hall_admins));
        }
    }

    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.admins));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    /**
     * Exactly one of the four selector groups is visible for each of the four group types; the
     * others are GONE, so they take no room in the layout.
     */
    private void setDropDownVisibility() {
        if (groupType.equals(GroupType.INDUSTRY.getGroupType())) {
            llIndustry.setVisibility(View.VISIBLE);
            locationContainer.setVisibility(View.GONE);
            deptContainer.setVisibility(View.GONE);
            llHall.setVisibility(View.GONE);
        } else if (groupType.equals(GroupType.LOCATION.getGroupType())) {
            llIndustry.setVisibility(View.GONE);
            locationContainer.setVisibility(View.VISIBLE);
            deptContainer.setVisibility(View.GONE);
            llHall.setVisibility(View.GONE);
        } else if (groupType.equals(GroupType.DEPARTMENT.getGroupType())) {
            llIndustry.setVisibility(View.GONE);
            locationContainer.setVisibility(View.GONE);
            deptContainer.setVisibility(View.VISIBLE);
            llHall.setVisibility(View.GONE);
        } else if (groupType.equals(GroupType.HALL.getGroupType())) {
            llIndustry.setVisibility(View.GONE);
            locationContainer.setVisibility(View.GONE);
            deptContainer.setVisibility(View.GONE);
            llHall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the top of each hierarchy is fetched up front: industries, countries, faculties or
     * halls. States, cities and departments need a parent choice and are fetched from onClick. The
     * progress view shown here is dismissed by the fetch callback.
     */
    private void loadDropDownData() {
        showProgressView(getString(R.string.loading));
        if (groupType.equals(GroupType.INDUSTRY.getGroupType())) {
            getIndustry();
        } else if (groupType.equals(GroupType.LOCATION.getGroupType())) {
            getCountries();
        } else if (groupType.equals(GroupType.DEPARTMENT.getGroupType())) {
            getFaculties();
        } else if (groupType.equals(GroupType.HALL.getGroupType())) {
            getHalls();
        }
    }

    /**
     * Drives the footer progress bar shown while a later page loads. getView() is null before
     * onCreateView and after the view is destroyed, and network callbacks can arrive then, so it
     * returns without touching anything.
     */
    private void showItemLoader(boolean show) {
        if (getView() == null) {
            return;
        }
        if (show) {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    /**
     * recyclerView is null until onViewCreated, so a result arriving earlier is left in
     * groupAdminData and shown later from there.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            // Needs the data, its inner admin data and at least one admin; an empty first page
            // falls to the else branch and shows the blank message instead of an empty list.
            if (groupAdminData != null && groupAdminData.getAdminData() != null && groupAdminData.getAdminData().getAdminList().size() > 0) {
                webView.setVisibility(View.GONE);
                root.setVisibility(View.VISIBLE);
                // The adapter is built over the list inside groupAdminData, the same list that
                // addAdminDataList later appends to.
                adapter = new AdminAdapter(getContext(), groupAdminData.getAdminData().getAdminList(),
                        new AdminAdapter.ItemClickListener() {

                            @Override
                            public void onItemClick(AdminData.Admin admin) {
                                Fragment userProfileFragment = new UserProfileFragment();
                                Bundle bundle = new Bundle();
                                // These keys are read by UserProfileFragment; the name is built by
                                // getFullName, and screenTitle lets the profile show where it was
                                // opened from.
                                bundle.putLong("ARG_USER_ID", admin.getUserId());
                                bundle.putString("ARG_USER_NAME", getFullName(admin));
                                bundle.putString("ARG_PARENT_SCREEN_TITLE", screenTitle);
                                userProfileFragment.setArguments(bundle);

                                addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                                        R.id.more_container, userProfileFragment, UserProfileFragment.TAG,
                                        true, true);
                            }
                        });
                recyclerView.setAdapter(adapter);
            } else {
                webView.setVisibility(View.VISIBLE);
                root.setVisibility(View.GONE);
            }
        } else {
            // An existing adapter is refreshed in place: it receives the current list when there
            // is one and is redrawn either way, so the scroll position is kept while pages are
            // appended.
            if (groupAdminData != null && groupAdminData.getAdminData() != null && groupAdminData.getAdminData().getAdminList().size() > 0) {
                adapter.setAdminList(groupAdminData.getAdminData().getAdminList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Every picker spans indices 0 to length minus 1 of the name array. When a list is
        // missing, the first tap starts the fetch: industry, country, faculty and hall callbacks
        // only store it, so a second tap opens the picker, while state, city and department
        // callbacks open their picker as soon as the list arrives.
        String[] pickerData;
        switch (v.getId()) {
            case R.id.llIndustry:
            case R.id.etIndustry:
                if (industryData == null) {
                    showProgressView(getString(R.string.loading));
                    getIndustry();
                } else {
                    pickerData = getIndustryNames(industryData);
                    // An empty name list opens no picker, so the tap does nothing visible.
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.INDUSTRY).setListener(pickerListener).build();
                    }
                }
                break;

            case R.id.llCountry:
            case R.id.etCountry:
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries();
                } else {
                    pickerData = getCountryNames(countryData);
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.COUNTRY).setListener(pickerListener).build();
                    }
                }
                break;

            case R.id.llState:
            case R.id.etState:
                // States are fetched by country id, so without a chosen country an alert is shown
                // and nothing is fetched or opened.
                if (countryData == null || TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                // A null here means the states of the current country have not been fetched, since
                // a country change drops statesData.
                if (statesData == null) {
                    showProgressView(getString(R.string.loading));
                    getStates(getSelectedCountryId(selCountry));
                } else {
                    pickerData = getStateNames(statesData);
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.STATE).setListener(pickerListener).build();
                    }
                }
                break;

            case R.id.llCity:
            case R.id.etCity:
                // Cities are fetched by state id, so a chosen state is required first; a country
                // change clears selState, which brings this alert back until a new state is
                // chosen.
                if ((statesData == null || TextUtils.isEmpty(selState))) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (citiesData == null) {
                    showProgressView(getString(R.string.loading));
                    getCities(getSelectedStateId(selState));
                } else {
                    pickerData = getCityNames(citiesData);
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.CITY).setListener(pickerListener).build();
                    }
                }
                break;

            case R.id.llFaculty:
            case R.id.etFaculty:
                if (facultyData == null) {
                    showProgressView(getString(R.string.loading));
                    getFaculties();
                } else {
                    pickerData = getFacultyNames(facultyData);
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.FACULTY).setListener(pickerListener).build();
                    }
                }
                break;

            case R.id.llDept:
            case R.id.etDept:
                // Departments are fetched by faculty id; without a chosen faculty an alert is
                // shown and nothing is fetched.
                if (facultyData == null || TextUtils.isEmpty(selFaculty)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.facultyErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (departmentData == null) {
                    showProgressView(getString(R.string.loading));
                    // getSelectedFacultyId gives 0 when the name is not in the loaded list, and
                    // that 0 is what gets sent.
                    getDepartmentByFacultyId(getSelectedFacultyId(selFaculty));
                } else {
                    pickerData = getDepartmentNames(departmentData);
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.DEPARTMENT).setListener(pickerListener).build();
                    }
                }
                break;

            case R.id.llHall:
            case R.id.etHall:
                if (hallData == null) {
                    showProgressView(getString(R.string.loading));
                    getHalls();
                } else {
                    pickerData = getHallNames(hallData);
                    if (pickerData != null && pickerData.length > 0) {
                        PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.HALL).setListener(pickerListener).build();
                    }
                }

                break;
        }
    }

    /**
     * One listener serves every picker; the PickerType passed back tells which selection the value
     * belongs to.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onDoneClick(PickerType pickerType, String value) {
            // The Done value is the entry the wheel shows, turned or not. An unturned wheel sent
            // no onValueChange, so a new country, state or faculty goes through it here to clear
            // what depends on it.
            switch (pickerType) {
                // A leaf pick starts a new search: the old result is dropped, page goes back to 1
                // and admins are requested for the id of the chosen name. CITY, DEPARTMENT and
                // HALL follow the same steps.
                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    showProgressView(getString(R.string.loading));
                    groupAdminData = null;
                    page = 1;
                    getAdmins(getSelectedIndustryId(selIndustry), page);
                    break;
                case COUNTRY:
                    // A country equal to the current one skips onValueChange, so picking it again
                    // keeps the loaded states and the chosen state and city.
                    if (!value.equals(selCountry)) onValueChange(pickerType, value);
                    etCountry.setText(selCountry);
                    break;
                case STATE:
                    if (!value.equals(selState)) onValueChange(pickerType, value);
                    etState.setText(selState);
                    break;
                case CITY:
                    selCity = value;
                    etCity.setText(selCity);
                    showProgressView(getString(R.string.loading));
                    groupAdminData = null;
                    page = 1;
                    // Location admins are requested by the city's group id, not by a country or
                    // state id.
                    getAdmins(getSelectedCityGroupId(selCity), page);
                    break;
                case FACULTY:
                    if (!value.equals(selFaculty)) onValueChange(pickerType, value);
                    etFaculty.setText(selFaculty);
                    break;
                case DEPARTMENT:
                    selDept = value;
                    etDept.setText(selDept);
                    showProgressView(getString(R.string.loading));
                    groupAdminData = null;
                    page = 1;
                    getAdmins(getSelectedDepartmentId(selDept), page);
                    break;
                case HALL:
                    selHall = value;
                    etHall.setText(selHall);
                    showProgressView(getString(R.string.loading));
                    groupAdminData = null;
                    page = 1;
                    getAdmins(getSelectedHallId(selHall), page);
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
                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    break;
                case COUNTRY:
                    selCountry = value;
                    etCountry.setText(selCountry);
                    selState = "";
                    statesData = null;
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case STATE:
                    selState = value;
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case CITY:
                    selCity = value;
                    etCity.setText(selCity);
                    break;
                case FACULTY:
                    selFaculty = value;
                    etFaculty.setText(selFaculty);
                    selDept = "";
                    departmentData = null;
                    etDept.setText(selDept);
                    break;
                case DEPARTMENT:
                    selDept = value;
                    etDept.setText(selDept);
                    break;
                case HALL:
                    selHall = value;
                    etHall.setText(selHall);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each callback returns at once when the fragment is no longer attached, since getString,
     * contexts and dialogs need an activity. Success only stores the list; on failure or error the
     * list stays null, so the next tap on the selector tries again.
     */
    private void getIndustry() {
        ServiceLocator.get().need(Login.class).getIndustry(getContext(), new ResponseCallback<IndustryData>() {
            @Override
            public void response(IndustryData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                industryData = data;
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                // failure carries a message text to show as is, while error carries a Throwable
                // that Utils turns into a message first.
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void getCountries() {
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                countryData = data;
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Unlike the top-level fetches, success opens the state picker at once, because this fetch is
     * started by a tap on the state field; an empty list opens nothing.
     */
    private void getStates(String countryId) {
        ServiceLocator.get().need(Login.class).getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
            @Override
            public void response(StatesData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                statesData = data;
                String[] pickerData = getStateNames(statesData);
                if (pickerData != null && pickerData.length > 0) {
                    PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.STATE).setListener(pickerListener).build();
                }
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Success stores the cities and opens the city picker straight away; the chosen city's group
     * id then drives getAdmins.
     */
    private void getCities(String stateId) {
        ServiceLocator.get().need(Login.class).getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
            @Override
            public void response(CitiesData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                citiesData = data;
                String[] pickerData = getCityNames(citiesData);
                if (pickerData != null && pickerData.length > 0) {
                    PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.CITY).setListener(pickerListener).build();
                }
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void getFaculties() {
        ServiceLocator.get().need(Login.class).getFaculties(getContext(), new ResponseCallback<FacultyData>() {
            @Override
            public void response(FacultyData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                facultyData = data;
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Success stores the departments and opens their picker at once; the names come from the same
     * data just stored in departmentData.
     */
    private void getDepartmentByFacultyId(final int facultyId) {
        ServiceLocator.get().need(Login.class).getDepartmentByFacultyId(getContext(), facultyId, new ResponseCallback<DepartmentData>() {
            @Override
            public void response(DepartmentData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                departmentData = data;
                String[] pickerData = getDepartmentNames(data);
                if (pickerData != null && pickerData.length > 0) {
                    PickerDialog.with(getChildFragmentManager(), 0, pickerData.length - 1, pickerData, PickerType.DEPARTMENT).setListener(pickerListener).build();
                }
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Success only stores the halls, so the hall picker opens on the next tap.
     */
    private void getHalls() {
        ServiceLocator.get().need(Login.class).getHalls(getContext(), new ResponseCallback<HallData>() {
            @Override
            public void response(HallData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                hallData = data;
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * The page parameter shadows the field, so every callback tests the page this request was made
     * for, even if the field has changed by then. Both the full-screen progress and the footer
     * loader are hidden on each outcome.
     */
    private void getAdmins(long groupId, final int page) {
        ServiceLocator.get().need(CommonApi.class).getAdmins(getContext(), groupId, page, new ResponseCallback<AdminData>() {
            @Override
            public void response(AdminData data) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                // Page 1 replaces the whole result, and dropping the adapter forces setAdapter down
                // its creation branch, so the view switches between list and blank message
                // according to the new data. Later pages are appended to the list that the
                // adapter already holds, which is then redrawn where the user has scrolled to.
                if (page == 1) {
                    groupAdminData = data;
                    adapter = null;
                } else {
                    addAdminDataList(data);
                }
                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                // On a failed first page the adapter is dropped and groupAdminData is already null
                // from the pick, so setAdapter shows the blank message; a failed later page only
                // hides the loader and keeps the rows already shown.
                if (page == 1) {
                    adapter = null;
                    setAdapter();
                }
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);
                // A transport error on the first page shows its message and, once dismissed, pops
                // the back stack and leaves this screen; on later pages nothing is shown beyond
                // hiding the loader.
                if (page == 1) {
                    String errorMessage = Utils.getErrorMessage(getContext(), t);
                    Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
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

    /**
     * Names are built in list order, so index i of the picker matches entry i of the fetched list;
     * the other name builders below follow the same pattern with their own getters.
     */
    private String[] getIndustryNames(IndustryData industryData) {
        List<IndustryData.Industry> industryList = industryData.getIndustryList();
        String[] industryNames = new String[industryList.size()];
        for (int i = 0; i < industryNames.length; i++) {
            industryNames[i] = industryList.get(i).getName();
        }
        return industryNames;
    }

    private String[] getCountryNames(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();
        String[] countryNames = new String[countryList.size()];
        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryList.get(i).getCountryName();
        }
        return countryNames;
    }

    private String[] getStateNames(StatesData statesData) {
        List<StatesData.State> stateList = statesData.getStateList();
        String[] stateNames = new String[stateList.size()];
        for (int i = 0; i < stateNames.length; i++) {
            stateNames[i] = stateList.get(i).getStateName();
        }
        return stateNames;
    }

    private String[] getCityNames(CitiesData citiesData) {
        List<CitiesData.City> cityList = citiesData.getCityList();
        String[] cityNames = new String[cityList.size()];
        for (int i = 0; i < cityNames.length; i++) {
            cityNames[i] = cityList.get(i).getName();
        }
        return cityNames;
    }

    private String[] getFacultyNames(FacultyData facultyData) {
        List<FacultyData.Faculty> facultyList = facultyData.getFacultyList();
        String[] facultyNames = new String[facultyList.size()];
        for (int i = 0; i < facultyNames.length; i++) {
            facultyNames[i] = facultyList.get(i).getName();
        }
        return facultyNames;
    }

    private String[] getDepartmentNames(DepartmentData departmentData) {
        List<DepartmentData.Department> departmentList = departmentData.getDepartmentList();
        String[] departmentNames = new String[departmentList.size()];
        for (int i = 0; i < departmentNames.length; i++) {
            departmentNames[i] = departmentList.get(i).getName();
        }
        return departmentNames;
    }

    /**
     * Builds the names through an ArrayList and toArray, giving the same order and length as the
     * hall list.
     */
    private String[] getHallNames(HallData hallData) {
        List<HallData.Hall> hallList = hallData.getHallList();
        int hallSize = hallList.size();
        List<String> hallNames = new ArrayList<>();
        for (int i = 0; i < hallSize; i++) {
            hallNames.add(hallList.get(i).getName());
        }
        return hallNames.toArray(new String[hallNames.size()]);
    }

    // Group id of the current selection, matching this screen's group type
    private long getSelectedGroupId() {
        if (groupType.equals(GroupType.LOCATION.getGroupType())) {
            return getSelectedCityGroupId(selCity);
        } else if (groupType.equals(GroupType.DEPARTMENT.getGroupType())) {
            return getSelectedDepartmentId(selDept);
        } else if (groupType.equals(GroupType.HALL.getGroupType())) {
            return getSelectedHallId(selHall);
        }
        return getSelectedIndustryId(selIndustry);
    }

    /**
     * Finds the entry with List.indexOf on a probe object built from the name alone, so the match
     * follows Industry.equals, and the first match wins. Returns -1 when nothing matches;
     * industryData must already be loaded.
     */
    private long getSelectedIndustryId(String industryName) {
        int indexOf = industryData.getIndustryList().indexOf(new IndustryData().new Industry(industryName));
        if (indexOf != -1) {
            IndustryData.Industry industry = industryData.getIndustryList().get(indexOf);
            if (industry != null) {
                return industry.getId();
            }
        }
        return -1;
    }

    /**
     * The id is turned into a string by concatenation, for example 5 becomes "5", because
     * getStates takes a string id; null is returned when no country matches.
     */
    private String getSelectedCountryId(String countryName) {
        int indexOf = countryData.getCountryList().indexOf(new CountryData().new Country(countryName));
        if (indexOf != -1) {
            CountryData.Country country = countryData.getCountryList().get(indexOf);
            if (country != null) {
                return country.getId() + "";
            }
        }
        return null;
    }

    /**
     * Same lookup as for countries, returning a string id for getCities or null when no state
     * matches; statesData must be loaded.
     */
    private String getSelectedStateId(String stateName) {
        int indexOf = statesData.getStateList().indexOf(new StatesData().new State(stateName));
        if (indexOf != -1) {
            StatesData.State state = statesData.getStateList().get(indexOf);
            if (state != null) {
                return state.getId() + "";
            }
        }
        return null;
    }

    /**
     * Returns the city's group id rather than its own id, because getAdmins takes a group id; -1
     * when no city matches.
     */
    private long getSelectedCityGroupId(String cityName) {
        int indexOf = citiesData.getCityList().indexOf(new CitiesData().new City(cityName));
        if (indexOf != -1) {
            CitiesData.City city = citiesData.getCityList().get(indexOf);
            if (city != null) {
                return city.getGroupId();
            }
        }
        return -1;
    }

    /**
     * Returns 0 when no faculty matches, unlike the industry and city lookups, which return -1.
     */
    private int getSelectedFacultyId(String facultyName) {
        int indexOf = facultyData.getFacultyList().indexOf(new FacultyData().new Faculty(facultyName));
        if (indexOf != -1) {
            FacultyData.Faculty f = facultyData.getFacultyList().get(indexOf);
            if (f != null) {
                return f.getId();
            }
        }
        return 0;
    }

    /**
     * Returns the department id used as the group id for getAdmins, or 0 when no department
     * matches.
     */
    private long getSelectedDepartmentId(String deptName) {
        int indexOf = departmentData.getDepartmentList().indexOf(new DepartmentData().new Department(deptName));
        if (indexOf != -1) {
            DepartmentData.Department d = departmentData.getDepartmentList().get(indexOf);
            if (d != null) {
                return d.getId();
            }
        }
        return 0;
    }

    /**
     * Returns the hall id passed to getAdmins as the group id, or 0 when no hall matches.
     */
    private long getSelectedHallId(String hallName) {
        int indexOf = hallData.getHallList().indexOf(new HallData().new Hall(hallName));
        if (indexOf != -1) {
            HallData.Hall h = hallData.getHallList().get(indexOf);
            if (h != null) {
                return h.getId();
            }
        }
        return 0;
    }

    /**
     * Appends the next page to the list inside groupAdminData, so the size check in onLoadMore
     * counts it. A page that arrives after groupAdminData was cleared by a new pick is dropped.
     */
    private void addAdminDataList(AdminData nextPageData) {
        if (nextPageData == null || groupAdminData == null) {
            return;
        }
        groupAdminData.getAdminData().getAdminList().addAll(nextPageData.getAdminData().getAdminList());
    }

    /**
     * Non-empty parts are joined with single spaces, and a missing first name leaves no leading
     * space: middle "A" and last "B" give "A B". A null user gives "".
     */
    private String getFullName(AdminData.Admin admin) {
        String fullName = "";
        AdminData.User user = admin.getUser();
        if (user != null) {
            String firstName = admin.getUser().getFirstName();
            String middleName = admin.getUser().getMiddleName();
            String lastName = admin.getUser().getLastName();
            if (!TextUtils.isEmpty(firstName)) {
                fullName = firstName;
            }
            if (!TextUtils.isEmpty(middleName)) {
                fullName = fullName.isEmpty() ? middleName : fullName + " " + middleName;
            }
            if (!TextUtils.isEmpty(lastName)) {
                fullName = fullName.isEmpty() ? lastName : fullName + " " + lastName;
            }
        }
        return fullName;
    }
}
