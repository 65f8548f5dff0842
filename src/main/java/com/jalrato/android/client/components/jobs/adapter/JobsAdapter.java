/*
 * Shows job postings in a RecyclerView, one row per JobListData.Job, with title, company,
 * industry, location and an apply-by date. Missing or empty fields are bound as empty strings, so
 * a recycled row never keeps another job's text in them. Tapping a row hands its job to the
 * JobClickListener. The context is captured from the parent in onCreateViewHolder and is later
 * used while binding to load the date label.
 */
package com.jalrato.android.client.components.jobs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.jobs.model.JobListData;

import java.util.Date;
import java.util.List;

public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.ViewHolder> {

    /**
     * Set only in onCreateViewHolder. getLastDate depends on it, which works because RecyclerView
     * creates a holder before binding it.
     */
    private Context context;
    private List<JobListData.Job> jobList;
    private JobClickListener listener;

    public interface JobClickListener {
        void onJobClick(JobListData.Job job);
    }

    public JobsAdapter(List<JobListData.Job> jobList, JobClickListener listener) {
        this.jobList = jobList;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller has to trigger a notify call before the rows reflect
     * the new list.
     */
    public void setJobList(List<JobListData.Job> jobList) {
        this.jobList = jobList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than throwing.
        if (jobList == null)
            return 0;
        return jobList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_jobs_row,
                parent, false);

        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvJobTitle, tvCompany, tvIndustry, tvLocation, tvLastDate;

        public ViewHolder(View view) {
            super(view);
            tvJobTitle = view.findViewById(R.id.tvJobTitle);
            tvCompany = view.findViewById(R.id.tvCompany);
            tvIndustry = view.findViewById(R.id.tvIndustry);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvLastDate = view.findViewById(R.id.tvLastDate);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final JobListData.Job item = jobList.get(position);
        // For a null entry the holder keeps everything from its previous bind, including that
        // bind's click listener.
        if (item == null) {
            return;
        }

        holder.tvJobTitle.setText(TextUtils.isEmpty(item.getJobTitle()) ? "" : item.getJobTitle());
        holder.tvCompany.setText(!TextUtils.isEmpty(item.getCompanyName()) ? item.getCompanyName() : "");
        holder.tvIndustry.setText(getIndustry(item));
        holder.tvLocation.setText(getLocation(item));
        holder.tvLastDate.setText(getLastDate(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJobClick(item);
            }
        });
    }

    private String getIndustry(JobListData.Job job){
        if(job.getGroup() != null && !TextUtils.isEmpty(job.getGroup().getName())){
            return job.getGroup().getName();
        }
        return "";
    }

    private String getLocation(JobListData.Job job){
        // Country comes first and the city is appended after " | ". Either one alone is shown by
        // itself: country X with city Y gives "X | Y", and city Y alone gives "Y".
        String location = "";
        if(job.getCountry() != null && !TextUtils.isEmpty(job.getCountry().getCountryName())){
            location = job.getCountry().getCountryName();
        }
        if(job.getCity() != null && !TextUtils.isEmpty(job.getCity().getName())){
            if(TextUtils.isEmpty(location)){
                location = job.getCity().getName();
            }else{
                location += (" | " + job.getCity().getName());
            }
        }
        return location;
    }

    private String getLastDate(JobListData.Job job){
        String lastDate;
        // The label from resources is always shown. A date is appended only when the field parses
        // with the year-month-day pattern, and it is then rewritten as day-month-year.
        lastDate = context.getString(R.string.apply_before);
        if(!TextUtils.isEmpty(job.getLastDateApply())){
            Date date = Utils.getDateFromString(job.getLastDateApply(), "yyyy-MM-dd");
            if(date != null){
                lastDate += (" " + Utils.formatDateTime(date, "dd-MM-yyyy"));
            }
        }
        return lastDate;
    }

}
