/*
 * Displays a user's faculty and department history in a RecyclerView by pairing the two lists by
 * index, so row i shows facultyList[i] next to departmentList[i]. Each row shows the faculty group
 * name, the department group name and the department's from-to years, and a missing name becomes
 * empty text.
 */
package com.jalrato.android.client.components.user.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.components.login.model.UserProfileData;

import java.util.List;

public class FacultyAdapter extends RecyclerView.Adapter<FacultyAdapter.ViewHolder> {

    /**
     * Both lists are read at the same index in onBindViewHolder and are kept as given by the
     * constructor.
     */
    private List<UserProfileData.Faculty> facultyList;
    private List<UserProfileData.Department> departmentList;

    public FacultyAdapter(List<UserProfileData.Faculty> facultyList,
                          List<UserProfileData.Department> departmentList) {
        this.facultyList = facultyList;
        this.departmentList = departmentList;
    }

    @Override
    public int getItemCount() {
        // The row count is the shorter list's size, so index lookups in onBindViewHolder stay
        // within both lists; for example 3 faculties and 2 departments give 2 rows. A null list
        // gives no rows.
        if (facultyList == null || departmentList == null) {
            return 0;
        }
        int facultySize = facultyList.size();
        int departmentSize = departmentList.size();
        if (facultySize < departmentSize) {
            return facultySize;
        } else if (departmentSize < facultySize) {
            return departmentSize;
        } else if (departmentSize == facultySize) {
            return facultySize;
        }
        return facultySize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_faculty, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserProfileData.Faculty faculty = facultyList.get(position);
        UserProfileData.Department department = departmentList.get(position);

        // A null entry in either list at this index skips binding for the row.
        if (faculty == null || department == null) {
            return;
        }
        holder.tvFaculty.setText(getFaculty(faculty));
        holder.tvDepartment.setText(getDepartment(department));
        // The years shown come from the department, not from the faculty.
        holder.tvSince.setText(getSince(department));
    }

    /**
     * Returns the faculty's group name, or an empty string when the group is null or its name is
     * null or empty.
     */
    private String getFaculty(UserProfileData.Faculty faculty) {
        String string = "";
        if (faculty.getGroup() != null && !TextUtils.isEmpty(faculty.getGroup().getName())) {
            string = faculty.getGroup().getName();
        }
        return string;
    }

    private String getDepartment(UserProfileData.Department department) {
        String string = "";
        if (department.getGroup() != null && !TextUtils.isEmpty(department.getGroup().getName())) {
            string = department.getGroup().getName();
        }
        return string;
    }

    /**
     * Joins the two years with " - ", e.g. from 2015 and to 2019 give "2015 - 2019".
     */
    private String getSince(UserProfileData.Department department) {
        return department.getFromYear() + " - " + department.getToYear();
    }

    /**
     * Caches the three text views of adapter_faculty so each bind does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFaculty, tvDepartment, tvSince;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFaculty = itemView.findViewById(R.id.tvFaculty);
            tvDepartment = itemView.findViewById(R.id.tvDepartment);
            tvSince = itemView.findViewById(R.id.tvSince);
        }
    }
}
