/*
 * Backs an editable list of work-history entries, each a ProfessionalSetting with organization,
 * designation, location, industry and either a start year for a current job or a from and to year
 * for a previous one. Rows only display data: each picker field forwards its row index through
 * ClickListener, and the caller is expected to update the shared list entry and rebind the row.
 * addRow and removeRow edit the caller's list in place and notify RecyclerView of just the changed
 * index, while onBindViewHolder switches each row's layout between current and previous job on
 * getCurrentJob.
 */
package com.jalrato.android.client.components.more.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingsData;

import java.util.ArrayList;
import java.util.List;

public class ProfSettingAdapter extends RecyclerView.Adapter<ProfSettingAdapter.ViewHolder> {

    /**
     * The caller's list, used directly; a null list counts as zero rows and is created on the
     * first addRow.
     */
    private List<ProfessionalSettingsData.ProfessionalSetting> profSettingList;
    private ClickListener listener;
    /**
     * Captured in onCreateViewHolder and used by onBindViewHolder for the status strings;
     * RecyclerView always creates a holder before binding one, so it is set by the time binding
     * reads it.
     */
    private Context context;
    private boolean isCalled;

    public interface ClickListener {
        void onCountryClick(int position);

        void onStateClick(int position);

        void onCityClick(int position);

        void onWorkingSinceClick(int position);

        void onFromYearClick(int position);

        void onToYearClick(int position);

        void onIndustryClick(int position);

        void onDelete(int position);
    }

    public ProfSettingAdapter(List<ProfessionalSettingsData.ProfessionalSetting> profSettingList, ClickListener listener) {
        this.profSettingList = profSettingList;
        this.listener = listener;
    }

    /**
     * Adds an empty entry at the end; with two rows, the new one is index 2, the value sent to
     * notifyItemInserted.
     */
    public void addRow() {
        if (profSettingList == null)
            profSettingList = new ArrayList<>();

        // ProfessionalSetting is an inner class, so creating it needs an enclosing
        // ProfessionalSettingsData instance.
        profSettingList.add(new ProfessionalSettingsData().new ProfessionalSetting());
        notifyItemInserted(profSettingList.size() - 1);
    }

    /**
     * Removes the entry at position from the shared list and tells RecyclerView that index is gone
     * so later rows shift up by one.
     */
    public void removeRow(int position) {
        if (profSettingList == null)
            return;

        if (position < profSettingList.size())
            profSettingList.remove(position);

        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        if (profSettingList == null)
            return 0;

        return profSettingList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_prof_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ProfessionalSettingsData.ProfessionalSetting setting = profSettingList.get(position);
        if (setting != null) {

            // Only entries with an id of zero or below show the delete icon; a positive id hides
            // it.
            if (setting.getId() <= 0) {
                holder.iconDelete.setVisibility(View.VISIBLE);
            } else {
                holder.iconDelete.setVisibility(View.GONE);
            }

            // Anything other than 1 is treated as a previous job
            if (setting.getCurrentJob() != 1) {
                // Previous jobs get a status label, a grey rounded background and a from and to
                // year pair in place of the working-since field.
                holder.tvJobStatus.setText(context.getString(R.string.previous_organization));

                holder.llJobStatus.setVisibility(View.VISIBLE);
                holder.layoutContainer.setBackgroundResource(R.drawable.round_rect_grey_8r);
                holder.llWorkingSince.setVisibility(View.GONE);
                holder.llFrom.setVisibility(View.VISIBLE);
                holder.llTo.setVisibility(View.VISIBLE);
                holder.etFrom.setText(setting.getFromYear());
                holder.etTo.setText(setting.getToYear());

            } else {
                holder.tvJobStatus.setText(context.getString(R.string.current_organization));
                // Restores the background captured when the holder was built, because a recycled
                // holder may still carry the grey background from a previous-job row.
                holder.layoutContainer.setBackground(holder.defaultBackground);

                holder.llWorkingSince.setVisibility(View.VISIBLE);
                holder.llFrom.setVisibility(View.GONE);
                holder.llTo.setVisibility(View.GONE);
                // Concatenating with an empty string turns the value into its string form, shown
                // as-is with no empty-value check.
                holder.etWorkingSince.setText("" + setting.getWorkingSince());
            }

            // Organization and designation fall back to an empty string so a recycled holder never
            // keeps text from the row it showed before.
            holder.etOrgName.setText(TextUtils.isEmpty(setting.getOrganizationName()) ? "" : setting.getOrganizationName());
            holder.etDesignation.setText(TextUtils.isEmpty(setting.getDesignation()) ? "" : setting.getDesignation());
            // Each lookup below returns the nested object's name, or an empty string when that
            // object is null or its name is empty.
            holder.etCountry.setText(getCountry(setting));
            holder.etState.setText(getState(setting));
            holder.etCity.setText(getCity(setting));
            holder.etIndustry.setText(getIndustry(setting));
        }
    }

