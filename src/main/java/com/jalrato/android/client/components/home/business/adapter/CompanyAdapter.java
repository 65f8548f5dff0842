/*
 * Binds company records to rows of a RecyclerView and passes row taps to an ItemClickListener.
 * Each row shows a logo, company name, industry, location, an optional field, a person name and a
 * view count. RecyclerView sizes the list with getItemCount, inflates adapter_company_row in
 * onCreateViewHolder and fills each row in onBindViewHolder. The private helpers turn nullable
 * nested objects into display text, using "" when a value is missing. The constructor's context is
 * used for image loading, base URLs and the view-count string.
 */
package com.jalrato.android.client.components.home.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.buniness.model.CompanyData;

import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

    private Context context;
    private List<CompanyData.Company> companyList;
    private ItemClickListener listener;

    public CompanyAdapter(Context context, List<CompanyData.Company> companyList,
                          ItemClickListener listener) {
        this.context = context;
        this.companyList = companyList;
        this.listener = listener;
    }

    /**
     * Only replaces the reference, so the caller has to notify the adapter before the change
     * shows; a null list gives zero rows.
     */
    public void setCompanyList(List<CompanyData.Company> companyList) {
        this.companyList = companyList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        if (companyList == null) {
            return 0;
        }

        return companyList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_company_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is always below getItemCount, so the list is non-null here; a null entry binds
        // nothing.
        final CompanyData.Company item = companyList.get(position);

        if (item != null) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.loadImage(context, getImageUrl(item), holder.image);

            holder.tvCompanyName.setText(TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName());
            holder.tvIndustry.setText(getIndustryName(item));
            holder.tvLocation.setText(getLocation(item));

            // A getWorked() value of 1 shows getName; any other value, 0 included, shows
            // getAlternateName, and both fall back to "".
            if (item.getWorked() == 1) {//means his/her name
                holder.tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            } else {
                holder.tvName.setText(TextUtils.isEmpty(item.getAlternateName()) ? "" : item.getAlternateName());
            }

            // tvField is VISIBLE whenever the field object exists, even if its name is empty;
            // without one it is set to GONE and takes no space.
            if (item.getField() != null) {
                holder.tvField.setVisibility(View.VISIBLE);
                holder.tvField.setText(!TextUtils.isEmpty(item.getField().getName()) ? item.getField().getName() : "");
            } else {
                holder.tvField.setVisibility(View.GONE);
            }

            // getViews is formatted into the viewed_by_people resource string, so that string
            // needs one placeholder of a matching type.
            holder.viewedByBtn.setText(String.format(context.getString(R.string.viewed_by_people), item.getViews()));

            // Even positions (0, 2, 4) show verticalLine and odd ones (1, 3) hide it; setting both
            // cases keeps a recycled row from carrying the other parity's state.
            if (position % 2 == 1) {
                holder.verticalLine.setVisibility(View.GONE);
            } else {
                holder.verticalLine.setVisibility(View.VISIBLE);
            }

            // Set again on every bind and captures this bind's item, so a tap reports the company
            // currently shown in the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }
    }

    /**
     * Builds the image URL from the stored path using substring tests in this order. A path with
     * neither "http" nor "www" gets the base URL prefixed if it contains "images" or "/users",
     * e.g. "/users/7/a.jpg" becomes getBaseURL + "/users/7/a.jpg", else the image base URL,
     * e.g. "logo.png" becomes getImageBaseURL + "logo.png". Anything else is used as is, and an
     * empty path returns "".
     */
    private String getImageUrl(CompanyData.Company item) {
        String imageUrl = "";

        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(context) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                imageUrl = Utils.getImageBaseURL(context) + imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * Returns the industry name, or "" when the industry object is null or its name is empty.
     */
    private String getIndustryName(CompanyData.Company item) {
        String name = "";

        if (item.getIndustry() != null && !TextUtils.isEmpty(item.getIndustry().getName())) {
            name = item.getIndustry().getName();
        }

        return name;
    }

    /**
     * Joins city and country with ", ": "Pune" and "India" give "Pune, India", one of them alone
     * gives just that name, and neither gives "".
     */
    private String getLocation(CompanyData.Company item) {
        String location = "";
        if (item.getCity() != null && !TextUtils.isEmpty(item.getCity().getName())) {
            location = item.getCity().getName();
        }

        if (item.getCountry() != null && !TextUtils.isEmpty(item.getCountry().getCountryName())) {
            if (TextUtils.isEmpty(location)) {
                location = item.getCountry().getCountryName();
            } else {
                location += ", " + item.getCountry().getCountryName();
            }
        }

        return location;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tvCompanyName, tvField, tvIndustry, tvLocation, tvName, viewedByBtn;
        View verticalLine;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            tvCompanyName = view.findViewById(R.id.tvCompanyName);
            tvField = view.findViewById(R.id.tvField);
            tvIndustry = view.findViewById(R.id.tvIndustry);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvName = view.findViewById(R.id.tvName);
            viewedByBtn = view.findViewById(R.id.viewedByBtn);
            verticalLine = view.findViewById(R.id.verticalLine);
        }
    }

    public interface ItemClickListener {
        void onItemClick(CompanyData.Company item);
    }
}
