/*
 * Runs a sign-up step where the user enters a two-part enrollment number and builds two lists of
 * rows: faculty and department rows, and hall-of-residence rows, each with a start and end year.
 * On creation it loads faculties and then halls from the Login service, one after the other, and
 * only attaches the two RecyclerView adapters once the hall list has arrived. A click on a row
 * field records that row in facultyClickPosition or hallClickPosition and opens a searchable list
 * dialog. The chosen title goes to MyView, which fills the row, clears the fields that depend on
 * it, and stores the resolved id or year in a TreeMap keyed by row position. On submit the visible
 * fields are checked, the map values become parallel lists in ascending row order, and a
 * successful update replaces this screen with ProfessionalDetailsFragment.
 */
package com.jalrato.android.client.components.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.user.activity.SignUpActivity;
import com.jalrato.android.client.components.user.adapter.SignUpFacultyAdapter;
import com.jalrato.android.client.components.user.adapter.SignUpHallAdapter;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.DepartmentData;
import com.jalrato.android.server.components.login.model.FacultyData;
import com.jalrato.android.server.components.login.model.HallData;
import com.jalrato.android.server.components.login.model.UniversityDetailsReq;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.material.textfield.TextInputEditText;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fragment is its own View.OnClickListener, so the add-faculty, add-hall and submit buttons
 * all go through the single onClick switch.
 */
