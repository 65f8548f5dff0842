/*
 * Drives the second page of a Konnect registration flow, where the user picks up to ten industries
 * before moving on. At creation it fetches the industry catalogue into industryData. Once the view
 * exists it reads the parent RegisterKonnectFragment's profile and seeds selectedIndustryList from
 * the user's saved interests. Taps on the industry field open a picker over the catalogue names,
 * and the pickerListener callbacks add the chosen entry to the list. Next joins the selected ids
 * into a comma-separated string, sends them to the server, and on a reply with a message moves the
 * parent's pager forward.
 */
package com.jalrato.android.client.components.home.business.fragment.konnect;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.business.adapter.KonnectIndustryAdapter;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.Interest;
import com.jalrato.android.server.components.home.buniness.model.KonnectProfileData;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep2Data;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted as a child of RegisterKonnectFragment, because several methods cast
 * getParentFragment() to that type to reach its profile data and view pager.
 */
public class RegisterStep2Fragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "RegisterStep2Fragment";
    private TextView tvName;
    private TextView tvNumber;
    private TextView tvPrev;
    private TextView tvNext;
    private LinearLayout llIndustry;
    private EditText etIndustry;

    private RecyclerView recyclerView;
    /**
     * Set only from the size of the profile's saved interest list, and shown once in updateScreen
     * before setAdapter replaces the counter text with the live list size.
     */
    private int checkedOptionsCount;
    /**
     * Cap checked only when the picker is about to open, so interests seeded from the profile are
     * not limited by it.
     */
    private int maxOptions = 10;

    private KonnectIndustryAdapter adapter;

    /**
     * Starts the catalogue request before the view exists, so a click that arrives before the
     * reply finds industryData still null and triggers a new request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressView(getString(R.string.loading));
        getIndustry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_2, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName = view.findViewById(R.id.tvName);
        tvNumber = view.findViewById(R.id.tvNumber);
        tvPrev = view.findViewById(R.id.tvPrev);
        tvNext = view.findViewById(R.id.tvNext);
        llIndustry = view.findViewById(R.id.llIndustry);
        etIndustry = view.findViewById(R.id.etIndustry);
        recyclerView = view.findViewById(R.id.recyclerView);

        tvPrev.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        llIndustry.setOnClickListener(this);
        etIndustry.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // The list is created here, so updateScreen and setAdapter must not run before
        // onViewCreated.
        selectedIndustryList = new ArrayList<>();
        updateScreen();
    }

    /**
     * Public so the parent can refresh this page once profile data is loaded; it returns without
     * changes while the profile or its user is missing.
     */
    public void updateScreen() {
        RegisterKonnectFragment fragment = (RegisterKonnectFragment) getParentFragment();
        KonnectProfileData konnectProfileData = fragment.getKonnectProfileData();
        if (konnectProfileData == null || konnectProfileData.getKonnectUser() == null) return;

        tvName.setText(getFullName(konnectProfileData.getKonnectUser()));
        if (konnectProfileData.getKonnectUser().getInterestList() != null) {
            checkedOptionsCount = konnectProfileData.getKonnectUser().getInterestList().size();

            // Each saved Interest's group becomes an Industry with the same id and name; the
            // contains check relies on Industry equality to skip entries already in the list, so
            // repeated refreshes do not duplicate them.
            for (Interest interest : konnectProfileData.getKonnectUser().getInterestList()) {
                IndustryData industryData = new IndustryData();
                IndustryData.Industry industry = industryData.new Industry();
                industry.setId(interest.getGroup().getId());
                industry.setName(interest.getGroup().getName());
                if (!selectedIndustryList.contains(industry)) {
                    selectedIndustryList.add(industry);
                }
            }
        }
        tvNumber.setText(String.format(getString(R.string.out_of_max), checkedOptionsCount, maxOptions));

        setAdapter();
    }

    /**
     * Builds the adapter once, and only after the list has at least one entry; later calls just
     * notify it, since additions and deletions go through selectedIndustryList.
     */
    private void setAdapter() {
        if (recyclerView == null) return;

        if (adapter == null) {
            if (selectedIndustryList != null && selectedIndustryList.size() > 0) {
                adapter = new KonnectIndustryAdapter(selectedIndustryList,
                        new KonnectIndustryAdapter.DeleteClickListener() {
                            @Override
                            public void onDelete(IndustryData.Industry item) {
                                // Deleting shrinks the list, so the counter is rebuilt from the
                                // list size rather than from checkedOptionsCount.
                                selectedIndustryList.remove(item);
                                adapter.notifyDataSetChanged();
                                tvNumber.setText(String.format(getString(R.string.out_of_max), selectedIndustryList.size(), maxOptions));
                            }
                        });
                recyclerView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        tvNumber.setText(String.format(getString(R.string.out_of_max), selectedIndustryList.size(), maxOptions));
    }

    /**
     * Joins the non-empty name parts with single spaces and adds no space before the first part;
     * for example "Ana", an empty middle name and "Ruiz" give "Ana Ruiz".
     */
    private String getFullName(KonnectProfileData.ConnectUser user) {
        String fName = user.getFirstName();
        String mName = user.getMiddleName();
        String lName = user.getLastName();

        String fullName = "";
        if (!TextUtils.isEmpty(fName)) {
            fullName += fName;
        }
        if (!TextUtils.isEmpty(mName)) {
            fullName += (fullName.isEmpty() ? "" : " ") + mName;
        }
        if (!TextUtils.isEmpty(lName)) {
            fullName += (fullName.isEmpty() ? "" : " ") + lName;
        }
        return fullName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrev:
                RegisterKonnectFragment fragment = (RegisterKonnectFragment) getParentFragment();
                // Page 0 of the parent's pager is the step before this one.
                fragment.getViewPager().setCurrentItem(0);
                break;
            case R.id.tvNext:
                // An empty id string means nothing is selected, so the user gets an alert instead
                // of a request.
                if (!TextUtils.isEmpty(getSelectedIndustryIds())) {
                    showProgressView(getString(R.string.loading));
                    registerKonnectStep2(getSelectedIndustryIds());
                } else {
                    Utils.showAlertMessage(getContext(), getString(R.string.industryErrorMsg),
                            "", getString(R.string.ok), null, null);
                }
                break;
            case R.id.llIndustry:
            case R.id.etIndustry:
                // Once ten industries are selected, the picker is not opened and a limit message
                // shows instead.
                if (selectedIndustryList.size() >= maxOptions) {
                    Utils.showAlertMessage(getContext(), String.format(getString(R.string.konnect_options_limit_msg),
                            maxOptions), "", getString(R.string.ok), null, null);
                } else {
                    // If the catalogue has not arrived yet, it is requested again and this click
                    // does nothing more; the user must tap again after it loads.
                    if (industryData == null) {
                        showProgressView(getString(R.string.loading));
                        getIndustry();
                        return;
                    }

                    String[] items = getIndustryNames(industryData);
                    if (items != null && items.length > 0) {
                        // Cleared before each picker so onDoneClick can tell whether the wheel was
                        // moved during this session.
                        selIndustry = null;
                        // The index range 0 to length - 1 matches the names array, which keeps the
                        // catalogue's order.
                        PickerDialog.with(getChildFragmentManager(), 0, items.length - 1, items, PickerType.INDUSTRY)
                                .setListener(pickerListener)
                                .build();
                    }
                }
                break;
        }
    }

    /**
     * Full catalogue from the server, used for the picker names and to look up the Industry object
     * for a picked name.
     */
    private IndustryData industryData;
    /**
     * Name currently shown by the picker, updated by onValueChange and read by onDoneClick.
     */
    private String selIndustry;

    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onResetClick(PickerType type) {

        }

        @Override
        public void onDoneClick(PickerType type, String item) {
            switch (type) {
                case INDUSTRY:
                    // When the user confirms without moving the wheel, onValueChange never fired,
                    // so the item passed to Done is used instead.
                    if (TextUtils.isEmpty(selIndustry)) {
                        selIndustry = item;
                    }

                    // The picked name is resolved to the catalogue entry, and it is added only if
                    // an equal entry is not already in the list.
                    if (!selectedIndustryList.contains(getSelectedIndustry(selIndustry))) {
                        selectedIndustryList.add(getSelectedIndustry(selIndustry));
                        setAdapter();
                    } else {
                        Toast.makeText(getContext(), "Already selected", Toast.LENGTH_SHORT).show();
                    }
                    // The field only mirrors the wheel while picking and is cleared once the
                    // choice is in the list.
                    etIndustry.setText("");

                    break;
            }
        }

        @Override
        public void onValueChange(PickerType type, String value) {
            switch (type) {
                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    break;
            }
        }
    };
    private List<IndustryData.Industry> selectedIndustryList;

    /**
     * Fetches the industry catalogue and stores it in industryData for the picker; on failure or
     * error the user sees an alert and industryData keeps its old value.
     */
    private void getIndustry() {
        ServiceLocator.get().need(Login.class).getIndustry(getContext(), new ResponseCallback<IndustryData>() {
            @Override
            public void response(IndustryData response) {
                // Callbacks can arrive after the fragment is detached; without an activity the UI
                // calls below would fail, so the reply is dropped.
                if (getActivity() == null) return;
                // While the fragment is attached, the progress view is dismissed on every outcome:
                // response, failure and error.
                dismissProgressView();
                industryData = response;
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                String msg = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Sends the comma-separated ids and, once the user dismisses the server's message, moves the
     * parent's pager to page 2.
     */
    private void registerKonnectStep2(String industryIds) {
        ServiceLocator.get().need(Business.class).registerKonnectStep2(getContext(), industryIds, new ResponseCallback<KonnectStep2Data>() {
            @Override
            public void response(KonnectStep2Data response) {
                if (getActivity() == null) return;
                dismissProgressView();
                // The dialog and page change happen only when the reply carries a message.
                if (response != null && response.getMessage() != null) {
                    Utils.showAlertMessage(getContext(), response.getMessage(),
                            "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    RegisterKonnectFragment fragment = (RegisterKonnectFragment) getParentFragment();
                                    fragment.getViewPager().setCurrentItem(2);
                                }
                            });
                }
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                String msg = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), msg, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Builds picker labels in the same order as the catalogue list; expects data and its list to
     * be non-null.
     */
    private String[] getIndustryNames(IndustryData data) {
        List<IndustryData.Industry> list = data.getIndustryList();
        int listSize = list.size();
        String[] items = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            items[i] = list.get(i).getName();
        }
        return items;
    }

    /**
     * Looks up by building a name-only Industry and calling indexOf, so the match depends on
     * Industry's equality; null is returned when no entry matches.
     */
    private IndustryData.Industry getSelectedIndustry(String selIndustry) {
        int index = industryData.getIndustryList().indexOf(new IndustryData().new Industry(selIndustry));
        if (index != -1) {
            return industryData.getIndustryList().get(index);
        }
        return null;
    }

    /**
     * Joins ids with commas and no trailing separator; for example ids 3, 7 and 12 give "3,7,12",
     * and an empty list gives "".
     */
    private String getSelectedIndustryIds() {
        String result = "";
        if (selectedIndustryList.size() == 0) return result;

        for (IndustryData.Industry industry : selectedIndustryList) {
            int industryId = industry.getId();
            if (TextUtils.isEmpty(result)) {
                result += industryId;
            } else {
                result += "," + industryId;
            }
        }
        return result;
    }
}
