/*
 * Shows a filter pane for an advanced search, with four auto-complete fields for department, hall,
 * industry and city, and hands the chosen ids to the fragment in the second pane. Department, hall
 * and industry lists are fetched once when the fragment is created and kept in fields. Clicking
 * one of those fields fills its adapter from the stored list and opens the dropdown. City
 * suggestions come from a server lookup that runs 200 ms after typing stops, once at least three
 * characters are entered. Apply maps each field's current text back to an id, using -1 when
 * nothing matches, and closes the sliding pane.
 */
package com.jalrato.android.client.components.home.advancesearch.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.home.advancesearch.adapter.SearchDataAdapter;
import com.jalrato.android.client.customui.InstantAutoComplete;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.advancesearch.api.Search;
import com.jalrato.android.server.components.home.advancesearch.model.SearchCityData;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.DepartmentData;
import com.jalrato.android.server.components.login.model.HallData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "FilterFragment";
    /**
     * Message code the handler listens for. It is used only to schedule the city lookup, so
     * removeMessages with it cancels exactly that pending lookup.
     */
    private static final int TRIGGER_AUTO_COMPLETE_LOCATION = 103;
    private static final long AUTO_COMPLETE_DELAY = 200;
    /**
     * Set to true by every edit of the city field and to false by picking a suggestion, so a
     * lookup that follows a pick refreshes the list without reopening the dropdown.
     */
    private boolean onCitySelectShowDropdown = false;
    private TextView tvReset, tvApply;
    private InstantAutoComplete tvDepartment, tvHalls, tvLocations, tvIndustries;
    private SearchDataAdapter deptAdapter, hallAdapter, industryAdapter, locationAdapter;
    private DepartmentData departmentData;
    private HallData hallData;
    private IndustryData industryData;
    private SearchCityData searchCityData;
    /**
     * Names chosen from the dropdowns. Reset and Apply read the field text instead, so these only
     * mirror the last pick until Apply overwrites them.
     */
    private String selDept, selCity, selIndustry, selHall;

    // Debounced location lookup once at least 3 characters are typed
    private Handler handler = new Handler(new
            Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // The handler is created during field initialisation, so it posts to the
                    // looper of the thread that builds the fragment, and this callback runs there.
                    if (message.what == TRIGGER_AUTO_COMPLETE_LOCATION) {
                        String text = tvLocations.getText().toString();
                        // The same three-character minimum as the field's threshold. Shorter text,
                        // such as the empty string left by Reset, posts a message but triggers no
                        // request.
                        if (text != null && text.length() >= 3) {
                            if (!isDisplayProgressView()) {
                                showProgressView(getString(R.string.loading));
                            }

                            checkLocation(text);
                        }
                    }

                    return false;
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One progress view covers all three requests. Each callback dismisses it, so the first of
        // the three to finish hides it.
        showProgressView(getString(R.string.loading));
        // These run before the view exists. Their success callbacks only store data and never
        // touch views, so early or late replies are both handled.
        getDepartments();
        getHalls();
        getIndustry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_search, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops a lookup still queued by the text watcher, so the handler does not read
        // tvLocations or start a request after the view is gone.
        handler.removeMessages(TRIGGER_AUTO_COMPLETE_LOCATION);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the pick mirrors each time the view is rebuilt, so a recreated view starts with
        // no selection.
        selCity = "";
        selIndustry = "";
        selHall = "";
        selDept = "";
        tvReset = view.findViewById(R.id.tvReset);
        tvApply = view.findViewById(R.id.tvApply);
        tvReset.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        setUpDepartmentCompleteTextView(view);
        setUpHallCompleteTextView(view);
        setUpIndustryCompleteTextView(view);
        setUpLocationCompleteTextView(view);
    }

    private void setUpDepartmentCompleteTextView(View rootView) {
        tvDepartment = rootView.findViewById(R.id.tvDepartment);
        // The dropdown is opened by the click listener below rather than by typed text, so this
        // list behaves as a picker over the full stored list.
        tvDepartment.setThreshold(0);
        deptAdapter = new SearchDataAdapter(getContext(), R.layout.search_data_row);
        tvDepartment.setAdapter(deptAdapter);

        tvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dept = tvDepartment.getText().toString();
                // If the list has not arrived yet, or its first request failed, a click retries
                // the request. The user has to click again to see the dropdown, because the
                // success callback does not open it.
                if (dept != null && dept.length() >= 0) {
                    if (departmentData == null) {
                        showProgressView(getString(R.string.loading));
                        getDepartments();
                    } else {
                        // Rebuilds the adapter from the stored list on every click, so the
                        // dropdown shows every department no matter what text is in the field.
                        deptAdapter.setDataList(getDepartmentNamesList(departmentData));
                        deptAdapter.notifyDataSetChanged();
                        tvDepartment.showDropDown();
                    }
                }
            }
        });

        tvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                tvDepartment.setText(deptAdapter.getItem(pos));
                // Moves the cursor to the end of the inserted name.
                tvDepartment.setSelection(deptAdapter.getItem(pos).length());
                selDept = deptAdapter.getItem(pos);
            }
        });

    }

    private void setUpHallCompleteTextView(View rootView) {
        tvHalls = rootView.findViewById(R.id.tvHalls);
        tvHalls.setThreshold(0);
        hallAdapter = new SearchDataAdapter(getContext(), R.layout.search_data_row);
        tvHalls.setAdapter(hallAdapter);

        tvHalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hall = tvHalls.getText().toString();
                if (hall != null && hall.length() >= 0) {
                    if (hallData == null) {
                        showProgressView(getString(R.string.loading));
                        getHalls();
                    } else {
                        // Same pattern as departments: a click either retries the fetch or refills
                        // the adapter and opens the dropdown.
                        hallAdapter.setDataList(getHallNames(hallData));
                        hallAdapter.notifyDataSetChanged();
                        tvHalls.showDropDown();
                    }
                }
            }
        });

        tvHalls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                tvHalls.setText(hallAdapter.getItem(pos));
                tvHalls.setSelection(hallAdapter.getItem(pos).length());
                selHall = hallAdapter.getItem(pos);
            }
        });

    }

    private void setUpIndustryCompleteTextView(View rootView) {
        tvIndustries = rootView.findViewById(R.id.tvIndustries);
        tvIndustries.setThreshold(0);
        industryAdapter = new SearchDataAdapter(getContext(), R.layout.search_data_row);
        tvIndustries.setAdapter(industryAdapter);

        tvIndustries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String industry = tvIndustries.getText().toString();
                if (industry != null && industry.length() >= 0) {
                    if (industryData == null) {
                        showProgressView(getString(R.string.loading));
                        getIndustry();
                    } else {
                        // Same pattern as departments, using the stored industry list.
                        industryAdapter.setDataList(getIndustryNamesList(industryData));
                        industryAdapter.notifyDataSetChanged();
                        tvIndustries.showDropDown();
                    }
                }
            }
        });

        tvIndustries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                tvIndustries.setText(industryAdapter.getItem(pos));
                tvIndustries.setSelection(industryAdapter.getItem(pos).length());
                selIndustry = industryAdapter.getItem(pos);
            }
        });

    }

    private void setUpLocationCompleteTextView(View rootView) {
        tvLocations = rootView.findViewById(R.id.tvLocations);
        // Unlike the other three fields, this one filters as the user types, at three characters,
        // matching the handler's own length check.
        tvLocations.setThreshold(3);
        locationAdapter = new SearchDataAdapter(getContext(), R.layout.search_data_row);
        tvLocations.setAdapter(locationAdapter);

        tvLocations.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCitySelectShowDropdown = true;
                // Cancels any lookup still waiting and schedules a new one. For example, typing P,
                // u, n, e within 200 ms of each other sends a single request for Pune, 200 ms
                // after the last key.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE_LOCATION);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE_LOCATION, AUTO_COMPLETE_DELAY);
            }
        });

        tvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // setText fires afterTextChanged synchronously, which sets the flag to true and
                // schedules a lookup for the picked name. The flag is reset two lines below, so
                // that lookup later refreshes the adapter without showing the dropdown again.
                tvLocations.setText(locationAdapter.getItem(pos));
                tvLocations.setSelection(locationAdapter.getItem(pos).length());
                selCity = locationAdapter.getItem(pos);
                onCitySelectShowDropdown = false;
                System.out.println("onItemClick onCitySelectShowDropdown " + onCitySelectShowDropdown);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvReset:
                resetFilters();
                break;
            case R.id.tvApply:
                // The results fragment is found by its container id in the activity's fragment
                // manager. If that pane holds some other fragment, no search is sent, but the pane
                // still closes.
                Fragment mFragmentTwo = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_secondpane);
                if (mFragmentTwo instanceof SearchDataFragment) {
                    // Ids are resolved from the visible text, so a name typed by hand also matches
                    // if it equals a loaded entry. Text cleared by Reset resolves to -1.
                    selDept = tvDepartment.getText().toString();
                    selHall = tvHalls.getText().toString();
                    selIndustry = tvIndustries.getText().toString();
                    selCity = tvLocations.getText().toString();
                    ((SearchDataFragment) mFragmentTwo).onApplyClick(getSelectedDepartmentId(selDept), getSelectedHallId(selHall)
                            , getSelectedIndustryId(selIndustry), getSelectedCityId(selCity));
                }
                ((AdvanceSearchActivity) getActivity()).getSlidingPaneLayout().closePane();
                break;
        }
    }

    /**
     * Each setText fires the city watcher. Because the text is then empty, the queued message
     * leads to no request.
     */
    private void resetFilters() {
        tvDepartment.setText("");
        tvHalls.setText("");
        tvIndustries.setText("");
        tvLocations.setText("");
    }

    private void getDepartments() {
        ServiceLocator.get().need(Login.class).getDepartments(getContext(), new ResponseCallback<DepartmentData>() {
            @Override
            public void response(DepartmentData departmentData) {
                // The reply can arrive after the fragment is detached. Returning early avoids
                // calling getString and getContext, which need an attached fragment.
                if (getActivity() == null) return;
                dismissProgressView();
                // Qualified with the outer class because the callback parameter has the same name
                // as the field.
                FilterFragment.this.departmentData = departmentData;
            }

            @Override
            public void failure(String failure) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Server-reported failures and thrown errors both end in an OK-only alert. Errors
                // are first turned into a message by Utils.getErrorMessage.
                Utils.showAlertMessage(getContext(), failure, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void getHalls() {
        ServiceLocator.get().need(Login.class).getHalls(getContext(), new ResponseCallback<HallData>() {
            @Override
            public void response(HallData hallData) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Stores the list for later clicks. The hall dropdown stays closed until the user
                // clicks the field.
                FilterFragment.this.hallData = hallData;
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
                String errorMsg = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void getIndustry() {
        ServiceLocator.get().need(Login.class).getIndustry(getContext(), new ResponseCallback<IndustryData>() {
            @Override
            public void response(IndustryData industry) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Stores the list for later clicks. The industry dropdown stays closed until the
                // user clicks the field.
                FilterFragment.this.industryData = industry;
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
                String errorMsg = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void checkLocation(String searchedCity) {
        // Called from the handler after the debounce. Overlapping requests are not cancelled, so
        // whichever reply arrives last decides the suggestions and the data used for the id
        // lookup.
        ServiceLocator.get().need(Search.class).checkLocation(getContext(), searchedCity, new ResponseCallback<SearchCityData>() {
            @Override
            public void response(SearchCityData searchCityData) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Keeps only the latest lookup's results. getSelectedCityId can therefore resolve
                // only a name found among them.
                FilterFragment.this.searchCityData = searchCityData;
                locationAdapter.setDataList(getCityNames(searchCityData));
                locationAdapter.notifyDataSetChanged();
                // Opens the dropdown only when the text changed by typing or Reset, not after a
                // suggestion was picked.
                if (onCitySelectShowDropdown) {
                    tvLocations.showDropDown();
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
                String errorMsg = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Names are copied in list order, so adapter position i corresponds to list index i. An empty
     * list gives an empty dropdown.
     */
    private List<String> getDepartmentNamesList(DepartmentData departmentData) {
        List<DepartmentData.Department> deptList = departmentData.getDepartmentList();
        int size = deptList.size();
        List<String> deptNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            deptNames.add(deptList.get(i).getName());
        }
        return deptNames;
    }

    /**
     * Same name extraction as for departments. The list here is built without a preset capacity,
     * which does not affect the result.
     */
    private List<String> getHallNames(HallData hallData) {
        final List<HallData.Hall> hallList = hallData.getHallList();
        final int size = hallList.size();
        final List<String> hallNames = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            hallNames.add(hallList.get(i).getName());
        }
        return hallNames;
    }

    private List<String> getIndustryNamesList(IndustryData industryData) {
        List<IndustryData.Industry> industryList = industryData.getIndustryList();
        int size = industryList.size();
        List<String> industryNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            industryNames.add(industryList.get(i).getName());
        }
        return industryNames;
    }

    /**
     * Applies the same name extraction to the latest city lookup result.
     */
    private List<String> getCityNames(SearchCityData searchCityData) {
        List<SearchCityData.City> cityList = searchCityData.getCityList();
        int size = cityList.size();
        List<String> cityNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            cityNames.add(cityList.get(i).getName());
        }
        return cityNames;
    }

    /**
     * Returns -1 when the list is not loaded, when the text matches no entry, or when the matched
     * entry is null. The probe Department carries only the name, so whether it matches depends on
     * how that type defines equality. indexOf returns the first match, so duplicate names resolve
     * to the earliest id.
     */
    private int getSelectedDepartmentId(String selDept) {
        if (departmentData == null) return -1;
        int selectedDeptIndex = departmentData.getDepartmentList().indexOf(new DepartmentData().new Department(selDept));
        if (selectedDeptIndex != -1) {
            DepartmentData.Department selectedDept = departmentData.getDepartmentList().get(selectedDeptIndex);
            if (selectedDept != null) return selectedDept.getId();
        }
        return -1;
    }

    /**
     * Same lookup as for departments, returning -1 under the same conditions.
     */
    private int getSelectedHallId(String selHall) {
        if (hallData == null) return -1;
        int selectedHallIndex = hallData.getHallList().indexOf(new HallData().new Hall(selHall));
        if (selectedHallIndex != -1) {
            HallData.Hall selectedHall = hallData.getHallList().get(selectedHallIndex);
            if (selectedHall != null) return selectedHall.getId();
        }
        return -1;
    }

    /**
     * Same lookup as for departments, returning -1 under the same conditions.
     */
    private int getSelectedIndustryId(String selIndustry) {
        if (industryData == null) return -1;
        int selectedIndustryIndex = industryData.getIndustryList().indexOf(new IndustryData().new Industry(selIndustry));
        if (selectedIndustryIndex != -1) {
            IndustryData.Industry selectedIndustry = industryData.getIndustryList().get(selectedIndustryIndex);
            if (selectedIndustry != null)
                return selectedIndustry.getId();
        }
        return -1;
    }

    /**
     * Searches only the city results of the most recent lookup. If no lookup has finished yet, the
     * result is -1.
     */
    private int getSelectedCityId(String selCity) {
        if (searchCityData == null) return -1;
        int selectedCityIndex = searchCityData.getCityList().indexOf(new SearchCityData().new City(selCity));
        if (selectedCityIndex != -1) {
            SearchCityData.City selectedCity = searchCityData.getCityList().get(selectedCityIndex);
            if (selectedCity != null)
                return selectedCity.getId();
        }
        return -1;
    }
}