public class UniversityDetailsFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Simple class name, for use as a fragment transaction tag in the same way
     * ProfessionalDetailsFragment.TAG is used in updateUniversityDetails.
     */
    public static final String TAG = UniversityDetailsFragment.class.getSimpleName();

    private RecyclerView rvFaculty;
    private RecyclerView rvHall;
    private TextView tvAddFacultyDept;
    private TextView tvAddHall;
    private TextView tvSubmit;
    /**
     * etAlpha and etNumeric hold the two parts of the enrollment number, sent as enrollmentNumber1
     * and enrollmentNumber2; submit needs both to be non-empty.
     */
    private TextInputEditText etAlpha;
    private TextInputEditText etNumeric;

    /**
     * The adapters stay null until the hall list has loaded; onClick and the validators rely on
     * that null to tell whether the rows exist yet.
     */
    private SignUpFacultyAdapter facultyAdapter;
    private SignUpHallAdapter hallAdapter;
    /**
     * facultyData and hallData are fetched once and reused by every row. departmentData belongs to
     * one faculty, so it is set back to null whenever the faculty changes or a different row's
     * department is clicked.
     */
    private FacultyData facultyData;
    private DepartmentData departmentData;
    private HallData hallData;

    /**
     * Each map is keyed by adapter row position. facultyIds, deptIds, fromYearsDept and
     * toYearsDept use facultyClickPosition as their key; hallIds, fromYears and toYears use
     * hallClickPosition. TreeMap keeps keys sorted, so values() comes out in row order whatever
     * order the picks were made in. Example: picking faculty id 3 in row 1 and then id 7 in row 0
     * gives {0=7, 1=3}, which submits as [7, 3].
     */
    private Map<Integer, Integer> facultyIds;
    private Map<Integer, Integer> deptIds;
    private Map<Integer, Integer> fromYearsDept;
    private Map<Integer, Integer> toYearsDept;
    private Map<Integer, Integer> hallIds;
    private Map<Integer, Integer> fromYears;
    private Map<Integer, Integer> toYears;
    /**
     * These positions name the row that opened the latest dialog, and MyView writes its result
     * into that row. They must point at rows whose view holders are bound when a selection
     * arrives.
     */
    private int facultyClickPosition;
    private int hallClickPosition;
    /**
     * Starting at -1 means the first department click never matches a real row, so it always
     * clears departmentData and fetches departments for that row's faculty.
     */
    private int departmentClickPosition = -1;

    public UniversityDetailsFragment()
    {
        // Required empty public constructor
    }

    /**
     * Loading starts before the view exists. The adapter setters return early while the
     * RecyclerViews are still null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The progress view stays up across both chained requests. getFaculties does not dismiss
        // it on success; getHalls' response does, and a failure or error in either request also
        // does.
        showProgressView(getString(R.string.loading));
        getFaculties();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container, as the fragment manager adds the view
        // itself; all wiring happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_university_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((SignUpActivity) getActivity()).setScreenTitle(getString(R.string.universityDetails));
        ((SignUpActivity) getActivity()).setIconVisibility(View.VISIBLE, false);

        // View lookups run on every view creation, so the fields always refer to the current
        // layout rather than to one from an earlier view.
        etAlpha         = view.findViewById(R.id.etAlpha);
        etNumeric       = view.findViewById(R.id.etNumeric);
        rvFaculty       = view.findViewById(R.id.rvFaculty);
        rvHall          = view.findViewById(R.id.rvHall);
        tvAddFacultyDept= view.findViewById(R.id.tvAddFacultyDept);
        tvAddHall       = view.findViewById(R.id.tvAddHall);
        tvSubmit        = view.findViewById(R.id.tvSubmit);

        // All three buttons route to onClick, which tells them apart by view id.
        tvAddFacultyDept.setOnClickListener(this);
        tvAddHall.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // The selection maps start empty each time the view is created, so ids and years are only
        // kept for picks made on the current view.
        facultyIds = new TreeMap<>();
        deptIds = new TreeMap<>();
        fromYearsDept = new TreeMap<>();
        toYearsDept = new TreeMap<>();
        hallIds = new TreeMap<>();
        fromYears = new TreeMap<>();
        toYears = new TreeMap<>();
    }

    /**
     * On the first call this creates the faculty adapter, wired to falClickListener, and attaches
     * it. Later calls, for example a hall refetch started from onHallClick, only ask the existing
     * adapter to rebind its rows.
     */
    private void setFacultyAdapter()
    {
        // This is reached from the getHalls response, which can arrive before onViewCreated has
        // assigned rvFaculty. In that case nothing is attached.
        if(rvFaculty == null) return;
        if(facultyAdapter == null)
        {
            facultyAdapter = new SignUpFacultyAdapter(falClickListener);
            rvFaculty.setAdapter(facultyAdapter);
        }
        else
        {
            facultyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works the same way as setFacultyAdapter, for the hall list wired to hallClickListener.
     */
    private void setHallAdapter()
    {
        if(rvHall == null) return;
        if(hallAdapter == null)
        {
            hallAdapter = new SignUpHallAdapter(hallClickListener);
            rvHall.setAdapter(hallAdapter);
        }
        else
        {
            hallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvAddFacultyDept:
                // Before the lookups finish the adapter is null, so an add-row tap is ignored
                // rather than throwing.
                if(facultyAdapter == null) break;
                facultyAdapter.addRow();
                break;

            case R.id.tvAddHall:
                if(hallAdapter == null) break;
                hallAdapter.addHall();
                break;

            case R.id.tvSubmit:
                // Submit does nothing until both adapters exist, because the validators read rows
                // through them.
                if(facultyAdapter == null || hallAdapter == null) return;

                String enrollmentNumber1 = etAlpha.getText().toString();
                String enrollmentNumber2 = etNumeric.getText().toString();
                // Both enrollment parts are required; if either is empty the user gets a single
                // alert and nothing is sent.
                if(TextUtils.isEmpty(enrollmentNumber1) || TextUtils.isEmpty(enrollmentNumber2))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.enrollmentErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }

                // Faculty rows are checked before hall rows. The first failing check shows its own
                // message and stops the submit.
                if(!validateFacultyAdapterData()) return;
                if(!validateHallAdapterData()) return;

                // The request takes the token and user id from the UserDataModel singleton. Each
                // list is copied from a map's values, so every list follows ascending row position
                // and the faculty, department and year lists line up index by index.
                UniversityDetailsReq universityDetailsReq = new UniversityDetailsReq();
                universityDetailsReq.setToken(UserDataModel.getInstance().getUserToken());
                universityDetailsReq.setUserId(UserDataModel.getInstance().getUser().getUserData().getId());
                universityDetailsReq.setEnrollmentNumber1(enrollmentNumber1);
                universityDetailsReq.setEnrollmentNumber2(enrollmentNumber2);
                universityDetailsReq.setHallOfResidence(new ArrayList<>(hallIds.values()));
                universityDetailsReq.setFromYear(new ArrayList<>(fromYears.values()));
                universityDetailsReq.setToYear(new ArrayList<>(toYears.values()));
                universityDetailsReq.setFaculty(new ArrayList<>(facultyIds.values()));
                universityDetailsReq.setDepartment(new ArrayList<>(deptIds.values()));
                universityDetailsReq.setFromYearDepartment(new ArrayList<>(fromYearsDept.values()));
                universityDetailsReq.setToYearDepartment(new ArrayList<>(toYearsDept.values()));

                // The progress view stays up until one of the updateUniversityDetails callbacks
                // dismisses it.
                showProgressView(getString(R.string.loading));
                updateUniversityDetails(universityDetailsReq);
                break;
        }
    }

    /**
     * Walks every faculty row by adapter position, reads its four fields from the bound view
     * holder and checks them in a fixed order: faculty, department, start year, end year, then
     * start before end. It returns false after showing the first failing message, and true when
     * every row passes. It checks the visible text, not the maps.
     */
    private boolean validateFacultyAdapterData()
    {
        int itemCount = facultyAdapter.getItemCount();
        for(int i = 0; i < itemCount; i++)
        {
            RecyclerView.ViewHolder viewHolder = rvFaculty.findViewHolderForAdapterPosition(i);
            View itemView = viewHolder.itemView;

            if(itemView != null)
            {
                EditText etFaculty      = itemView.findViewById(R.id.etFaculty);
                EditText etDept         = itemView.findViewById(R.id.etDept);
                EditText etDeptStart    = itemView.findViewById(R.id.etDeptStartYear);
                EditText etDeptEnd      = itemView.findViewById(R.id.etDeptEndYear);

                String faculty = etFaculty.getText().toString();
                String department = etDept.getText().toString();
                String deptStart = etDeptStart.getText().toString();
                String deptEnd = etDeptEnd.getText().toString();

                if(TextUtils.isEmpty(faculty))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.facultyErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(TextUtils.isEmpty(department))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.departmentErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(TextUtils.isEmpty(deptStart))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.deptStartYearErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(TextUtils.isEmpty(deptEnd))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.deptEndYearErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(deptStart.compareToIgnoreCase(deptEnd)>=0)
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.startEndYearErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Works the same way as the faculty check for hall rows: name, start year, end year, then
     * start before end. The first failing row shows its message and the method returns false.
     */
    private boolean validateHallAdapterData()
    {
        int itemCount = hallAdapter.getItemCount();
        for(int i = 0; i < itemCount; i++)
        {
            RecyclerView.ViewHolder viewHolder = rvHall.findViewHolderForAdapterPosition(i);
            View itemView = viewHolder.itemView;

            if(itemView != null)
            {
                EditText etHall = itemView.findViewById(R.id.etHall);
                EditText etHallStart = itemView.findViewById(R.id.etHallStartYear);
                EditText etHallEnd = itemView.findViewById(R.id.etHallEndYear);

                String hallResidence = etHall.getText().toString();
                String hallStart = etHallStart.getText().toString();
                String hallEnd = etHallEnd.getText().toString();

                if(TextUtils.isEmpty(hallResidence))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.hallErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(TextUtils.isEmpty(hallStart))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.hallStartYearErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(TextUtils.isEmpty(hallEnd))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.hallEndYearErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
                else if(hallStart.compareToIgnoreCase(hallEnd)>=0)
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.startEndYearErrorMsg), "", getString(R.string.ok), null, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Receives callbacks from SignUpFacultyAdapter. Each field click first records the row in
     * facultyClickPosition, so the dialog's selection is later written into that same row.
     */
    private SignUpFacultyAdapter.ClickListener falClickListener = new SignUpFacultyAdapter.ClickListener()
    {
        @Override
        public void onDelete(int itemPosition)
        {
            // Deleting row n moves facultyClickPosition to n - 1; for example, deleting row 2
            // points it at row 1. departmentClickPosition goes back to -1, so the next department
            // click refetches. Utils.removeRow is applied in the same way to all four faculty-side
            // maps with the deleted position.
            facultyClickPosition = itemPosition - 1;
            departmentClickPosition = -1;
            facultyAdapter.removeRow(itemPosition);
            Utils.removeRow(facultyIds, itemPosition);
            Utils.removeRow(deptIds, itemPosition);
            Utils.removeRow(fromYearsDept, itemPosition);
            Utils.removeRow(toYearsDept, itemPosition);
        }

        @Override
        public void onFacultyClick(int itemPosition)
        {
            // If faculties are not loaded, for example after an earlier failure, this only
            // refetches; the chain also reloads halls, and the user has to tap again to get the
            // dialog. Otherwise every faculty name becomes a SampleSearchModel in server order.
            facultyClickPosition = itemPosition;
            if(facultyData == null)
            {
                showProgressView(getString(R.string.loading));
                getFaculties();
            }
            else
            {
                String[] items = getFacultyNames(facultyData);
                ArrayList<SampleSearchModel> objs = new ArrayList<>();
                for (String item : items) {
                    objs.add(new SampleSearchModel(item));
                }
                new SimpleSearchDialogCompat<>(getActivity(), "Select faculty",
                        "Select faculty", null, objs,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   SampleSearchModel item, int position) {
                                // The selected title, not its index, goes to MyView, which turns
                                // the name back into an id.
                                MyView(PickerType.FACULTY,item.getTitle());
                                dialog.dismiss();
                            }
                        }).show();
            }
        }

        @Override
        public void onDepartmentClick(int itemPosition)
        {
            // Cached departments belong to the faculty of the row that loaded them, so clicking
            // another row's department drops them and forces a fetch.
            if(departmentClickPosition != itemPosition)
            {
                departmentData = null;
            }

            departmentClickPosition = itemPosition;
            facultyClickPosition = itemPosition;
            // The faculty text comes from the row's bound view, so this row must be on screen when
            // it is clicked.
            View itemView = rvFaculty.findViewHolderForAdapterPosition(facultyClickPosition).itemView;
            EditText etFaculty = itemView.findViewById(R.id.etFaculty);

            String facultyName = etFaculty.getText().toString();
            // A department can only be chosen after the row has a faculty name and the faculty
            // list is loaded, because the faculty id is resolved from that list.
            if(TextUtils.isEmpty(facultyName) || facultyData == null)
            {
                Utils.showAlertMessage(getContext(), getString(R.string.facultyErrorMsg), "", getString(R.string.ok), null, null);
            }
            else
            {
                // With no cached departments, the faculty name is resolved to an id;
                // getSelectedFacultyId gives 0 when the name is not found. The fetch response then
                // opens the department dialog itself.
                if (departmentData == null)
                {
                    showProgressView(getString(R.string.loading));
                    int selectedFacultyId = getSelectedFacultyId(facultyName);
                    getDepartmentByFacultyId(selectedFacultyId);
                } else
                {
                    // The cached list is reused for repeat clicks on the same row. An empty list
                    // opens no dialog.
                    String[] deptNames = getDepartmentNames(departmentData);
                    if(deptNames==null||deptNames.length<=0)return;

                    if(deptNames==null||deptNames.length<=0)return;

                    ArrayList<SampleSearchModel> objs = new ArrayList<>();
                    for (String item : deptNames) {
                        objs.add(new SampleSearchModel(item));
                    }

                    new SimpleSearchDialogCompat<>(getActivity(), "Department",
                            "Department", null, objs,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog,
                                                       SampleSearchModel item, int position) {
                                    MyView(PickerType.DEPARTMENT,item.getTitle());
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }

        // Offers 100 years counting down from the current calendar year: if that year is Y, the
        // list runs Y, Y-1, down to Y-99. There is no upper or lower filter here; the
        // start-before-end rule is only checked at submit.
        @Override
        public void onStartYearClick(int itemPosition)
        {
            facultyClickPosition = itemPosition;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String[] years = new String[100];
            for(int i = 0; i < years.length; i++, year--)
            {
                years[i] = "" + year;
            }

            ArrayList<SampleSearchModel> objs = new ArrayList<>();
            for (String item : years) {
                objs.add(new SampleSearchModel(item));
            }

            new SimpleSearchDialogCompat<>(getActivity(), "Select Year",
                    "Select Year", null, objs,
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog,
                                               SampleSearchModel item, int position) {
                            // A new department start year also clears that row's end year in
                            // MyView, so the end year has to be picked again after the start
                            // changes.
                            MyView(PickerType.DEPT_START_YEAR,item.getTitle());
                            dialog.dismiss();
                        }
                    }).show();
        }

        @Override
        public void onEndYearClick(int itemPosition)
        {
            // The end-year list is built the same way as the start-year list and ignores the
            // chosen start year. The validator rejects a bad pair only on submit.
            facultyClickPosition = itemPosition;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String[] years = new String[100];
            for(int i = 0; i < years.length; i++, year--)
            {
                years[i] = "" + year;
            }
            ArrayList<SampleSearchModel> objs = new ArrayList<>();
            for (String item : years) {
                objs.add(new SampleSearchModel(item));
            }

            new SimpleSearchDialogCompat<>(getActivity(), "Select Year",
                    "Select Year", null, objs,
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog,
                                               SampleSearchModel item, int position) {
                            MyView(PickerType.DEPT_END_YEAR,item.getTitle());
                            dialog.dismiss();
                        }
                    }).show();
        }
    };

    /**
     * Receives callbacks from SignUpHallAdapter and records the row in hallClickPosition before
     * each dialog, mirroring the faculty listener.
     */
    private SignUpHallAdapter.ClickListener hallClickListener = new SignUpHallAdapter.ClickListener() {
        @Override
        public void onDelete(int itemPosition)
        {
            // Deleting row n sets hallClickPosition to n - 1, removes the row from the adapter,
            // and applies Utils.removeRow with that position to the three hall-side maps alike.
            hallClickPosition = itemPosition - 1;
            hallAdapter.removeHall(itemPosition);
            Utils.removeRow(hallIds, itemPosition);
            Utils.removeRow(fromYears, itemPosition);
            Utils.removeRow(toYears, itemPosition);
        }

        @Override
        public void onHallClick(int itemPosition)
        {
            // With no hall list, this refetches only the halls. On success getHalls calls both
            // adapter setters again, which rebind the existing rows; the user has to tap again to
            // get the dialog.
            hallClickPosition = itemPosition;
            if(hallData == null)
            {
                showProgressView(getString(R.string.loading));
                getHalls();
            }
            else
            {
                String[] items = getHallNames(hallData);
                ArrayList<SampleSearchModel> objs = new ArrayList<>();
                for (String item : items) {
                    objs.add(new SampleSearchModel(item));
                }
                new SimpleSearchDialogCompat<>(getActivity(), "Select hall",
                        "Select hall", null, objs,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   SampleSearchModel item, int position) {
                                MyView(PickerType.HALL,item.getTitle());
                                dialog.dismiss();
                            }
                        }).show();
            }
        }

        @Override
        public void onStartYearClick(int itemPosition)
        {
            // Uses the same 100-year descending list as the department years; the choice goes to
            // MyView as HALL_START_YEAR, which also clears the hall end year.
            hallClickPosition = itemPosition;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String[] years = new String[100];
            for(int i = 0; i < years.length; i++, year--)
            {
                years[i] = "" + year;
            }
            ArrayList<SampleSearchModel> objs = new ArrayList<>();
            for (String item : years) {
                objs.add(new SampleSearchModel(item));
            }

            new SimpleSearchDialogCompat<>(getActivity(), "Select Year",
                    "Select Year", null, objs,
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog,
                                               SampleSearchModel item, int position) {
                            MyView(PickerType.HALL_START_YEAR,item.getTitle());
                            dialog.dismiss();
                        }
                    }).show();
        }

        @Override
        public void onEndYearClick(int itemPosition)
        {
            // The hall end year is chosen independently of the start year; ordering is only
            // enforced by validateHallAdapterData.
            hallClickPosition = itemPosition;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            String[] years = new String[100];
            for(int i = 0; i < years.length; i++, year--)
            {
                years[i] = "" + year;
            }
            ArrayList<SampleSearchModel> objs = new ArrayList<>();
            for (String item : years) {
                objs.add(new SampleSearchModel(item));
            }

            new SimpleSearchDialogCompat<>(getActivity(), "Select Year",
                    "Select Year", null, objs,
                    new SearchResultListener<SampleSearchModel>() {
                        @Override
                        public void onSelected(BaseSearchDialogCompat dialog,
                                               SampleSearchModel item, int position) {
                            MyView(PickerType.HALL_END_YEAR,item.getTitle());
                            dialog.dismiss();
                        }
                    }).show();
        }
    };

    /**
     * First step of the startup chain. On success it caches the faculties and goes straight on to
     * getHalls, leaving the progress view up. On failure or error it dismisses the progress view
     * and alerts, and halls are not requested, so the adapters stay unset until a later hall fetch
     * succeeds.
     */
    private void getFaculties()
    {
        Login loginService = ServiceLocator.get().need(Login.class);
        loginService.getFaculties(getContext(), new ResponseCallback<FacultyData>()
        {
            @Override
            public void response(FacultyData response)
            {
                facultyData = response;
                getHalls();
            }

            @Override
            public void failure(String status)
            {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), status, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error)
            {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches departments for one faculty id. On success it dismisses progress, caches the result
     * for repeat clicks on the same row, and opens the department dialog at once if there is at
     * least one name; an empty result shows nothing.
     */
    private void getDepartmentByFacultyId(int facultyId)
    {
        Login loginService = ServiceLocator.get().need(Login.class);
        loginService.getDepartmentByFacultyId(getContext(), facultyId, new ResponseCallback<DepartmentData>()
        {
            @Override
            public void response(DepartmentData response)
            {
                dismissProgressView();
                departmentData = response;
                String[] itemNames = getDepartmentNames(departmentData);
                if(itemNames!=null && itemNames.length>0)
                {
                    String[] items = itemNames;
                    ArrayList<SampleSearchModel> objs = new ArrayList<>();
                    for (String item : items) {
                        objs.add(new SampleSearchModel(item));
                    }
                    // This dialog has an empty title and "Department" as its search hint, unlike
                    // the titled dialog opened from the cached list.
                    new SimpleSearchDialogCompat<>(getActivity(), "",
                            "Department", null, objs,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog,
                                                       SampleSearchModel item, int position) {
                                    MyView(PickerType.DEPARTMENT,item.getTitle());
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }

            @Override
            public void failure(String status)
            {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), status, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error)
            {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Final step of the startup chain, and also the refetch path from onHallClick. On success it
     * dismisses progress, caches the halls, and creates or refreshes both adapters, so the faculty
     * rows only appear once halls have loaded.
     */
    private void getHalls()
    {
        Login loginService = ServiceLocator.get().need(Login.class);
        loginService.getHalls(getContext(), new ResponseCallback<HallData>()
        {
            @Override
            public void response(HallData response)
            {
                dismissProgressView();
                hallData = response;
                setFacultyAdapter();
                setHallAdapter();
            }

            @Override
            public void failure(String status)
            {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), status, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error)
            {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Copies the faculty names in list order, so dialog entries follow the server's order; an
     * empty list gives an empty array.
     */
    private String[] getFacultyNames(FacultyData facultyData){
        List<FacultyData.Faculty> list = facultyData.getFacultyList();
        int len = list.size();
        String[] names = new String[len];
        for(int i = 0; i < len; i++){
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /**
     * Gives one name per department, in list order; onDepartmentClick and the fetch response treat
     * an empty array as "no dialog".
     */
    private String[] getDepartmentNames(DepartmentData departmentData)
    {
        List<DepartmentData.Department> list = departmentData.getDepartmentList();
        int len = list.size();
        String[] names = new String[len];
        for(int i = 0; i < len; i++)
        {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /**
     * Produces the same result as the other name helpers, by way of an intermediate list.
     */
    private String[] getHallNames(HallData hallData)
    {
        List<HallData.Hall> list = hallData.getHallList();
        int len = list.size();
        List<String> names = new ArrayList<>();
        for(int i = 0; i < len; i++)
        {
            String name = list.get(i).getName();
            names.add(name);
        }
        String[] nameArr = new String[names.size()];
        return names.toArray(nameArr);
    }

    /**
     * Finds the faculty by building a probe Faculty with only the name and calling indexOf, so the
     * match depends on how FacultyData.Faculty defines equals. If the name is not found the result
     * is 0, and callers store that 0 as the id.
     */
    private int getSelectedFacultyId(String name)
    {
        int pos = facultyData.getFacultyList().indexOf(new FacultyData().new Faculty(name));
        if(pos != -1)
        {
            FacultyData.Faculty faculty = facultyData.getFacultyList().get(pos);
            if(faculty != null)
                return faculty.getId();
        }
        return 0;
    }

    /**
     * Works like getSelectedFacultyId against the cached department list, so departmentData must
     * be non-null when this is called.
     */
    private int getSelectedDepartmentId(String name)
    {
        int pos = departmentData.getDepartmentList().indexOf(new DepartmentData().new Department(name));
        if(pos != -1)
        {
            DepartmentData.Department department = departmentData.getDepartmentList().get(pos);
            if(department != null)
                return department.getId();
        }
        return 0;
    }

    /**
     * Works like getSelectedFacultyId against the cached hall list, returning 0 when there is no
     * match.
     */
    private int getSelectedHallId(String name)
    {
        int pos = hallData.getHallList().indexOf(new HallData().new Hall(name));
        if(pos != -1)
        {
            HallData.Hall hall = hallData.getHallList().get(pos);
            if(hall != null)
                return hall.getId();
        }
        return 0;
    }

    /**
     * Sends the assembled request. Every callback returns early once the fragment has no activity,
     * so a late response after leaving the screen touches no UI.
     */
    private void updateUniversityDetails(UniversityDetailsReq universityDetailsReq)
    {
        Login loginService = ServiceLocator.get().need(Login.class);
        loginService.updateUniversityDetails(getContext(), universityDetailsReq, new ResponseCallback<User>()
        {
            @Override
            public void response(User response)
            {
                if (getActivity() == null) return;
                dismissProgressView();
                // On success the signUpContainer content is replaced with
                // ProfessionalDetailsFragment, which moves sign-up to its next step.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.signUpContainer, new ProfessionalDetailsFragment(), ProfessionalDetailsFragment.TAG, false, false);
            }

            @Override
            public void failure(String status)
            {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), status, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable error)
            {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Alternative PickerDialog listener. In onDoneClick a non-empty field keeps its current text
     * and the picked value only fills an empty field; the dependent fields are cleared and the map
     * entry is written from the kept text. Example: if etFaculty already shows "A" and "B" is
     * picked, "A" stays and the id for "A" is stored.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener()
    {
        @Override
        public void onDoneClick(PickerType pickerType, String value)
        {
            // Both the faculty row and the hall row are looked up, whichever type was picked, so
            // both recorded positions need bound view holders.
            View facultyView = rvFaculty.findViewHolderForAdapterPosition(facultyClickPosition).itemView;
            View hallView = rvHall.findViewHolderForAdapterPosition(hallClickPosition).itemView;

            EditText etFaculty      = facultyView.findViewById(R.id.etFaculty);
            EditText etDept         = facultyView.findViewById(R.id.etDept);
            EditText etDeptStart    = facultyView.findViewById(R.id.etDeptStartYear);
            EditText etDeptEnd      = facultyView.findViewById(R.id.etDeptEndYear);
            EditText etHall         = hallView.findViewById(R.id.etHall);
            EditText etHallStart    = hallView.findViewById(R.id.etHallStartYear);
            EditText etHallEnd      = hallView.findViewById(R.id.etHallEndYear);

            String currentFaculty = etFaculty.getText().toString();
            String currentDept = etDept.getText().toString();
            String currentDeptStart = etDeptStart.getText().toString();
            String currentDeptEnd = etDeptEnd.getText().toString();
            String currentHall = etHall.getText().toString();
            String currentHallStart = etHallStart.getText().toString();
            String currentHallEnd = etHallEnd.getText().toString();

            switch (pickerType)
            {
                case FACULTY:
                    if(TextUtils.isEmpty(currentFaculty)){
                        currentFaculty = value;
                    }
                    etFaculty.setText(currentFaculty);
                    departmentData = null;
                    etDept.setText("");
                    etDeptStart.setText("");
                    etDeptEnd.setText("");
                    int facultyId = getSelectedFacultyId(currentFaculty);
                    facultyIds.put(facultyClickPosition, facultyId);
                    break;

                case DEPARTMENT:
                    if(TextUtils.isEmpty(currentDept)){
                        currentDept = value;
                    }
                    etDept.setText(currentDept);
                    etDeptStart.setText("");
                    etDeptEnd.setText("");
                    int departmentId = getSelectedDepartmentId(currentDept);
                    deptIds.put(facultyClickPosition, departmentId);
                    break;

                case DEPT_START_YEAR:
                    if(TextUtils.isEmpty(currentDeptStart)){
                        currentDeptStart = value;
                    }
                    etDeptStart.setText(currentDeptStart);
                    etDeptEnd.setText("");
                    // The year strings come from the descending year lists, so they are decimal
                    // digits and parse as int.
                    fromYearsDept.put(facultyClickPosition, Integer.parseInt(currentDeptStart));
                    break;

                case DEPT_END_YEAR:
                    if(TextUtils.isEmpty(currentDeptEnd)){
                        currentDeptEnd = value;
                    }
                    etDeptEnd.setText(currentDeptEnd);
                    toYearsDept.put(facultyClickPosition, Integer.parseInt(currentDeptEnd));
                    break;

                case HALL:
                    if(TextUtils.isEmpty(currentHall)){
                        currentHall = value;
                    }
                    etHall.setText(currentHall);
                    etHallStart.setText("");
                    etHallEnd.setText("");
                    int hallId = getSelectedHallId(currentHall);
                    hallIds.put(hallClickPosition, hallId);
                    break;

                case HALL_START_YEAR:
                    if(TextUtils.isEmpty(currentHallStart)){
                        currentHallStart = value;
                    }
                    etHallStart.setText(currentHallStart);
                    etHallEnd.setText("");
                    fromYears.put(hallClickPosition, Integer.parseInt(currentHallStart));
                    break;

                case HALL_END_YEAR:
                    if(TextUtils.isEmpty(currentHallEnd)){
                        currentHallEnd = value;
                    }
                    etHallEnd.setText(currentHallEnd);
                    toYears.put(hallClickPosition, Integer.parseInt(currentHallEnd));
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType)
        {

        }

        // Live preview while a picker moves: it writes the value and clears dependent fields,
        // including departmentData for a faculty change, but records nothing in the maps; only
        // onDoneClick stores ids and years.
        @Override
        public void onValueChange(PickerType pickerType, String value)
        {
            View facultyView = rvFaculty.findViewHolderForAdapterPosition(facultyClickPosition).itemView;
            View hallView = rvHall.findViewHolderForAdapterPosition(hallClickPosition).itemView;

            EditText etFaculty = facultyView.findViewById(R.id.etFaculty);
            EditText etDept = facultyView.findViewById(R.id.etDept);
            EditText etDeptStart = facultyView.findViewById(R.id.etDeptStartYear);
            EditText etDeptEnd = facultyView.findViewById(R.id.etDeptEndYear);
            EditText etHall = hallView.findViewById(R.id.etHall);
            EditText etHallStart = hallView.findViewById(R.id.etHallStartYear);
            EditText etHallEnd = hallView.findViewById(R.id.etHallEndYear);

            switch (pickerType)
            {
                case FACULTY:
                    etFaculty.setText(value);
                    departmentData = null;
                    etDept.setText("");
                    etDeptStart.setText("");
                    etDeptEnd.setText("");
                    break;

                case DEPARTMENT:
                    etDept.setText(value);
                    etDeptStart.setText("");
                    etDeptEnd.setText("");
                    break;

                case DEPT_START_YEAR:
                    etDeptStart.setText(value);
                    etDeptEnd.setText("");
                    break;

                case DEPT_END_YEAR:
                    etDeptEnd.setText(value);
                    break;

                case HALL:
                    etHall.setText(value);
                    etHallStart.setText("");
                    etHallEnd.setText("");
                    break;

                case HALL_START_YEAR:
                    etHallStart.setText(value);
                    etHallEnd.setText("");
                    break;

                case HALL_END_YEAR:
                    etHallEnd.setText(value);
                    break;
            }
        }
    };

    /**
     * The single target for every search-dialog selection. Unlike onDoneClick, it always
     * overwrites the field with the picked value. Changes cascade downward: a faculty clears
     * department, both years and departmentData; a department clears both years; a start year
     * clears the end year. Cleared fields keep their old map entries until they are picked again.
     */
    public void MyView(PickerType pickerType, String value)
    {
        // Rows are located by the recorded click positions, so a selection always lands in the row
        // that opened the dialog.
        View facultyView = rvFaculty.findViewHolderForAdapterPosition(facultyClickPosition).itemView;
        View hallView = rvHall.findViewHolderForAdapterPosition(hallClickPosition).itemView;

        EditText etFaculty      = facultyView.findViewById(R.id.etFaculty);
        EditText etDept         = facultyView.findViewById(R.id.etDept);
        EditText etDeptStart    = facultyView.findViewById(R.id.etDeptStartYear);
        EditText etDeptEnd      = facultyView.findViewById(R.id.etDeptEndYear);
        EditText etHall         = hallView.findViewById(R.id.etHall);
        EditText etHallStart    = hallView.findViewById(R.id.etHallStartYear);
        EditText etHallEnd      = hallView.findViewById(R.id.etHallEndYear);

        String currentFaculty = etFaculty.getText().toString();
        String currentDept = etDept.getText().toString();
        String currentDeptStart = etDeptStart.getText().toString();
        String currentDeptEnd = etDeptEnd.getText().toString();
        String currentHall = etHall.getText().toString();
        String currentHallStart = etHallStart.getText().toString();
        String currentHallEnd = etHallEnd.getText().toString();

        switch (pickerType)
        {
            case FACULTY:
                etFaculty.setText(value);
                // Dropping departmentData makes the next department click fetch the list for the
                // newly chosen faculty.
                departmentData = null;
                etDept.setText("");
                etDeptStart.setText("");
                etDeptEnd.setText("");
                // The name is turned into an id through the cached faculty list; an unmatched name
                // is stored as 0.
                int facultyId = getSelectedFacultyId(value);
                facultyIds.put(facultyClickPosition, facultyId);
                break;

            case DEPARTMENT:
                etDept.setText(value);
                etDeptStart.setText("");
                etDeptEnd.setText("");
                int departmentId = getSelectedDepartmentId(value);
                deptIds.put(facultyClickPosition, departmentId);
                break;

            case DEPT_START_YEAR:
                etDeptStart.setText(value);
                etDeptEnd.setText("");
                // Year values come from the dialogs' digit strings, so parseInt succeeds. The
                // stored key is the faculty row position, matching deptIds and facultyIds.
                fromYearsDept.put(facultyClickPosition, Integer.parseInt(value));
                break;

            case DEPT_END_YEAR:
                etDeptEnd.setText(value);
                toYearsDept.put(facultyClickPosition, Integer.parseInt(value));
                break;

            case HALL:
                etHall.setText(value);
                etHallStart.setText("");
                etHallEnd.setText("");
                int hallId = getSelectedHallId(value);
                hallIds.put(hallClickPosition, hallId);
                break;

            case HALL_START_YEAR:
                etHallStart.setText(value);
                etHallEnd.setText("");
                // Hall years are keyed by hallClickPosition, so they line up with hallIds when the
                // request lists are built.
                fromYears.put(hallClickPosition, Integer.parseInt(value));
                break;

            case HALL_END_YEAR:
                etHallEnd.setText(value);
                toYears.put(hallClickPosition, Integer.parseInt(value));
                break;
        }
    }

    /**
     * Static helper that hides the soft keyboard using the window token of the activity's root
     * decor view, with flags 0.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

}
