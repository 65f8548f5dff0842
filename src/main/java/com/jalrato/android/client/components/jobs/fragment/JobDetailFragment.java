/*
 * Displays the details of one job, passed in serialized under the "ARG_JOB_ITEM" argument.
 * onCreate reads the job. onViewCreated sets the host JobsActivity's title, looks up the views and
 * wires the expand and collapse links, then calls updateScreen to fill every field. The company
 * description and the minimum requirements each appear twice: a short version whose ellipsis state
 * decides whether a see-more link shows, and a trimmed full version revealed when that link is
 * tapped. onDestroy sets the activity title back to the jobs title.
 */
package com.jalrato.android.client.components.jobs.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.jobs.activity.JobsActivity;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.jobs.model.JobListData;

public class JobDetailFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "JobDetailFragment";
    /**
     * Stays null when there are no arguments or no job under the key; updateScreen then leaves
     * every view as inflated.
     */
    private JobListData.Job jobItem;
    private TextView tvJobTitle, tvCompanyName, tvDescSmall, tvSeeMore, tvDesc, tvClose, tvEssentialSmall, tvSeeMore1,
            tvEssential, tvClose1;
    private EditText etLocation, etIndustry, etJobType, etExp, etContactPerson, etContactEmail, etMobile, etLastDate,
    etJobPostedBy;
    private LinearLayout llDescSmall, llDesc, llEssentialSmall, llEssential;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            jobItem = (JobListData.Job) bundle.getSerializable("ARG_JOB_ITEM");
        }
    }

    @Override
    public void onDestroy() {
        ((JobsActivity) getActivity()).setScreenTitle(getString(R.string.jobs));
        ((JobsActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((JobsActivity) getActivity()).setScreenTitle(getString(R.string.job_details));
        ((JobsActivity) getActivity()).setBackIconVisibility(true);
        tvJobTitle = view.findViewById(R.id.tvJobTitle);
        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        tvDescSmall = view.findViewById(R.id.tvDescSmall);
        tvSeeMore = view.findViewById(R.id.tvSeeMore);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvClose = view.findViewById(R.id.tvClose);
        tvEssentialSmall = view.findViewById(R.id.tvEssentialSmall);
        tvSeeMore1 = view.findViewById(R.id.tvSeeMore1);
        tvEssential = view.findViewById(R.id.tvEssential);
        tvClose1 = view.findViewById(R.id.tvClose1);
        etLocation = view.findViewById(R.id.etLocation);
        etIndustry = view.findViewById(R.id.etIndustry);
        etJobType = view.findViewById(R.id.etJobType);
        etExp = view.findViewById(R.id.etExp);
        etContactPerson = view.findViewById(R.id.etContactPerson);
        etContactEmail = view.findViewById(R.id.etContactEmail);
        etMobile = view.findViewById(R.id.etMobile);
        etLastDate = view.findViewById(R.id.etLastDate);
        etJobPostedBy = view.findViewById(R.id.etJobPostedBy);

        llDescSmall = view.findViewById(R.id.llDescSmall);
        llDesc = view.findViewById(R.id.llDesc);
        llEssentialSmall = view.findViewById(R.id.llEssentialSmall);
        llEssential = view.findViewById(R.id.llEssential);

        // All four links route to this fragment's onClick, which tells them apart by view id.
        tvSeeMore.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvSeeMore1.setOnClickListener(this);
        tvClose1.setOnClickListener(this);

        updateScreen();
    }

    private void updateScreen() {
        if (jobItem == null) {
            return;
        }

        tvJobTitle.setText(TextUtils.isEmpty(jobItem.getJobTitle()) ? "" : jobItem.getJobTitle());
        tvCompanyName.setText(TextUtils.isEmpty(jobItem.getCompanyName()) ? "" : jobItem.getCompanyName());
        etLocation.setText(getLocation(jobItem));
        etIndustry.setText(getIndustry(jobItem));
        etJobType.setText(TextUtils.isEmpty(jobItem.getJobType()) ? "" : jobItem.getJobType());
        etExp.setText(TextUtils.isEmpty(jobItem.getExperience()) ? "" : jobItem.getExperience());
        tvDescSmall.setText(TextUtils.isEmpty(jobItem.getCompanyDescription()) ?
                "" : Html.fromHtml(jobItem.getCompanyDescription()));
        // The full-text view gets the same HTML rendering, but with whitespace such as line breaks
        // trimmed from both ends.
        Spanned spanned = Html.fromHtml(TextUtils.isEmpty(jobItem.getCompanyDescription()) ?
                "" : jobItem.getCompanyDescription());
        CharSequence charSequence = removeSpaceFromEnd(spanned, 0,spanned.length());
        tvDesc.setText(charSequence);
        // Ellipsis can only be measured once the TextView has a Layout, which exists after layout.
        // The listener is never removed, so the see-more link is re-checked on every later layout
        // pass as well.
        tvDescSmall.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if(isEllipsis(tvDescSmall)){
                            tvSeeMore.setVisibility(View.VISIBLE);
                        }else{
                            tvSeeMore.setVisibility(View.GONE);
                        }
                    }
        });

        // The requirements use the same short, full and link arrangement as the description, with
        // the second link pair tvSeeMore1 and tvClose1.
        tvEssentialSmall.setText(TextUtils.isEmpty(jobItem.getMinimumRequirements()) ?
                "" : Html.fromHtml(jobItem.getMinimumRequirements()));
        Spanned spanned1 = Html.fromHtml(TextUtils.isEmpty(jobItem.getMinimumRequirements()) ?
                "" : jobItem.getMinimumRequirements());
        CharSequence charSequence1 = removeSpaceFromEnd(spanned1, 0,spanned1.length());
        tvEssential.setText(charSequence1);
        tvEssentialSmall.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if(isEllipsis(tvEssentialSmall)){
                            tvSeeMore1.setVisibility(View.VISIBLE);
                        }else{
                            tvSeeMore1.setVisibility(View.GONE);
                        }
                    }
                });

        etContactPerson.setText(TextUtils.isEmpty(jobItem.getContactPerson()) ?
                "" : jobItem.getContactPerson());
        etContactEmail.setText(TextUtils.isEmpty(jobItem.getContactEmail()) ?
                "" : jobItem.getContactEmail());
        etMobile.setText(TextUtils.isEmpty(jobItem.getContactNo()) ? "" : jobItem.getContactNo());
        // The last date is shown exactly as stored, without the reformatting the list rows apply.
        etLastDate.setText(TextUtils.isEmpty(jobItem.getLastDateApply()) ?
                "" : jobItem.getLastDateApply());

        // The posted-by field is left untouched when the job has no user.
        JobListData.User user = jobItem.getUser();
        if(user != null) {
            etJobPostedBy.setText(getFullName(user));
        }
    }

    /**
     * Returns true only when the text is laid out in exactly two lines and the second line has
     * ellipsized characters. A null Layout, or any other line count, gives false.
     */
    private boolean isEllipsis(TextView tv_msgbody) {
        Layout layout = tv_msgbody.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines == 2) {
                if (layout.getEllipsisCount(lines - 1) > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Trims whitespace from both ends by moving start forward and end back, then returns that
     * slice. For "\n ab \n" with start 0 and end 6, start stops at 2 and end at 4, giving "ab".
     * All-whitespace input returns an empty sequence.
     */
    private CharSequence removeSpaceFromEnd(CharSequence str, int start ,int end) {

        while (start < end && Character.isWhitespace(str.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(str.charAt(end - 1))) {
            end--;
        }
        return str.subSequence(start, end);
    }

    @Override
    public void onClick(View v) {
        // See more hides the short container and shows the full one, and Close does the reverse.
        // The ids without a suffix belong to the description and those ending in 1 to the
        // requirements.
        switch (v.getId()){
            case R.id.tvSeeMore:
                llDescSmall.setVisibility(View.GONE);
                llDesc.setVisibility(View.VISIBLE);
                break;
            case R.id.tvClose:
                llDescSmall.setVisibility(View.VISIBLE);
                llDesc.setVisibility(View.GONE);
                break;
            case R.id.tvSeeMore1:
                llEssentialSmall.setVisibility(View.GONE);
                llEssential.setVisibility(View.VISIBLE);
                break;
            case R.id.tvClose1:
                llEssentialSmall.setVisibility(View.VISIBLE);
                llEssential.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Parts are joined with single spaces, empty middle or last names are skipped, and the result
     * is title-cased. For example, "a", empty, "c" gives "a c" before casing, and empty, "b", empty
     * gives "b".
     */
    private String getFullName(JobListData.User user){
        String fullName, fName, mName, lName;
        fName = user.getFirstName();
        mName = user.getMiddleName();
        lName = user.getLastName();

        if(TextUtils.isEmpty(fName)){
            fName = "";
        }
        fullName = fName;

        if(!TextUtils.isEmpty(mName)){
            fullName = fName.isEmpty() ? mName : fName + " " + mName;
        }

        if(!TextUtils.isEmpty(lName)){
            fullName = fullName.isEmpty() ? lName : fullName + " " + lName;
        }

        fullName = Utils.convertToTitleCase(fullName);

        return fullName;
    }

    /**
     * The industry is the group's name, or an empty string when the group or its name is missing.
     */
    private String getIndustry(JobListData.Job job){
        if(job.getGroup() != null && !TextUtils.isEmpty(job.getGroup().getName())){
            return job.getGroup().getName();
        }
        return "";
    }

    /**
     * City comes first and the country follows after a comma. Either one alone is shown by itself:
     * city Y with country X gives "Y, X".
     */
    private String getLocation(JobListData.Job job){
        String location = "";
        if(job.getCity() != null && !TextUtils.isEmpty(job.getCity().getName())){
            location = job.getCity().getName();
        }
        if(job.getCountry() != null && !TextUtils.isEmpty(job.getCountry().getCountryName())){
            if(TextUtils.isEmpty(location)){
                location = job.getCountry().getCountryName();
            }else{
                location += (", " + job.getCountry().getCountryName());
            }
        }
        return location;
    }
}
