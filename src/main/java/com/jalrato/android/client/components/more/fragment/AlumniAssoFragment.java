/*
 * Lists alumni associations in a three-column grid below a detail panel, and lets the user narrow
 * them by country. onCreate starts loading the full list; the response is stored in
 * alumniAssoData, passed to setAdapter, and its first entry is shown through updateScreen. Tapping
 * a grid item fills the panel with that entry. Countries are fetched on the first tap on the
 * country field, cached in countryData and offered in a search dialog. The picked name goes into
 * selectedCountry; Search maps it to an id and reloads from the search call, while Reset clears it
 * and reloads everything.
 */
package com.jalrato.android.client.components.more.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.adapter.AlumniAssoAdapter;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.more.alumniasso.api.AlumniAsso;
import com.jalrato.android.server.components.more.alumniasso.model.AlumniAssoData;
import com.jalrato.android.server.services.ServiceLocator;

import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlumniAssoFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "AlumniAssoFragment";

    /**
     * Created on the first non-empty result and reused for every later one.
     */
    private AlumniAssoAdapter adapter;

    /**
     * Country list from the server. It stays null until the first fetch succeeds and is then kept,
     * so later taps open the search dialog without another request.
     */
    private CountryData countryData;

    private RecyclerView recyclerView;

    /**
     * Latest result of either the full load or a country search; each response replaces it.
     */
    private AlumniAssoData alumniAssoData;

    private LinearLayout llCountry;

    private EditText etCountry;

    private TextView tvReset,
            tvSearch,

            tvName,
            tvDesc,
            tvMobile,
            tvEmail,
            tvFbGroup,
            tvLocation,
            tvNoData;

    /**
     * Name of the picked country, later matched back to an id by getSelectedCountryId. An empty or
     * null value means no country is chosen, and Search refuses to run.
     */
    private String selectedCountry;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts here, before the view exists. setAdapter, which handles the response,
        // returns early while recyclerView is still null.
        showProgressView(getString(R.string.loading));

        associations();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alumni_association, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.alumni_association));

        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_group, true);

        llCountry = view.findViewById(R.id.llCountry);

        etCountry = view.findViewById(R.id.etCountry);

        tvReset = view.findViewById(R.id.tvReset);
        tvSearch = view.findViewById(R.id.tvSearch);

        tvName = view.findViewById(R.id.tvName);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvFbGroup = view.findViewById(R.id.tvFbGroup);
        tvLocation = view.findViewById(R.id.tvLocation);

        tvNoData = view.findViewById(R.id.tvNoData);

        llCountry.setOnClickListener(this);
        etCountry.setOnClickListener(this);

        tvReset.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Three items per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Sets MoreActivity's header back to the More screen. The casts here and in onViewCreated
     * throw ClassCastException unless the host is a MoreActivity.
     */
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    /**
     * Fills the detail panel from one association. A null association leaves the panel unchanged,
     * and each null or empty field is shown as an empty string.
     */
    private void updateScreen(AlumniAssoData.Association association) {
        if (association == null) {
            return;
        }

        tvName.setText(TextUtils.isEmpty(association.getName()) ? "" : association.getName());

        String desc = TextUtils.isEmpty(association.getDescription()) ? "" : association.getDescription();
        // Tags are removed as literal text, not parsed. "<p>Hi&nbsp;there</p>" becomes "Hithere",
        // because &nbsp; is dropped with no space put in its place.
        desc = desc.replace("<p>", "");
        desc = desc.replace("</p>", "");
        desc = desc.replace("&nbsp;", "");
        tvDesc.setText(TextUtils.isEmpty(desc) ? "" : desc);

        tvMobile.setText(TextUtils.isEmpty(association.getPhone()) ? "" : association.getPhone());

        tvEmail.setText(TextUtils.isEmpty(association.getEmail()) ? "" : association.getEmail());

        tvFbGroup.setText(TextUtils.isEmpty(association.getWebsite()) ? "" : association.getWebsite());

        String address = TextUtils.isEmpty(association.getAddress()) ? "" : association.getAddress();
        // Only the <p> tags are removed from the address. &nbsp; is kept.
        address = address.replace("<p>", "");
        address = address.replace("</p>", "");
        tvLocation.setText(TextUtils.isEmpty(address) ? "" : address);
    }

    // Shows the first association of the current data, if there is one.
    private void showFirstAssociation() {
        if (alumniAssoData != null && alumniAssoData.getAssociationList() != null
                && alumniAssoData.getAssociationList().size() > 0) {
            updateScreen(alumniAssoData.getAssociationList().get(0));
        }
    }

    /**
     * Creates the adapter on the first non-empty result, and afterwards swaps its list and
     * refreshes it. With an empty or missing list the no-data text is shown instead; if an adapter
     * already exists, its old list is kept but hidden. If the first result was empty, no adapter
     * exists yet, and the next non-empty result creates one.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }

        if (adapter == null) {
            if (alumniAssoData != null && alumniAssoData.getAssociationList() != null
                    && alumniAssoData.getAssociationList().size() > 0) {
                setNoDataVisibility(false);

                // Tapping a grid item shows that association in the detail panel.
                adapter = new AlumniAssoAdapter(getContext(), alumniAssoData.getAssociationList(), new AlumniAssoAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(AlumniAssoData.Association association) {
                        updateScreen(association);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                setNoDataVisibility(true);
            }
        } else {
            if (alumniAssoData != null && alumniAssoData.getAssociationList() != null
                    && alumniAssoData.getAssociationList().size() > 0) {
                setNoDataVisibility(false);
                adapter.setAssociationList(alumniAssoData.getAssociationList());
            } else {
                setNoDataVisibility(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches between the no-data text and the detail panel plus grid. It does nothing once the
     * fragment's view is gone, as when a response arrives after the user has left.
     */
    private void setNoDataVisibility(boolean status) {
        if (getView() == null) {
            return;
        }
        if (status) {
            tvNoData.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.containerLayout).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            getView().findViewById(R.id.containerLayout).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps each name in a SampleSearchModel, keeping array order, and opens a search dialog over
     * them. The picked item's title is passed to MyView, and the dialog is dismissed after the
     * choice is stored.
     */
    private void callView(String[] pickValues, PickerType pickerType) {
        ArrayList<SampleSearchModel> items = new ArrayList<>();
        for (String pickValue : pickValues) {
            items.add(new SampleSearchModel(pickValue));
        }

        SearchResultListener<SampleSearchModel> resultListener = (dialog, item, position) -> {
            MyView(pickerType, item.getTitle());
            dialog.dismiss();
        };

        SimpleSearchDialogCompat<SampleSearchModel> searchDialogCompat = new SimpleSearchDialogCompat<>(getActivity(),
                "",
                "",
                null,
                items,
                resultListener);
        searchDialogCompat.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCountry:
            case R.id.etCountry: {
                // The first tap fetches the countries, and the response opens the search dialog.
                // Later taps reuse the cached countryData without a request.
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries();
                } else {
                    String[] pickValues = getCountryNames(countryData);
                    callView(pickValues, PickerType.COUNTRY);
                }
                break;
            }

            case R.id.tvReset: {
                // Clears the selection and the field, then reloads the unfiltered list, which
                // undoes an earlier search.
                selectedCountry = "";
                etCountry.setText("");

                showProgressView(getString(R.string.loading));

                associations();

                break;
            }

            case R.id.tvSearch: {
                // Nothing is sent without a country. The alert has no action attached, so the user
                // stays on this screen.
                if (TextUtils.isEmpty(selectedCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                showProgressView(getString(R.string.loading));
                // The name is turned back into a server id here. A name not found in countryData
                // gives -1, and that value is passed on unchanged.
                associationSearch(getSelectedCountryId(selectedCountry));
                break;
            }
        }
    }

    /**
     * Stores a value picked in the search dialog. Only COUNTRY is handled; other picker types
     * change nothing but still clear focus.
     */
    public void MyView(PickerType pickerType, String value) {
        switch (pickerType) {
            case COUNTRY: {
                selectedCountry = value;
                etCountry.setText(selectedCountry);
            }
            break;

        }

        // This is to hide keypad on EditText after select value.
        Objects.requireNonNull(getActivity()).getWindow().getDecorView().clearFocus();
    }

    /**
     * Picker callbacks for the country field. A changed value is stored and shown at once.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onValueChange(PickerType pickerType, String value) {

            switch (pickerType) {
                case COUNTRY:
                    selectedCountry = value;
                    etCountry.setText(selectedCountry);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {
        }

        @Override
        public void onDoneClick(PickerType pickerType, String value) {
            switch (pickerType) {
                case COUNTRY:

                    // Done keeps an existing choice and falls back to the done value only when
                    // nothing was chosen yet. With "Nepal" already selected, Done with "India"
                    // leaves "Nepal".
                    if (TextUtils.isEmpty(selectedCountry)) {
                        selectedCountry = value;
                    }

                    etCountry.setText(selectedCountry);
                    break;
            }
        }
    };

    /**
     * Fetches the country list; on success it caches the list and opens the search dialog
     * directly. On failure or error countryData stays null, so the next tap on the field tries
     * again.
     */
    private void getCountries() {
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData data) {
                dismissProgressView();
                countryData = data;
                String[] pickValues = getCountryNames(countryData);
                callView(pickValues, PickerType.COUNTRY);
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Loads the unfiltered list. On failure or error, the alert's button finishes the whole host
     * activity, not just this fragment.
     */
    private void associations() {
        ServiceLocator.get().need(AlumniAsso.class).associations(getContext(), new ResponseCallback<AlumniAssoData>() {
            @Override
            public void response(AlumniAssoData data) {
                dismissProgressView();
                alumniAssoData = data;
                setAdapter();
                showFirstAssociation();
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * Loads the associations for one country id. Unlike the full load, a failure only shows the
     * no-data text with no message. An error shows an alert but leaves the screen and
     * alumniAssoData as they were.
     */
    private void associationSearch(int countryId) {
        ServiceLocator.get().need(AlumniAsso.class).associationSearch(getContext(), countryId, new ResponseCallback<AlumniAssoData>() {
            @Override
            public void response(AlumniAssoData data) {
                dismissProgressView();
                alumniAssoData = data;
                setAdapter();
                showFirstAssociation();
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                setNoDataVisibility(true);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Names come out in list order, so index i of the array matches index i of getCountryList. An
     * empty list gives an empty array and an empty search dialog.
     */
    private String[] getCountryNames(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();

        String[] countryNames = new String[countryList.size()];

        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryList.get(i).getCountryName();
        }

        return countryNames;
    }

    /**
     * Looks the name up with indexOf using a probe Country that holds only the name, so a match
     * depends on Country.equals treating that probe as equal to the full entry. The probe needs a
     * throwaway CountryData because Country is an inner class. Returns -1 when nothing matches or
     * the matched entry is null, and needs countryData to be loaded already.
     */
    private int getSelectedCountryId(String selectedCountryName) {
        int id = -1;

        int index = countryData.getCountryList().indexOf(new CountryData().new Country(selectedCountryName));

        if (index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);
            if (country != null) {
                id = country.getId();
            }
        }

        return id;
    }
}
