/*
 * Backs the editable faculty and department rows of a sign-up form. Two parallel lists of
 * placeholder strings set the row count, and each tap on a row's fields is forwarded to a
 * ClickListener with that row's position. The host calls addRow and removeRow to grow or shrink
 * the form, and each call notifies RecyclerView of one changed position. The list contents are
 * never written into the fields.
 */
package com.jalrato.android.client.components.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;

import java.util.ArrayList;
import java.util.List;

public class SignUpFacultyAdapter extends RecyclerView.Adapter<SignUpFacultyAdapter.ViewHolder> {

    /**
     * Receives every row click and is called without a null check, so it must not be null.
     */
    private ClickListener listener;
    private List<String> facultyList;
    private List<String> departmentList;

    /**
     * Starts each list with one empty entry so the form opens with a single faculty row.
     */
    public SignUpFacultyAdapter(ClickListener listener) {
        this.facultyList = new ArrayList<>();
        facultyList.add("");
        this.departmentList = new ArrayList<>();
        departmentList.add("");
        this.listener = listener;
    }

    /**
     * Appends to both lists together so they keep the same length, then notifies the insert at the
     * new last index; e.g. from 2 rows the new row is position 2.
     */
    public void addRow() {
        if (facultyList == null) {
            facultyList = new ArrayList<>();
        }
        facultyList.add("");
        if (departmentList == null) {
            departmentList = new ArrayList<>();
        }
        departmentList.add("");
        notifyItemInserted(facultyList.size() - 1);
    }

    /**
     * Removes the index from each list where it exists, then notifies the removal at pos so later
     * rows shift up by one.
     */
    public void removeRow(int pos) {
        if (facultyList == null || departmentList == null) {
            return;
        }
        if (pos < facultyList.size()) {
            facultyList.remove(pos);
        }
        if (pos < departmentList.size()) {
            departmentList.remove(pos);
        }
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        if (facultyList == null || departmentList == null) {
            return 0;
        }
        if (facultyList.size() < departmentList.size()) {
            return facultyList.size();
        } else if (departmentList.size() < facultyList.size()) {
            return departmentList.size();
        }
        return facultyList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_faculty_dept, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The first row hides its delete icon so it cannot be removed through that icon; every
        // other row shows it.
        if (position == 0) {
            holder.iconDelete.setVisibility(View.GONE);
        } else {
            holder.iconDelete.setVisibility(View.VISIBLE);
        }
        // Every bind empties all four fields, whatever the lists hold.
        holder.etFaculty.setText("");

        holder.etDept.setText("");

        holder.etDeptStartYear.setText("");

        holder.etDeptEndYear.setText("");
    }

    /**
     * Wraps one row of adapter_faculty_dept and routes clicks on its fields to the adapter's
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        LinearLayout llFaculty, llDept, llDeptStartYear, llDeptEndYear;
        ImageView iconDelete;
        EditText etFaculty, etDept, etDeptStartYear, etDeptEndYear;

        public ViewHolder(View itemView) {
            super(itemView);
            llFaculty = itemView.findViewById(R.id.llFaculty);
            llDept = itemView.findViewById(R.id.llDept);
            llDeptStartYear = itemView.findViewById(R.id.llDeptStartYear);
            llDeptEndYear = itemView.findViewById(R.id.llDeptEndYear);
            iconDelete = itemView.findViewById(R.id.iconDelete);
            etFaculty = itemView.findViewById(R.id.etFaculty);
            etDept = itemView.findViewById(R.id.etDept);
            etDeptStartYear = itemView.findViewById(R.id.etDeptStartYear);
            etDeptEndYear = itemView.findViewById(R.id.etDeptEndYear);

            // Each container layout and its EditText are both registered, so a tap on either one
            // reports the same field.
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
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which stays correct after
            // earlier rows are inserted or removed.
            switch (v.getId()) {
                case R.id.iconDelete:
                    listener.onDelete(getAdapterPosition());
                    break;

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
            }
        }
    }

    /**
     * Callbacks for row taps, each given the adapter position of the row that was tapped.
     */
    public interface ClickListener {
        public void onDelete(int position);

        public void onFacultyClick(int position);

        public void onDepartmentClick(int position);

        public void onStartYearClick(int position);

        public void onEndYearClick(int position);
    }
}