    private String getCountry(ProfessionalSettingsData.ProfessionalSetting setting) {
        if (setting.getCountry() != null && !TextUtils.isEmpty(setting.getCountry().getCountryName()))
            return setting.getCountry().getCountryName();
        else
            return "";
    }

    private String getState(ProfessionalSettingsData.ProfessionalSetting setting) {
        if (setting.getState() != null && !TextUtils.isEmpty(setting.getState().getStateName()))
            return setting.getState().getStateName();
        else
            return "";
    }

    private String getCity(ProfessionalSettingsData.ProfessionalSetting setting) {
        if (setting.getCity() != null && !TextUtils.isEmpty(setting.getCity().getName()))
            return setting.getCity().getName();
        else
            return "";
    }

    /**
     * Industry comes from the entry's group; an absent group or a blank name shows as an empty
     * field.
     */
    private String getIndustry(ProfessionalSettingsData.ProfessionalSetting setting) {
        if (setting.getGroup() != null && !TextUtils.isEmpty(setting.getGroup().getName()))
            return setting.getGroup().getName();
        else
            return "";
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layoutContainer;
        /**
         * Holds the container's original background so a current-job row can undo the grey
         * background set for a previous job.
         */
        Drawable defaultBackground;
        ImageView iconDelete;
        LinearLayout llJobStatus;
        TextView tvJobStatus;
        EditText etOrgName;
        EditText etDesignation;
        LinearLayout llWorkingSince;
        LinearLayout llFrom;
        LinearLayout llTo;
        LinearLayout llCountry;
        LinearLayout llState;
        LinearLayout llCity;
        LinearLayout llIndustry;
        EditText etWorkingSince;
        EditText etFrom;
        EditText etTo;
        EditText etCountry;
        EditText etState;
        EditText etCity;
        EditText etIndustry;

        public ViewHolder(View view) {
            super(view);

            layoutContainer = view.findViewById(R.id.layoutContainer);
            defaultBackground = layoutContainer.getBackground();
            iconDelete = view.findViewById(R.id.iconDelete);
            llJobStatus = view.findViewById(R.id.llJobStatus);
            tvJobStatus = view.findViewById(R.id.tvJobStatus);
            etOrgName = view.findViewById(R.id.etOrgName);
            etDesignation = view.findViewById(R.id.etDesignation);
            llWorkingSince = view.findViewById(R.id.llWorkingSince);
            llFrom = view.findViewById(R.id.llFrom);
            llTo = view.findViewById(R.id.llTo);
            llCountry = view.findViewById(R.id.llCountry);
            llState = view.findViewById(R.id.llState);
            llCity = view.findViewById(R.id.llCity);
            llIndustry = view.findViewById(R.id.llIndustry);
            etWorkingSince = view.findViewById(R.id.etWorkingSince);
            etFrom = view.findViewById(R.id.etFrom);
            etTo = view.findViewById(R.id.etTo);
            etCountry = view.findViewById(R.id.etCountry);
            etState = view.findViewById(R.id.etState);
            etCity = view.findViewById(R.id.etCity);
            etIndustry = view.findViewById(R.id.etIndustry);

            // Each picker is reachable through both its wrapping layout and its EditText, and both
            // ids map to the same callback in onClick.
            llWorkingSince.setOnClickListener(this);
            llFrom.setOnClickListener(this);
            llTo.setOnClickListener(this);
            llCountry.setOnClickListener(this);
            llState.setOnClickListener(this);
            llCity.setOnClickListener(this);
            llIndustry.setOnClickListener(this);
            iconDelete.setOnClickListener(this);

            etWorkingSince.setOnClickListener(this);
            etFrom.setOnClickListener(this);
            etTo.setOnClickListener(this);
            etCountry.setOnClickListener(this);
            etState.setOnClickListener(this);
            etCity.setOnClickListener(this);
            etIndustry.setOnClickListener(this);
        }

        /**
         * Maps the tapped view's id to one callback and passes the holder's current adapter index,
         * so the caller edits the matching list entry even after rows were added or removed above
         * it.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llWorkingSince:
                case R.id.etWorkingSince:
                    listener.onWorkingSinceClick(getAdapterPosition());
                    break;
                case R.id.llFrom:
                case R.id.etFrom:
                    listener.onFromYearClick(getAdapterPosition());
                    break;
                case R.id.llTo:
                case R.id.etTo:
                    listener.onToYearClick(getAdapterPosition());
                    break;
                case R.id.llCountry:
                case R.id.etCountry:
                    listener.onCountryClick(getAdapterPosition());
                    break;
                case R.id.llState:
                case R.id.etState:
                    listener.onStateClick(getAdapterPosition());
                    break;
                case R.id.llCity:
                case R.id.etCity:
                    listener.onCityClick(getAdapterPosition());
                    break;
                case R.id.llIndustry:
                case R.id.etIndustry:
                    listener.onIndustryClick(getAdapterPosition());
                    break;
                case R.id.iconDelete:
                    listener.onDelete(getAdapterPosition());
                    break;
            }
        }
    }
}
