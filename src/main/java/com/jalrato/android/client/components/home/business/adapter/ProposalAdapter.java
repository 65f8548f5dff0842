/*
 * Shows a list of proposals as rows in a RecyclerView, inflating one row layout per holder and
 * filling its image, texts and divider from the proposal at that position. Private helpers build
 * the location, industry and submission-date texts by putting a localized label before the value,
 * and turn stored image paths into full URLs before ImageLoader gets them. Each row's read-now
 * label hands its proposal back through ItemClickListener. setProposalList only swaps the list
 * reference, so the caller has to notify the adapter before rows change.
 */
package com.jalrato.android.client.components.home.business.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.buniness.model.ProposalData;

import java.util.List;

public class ProposalAdapter extends RecyclerView.Adapter<ProposalAdapter.ViewHolder> {

    /**
     * Used to load images and to look up the label strings in the text helpers.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so binding is never reached with a null
     * list.
     */
    private List<ProposalData.Proposal> proposalList;
    /**
     * Called from every row's read-now click with the proposal bound to that row.
     */
    private ItemClickListener listener;

    public ProposalAdapter(Context context, List<ProposalData.Proposal> proposalList, ItemClickListener listener) {
        this.context = context;
        this.proposalList = proposalList;
        this.listener = listener;
    }

    public void setProposalList(List<ProposalData.Proposal> proposalList) {
        this.proposalList = proposalList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return proposalList == null ? 0 : proposalList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_proposal_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ProposalData.Proposal item = proposalList.get(position);

        // A null entry returns before any view is set, so nothing is bound for that position.
        if (item == null) return;

        // A new loader is made on each bind; it gets the full URL from getImageUrl, which may be
        // "" when the proposal has no image.
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.loadImage(context, getImageUrl(item), holder.image);

        // Every text is set on every bind, with "" for missing values, so a recycled holder does
        // not keep the previous row's text.
        holder.tvStartUpName.setText(TextUtils.isEmpty(item.getStartUpName()) ? "" : item.getStartUpName());
        // The summary is rendered from HTML, so its markup shows as styled text instead of raw
        // tags.
        holder.tvProductSummary.setText(TextUtils.isEmpty(item.getProductSummary()) ? "" : Html.fromHtml(item.getProductSummary()));
        holder.tvLocation.setText(getLocation(item));
        holder.tvIndustry.setText(getIndustryName(item));
        holder.tvStage.setText(!TextUtils.isEmpty(item.getStage()) ? item.getStage() : "");
        holder.tvSubmissionDate.setText(getSubmissionDate(item));

        // The divider depends on parity: positions 0 and 2 show it, 1 and 3 hide it. Both branches
        // are needed because holders are reused across positions.
        if (position % 2 == 1) {
            holder.verticalLine.setVisibility(View.GONE);
        } else {
            holder.verticalLine.setVisibility(View.VISIBLE);
        }

        // The listener captures the final item, so a click reports the proposal bound at that
        // moment; rebinding the holder replaces the listener.
        holder.tvReadNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReadNow(item);
            }
        });
    }

    /**
     * Looks up each child view once per inflated row so binding does not search the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView tvStartUpName;
        TextView tvProductSummary;
        TextView tvLocation;
        TextView tvReadNow;
        TextView tvIndustry;
        TextView tvStage;
        TextView tvSubmissionDate;
        View verticalLine;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            tvStartUpName = view.findViewById(R.id.tvStartUpName);
            tvProductSummary = view.findViewById(R.id.tvProductSummary);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvIndustry = view.findViewById(R.id.tvIndustry);
            tvStage = view.findViewById(R.id.tvStage);
            tvSubmissionDate = view.findViewById(R.id.tvSubmissionDate);
            tvReadNow = view.findViewById(R.id.tvReadNow);
            verticalLine = view.findViewById(R.id.verticalLine);
        }
    }

    /**
     * Lets the host react when the user picks read-now on a row.
     */
    public interface ItemClickListener {
        void onReadNow(ProposalData.Proposal item);
    }

    /**
     * Returns "" when the proposal has no image. Values containing "http" or "www" are returned
     * unchanged.
     */
    private String getImageUrl(ProposalData.Proposal item) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
            // Substring checks, not prefix checks. This test runs first, so any value without
            // "http" or "www" that contains "images" or "/users" gets the base URL prepended.
            // Example: "images/a.png" becomes getBaseURL + "images/a.png", while "a.png" becomes
            // getImageBaseURL + "a.png".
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
     * Returns "" when there is no country object or its name is blank; otherwise the location
     * label, a space, then the country name.
     */
    private String getLocation(ProposalData.Proposal proposal) {
        String loc = "";
        if (proposal.getGetCountry() != null) {
            if (!TextUtils.isEmpty(proposal.getGetCountry().getCountryName())) {
                loc = context.getString(R.string.location_with_dash) + " " + proposal.getGetCountry().getCountryName();
            }
        }
        return loc;
    }

    /**
     * Returns "" when there is no group or its name is blank; otherwise the industry label, a
     * space, then the group name.
     */
    private String getIndustryName(ProposalData.Proposal proposal) {
        String name = "";
        if (proposal.getGroup() != null) {
            if (!TextUtils.isEmpty(proposal.getGroup().getName())) {
                name = context.getString(R.string.industry_with_dash) + " " + proposal.getGroup().getName();
            }
        }
        return name;
    }

    /**
     * Returns "" for a blank creation date; the date string is shown as received, after the
     * submission-date label and a space.
     */
    private String getSubmissionDate(ProposalData.Proposal proposal) {
        String date = "";
        if (!TextUtils.isEmpty(proposal.getCrDate())) {
            date = context.getString(R.string.submission_date_with_dash) + " " + proposal.getCrDate();
        }
        return date;
    }
}
