/*
 * Shows and edits a user's university details: an enrollment number split into two read-only
 * parts, a list of faculty and department rows with start and end years, and a list of hall rows
 * with years. The saved settings are fetched when the fragment is created, and the response fills
 * the enrollment fields, both adapters and ten row-indexed maps of ids and years. A tap on a row
 * field stores which row was tapped, fetches faculty, department or hall choices when they are
 * first needed, and opens a PickerDialog whose Done callback writes the chosen text into that row
 * and into the matching map entries. Submit checks the bound rows, flattens the maps into a
 * request in row order and sends it, and a server reply returns to the previous screen.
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
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.adapter.FacultyAdapter;
import com.jalrato.android.client.components.more.adapter.HallAdapter;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.DepartmentData;
import com.jalrato.android.server.components.login.model.FacultyData;
import com.jalrato.android.server.components.login.model.HallData;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingRequest;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Row taps and picker results meet through facultyClickPosition and hallClickPosition: each click
 * handler stores the tapped position first, and pickerListener reads it later to decide which
 * row's fields and map entries to update, so a result lands in the row whose position was stored
 * last.
 */
public class UniversitySettingsFragment extends BaseFragment implements View.OnClickListener {
  public static final String TAG = "UniversitySettingsFragment";

  private EditText etAlpha, etNumeric;
  private RecyclerView rvFaculty, rvHall;
  private TextView tvAddFacultyDept, tvAddHall, tvSubmit;

  /**
   * Last settings response; the adapters are built from its faculty, department and hall lists,
   * and the getUser*Id helpers read the same lists to find the saved record id for a row.
   */
  private UniversitySettingData universitySettingData;
  /**
   * Choice lists for the pickers, fetched on demand and null until the first fetch. facultyData
   * and hallData are reused for later pickers, while departmentData is cleared when the faculty or
   * the tapped row changes, because departments are fetched per faculty.
   */
  private FacultyData facultyData;
  private DepartmentData departmentData;
  private HallData hallData;

  private FacultyAdapter facultyAdapter;
  private HallAdapter hallAdapter;

  /**
   * Maps from row index to value. facultyIds, deptIds and hallIds hold chosen group ids, fIds,
   * dIds and ids hold saved record ids (null when set for a row past the saved list), and the four
   * year maps hold from and to years. TreeMap keeps keys sorted, so values() yields row order,
   * which submit uses to build lists that line up by position.
   */
  private Map<Integer, Integer> facultyIds, fIds, deptIds, dIds, fromYearsDept, toYearsDept, hallIds, ids, fromYears, toYears;

  /**
   * Row index of the last tapped faculty or hall row, read by the picker listener. The delete
   * handlers set it to the row above the deleted one.
   */
  private int facultyClickPosition, hallClickPosition;
  /**
   * Row whose departments are cached in departmentData; starting at -1 means it matches no row
   * until the first department tap.
   */
  private int departmentClickPosition = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fetch starts in onCreate, before onCreateView; the progress view stays up until one of
    // the three fetch callbacks dismisses it.
    super.onCreate(savedInstanceState);

    showProgressView(getString(R.string.loading));

