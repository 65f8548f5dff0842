/*
 * Loads the user's professional history from a settings service, shows each entry as a row in a
 * RecyclerView through ProfSettingAdapter, and lets the user edit rows, add new rows and submit
 * them all back. Per-row values live in TreeMaps keyed by adapter position. updateScreen fills
 * them from the server data, and MyView fills them as the user picks values in search dialogs. On
 * submit, rows at or past firstTimeRecordCount are moved into the current* maps, and each map's
 * values, in key order, become one list in the request. Every picker depends on clickPosition,
 * which each adapter callback sets before a dialog opens. Country, state, city and industry lists
 * are fetched on demand and cached in fields.
 */
package com.jalrato.android.client.components.more.fragment.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.adapter.ProfSettingAdapter;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingRequest;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingsData;
import com.jalrato.android.server.services.ServiceLocator;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Must be hosted in MoreActivity, because onViewCreated and onDestroy cast getActivity() to it to
 * change the screen title and toolbar icons.
 */
public class ProfessionalSettingsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ProfessionalSettingsFragment.class.getSimpleName();
    /**
     * Server response whose row list the adapter displays; it stays null until
     * getProfessionalSetting succeeds.
     */
    private ProfessionalSettingsData professionalSettingsData;
    private TextView tvNoData;
    private RecyclerView recyclerView;
    private TextView tvAddProfession, tvSubmit;
    private ProfSettingAdapter adapter;

    /**
     * The current* maps hold values of rows added after the initial load. The submit path fills
     * them by moving entries out of the matching non-current maps, and a row's entries stay here
     * if submission then fails.
     */
    private Map<Integer, String> currentOrg;
    private Map<Integer, String> currentDesignation;
    private Map<Integer, Integer> workingSinceList;
    /**
     * Industry, country, state and city ids per row, taken from the server for loaded rows and
     * from MyView for picked values; the ids come from the cached lookup lists.
     */
    private Map<Integer, Integer> industryList;
    private Map<Integer, Integer> countryList;
    private Map<Integer, Integer> stateList;
    private Map<Integer, Integer> cityList;
    private Map<Integer, Integer> fromYear;
    private Map<Integer, Integer> toYear;
    /**
     * Server record ids of loaded rows only; added rows never get an entry, so the submitted id
     * list can be shorter than the org list.
     */
    private Map<Integer, Long> ids;
    private Map<Integer, String> orgList;
    private Map<Integer, String> designationList;
    private Map<Integer, Integer> currentIndustry;
    private Map<Integer, Integer> currentCountry;
    private Map<Integer, Integer> currentState;
    private Map<Integer, Integer> currentCity;
    private Map<Integer, Integer> currentFromYear;
    private Map<Integer, Integer> currentToYear;
    /**
     * Number of rows the server returned. In the submit loop, positions below it count as existing
     * records and positions at or above it as new ones.
     */
    private int firstTimeRecordCount = 0;

    /**
     * Cached lookup lists. countryData is requested from onCreate and the others on first use.
     * statesData and citiesData are set to null whenever the country, the state or the clicked row
     * changes, because each list belongs to one country or one state.
     */
    private CountryData countryData;
    private StatesData statesData;
    private CitiesData citiesData;
    private IndustryData industryData;
    /**
     * Adapter position of the row whose picker is open; MyView writes the picked value into this
     * row and into this key of the maps.
     */
    private int clickPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressView(getString(R.string.loading));
        getCountries(false);
        getProfessionalSetting();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_professional_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.update_professional_details));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
        tvAddProfession = view.findViewById(R.id.tvAddProfession);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvAddProfession.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Every map is a TreeMap, so values() returns entries in ascending row position, and the
        // request lists built from them on submit follow row order.
        currentOrg = new TreeMap<>();
        currentDesignation = new TreeMap<>();
        orgList = new TreeMap<>();
        designationList = new TreeMap<>();
        currentIndustry = new TreeMap<>();
        currentCountry = new TreeMap<>();
        currentState = new TreeMap<>();
        currentCity = new TreeMap<>();
        currentFromYear = new TreeMap<>();
        currentToYear = new TreeMap<>();
        workingSinceList = new TreeMap<>();
        industryList = new TreeMap<>();
        countryList = new TreeMap<>();
        stateList = new TreeMap<>();
        cityList = new TreeMap<>();
        fromYear = new TreeMap<>();
        toYear = new TreeMap<>();
        ids = new TreeMap<>();
    }

    /**
     * Restores the title and icons of the settings screen before the fragment goes away, mirroring
     * the changes made in onViewCreated.
     */
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.settings));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    /**
     * Copies each loaded row into the non-current maps under its list index. Null entries in the
     * list are skipped, and a row with an empty year string gets no year entry, so fromYear and
     * toYear can hold fewer values than orgList. A non-empty year must be numeric, or
     * Integer.parseInt throws NumberFormatException.
     */
    private void updateScreen() {
        if (professionalSettingsData.getProfessionalSettingList() != null) {
            for (int position = 0; position < professionalSettingsData.getProfessionalSettingList().size(); position++) {
                ProfessionalSettingsData.ProfessionalSetting professionalSetting = professionalSettingsData.getProfessionalSettingList().get(position);
                if (professionalSetting != null) {
                    orgList.put(position, professionalSetting.getOrganizationName());
                    designationList.put(position, professionalSetting.getDesignation());
                    if (!TextUtils.isEmpty(professionalSetting.getFromYear())) {
                        fromYear.put(position, Integer.parseInt(professionalSetting.getFromYear()));
                    }
                    if (!TextUtils.isEmpty(professionalSetting.getToYear())) {
                        toYear.put(position, Integer.parseInt(professionalSetting.getToYear()));
                    }
                    countryList.put(position, professionalSetting.getCountryId());
                    stateList.put(position, professionalSetting.getStateId());
                    cityList.put(position, professionalSetting.getCity().getCity_id());
                    industryList.put(position, professionalSetting.getIndustryId());
                    // Record ids are kept so that submit sends them alongside each loaded row's
                    // values.
                    ids.put(position, professionalSetting.getId());
                }
            }
        }
    }

    /**
     * Builds the adapter once, from the loaded list, and shows the no-data text when that list is
     * null or empty. Later calls only refresh the existing adapter. If the view hasn't been
     * created yet, the call does nothing.
     */
    private void setAdapter() {
        if (null == recyclerView) return;
        if (adapter == null) {
            if (professionalSettingsData != null && professionalSettingsData.getProfessionalSettingList() != null && professionalSettingsData.getProfessionalSettingList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                // The adapter receives the response's own list and the shared clickListener,
                // through which every row reports deletes and picker taps.
                adapter = new ProfSettingAdapter(professionalSettingsData.getProfessionalSettingList(), clickListener);
                recyclerView.setAdapter(adapter);

            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the add-row and submit buttons, the only views given this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvAddProfession) {
            // The adapter is still null when the server returned no rows. It is created here from
            // the same response list, and the no-data text is hidden before the first row is
            // added.
            if (adapter == null) {
                adapter = new ProfSettingAdapter(professionalSettingsData.getProfessionalSettingList(), clickListener);
                recyclerView.setAdapter(adapter);
                tvNoData.setVisibility(View.GONE);
            }
            adapter.addRow();
        } else if (id == R.id.tvSubmit) {
            // Nothing is collected unless every row passes validation, so a single empty field
            // stops the whole submit with an alert.
            if (validateProfessionalAdapterData()) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Each row's text is read back from its bound view, because organization and
                    // designation are typed directly into the row and are not written into the
                    // maps while editing.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    View view = viewHolder.itemView;
                    if (view != null) {
                        TextView tvJobStatus = view.findViewById(R.id.tvJobStatus);
                        EditText etOrgName = view.findViewById(R.id.etOrgName);
                        EditText etDesignation = view.findViewById(R.id.etDesignation);
                        String status = tvJobStatus.getText().toString();
                        String org = etOrgName.getText().toString();
                        String designation = etDesignation.getText().toString();
                        // Typed values replace the ones updateScreen loaded for this position.
                        orgList.put(i, org);
                        designationList.put(i, designation);
                        // Rows added after the initial load are sent as current organizations
                        if (i > firstTimeRecordCount - 1) {
                            currentOrg.put(i, orgList.get(i));
                            orgList.remove(i);
                            currentDesignation.put(i, designationList.get(i));
                            designationList.remove(i);
                            // When the non-current map holds the key, remove() both takes the
                            // value out and returns it for the current map. Otherwise the current
                            // map's own value is put back, which is null if there is none. This is
                            // how a row moved by an earlier, failed submit keeps its values on the
                            // next try. Example: with firstTimeRecordCount 2 and three rows, row
                            // 2's industry moves from industryList to currentIndustry.
                            currentIndustry.put(i, industryList.containsKey(i) ? industryList.remove(i) : currentIndustry.get(i));
                            currentCountry.put(i, countryList.containsKey(i) ? countryList.remove(i) : currentCountry.get(i));
                            currentState.put(i, stateList.containsKey(i) ? stateList.remove(i) : currentState.get(i));
                            currentCity.put(i, cityList.containsKey(i) ? cityList.remove(i) : currentCity.get(i));
                            currentFromYear.put(i, fromYear.containsKey(i) ? fromYear.remove(i) : currentFromYear.get(i));
                            currentToYear.put(i, toYear.containsKey(i) ? toYear.remove(i) : currentToYear.get(i));

                        }
                    }
                }

                ProfessionalSettingRequest professionalSettingRequest = new ProfessionalSettingRequest();
                // The token and user id come from the UserDataModel singleton, so the user's
                // session must be populated before submitting.
                professionalSettingRequest.setToken(UserDataModel.getInstance().getUserToken());
                professionalSettingRequest.setUserId(UserDataModel.getInstance().getUser().getUserData().getId());
                // Each list is built from a map's values in key order, and positions without an
                // entry are simply absent. For example, entries at keys 0 and 2 give a two-element
                // list.
                professionalSettingRequest.setCurrentOrg(new ArrayList<>(currentOrg.values()));
                professionalSettingRequest.setCurrentDesignation(new ArrayList<>(currentDesignation.values()));
                professionalSettingRequest.setCurrentIndustry(new ArrayList<>(currentIndustry.values()));
                professionalSettingRequest.setCurrentCountry(new ArrayList<>(currentCountry.values()));
                professionalSettingRequest.setCurrentState(new ArrayList<>(currentState.values()));
                professionalSettingRequest.setCurrentCity(new ArrayList<>(currentCity.values()));
                professionalSettingRequest.setCurrentFromYear(new ArrayList<>(currentFromYear.values()));
                professionalSettingRequest.setCurrentToYear(new ArrayList<>(currentToYear.values()));

                // Lists for existing records. After the loop above they hold only positions below
                // firstTimeRecordCount, plus any id entries.
                professionalSettingRequest.setId(new ArrayList<>(ids.values()));
                professionalSettingRequest.setOrg(new ArrayList<>(orgList.values()));
                professionalSettingRequest.setDesignation(new ArrayList<>(designationList.values()));
                professionalSettingRequest.setIndustry(new ArrayList<>(industryList.values()));
                professionalSettingRequest.setCountry(new ArrayList<>(countryList.values()));
                professionalSettingRequest.setState(new ArrayList<>(stateList.values()));
                professionalSettingRequest.setCity(new ArrayList<>(cityList.values()));
                professionalSettingRequest.setFromYear(new ArrayList<>(fromYear.values()));
                professionalSettingRequest.setToYear(new ArrayList<>(toYear.values()));
                // Working-since years are not split into current and existing rows, so this list
                // can contain years from both kinds.
                professionalSettingRequest.setWorkingSince(new ArrayList<>(workingSinceList.values()));

                // The progress view shown here is dismissed by each callback of
                // updateProfessionalSetting.
                showProgressView(getString(R.string.loading));
                updateProfessionalSetting(professionalSettingRequest);
            }
        }

    }

    /**
     * Row callbacks from the adapter. Every picker callback records clickPosition, then either
     * opens a search dialog from cached data or starts a request whose response opens it. Each
     * dialog selection ends in MyView.
     */
    private ProfSettingAdapter.ClickListener clickListener = new ProfSettingAdapter.ClickListener() {
        @Override
        public void onDelete(int position) {
            // clickPosition is set to the index just before the deleted row.
            clickPosition = position - 1;
            // Cached state and city lists are dropped, so the next state or city picker fetches
            // fresh data for whichever row is clicked next.
            statesData = null;
            citiesData = null;
            adapter.removeRow(position);
            // Every map is keyed by row position, and a failed submit leaves an added row's values
            // in the current maps, so the row goes from all of them.
            Utils.removeRow(currentOrg, position);
            Utils.removeRow(currentDesignation, position);
            Utils.removeRow(workingSinceList, position);
            Utils.removeRow(currentFromYear, position);
            Utils.removeRow(currentToYear, position);
            Utils.removeRow(currentCountry, position);
            Utils.removeRow(currentState, position);
            Utils.removeRow(currentCity, position);
            Utils.removeRow(currentIndustry, position);
            Utils.removeRow(orgList, position);
            Utils.removeRow(designationList, position);
            Utils.removeRow(fromYear, position);
            Utils.removeRow(toYear, position);
            Utils.removeRow(countryList, position);
            Utils.removeRow(stateList, position);
            Utils.removeRow(cityList, position);
            Utils.removeRow(industryList, position);
            Utils.removeRow(ids, position);
        }

        @Override
        public void onWorkingSinceClick(int position) {
            clickPosition = position;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            String values[] = new String[100];
            for (int i = 0; i < 100; i++) {
                values[i] = String.valueOf(year);
                year--;
            }
            ArrayList<SampleSearchModel> result = new ArrayList<>();
            for (String country : values) {
                result.add(new SampleSearchModel(country));
            }

            SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Working Since",
                    null, result, new SearchResultListener<SampleSearchModel>() {
                @Override
                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                    MyView(PickerType.WORKING_SINCE, item.getTitle());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onCountryClick(int position) {
            if (clickPosition != position) {
                statesData = null;
                citiesData = null;
            }
            clickPosition = position;
            // The onCreate request may still be pending or may have failed. Fetching with
            // callSearchDialog true makes its response open the dialog.
            if (countryData == null) {
                showProgressView(getString(R.string.loading));
                getCountries(true);
            } else {
                // Dialog items follow the order of the server's country list.
                String values[] = getCountryNames(countryData);
                ArrayList<SampleSearchModel> result = new ArrayList<>();
                for (String country : values) {
                    result.add(new SampleSearchModel(country));
                }

                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select Country",
                        null, result, new SearchResultListener<SampleSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                        MyView(PickerType.COUNTRY, item.getTitle());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onStateClick(int position) {
            if (clickPosition != position) {
                statesData = null;
                citiesData = null;
            }
            clickPosition = position;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(clickPosition);
            View view = viewHolder.itemView;
            EditText etCountry = view.findViewById(R.id.etCountry);
            String country = etCountry.getText().toString();
            if (TextUtils.isEmpty(country)) {
                Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "", getString(R.string.ok), null, null);
                return;
            }
            // Without cached states, the response of getStates opens the dialog.
            if (statesData == null) {
                showProgressView(getString(R.string.loading));
                // Without the country list, the id is taken from the loaded record at this
                // position. This works only for positions inside the server list; for an added row
                // no request is made.
                if (countryData == null) {
                    if (professionalSettingsData.getProfessionalSettingList() != null && position < professionalSettingsData.getProfessionalSettingList().size()) {
                        getStates(String.valueOf(professionalSettingsData.getProfessionalSettingList().get(position).getCountryId()));
                    }
                } else {
                    // The id is resolved from the row's country text through the cached country
                    // list, and is 0 when the name is not found.
                    int countryId = getSelectedCountryId(country);
                    getStates(String.valueOf(countryId));
                }
            } else {
                String values[] = getStateNames(statesData);
                ArrayList<SampleSearchModel> result = new ArrayList<>();
                for (String country1 : values) {
                    result.add(new SampleSearchModel(country1));
                }

                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select State",
                        null, result, new SearchResultListener<SampleSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                        MyView(PickerType.STATE, item.getTitle());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onCityClick(int position) {
            if (clickPosition != position) {
                citiesData = null;
            }
            clickPosition = position;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(clickPosition);
            View view = viewHolder.itemView;
            EditText etState = view.findViewById(R.id.etState);
            String state = etState.getText().toString();
            if (TextUtils.isEmpty(state)) {
                Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "", getString(R.string.ok), null, null);
                return;
            }
            if (citiesData == null) {
                showProgressView(getString(R.string.loading));
                // The state id is the one loaded or picked for this row (kept in currentState
                // after a failed submit), as the cached state list may belong to another row.
                getCities(String.valueOf(stateList.containsKey(position) ? stateList.get(position) : currentState.get(position)));
            } else {
                // Cached cities are shown only when the same row is tapped again and no country or
                // state change has cleared the cache in between.
                String values[] = getCityNames(citiesData);
                ArrayList<SampleSearchModel> result = new ArrayList<>();
                for (String country : values) {
                    result.add(new SampleSearchModel(country));
                }

                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select City",
                        null, result, new SearchResultListener<SampleSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                        MyView(PickerType.CITY, item.getTitle());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onIndustryClick(int position) {
            clickPosition = position;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(clickPosition);
            View view = viewHolder.itemView;
            EditText etIndustry = view.findViewById(R.id.etIndustry);
            if (!TextUtils.isEmpty(etIndustry.getText().toString()) && industryData != null) {
                String values[] = getIndustryNames(industryData);
                ArrayList<SampleSearchModel> result = new ArrayList<>();
                for (String country : values) {
                    result.add(new SampleSearchModel(country));
                }

                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select Industry",
                        null, result, new SearchResultListener<SampleSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                        MyView(PickerType.INDUSTRY, item.getTitle());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                showProgressView(getString(R.string.loading));
                getIndustry();
            }
        }

        @Override
        public void onFromYearClick(int position) {
            clickPosition = position;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            String values[] = new String[100];
            for (int i = 0; i < 100; i++) {
                values[i] = String.valueOf(year);
                year--;
            }
            ArrayList<SampleSearchModel> result = new ArrayList<>();
            for (String country : values) {
                result.add(new SampleSearchModel(country));
            }

            SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select Year",
                    null, result, new SearchResultListener<SampleSearchModel>() {
                @Override
                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                    MyView(PickerType.FROM_YEAR, item.getTitle());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onToYearClick(int position) {
            clickPosition = position;
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            String values[] = new String[100];
            for (int i = 0; i < 100; i++) {
                values[i] = String.valueOf(year);
                year--;
            }
            ArrayList<SampleSearchModel> result = new ArrayList<>();
            for (String country : values) {
                result.add(new SampleSearchModel(country));
            }

            SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select Year",
                    null, result, new SearchResultListener<SampleSearchModel>() {
                @Override
                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                    MyView(PickerType.TO_YEAR, item.getTitle());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Checks each row in adapter order and stops at the first empty required field, showing one
     * alert for it. The order is organization, designation, then either working-since for a
     * current row or from and to years, then country, state, city and industry. With no rows it
     * returns true.
     */
    private boolean validateProfessionalAdapterData() {
        System.out.println("-----------------------------------");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            View view = viewHolder.itemView;
            if (view != null) {

                TextView tvJobStatus = view.findViewById(R.id.tvJobStatus);
                EditText etOrgName = view.findViewById(R.id.etOrgName);
                EditText etDesignation = view.findViewById(R.id.etDesignation);
                EditText etWorkingSince = view.findViewById(R.id.etWorkingSince);
                EditText etFrom = view.findViewById(R.id.etFrom);
                EditText etTo = view.findViewById(R.id.etTo);
                EditText etCountry = view.findViewById(R.id.etCountry);
                EditText etState = view.findViewById(R.id.etState);
                EditText etCity = view.findViewById(R.id.etCity);
                EditText etIndustry = view.findViewById(R.id.etIndustry);

                String jobStatus = tvJobStatus.getText().toString();
                String orgName = etOrgName.getText().toString();
                String designation = etDesignation.getText().toString();
                String workingSince = etWorkingSince.getText().toString();
                String fromYear = etFrom.getText().toString();
                String toYear = etTo.getText().toString();
                String country = etCountry.getText().toString();
                String state = etState.getText().toString();
                String city = etCity.getText().toString();
                String industry = etIndustry.getText().toString();
                // Writes each row's values to standard output.
                System.out.println(i + " " + jobStatus + " " + orgName + " " + designation + " " + workingSince + " " + fromYear + " " + toYear + " " + country + " " + state + " " + city + " " + industry);

                if (TextUtils.isEmpty(orgName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.organizationErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                if (TextUtils.isEmpty(designation)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.designationErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                // A row counts as current only when its label text equals the current_organization
                // string exactly.
                if (jobStatus.equals(getString(R.string.current_organization))) {
                    if (TextUtils.isEmpty(workingSince)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.workingSinceErrorMsg), "", getString(R.string.ok), null, null);
                        return false;
                    }
                } else {
                    // A past organization needs both years, which are filled by the from and to
                    // pickers.
                    if (TextUtils.isEmpty(fromYear)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.fromYearErrorMsg), "", getString(R.string.ok), null, null);
                        return false;
                    }
                    if (TextUtils.isEmpty(toYear)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.toYearErrorMsg), "", getString(R.string.ok), null, null);
                        return false;
                    }

                }
                if (TextUtils.isEmpty(country)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                if (TextUtils.isEmpty(state)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                if (TextUtils.isEmpty(city)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                if (TextUtils.isEmpty(industry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.industryErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Loads the rows shown on screen. On failure or error, the alert's OK button pops the back
     * stack, so the screen closes when its rows couldn't be loaded.
     */
    private void getProfessionalSetting() {
        ServiceLocator.get().need(Settings.class)
                .getProfessionalSetting(getContext(), new ResponseCallback<ProfessionalSettingsData>() {
                    @Override
                    public void response(ProfessionalSettingsData response) {
                        dismissProgressView();
                        // Recorded before the user can add any rows, so this count covers only
                        // server rows. Submit uses it to tell existing rows from added ones.
                        firstTimeRecordCount = response.getProfessionalSettingList().size();
                        professionalSettingsData = response;
                        // The maps must be filled before the adapter is built, because pickers and
                        // submit read them by the same positions the adapter shows.
                        updateScreen();
                        setAdapter();
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });

                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                    }
                });
    }

    /**
     * Sends the assembled request. Success and failure both close the screen after OK. An error
     * leaves it open, so the user can submit again with values kept in the current maps.
     */
    private void updateProfessionalSetting(ProfessionalSettingRequest professionalSettingRequest) {
        ServiceLocator.get().need(Settings.class)
                .updateProfessionalSetting(getContext(), professionalSettingRequest, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse commonResponse) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), commonResponse.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * When callSearchDialog is true, the user tapped a country field before the list arrived, so
     * the response dismisses the progress view and opens the country dialog. When false, the
     * progress view belongs to the settings request and is left alone. In both modes an error
     * shows an alert.
     */
    private void getCountries(boolean callSearchDialog) {
        ServiceLocator.get().need(Login.class)
                .getCountries(getContext(), new ResponseCallback<CountryData>() {
                    @Override
                    public void response(CountryData response) {
                        if (callSearchDialog) {
                            dismissProgressView();
                            String countryList[] = getCountryNames(response);
                            // An empty country list opens no dialog.
                            if (null != countryList && countryList.length > 0) {

                                ArrayList<SampleSearchModel> result = new ArrayList<>();
                                for (String country : countryList) {
                                    result.add(new SampleSearchModel(country));
                                }

                                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select Country",
                                        null, result, new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.COUNTRY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                        // Cached after any dialog is opened, so later country taps skip the
                        // request.
                        countryData = response;
                    }

                    @Override
                    public void failure(String message) {
                        if (callSearchDialog) {
                            dismissProgressView();
                        }
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (callSearchDialog) {
                            dismissProgressView();
                        }
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Fetches states for one country id, caches them, and opens the state dialog if the list is
     * not empty. The cache stays valid until a country, row or delete change clears it.
     */
    private void getStates(final String countryId) {
        ServiceLocator.get().need(Login.class)
                .getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
                    @Override
                    public void response(StatesData response) {
                        dismissProgressView();
                        statesData = response;
                        String values[] = getStateNames(statesData);
                        if (null != values && values.length > 0) {

                            ArrayList<SampleSearchModel> result = new ArrayList<>();
                            for (String country : values) {
                                result.add(new SampleSearchModel(country));
                            }

                            SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select State",
                                    null, result, new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                    MyView(PickerType.STATE, item.getTitle());
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }

                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Fetches cities for one state id, caches them for getSelectedCityId and later taps, and opens
     * the city dialog when any exist.
     */
    private void getCities(final String stateId) {
        ServiceLocator.get().need(Login.class)
                .getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
                    @Override
                    public void response(CitiesData response) {
                        dismissProgressView();
                        citiesData = response;
                        String values[] = getCityNames(citiesData);
                        if (null != values && values.length > 0) {
                            ArrayList<SampleSearchModel> result = new ArrayList<>();
                            for (String country : values) {
                                result.add(new SampleSearchModel(country));
                            }

                            SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select City",
                                    null, result, new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                    MyView(PickerType.CITY, item.getTitle());
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Fetches the industry list, caches it for getSelectedIndustryId and later taps, and opens the
     * industry dialog when it is not empty.
     */
    private void getIndustry() {
        ServiceLocator.get().need(Login.class)
                .getIndustry(getContext(), new ResponseCallback<IndustryData>() {
                    @Override
                    public void response(IndustryData response) {
                        dismissProgressView();
                        industryData = response;
                        String values[] = getIndustryNames(industryData);
                        if (null != values && values.length > 0) {
                            ArrayList<SampleSearchModel> result = new ArrayList<>();
                            for (String country : values) {
                                result.add(new SampleSearchModel(country));
                            }

                            SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(getActivity(), "", "Select Industry",
                                    null, result, new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                    MyView(PickerType.INDUSTRY, item.getTitle());
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Returns names in the same order as the server list, so dialog entries keep that order.
     */
    private String[] getCountryNames(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();
        String countryNames[] = new String[countryList.size()];
        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryList.get(i).getCountryName();
        }
        return countryNames;
    }

    private String[] getStateNames(StatesData statesData) {
        List<StatesData.State> stateList = statesData.getStateList();
        String stateNames[] = new String[stateList.size()];
        for (int i = 0; i < stateNames.length; i++) {
            stateNames[i] = stateList.get(i).getStateName();
        }
        return stateNames;
    }

    private String[] getCityNames(CitiesData citiesData) {
        List<CitiesData.City> cityList = citiesData.getCityList();
        String cityNames[] = new String[cityList.size()];
        for (int i = 0; i < cityNames.length; i++) {
            cityNames[i] = cityList.get(i).getName();
        }
        return cityNames;
    }

    private String[] getIndustryNames(IndustryData industryData) {
        List<IndustryData.Industry> industryList = industryData.getIndustryList();
        String industryNames[] = new String[industryList.size()];
        for (int i = 0; i < industryNames.length; i++) {
            industryNames[i] = industryList.get(i).getName();
        }
        return industryNames;
    }

    /**
     * Finds the entry by building a Country that carries only the name and calling indexOf. This
     * finds a match only if Country's equals compares by that name. Returns 0 when no entry
     * matches, and countryData must already be loaded.
     */
    private int getSelectedCountryId(String selectedCountry) {
        int selectedCountryId = 0;
        int index = countryData.getCountryList().indexOf(new CountryData().new Country(selectedCountry));
        if (index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);
            if (country != null) {
                selectedCountryId = country.getId();
            }
        }
        return selectedCountryId;
    }

    /**
     * Same name lookup over the cached states, returning 0 on no match. STATE selections only come
     * from dialogs built after statesData was set.
     */
    private int getSelectedStateId(String selectedState) {
        int selectedStateId = 0;
        int index = statesData.getStateList().indexOf(new StatesData().new State(selectedState));
        if (index != -1) {
            StatesData.State state = statesData.getStateList().get(index);
            if (state != null) {
                selectedStateId = state.getId();
            }
        }
        return selectedStateId;
    }

    /**
     * Same name lookup over the cached cities, returning 0 when the name is missing.
     */
    private int getSelectedCityId(String selectedCity) {
        int selectedCityId = 0;
        int index = citiesData.getCityList().indexOf(new CitiesData().new City(selectedCity));
        if (index != -1) {
            CitiesData.City city = citiesData.getCityList().get(index);
            if (city != null) {
                selectedCityId = city.getId();
            }
        }
        return selectedCityId;
    }

    /**
     * Same name lookup over the cached industries, but an unmatched name gives -1, not the 0 used
     * for country, state and city.
     */
    private int getSelectedIndustryId(String selectedIndustry) {
        int selectedIndustryId = -1;
        int index = industryData.getIndustryList().indexOf(new IndustryData().new Industry(selectedIndustry));
        if (index != -1) {
            IndustryData.Industry industry = industryData.getIndustryList().get(index);
            if (industry != null) {
                selectedIndustryId = industry.getId();
            }
        }
        return selectedIndustryId;
    }

    /**
     * Applies a dialog selection to the row at clickPosition: it sets the row's field text and
     * stores the resolved id or year in the matching map under clickPosition. The row must still
     * have a bound view holder at that position.
     */
    public void MyView(PickerType type, String value) {

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(clickPosition);
        View view = viewHolder.itemView;
        TextView tvJobStatus = view.findViewById(R.id.tvJobStatus);
        EditText etWorkingSince = view.findViewById(R.id.etWorkingSince);
        EditText etCountry = view.findViewById(R.id.etCountry);
        EditText etState = view.findViewById(R.id.etState);
        EditText etCity = view.findViewById(R.id.etCity);
        EditText etIndustry = view.findViewById(R.id.etIndustry);
        EditText etFrom = view.findViewById(R.id.etFrom);
        EditText etTo = view.findViewById(R.id.etTo);

        String jobStatus = tvJobStatus.getText().toString();
        String year = etWorkingSince.getText().toString();
        String countryName = etCountry.getText().toString();
        String stateName = etState.getText().toString();
        String cityName = etCity.getText().toString();
        String industryName = etIndustry.getText().toString();
        String fromYear = etFrom.getText().toString();
        String toYear = etTo.getText().toString();

        switch (type) {
            case CITY:
                String cityName1 = value;
                etCity.setText(cityName1);
                int selectedCityId = getSelectedCityId(cityName1);
                // The id comes from a name lookup in citiesData, which is the list the dialog was
                // built from.
                cityList.put(clickPosition, selectedCityId);
                break;

            case COUNTRY:
                String countryName1 = value;
                etCountry.setText(countryName1);
                // A new country invalidates the row's state and city, so their text and both
                // caches are cleared, and the next state tap fetches states for this country.
                etState.setText("");
                etCity.setText("");
                statesData = null;
                citiesData = null;
                int selectedCountryId = getSelectedCountryId(countryName1);
                countryList.put(clickPosition, selectedCountryId);
                break;

            case COUNTRY_CODE:
                break;

            case STATE:
                String stateName1 = value;
                etState.setText(stateName1);
                // A new state invalidates the city, so the city text and city cache are cleared.
                citiesData = null;
                etCity.setText("");
                int selectedStateId = getSelectedStateId(stateName1);
                stateList.put(clickPosition, selectedStateId);
                break;

            case INDUSTRY:
                String industryName1 = value;
                etIndustry.setText(industryName1);
                int selectedIndustryId = getSelectedIndustryId(industryName1);
                industryList.put(clickPosition, selectedIndustryId);
                break;

            case FROM_YEAR:
                String yearFrom = value;
                etFrom.setText(yearFrom);
                // The value comes from the generated year list, so parseInt always receives digits
                // here.
                this.fromYear.put(clickPosition, Integer.parseInt(yearFrom));
                break;

            case TO_YEAR:
                String yearTo = value;
                etTo.setText(yearTo);
                this.toYear.put(clickPosition, Integer.parseInt(yearTo));
                break;

            // A current organization is stored as running from the working-since year to the
            // current year, so the row's fromYear and toYear are filled here and not by their
            // own pickers. Picking the entry 5 years back stores from = current year - 5 and to =
            // current year.
            case WORKING_SINCE:
                String year1 = value;
                if (year.equals(year1)) {
                    year1 = year;
                }
                etWorkingSince.setText(year1);
                workingSinceList.put(clickPosition, Integer.parseInt(year1));
                this.fromYear.put(clickPosition, Integer.parseInt(year1));
                // The to-year is the calendar year at the moment of picking, not at submit.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                this.toYear.put(clickPosition, currentYear);
                break;

            default:
                break;
        }

    }
}
