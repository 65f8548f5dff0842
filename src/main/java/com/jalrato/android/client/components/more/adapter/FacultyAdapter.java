/*
 * Backs an editable list in which each row pairs the faculty at an index with the department at
 * the same index, showing their group names and the department's start and end years. addRow and
 * removeRow change both lists together, which keeps the two lists aligned. Taps on any field or on
 * the delete icon are only reported to ClickListener with the row position. The adapter changes no
 * data for them, so choosing new values is left to the listener.
 */
package com.jalrato.android.client.components.more.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingData;

import java.util.ArrayList;
import java.util.List;

public class FacultyAdapter extends RecyclerView.Adapter<FacultyAdapter.ViewHolder> {
    /**
     * Parallel lists: index i of each list belongs to row i.
     */
    private List<UniversitySettingData.Data> facultyList, departmentList;
    private ClickListener listener;

    public FacultyAdapter(List<UniversitySettingData.Data> facultyList, List<UniversitySettingData.Data> departmentList, ClickListener listener) {
        this.facultyList = facultyList;
        this.departmentList = departmentList;
        this.listener = listener;
    }

    /**
     * Appends an empty entry to each list, creating either list if it is null, then announces one
     * insertion at the faculty list's last index. That index is the new row only while both lists
     * have the same length: sizes 2 and 2 become 3 and 3, and position 2 is reported as inserted.
     */
    public void addRow() {
        if (facultyList == null) {
            facultyList = new ArrayList<>();
        }
        // Data is an inner class, so each blank entry needs an enclosing UniversitySettingData
        // instance.
        facultyList.add(new UniversitySettingData().new Data());
        if (departmentList == null) {
            departmentList = new ArrayList<>();
        }
        departmentList.add(new UniversitySettingData().new Data());
        notifyItemInserted(facultyList.size() - 1);
    }

    /**
     * Removes the entry at position from each list when it is in range, then notifies
     * RecyclerView. If either list is null, nothing happens.
     */
    public void removeRow(int position) {
        if (facultyList != null && departmentList != null) {
            if (position < facultyList.size()) {
                facultyList.remove(position);
            }
            if (position < departmentList.size()) {
                departmentList.remove(position);
            }
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // Only complete pairs form rows. The count is the smaller of the two list sizes, so 3
        // faculties and 2 departments give 2 rows, and a null list gives none.
        if (facultyList == null || departmentList == null) {
            return 0;
        } else if (facultyList.size() < departmentList.size()) {
            return facultyList.size();
        } else if (departmentList.size() < facultyList.size()) {
            return departmentList.size();
        }
        return facultyList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_faculty_dept, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final UniversitySettingData.Data faculty = facultyList.get(position);
        final UniversitySettingData.Data dept = departmentList.get(position);
        if (faculty != null && dept != null) {
            // Only rows not yet saved (no id) can be deleted
            if (faculty.getId() <= 0) {
                viewHolder.iconDelete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconDelete.setVisibility(View.GONE);
            }
            viewHolder.etFaculty.setText(getFacultyName(faculty));
            viewHolder.etDept.setText(getDepartmentName(dept));
            // Appending "" turns each year into text for the EditText.
            viewHolder.etDeptStartYear.setText(dept.getFromYear() + "");
            viewHolder.etDeptEndYear.setText(dept.getToYear() + "");
        }
    }


    /**
     * Returns the faculty's group name, or "" when there is no group or its name is empty.
     */
    private String getFacultyName(UniversitySettingData.Data faculty) {
        String name = "";
        if (faculty.getGroup() != null && !TextUtils.isEmpty(faculty.getGroup().getName())) {
            name = faculty.getGroup().getName();
        }
        return name;
    }

    /**
     * Uses the same rule as getFacultyName, applied to the department entry.
     */
    private String getDepartmentName(UniversitySettingData.Data dept) {
        String name = "";
        if (dept.getGroup() != null && !TextUtils.isEmpty(dept.getGroup().getName())) {
            name = dept.getGroup().getName();
        }
        return name;
    }

    /**
     * Each field's container and its EditText forward to the same callback, so a tap anywhere on a
     * field counts as a click on that field.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llFaculty, llDept, llDeptStartYear, llDeptEndYear;
        ImageView iconDelete;
        EditText etFaculty, etDept, etDeptStartYear, etDeptEndYear;

        public ViewHolder(View itemView) {
            super(itemView);

            this.llFaculty = itemView.findViewById(R.id.llFaculty);
            this.llDept = itemView.findViewById(R.id.llDept);
            this.llDeptStartYear = itemView.findViewById(R.id.llDeptStartYear);
            this.llDeptEndYear = itemView.findViewById(R.id.llDeptEndYear);
            this.iconDelete = itemView.findViewById(R.id.iconDelete);
            this.etFaculty = itemView.findViewById(R.id.etFaculty);
            this.etDept = itemView.findViewById(R.id.etDept);
            this.etDeptStartYear = itemView.findViewById(R.id.etDeptStartYear);
            this.etDeptEndYear = itemView.findViewById(R.id.etDeptEndYear);

            iconDelete.setOnClickListener(this);
            llFaculty.setOnClickListener(this);
            etFaculty.setOnClickListener(this);
            llDept.setOnClickListener(this);
            etDept.setOnClickListener(this);
            llDeptStartYear.setOnClickListener(this);
            etDeptStartYear.setOnClickListener(this);
            llDeptEndYear.setOnClickListener(this);
            etDeptEndYear.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so the position matches the current list
            // after inserts and removals. It is RecyclerView.NO_POSITION (-1) while the row is
            // being laid out or removed, and listeners should expect that value.
            switch (view.getId()) {
                case R.id.llFaculty:
                case R.id.etFaculty:
                    listener.onFacultyClick(getAdapterPosition());
                    break;

                case R.id.llDept:
                case R.id.etDept:
                    listener.onDepartmentClick(getAdapterPosition());
                    break;
                case R.id.llDeptStartYear:
                case R.id.etDeptStartYear:
                    listener.onStartYearClick(getAdapterPosition());
                    break;
                case R.id.llDeptEndYear:
                case R.id.etDeptEndYear:
                    listener.onEndYearClick(getAdapterPosition());
                    break;
                // The delete tap is only reported; the row disappears only when removeRow is
                // called.
                case R.id.iconDelete:
                    listener.onDelete(getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Each callback receives the tapped row's adapter position, which indexes both the faculty
     * list and the department list.
     */
    public interface ClickListener {
        void onFacultyClick(int position);

        void onDepartmentClick(int position);

        void onDelete(int position);

        void onStartYearClick(int position);

        void onEndYearClick(int position);

    }
}