    /* Get university setting */
    getUniversitySetting();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_university_settings, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The host MoreActivity's title, right icon and back icon are set for this screen here, and
    // onDestroy sets them back for the settings screen.
    super.onViewCreated(view, savedInstanceState);

    ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.update_university_details));
    ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
    ((MoreActivity) getActivity()).setBackIconVisibility(true);

    // These views are kept in fields because validation and the picker listener later look up row
    // views through the RecyclerViews, and submit reads the enrollment fields.
    etAlpha = view.findViewById(R.id.etAlpha);
    etNumeric = view.findViewById(R.id.etNumeric);
    rvFaculty = view.findViewById(R.id.rvFaculty);
    rvHall = view.findViewById(R.id.rvHall);
    tvAddFacultyDept = view.findViewById(R.id.tvAddFacultyDept);
    tvAddHall = view.findViewById(R.id.tvAddHall);
    tvSubmit = view.findViewById(R.id.tvSubmit);

    /* Setting click listeners */
    tvAddFacultyDept.setOnClickListener(this);
    tvAddHall.setOnClickListener(this);
    tvSubmit.setOnClickListener(this);

    /* Initialize id and year maps */
    facultyIds = new TreeMap<>();
    // Each map is keyed by row index; creating new maps on each view creation means a recreated
    // view starts with empty maps until the next settings response fills them.
    fIds = new TreeMap<>();
    deptIds = new TreeMap<>();
    dIds = new TreeMap<>();
    fromYearsDept = new TreeMap<>();
    toYearsDept = new TreeMap<>();
    hallIds = new TreeMap<>();
    ids = new TreeMap<>();
    fromYears = new TreeMap<>();
    toYears = new TreeMap<>();

    /* We should not edit alpha and numeric */
    etAlpha.setEnabled(false);
    // Both enrollment fields are disabled, so their text comes only from updateScreen; submit
    // still refuses to send if either one is empty.
    etNumeric.setEnabled(false);
  }

  /**
   * Puts the activity header back to the settings screen's title and general-settings icon before
   * the fragment is destroyed, undoing what onViewCreated changed.
   */
  @Override
  public void onDestroy() {
    ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.settings));
    ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);
    ((MoreActivity) getActivity()).setBackIconVisibility(true);

    super.onDestroy();
  }

  /**
   * Display university settings data on the screen
   */
  private void updateScreen() {
    // Called on each settings response; with a null response nothing on screen or in the maps
    // changes.
    if (universitySettingData == null) {
      return;
    }

    if (universitySettingData.getUniversity() != null) {
      /* Update alpha and numeric */
      String enrollmentNumber = universitySettingData.getUniversity().getEnrollmentNumber();
      if (!TextUtils.isEmpty(enrollmentNumber)) {
        // Only a value containing a dash is split: "AB-123" fills the fields with "AB" and "123",
        // parts after a second dash are ignored, and a value with no dash leaves both fields
        // unchanged.
        if (enrollmentNumber.contains("-")) {
          String[] enrollNum = enrollmentNumber.split("-");
          /* Update alpha, numeric */
          etAlpha.setText(enrollNum[0]);
          etNumeric.setText(enrollNum[1]);
        }
      }
    }

    /* Initialize faculty ids map */
    if (universitySettingData.getFacultyList() != null) {
      // Seeds the maps from the saved rows so an untouched row is submitted with its saved ids:
      // key i is the list index, with the group id going to facultyIds and the record id to fIds.
      for (int i = 0; i < universitySettingData.getFacultyList().size(); i++) {
        facultyIds.put(i, universitySettingData.getFacultyList().get(i).getGroupId());
        fIds.put(i, universitySettingData.getFacultyList().get(i).getId());
      }
    }

    /* Initialize department ids map */
    if (universitySettingData.getDepartmentList() != null) {
      // Department entries use the same index keys as faculty entries, so faculty i and department
      // i end up at the same position in every submitted list.
      for (int i = 0; i < universitySettingData.getDepartmentList().size(); i++) {
        deptIds.put(i, universitySettingData.getDepartmentList().get(i).getGroupId());
        dIds.put(i, universitySettingData.getDepartmentList().get(i).getId());
        fromYearsDept.put(i, universitySettingData.getDepartmentList().get(i).getFromYear());
        toYearsDept.put(i, universitySettingData.getDepartmentList().get(i).getToYear());
      }
    }

    /* Initialize hall ids and years map */
    if (universitySettingData.getHallList() != null) {
      // Hall rows seed their four maps the same way, keyed by index in the saved hall list.
      for (int i = 0; i < universitySettingData.getHallList().size(); i++) {
        hallIds.put(i, universitySettingData.getHallList().get(i).getGroupId());
        ids.put(i, universitySettingData.getHallList().get(i).getId());
        fromYears.put(i, universitySettingData.getHallList().get(i).getFromYear());
        toYears.put(i, universitySettingData.getHallList().get(i).getToYear());
      }
    }
  }

  /**
   * Set faculty adapter to faculty recycler view and display faculty data
   */
  private void setFacultyAdapter() {
    // Returns early while the RecyclerView has not been found yet.
    if (rvFaculty == null) return;
    // A second load only refreshes the existing adapter. The adapter is created whenever a
    // faculty list is loaded, even an empty one.
    if (facultyAdapter != null) {
      facultyAdapter.notifyDataSetChanged();
    } else {

      // No adapter is created when the response carries no faculty list.
      if (universitySettingData != null && universitySettingData.getFacultyList() != null) {
        facultyAdapter = new FacultyAdapter(universitySettingData.getFacultyList(), universitySettingData.getDepartmentList(), falClickListener);
        rvFaculty.setAdapter(facultyAdapter);
      }
    }
  }

  /**
   * Set hall adapter to hall recycler view and display hall data
   */
  private void setHallAdapter() {
    if (rvHall == null) return;
    // Same rule as the faculty adapter: create it once from the loaded hall list, otherwise just
    // notify.
    if (hallAdapter != null) {
      hallAdapter.notifyDataSetChanged();
    } else {
      if (universitySettingData != null && universitySettingData.getHallList() != null) {
        hallAdapter = new HallAdapter(universitySettingData.getHallList(), hallClickListener);
        rvHall.setAdapter(hallAdapter);
      }
    }
  }

  @Override
  public void onClick(View v) {

    // Dispatches on the clicked view's id; the three buttons set up in onViewCreated route their
    // clicks here.
    switch (v.getId()) {
      // Adding a row only grows the adapter; the row gets map entries once its pickers report
      // Done.
      case R.id.tvAddFacultyDept: {
        /* Add new row with empty values */
        facultyAdapter.addRow();
      }
      break;

      case R.id.tvAddHall: {
        /* Add new hall row */
        hallAdapter.addHall();
      }
      break;

      // Checks run in order: enrollment parts, then faculty rows, then hall rows. The first
      // failing check shows its alert and stops, so one tap shows at most one alert.
      case R.id.tvSubmit: {
        /* Validation */
        String alpha = etAlpha.getText().toString();
        String numeric = etNumeric.getText().toString();

        /* Enrollment alpha or numeric is empty, show error message */
        if (TextUtils.isEmpty(alpha) || TextUtils.isEmpty(numeric)) {
          Utils.showAlertMessage(getContext(), getString(R.string.enrollmentErrorMsg), "", getString(R.string.ok), null, null);
          return;
        }

        /* Validate faculty adapter data */
        if (!validateFacultyAdapterData()) {
          return;
        }

        /* Validate hall adapter data */
        if (!validateHallAdapterData()) {
          return;
        }

        /* Create university setting request */
        UniversitySettingRequest universitySettingRequest = new UniversitySettingRequest();
        universitySettingRequest.setToken(UserDataModel.getInstance().getUserToken());
        universitySettingRequest.setEnrollmentNumber1(alpha);
        universitySettingRequest.setEnrollmentNumber2(numeric);
        // Each map's values() comes out in ascending row key order, so lists built from maps with
        // the same keys line up index by index; for hall rows 0 and 1, hallIds gives [g0, g1] and
        // fromYears gives [y0, y1], both in row order.
        universitySettingRequest.setHallOfResidence(new ArrayList<>(hallIds.values()));
        universitySettingRequest.setId(new ArrayList<>(ids.values()));
        universitySettingRequest.setFromYear(new ArrayList<>(fromYears.values()));
        universitySettingRequest.setToYear(new ArrayList<>(toYears.values()));
        universitySettingRequest.setFaculty(new ArrayList<>(facultyIds.values()));
        // setfId and setdId carry the saved record ids from fIds and dIds, beside the group ids
        // sent through setFaculty and setDepartment.
        universitySettingRequest.setfId(new ArrayList<>(fIds.values()));
        universitySettingRequest.setDepartment(new ArrayList<>(deptIds.values()));
        universitySettingRequest.setdId(new ArrayList<>(dIds.values()));
        universitySettingRequest.setFromYearDepartment(new ArrayList<>(fromYearsDept.values()));
        universitySettingRequest.setToYearDepartment(new ArrayList<>(toYearsDept.values()));

        /* api call for update university details */
        showProgressView(getString(R.string.loading));
        // The progress view shown just before this call is dismissed by whichever
        // updateUniversitySetting callback runs.
        updateUniversitySetting(universitySettingRequest);
      }
      break;
    }
  }

  /**
   * Validate user entered data for faculty adapter
   */
  private boolean validateFacultyAdapterData() {
    // Walks every adapter position but only checks rows that have a bound view holder; a position
    // with no holder is passed over.
    for (int i = 0; i < facultyAdapter.getItemCount(); i++) {
      RecyclerView.ViewHolder holder = rvFaculty.findViewHolderForAdapterPosition(i);
      View view = holder != null ? holder.itemView : null;
      if (view != null) {
        EditText etFaculty = view.findViewById(R.id.etFaculty);
        EditText etDept = view.findViewById(R.id.etDept);
        EditText etDeptStartYear = view.findViewById(R.id.etDeptStartYear);
        EditText etDeptEndYear = view.findViewById(R.id.etDeptEndYear);

        String faculty = etFaculty.getText().toString();
        String dept = etDept.getText().toString();
        String deptStartYear = etDeptStartYear.getText().toString();
        String deptEndYear = etDeptEndYear.getText().toString();

        /* Faculty is empty, show error message */
        if (TextUtils.isEmpty(faculty)) {
          // Fields are checked in on-screen order, so the first empty field of the first bad row
          // decides which message appears.
          Utils.showAlertMessage(getContext(), getString(R.string.facultyErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Department is empty, show error message */
        if (TextUtils.isEmpty(dept)) {
          Utils.showAlertMessage(getContext(), getString(R.string.departmentErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Department start year is empty, show error message */
        if (TextUtils.isEmpty(deptStartYear)) {
          Utils.showAlertMessage(getContext(), getString(R.string.deptStartYearErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Department end year is empty, show error message */
        if (TextUtils.isEmpty(deptEndYear)) {
          Utils.showAlertMessage(getContext(), getString(R.string.deptEndYearErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Start year must be before end year */
        if (deptStartYear.compareToIgnoreCase(deptEndYear) >= 0) {
          // The years are compared as strings; for four-digit picker values this orders them like
          // numbers, and an equal start and end gives 0 and is rejected along with a start after
          // the end.
          Utils.showAlertMessage(getContext(), getString(R.string.startEndYearErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Validate user entered data for hall adapter
   */
  private boolean validateHallAdapterData() {
    // Same row-by-row walk as the faculty check, over the hall positions, again checking only rows
    // with a bound view holder.
    for (int i = 0; i < hallAdapter.getItemCount(); i++) {
      RecyclerView.ViewHolder holder = rvHall.findViewHolderForAdapterPosition(i);
      View view = holder != null ? holder.itemView : null;
      if (view != null) {
        EditText etHall = view.findViewById(R.id.etHall);
        EditText etHallStartYear = view.findViewById(R.id.etHallStartYear);
        EditText etHallEndYear = view.findViewById(R.id.etHallEndYear);

        String hall = etHall.getText().toString();
        String hallStartYear = etHallStartYear.getText().toString();
        String hallEndYear = etHallEndYear.getText().toString();

        /* Hall is empty, show error message */
        if (TextUtils.isEmpty(hall)) {
          Utils.showAlertMessage(getContext(), getString(R.string.hallErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Hall start year is empty, show error message */
        if (TextUtils.isEmpty(hallStartYear)) {
          Utils.showAlertMessage(getContext(), getString(R.string.hallStartYearErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Hall end year is empty, show error message */
        if (TextUtils.isEmpty(hallEndYear)) {
          Utils.showAlertMessage(getContext(), getString(R.string.hallEndYearErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }

        /* Start year must be before end year */
        if (hallStartYear.compareToIgnoreCase(hallEndYear) >= 0) {
          // Same string comparison of years as for departments: the start must sort strictly
          // before the end.
          Utils.showAlertMessage(getContext(), getString(R.string.startEndYearErrorMsg), "", getString(R.string.ok), null, null);
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Api call for university setting
   */
  private void getUniversitySetting() {
    // Fetches the saved settings. On success the response is stored before updateScreen and the
    // adapter setters run, because all three read universitySettingData.
    ServiceLocator.get().need(Settings.class).getUniversitySetting(getContext(), new ResponseCallback<UniversitySettingData>() {
      @Override
      public void response(UniversitySettingData data) {
        dismissProgressView();

        universitySettingData = data;

        /* Update the screen content */
        updateScreen();

        /* Set faculty and hall adapter */
        setFacultyAdapter();
        setHallAdapter();
      }

      @Override
      public void failure(String message) {
        // On failure the settings stay null, so no adapters are created and the add buttons have
        // no rows to work with.
        dismissProgressView();
        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
      }

      @Override
      public void error(Throwable throwable) {
        dismissProgressView();
        String error = Utils.getErrorMessage(getContext(), throwable);
        Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
      }
    });
  }

  /**
   * Api call for update university details
   */
  private void updateUniversitySetting(UniversitySettingRequest universitySettingRequest) {
    // Sends the update. A server reply, success or failure, shows its message and pops this
    // fragment off the back stack when the dialog is tapped; a thrown error only shows the
    // message, so the screen and its edits stay for another try.
    ServiceLocator.get().need(Settings.class).updateUniversitySetting(getContext(), universitySettingRequest, new ResponseCallback<CommonResponse>() {
      @Override
      public void response(CommonResponse data) {
        dismissProgressView();

        Utils.showAlertMessage(getContext(), data.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
          @Override
          public void onClick(Dialog dialog) {
            dialog.dismiss();

            /* Navigate back */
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

            /* Navigate back */
            getActivity().getSupportFragmentManager().popBackStack();
          }
        });
      }

      @Override
      public void error(Throwable throwable) {
        dismissProgressView();
        String error = Utils.getErrorMessage(getContext(), throwable);
        Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
      }
    });
  }

  /**
   * Faculty row callbacks. Each stores the tapped row in facultyClickPosition before opening a
   * picker, because pickerListener reads that field to choose which row to update.
   */
  private FacultyAdapter.ClickListener falClickListener = new FacultyAdapter.ClickListener() {
    @Override
    public void onDelete(int position) {
      // After a delete the stored position points to the row above, and the cached departments are
      // dropped because they were fetched for one row's faculty.
      facultyClickPosition = position - 1;
      departmentData = null;

      /* Remove row from faculty adapter */
      facultyAdapter.removeRow(position);

      /* Remove faculty and dept ids from map */
      Utils.removeRow(facultyIds, position);

      // The same position is passed to Utils.removeRow for all six faculty and department maps, so
      // those maps keep matching keys.
      Utils.removeRow(fIds, position);

      Utils.removeRow(deptIds, position);

      Utils.removeRow(dIds, position);

      Utils.removeRow(fromYearsDept, position);

      Utils.removeRow(toYearsDept, position);
    }

    @Override
    public void onFacultyClick(int position) {
      facultyClickPosition = position;
      // Faculty choices are fetched once; later taps reuse facultyData and open the picker right
      // away.
      if (facultyData == null) {
        showProgressView(getString(R.string.loading));

        /* Get faculties */
        getFaculties();
      } else {
         /* Display faculty picker dialog */
        String[] faculties = getFacultyNames(facultyData);
        // The picker range runs from 0 to the last index of the names, which are in facultyData
        // order.
        PickerDialog.with(getChildFragmentManager(), 0, faculties.length - 1, faculties, PickerType.FACULTY).setListener(pickerListener).build();
      }
    }

    @Override
    public void onDepartmentClick(int position) {
      // Cached departments are reused only when the same row is tapped again; any other row forces
      // a new fetch.
      if (departmentClickPosition != position) {
        departmentData = null;
      }
      departmentClickPosition = position;
      facultyClickPosition = position;
      // Reads the tapped row's faculty text from its bound view; a department can be picked only
      // after that row shows a faculty.
      View view = rvFaculty.findViewHolderForAdapterPosition(facultyClickPosition).itemView;
      EditText etFaculty = view.findViewById(R.id.etFaculty);
      String faculty = etFaculty.getText().toString();

      if (TextUtils.isEmpty(faculty)) {
        Utils.showAlertMessage(getContext(), getString(R.string.facultyErrorMsg), "", getString(R.string.ok), null, null);
        return;
      }

      if (departmentData == null) {
        showProgressView(getString(R.string.loading));

        /* Get department by faculty id */
        if (facultyData == null) {
          // Until a faculty picker has loaded facultyData, the group id comes from the saved
          // faculty list at this position; afterwards it is looked up by the shown name, which
          // gives 0 when no name matches.
          getDepartmentByFacultyId(universitySettingData.getFacultyList().get(position).getGroupId());
        } else {
          getDepartmentByFacultyId(getSelectedFacultyId(faculty));
        }
      } else {

         /* Display department picker dialog */
        String[] departments = getDepartmentNames(departmentData);
        // With cached departments the picker opens without a fetch; an empty list opens nothing.
        if (departments != null && departments.length > 0) {
          if (departments != null && departments.length > 0) {
            PickerDialog.with(getChildFragmentManager(), 0, departments.length - 1, departments, PickerType.DEPARTMENT).setListener(pickerListener).build();
          }
        }
      }
    }

    @Override
    public void onStartYearClick(int position) {
      facultyClickPosition = position;

      /* Populate dept start year */
      int currentYear = Calendar.getInstance().get(Calendar.YEAR);
      // Builds 100 years counting down from the current one: for current year Y, index 0 is Y and
      // index 99 is Y-99, matching the picker range 0 to 99.
      String[] years = new String[100];
      for (int i = 0; i < 100; i++) {
        years[i] = currentYear + "";
        --currentYear;
      }
      PickerDialog.with(getChildFragmentManager(), 0, 99, years, PickerType.DEPT_START_YEAR).setListener(pickerListener).build();
    }

    @Override
    public void onEndYearClick(int position) {
      facultyClickPosition = position;

      /* Populate dept end year */
      int currentYear = Calendar.getInstance().get(Calendar.YEAR);
      // Same descending list as the start-year picker; the end year is not tied to the chosen
      // start here, and the order is checked only on submit.
      String[] years = new String[100];
      for (int i = 0; i < 100; i++) {
        years[i] = currentYear + "";
        --currentYear;
      }
      PickerDialog.with(getChildFragmentManager(), 0, 99, years, PickerType.DEPT_END_YEAR).setListener(pickerListener).build();
    }
  };

  /**
   * Hall row callbacks, which follow the faculty ones with hallClickPosition as the stored row.
   */
  private HallAdapter.ClickListener hallClickListener = new HallAdapter.ClickListener() {
    @Override
    public void onDelete(int position) {
      // Moves the stored position to the row above, then removes the deleted position from the
      // adapter and from all four hall maps.
      hallClickPosition = position - 1;

      /* Remove hall from hall adapter */
      hallAdapter.removeHall(position);

      /* Remove hall id, years from maps */
      Utils.removeRow(hallIds, position);

      Utils.removeRow(ids, position);

      Utils.removeRow(fromYears, position);

      Utils.removeRow(toYears, position);
    }

    @Override
    public void onHallClick(int position) {
      hallClickPosition = position;

      // Hall choices are fetched once and reused for later hall taps.
      if (hallData == null) {
        showProgressView(getString(R.string.loading));

        /* Get halls */
        getHalls();
      } else {
         /* Display hall picker dialog */
        String[] halls = getHallNames(hallData);
        PickerDialog.with(getChildFragmentManager(), 0, halls.length - 1, halls, PickerType.HALL).setListener(pickerListener).build();
      }
    }

    @Override
    public void onStartYearClick(int position) {
      hallClickPosition = position;

      /* Populate hall start year */
      int currentYear = Calendar.getInstance().get(Calendar.YEAR);
      // Same 100-year descending list as the department year pickers.
      String[] years = new String[100];
      for (int i = 0; i < 100; i++) {
        years[i] = currentYear + "";
        --currentYear;
      }
      PickerDialog.with(getChildFragmentManager(), 0, 99, years, PickerType.HALL_START_YEAR).setListener(pickerListener).build();
    }

    @Override
    public void onEndYearClick(int position) {
      hallClickPosition = position;

      /* Populate hall end year */
      int currentYear = Calendar.getInstance().get(Calendar.YEAR);
      String[] years = new String[100];
      for (int i = 0; i < 100; i++) {
        years[i] = currentYear + "";
        --currentYear;
      }
      PickerDialog.with(getChildFragmentManager(), 0, 99, years, PickerType.HALL_END_YEAR).setListener(pickerListener).build();
    }
  };

  /**
   * Handles results for all seven picker types. Each callback looks up the stored faculty row and
   * hall row first, then updates only the fields the picker type concerns.
   */
  private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {

    @Override
    public void onValueChange(PickerType pickerType, String selectedValue) {
      // rowView and field return null rather than throwing when a list has no bound row at the
      // stored position, so all seven lookups finish even when only one list is in use.
      View facultyView = rowView(rvFaculty, facultyClickPosition);
      View hallView = rowView(rvHall, hallClickPosition);

      EditText etFaculty = field(facultyView, R.id.etFaculty);
      EditText etDept = field(facultyView, R.id.etDept);
      EditText etDeptStartYear = field(facultyView, R.id.etDeptStartYear);
      EditText etDeptEndYear = field(facultyView, R.id.etDeptEndYear);
      EditText etHall = field(hallView, R.id.etHall);
      EditText etHallStartYear = field(hallView, R.id.etHallStartYear);
      EditText etHallEndYear = field(hallView, R.id.etHallEndYear);

      // onValueChange only mirrors the wheel into the text fields; the maps are left alone until
      // Done.
      switch (pickerType) {
        case FACULTY:
          etFaculty.setText(selectedValue);

          /* Reset department data */
          departmentData = null;

          // A new faculty clears the department and both years, and departmentData is reset so the
          // next department tap fetches for the new faculty.
          etDept.setText("");
          etDeptStartYear.setText("");
          etDeptEndYear.setText("");
          break;

        // Each choice clears the fields that depend on it: a department clears both years, and a
        // start year clears the end year.
        case DEPARTMENT:
          etDept.setText(selectedValue);
          etDeptStartYear.setText("");
          etDeptEndYear.setText("");
          break;

        case DEPT_START_YEAR:
          etDeptStartYear.setText(selectedValue);
          etDeptEndYear.setText("");
          break;

        case DEPT_END_YEAR:
          etDeptEndYear.setText(selectedValue);
          break;

        case HALL:
          etHall.setText(selectedValue);
          etHallStartYear.setText("");
          etHallEndYear.setText("");
          break;

        case HALL_START_YEAR:
          etHallStartYear.setText(selectedValue);
          etHallEndYear.setText("");
          break;

        case HALL_END_YEAR:
          etHallEndYear.setText(selectedValue);
          break;
      }
    }

    @Override
    public void onDoneClick(PickerType pickerType, String selectedValue) {
      View facultyView = rowView(rvFaculty, facultyClickPosition);
      View hallView = rowView(rvHall, hallClickPosition);

      EditText etFaculty = field(facultyView, R.id.etFaculty);
      EditText etDept = field(facultyView, R.id.etDept);
      EditText etDeptStartYear = field(facultyView, R.id.etDeptStartYear);
      EditText etDeptEndYear = field(facultyView, R.id.etDeptEndYear);
      EditText etHall = field(hallView, R.id.etHall);
      EditText etHallStartYear = field(hallView, R.id.etHallStartYear);
      EditText etHallEndYear = field(hallView, R.id.etHallEndYear);

      switch (pickerType) {
        case FACULTY:
          // The Done value is the entry the wheel shows, turned or not.
          String faculty = selectedValue;
          etFaculty.setText(faculty);

          /* Reset department data */
          departmentData = null;
          etDept.setText("");
          etDeptStartYear.setText("");
          etDeptEndYear.setText("");

          /* Update ids map */
          facultyIds.put(facultyClickPosition, getSelectedFacultyId(faculty));
          // facultyIds gets the group id looked up by name in facultyData, or 0 when none matches;
          // fIds gets the saved record id for this row, or null past the saved list, as for row 2
          // when two faculties were loaded.
          fIds.put(facultyClickPosition, getUserFacultyId(facultyClickPosition));
          break;

        case DEPARTMENT:
          String dept = selectedValue;
          etDept.setText(dept);
          etDeptStartYear.setText("");
          etDeptEndYear.setText("");

          /* Update ids map */
          deptIds.put(facultyClickPosition, getSelectedDepartmentId(dept));
          // Departments follow the same pairing: group id by name from departmentData, record id
          // from the saved department list at this row.
          dIds.put(facultyClickPosition, getUserDepartmentId(facultyClickPosition));
          break;

        case DEPT_START_YEAR:
          String deptStartYear = selectedValue;
          // Year Done values are digit strings from the year list, and Integer.parseInt turns them
          // into the ints stored in the year maps.
          etDeptStartYear.setText(deptStartYear);
          etDeptEndYear.setText("");

          /* Update year maps */
          fromYearsDept.put(facultyClickPosition, Integer.parseInt(deptStartYear));
          break;

        case DEPT_END_YEAR:
          String deptEndYear = selectedValue;
          etDeptEndYear.setText(deptEndYear);

          /* Update year maps */
          toYearsDept.put(facultyClickPosition, Integer.parseInt(deptEndYear));
          break;

        case HALL:
          String hall = selectedValue;
          etHall.setText(hall);
          etHallStartYear.setText("");
          etHallEndYear.setText("");

          /* Update hall ids map */
          hallIds.put(hallClickPosition, getSelectedHallId(hall));
          // Halls follow the faculty pattern: group id by name from hallData, record id from the
          // saved hall list, or null for rows past it.
          ids.put(hallClickPosition, getUserHallId(hallClickPosition));
          break;

        case HALL_START_YEAR:
          String hallStartYear = selectedValue;
          etHallStartYear.setText(hallStartYear);
          etHallEndYear.setText("");

          /* Update hall year map */
          fromYears.put(hallClickPosition, Integer.parseInt(hallStartYear));
          break;

        case HALL_END_YEAR:
          String hallEndYear = selectedValue;
          etHallEndYear.setText(hallEndYear);

          /* Update hall year map */
          toYears.put(hallClickPosition, Integer.parseInt(hallEndYear));
          break;
      }
    }

    // Reset does nothing for any picker type.
    @Override
    public void onResetClick(PickerType pickerType) {

    }
  };

  /**
   * Api call for get faculties
   */
  private void getFaculties() {
    // On success the faculty list is cached and the picker opens only if the list has names; on
    // failure facultyData stays null, so the next tap fetches again.
    ServiceLocator.get().need(Login.class).getFaculties(getContext(), new ResponseCallback<FacultyData>() {
      @Override
      public void response(FacultyData data) {
        dismissProgressView();

        facultyData = data;

        /* Display faculty picker dialog */
        String[] faculties = getFacultyNames(facultyData);
        if (faculties != null && faculties.length > 0) {
          PickerDialog.with(getChildFragmentManager(), 0, faculties.length - 1, faculties, PickerType.FACULTY).setListener(pickerListener).build();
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
        String error = Utils.getErrorMessage(getContext(), throwable);
        Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
      }
    });
  }

  /**
   * Api call for get departments by faculty id
   */
  private void getDepartmentByFacultyId(int facultyId) {
    // Fetches departments for the given faculty group id and caches them in departmentData, so
    // repeat taps on the same row reuse them.
    ServiceLocator.get().need(Login.class).getDepartmentByFacultyId(getContext(), facultyId, new ResponseCallback<DepartmentData>() {
      @Override
      public void response(DepartmentData data) {
        dismissProgressView();

        departmentData = data;

        /* Display department picker dialog */
        String[] departments = getDepartmentNames(departmentData);
        if (departments != null && departments.length > 0) {
          PickerDialog.with(getChildFragmentManager(), 0, departments.length - 1, departments, PickerType.DEPARTMENT).setListener(pickerListener).build();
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
        String error = Utils.getErrorMessage(getContext(), throwable);
        Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
      }
    });
  }

  /**
   * Api call for get hall
   */
  private void getHalls() {
    // Caches the hall list and opens the hall picker when it has entries; after a failure the next
    // tap fetches again.
    ServiceLocator.get().need(Login.class).getHalls(getContext(), new ResponseCallback<HallData>() {
      @Override
      public void response(HallData data) {
        dismissProgressView();

        hallData = data;

        /* Display hall picker dialog */
        String[] halls = getHallNames(hallData);
        if (halls != null && halls.length > 0) {
          PickerDialog.with(getChildFragmentManager(), 0, halls.length - 1, halls, PickerType.HALL).setListener(pickerListener).build();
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
        String error = Utils.getErrorMessage(getContext(), throwable);
        Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
      }
    });
  }

  /**
   * Returns the names in list order, so picker index k names the k-th faculty in facultyData.
   */
  private String[] getFacultyNames(FacultyData facultyData) {
    List<FacultyData.Faculty> faculties = facultyData.getFacultyList();
    int size = faculties.size();
    String[] facultyNames = new String[size];
    for (int i = 0; i < size; i++) {
      facultyNames[i] = faculties.get(i).getName();
    }
    return facultyNames;
  }

  /**
   * Same list-order mapping for departments, so picker index k names the k-th department.
   */
  private String[] getDepartmentNames(DepartmentData departmentData) {
    List<DepartmentData.Department> departments = departmentData.getDepartmentList();
    int size = departments.size();
    String[] departmentNames = new String[size];
    for (int i = 0; i < size; i++) {
      departmentNames[i] = departments.get(i).getName();
    }
    return departmentNames;
  }

  /**
   * Builds the names through a list but gives the same order as the hall list.
   */
  private String[] getHallNames(HallData hallData) {
    List<HallData.Hall> halls = hallData.getHallList();
    int size = halls.size();
    List<String> hallNames = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      hallNames.add(halls.get(i).getName());
    }
    return hallNames.toArray(new String[hallNames.size()]);
  }

  /**
   * Finds the faculty by list equality with a Faculty built from the name and returns its id; a
   * name with no match gives 0.
   */
  private int getSelectedFacultyId(String facultyName) {
    int index = facultyData.getFacultyList().indexOf(new FacultyData().new Faculty(facultyName));
    FacultyData.Faculty faculty;
    if (index != -1) {
      faculty = facultyData.getFacultyList().get(index);
      if (faculty != null) {
        return faculty.getId();
      }
    }
    return 0;
  }

  /**
   * Department lookup by name in the same way, giving 0 when no entry matches.
   */
  private int getSelectedDepartmentId(String departmentName) {
    int index = departmentData.getDepartmentList().indexOf(new DepartmentData().new Department(departmentName));
    DepartmentData.Department department;
    if (index != -1) {
      department = departmentData.getDepartmentList().get(index);
      if (department != null) {
        return department.getId();
      }
    }
    return 0;
  }

  /**
   * Hall lookup by name in the same way, giving 0 when no entry matches.
   */
  private int getSelectedHallId(String hallName) {
    int index = hallData.getHallList().indexOf(new HallData().new Hall(hallName));
    HallData.Hall hall;
    if (index != -1) {
      hall = hallData.getHallList().get(index);
      if (hall != null) {
        return hall.getId();
      }
    }
    return 0;
  }

  /**
   * Returns the saved record id of the faculty at this row, or null when there is no saved data or
   * the row is past the end of the saved list, as for rows added on this screen.
   */
  private Integer getUserFacultyId(int facultyClickPosition) {
    Integer fId = null;

    if (universitySettingData != null && universitySettingData.getFacultyList() != null && facultyClickPosition < universitySettingData.getFacultyList().size()) {
      fId = universitySettingData.getFacultyList().get(facultyClickPosition).getId();
    }

    return fId;
  }

  /**
   * Same rule for the saved department list, using the faculty row index because departments share
   * row keys with faculties.
   */
  private Integer getUserDepartmentId(int facultyClickPosition) {
    Integer dId = null;

    if (universitySettingData != null && universitySettingData.getDepartmentList() != null && facultyClickPosition < universitySettingData.getDepartmentList().size()) {
      dId = universitySettingData.getDepartmentList().get(facultyClickPosition).getId();
    }

    return dId;
  }

  /**
   * Same rule for the saved hall list, indexed by hall row.
   */
  private Integer getUserHallId(int hallClickPosition) {
    Integer hId = null;

    if (universitySettingData != null && universitySettingData.getHallList() != null && hallClickPosition < universitySettingData.getHallList().size()) {
      hId = universitySettingData.getHallList().get(hallClickPosition).getId();
    }

    return hId;
  }

  /**
   * Returns the item view of the bound row at this position, or null when no row is bound there.
   */
  private View rowView(RecyclerView recyclerView, int position) {
    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
    return holder != null ? holder.itemView : null;
  }

  /**
   * Returns the view with this id in a row's item view, or null when no row is bound.
   */
  private <T extends View> T field(View row, int id) {
    return row != null ? row.findViewById(id) : null;
  }
}
