/*
 * Drives one list that shows resource guides, business plan templates or videos, chosen by the
 * type string given at construction. getItemCount, onBindViewHolder and the row click each compare
 * type with the same three string resources in the same order. Each reads only the matching list,
 * so the other two may stay null. Separate setters fill the lists and only store them. All rows
 * use the adapter_pdf_video_row layout: document rows get an icon from their file extension and a
 * plain-text description, while video rows get a fixed video icon. Taps go to the listener method
 * for the type.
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
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.buniness.model.BusinessPlanData;
import com.jalrato.android.server.components.home.buniness.model.ResourceGuideData;
import com.jalrato.android.server.components.home.buniness.model.VideoData;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

    private Context context;
    private List<ResourceGuideData.ResourceGuide> resourceGuideList;
    private List<BusinessPlanData.BusinessPlan> businessPlanList;
    private List<VideoData.Video> videoList;
    /**
     * Compared against the text of R.string.resource_guides,
     * R.string.business_plan_templates_title and R.string.videos, so it must equal one of them for
     * any rows to show.
     */
    private String type;
    private ListItemClickListener listener;

    public ListAdapter(Context context, String type, ListItemClickListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Each of these setters only stores its list; the caller has to notify the adapter afterwards.
     */
    public void setResourceGuideDataList(List<ResourceGuideData.ResourceGuide> resourceGuideList) {
        this.resourceGuideList = resourceGuideList;
    }

    public void setBusinessPlanDataList(List<BusinessPlanData.BusinessPlan> businessPlanList) {
        this.businessPlanList = businessPlanList;
    }

    public void setVideoDataList(List<VideoData.Video> videoList) {
        this.videoList = videoList;
    }

    @Override
    public int getItemCount() {
        // A null or empty type, or one matching none of the three strings, gives zero rows.
        // Example: type equal to getString(R.string.videos) with five videos set returns 5.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(context.getString(R.string.resource_guides))) {
                if (resourceGuideList == null) {
                    return 0;
                }

                return resourceGuideList.size();
            } else if (type.equals(context.getString(R.string.business_plan_templates_title))) {
                if (businessPlanList == null) {
                    return 0;
                }

                return businessPlanList.size();
            } else if (type.equals(context.getString(R.string.videos))) {
                if (videoList == null) {
                    return 0;
                }

                return videoList.size();
            }
        }

        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pdf_video_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // These locals are final because the anonymous click listener below captures them, so
        // every branch must assign all three; only the one matching type can be non-null.
        final ResourceGuideData.ResourceGuide finalItemRes;
        final BusinessPlanData.BusinessPlan finalItemBusiness;
        final VideoData.Video finalItemVideo;

        // onBindViewHolder runs only for positions below a positive getItemCount, which needs a
        // non-empty type, so type is not null here.
        if (type.equals(context.getString(R.string.resource_guides))) {
            finalItemRes = resourceGuideList.get(position);
            finalItemBusiness = null;
            finalItemVideo = null;

            if (finalItemRes != null) {
                // The file's extension picks the row icon through setIcon, and the HTML
                // description is shown as plain text.
                setIcon(Utils.getFileExtension(finalItemRes.getFile()), holder.icon);
                holder.tvTitle.setText(!TextUtils.isEmpty(finalItemRes.getTitle()) ? finalItemRes.getTitle() : "");
                holder.tvDesc.setText(Utils.convertHtmlToNormalString(finalItemRes.getDescription()));
            }
        } else if (type.equals(context.getString(R.string.business_plan_templates_title))) {
            finalItemRes = null;
            finalItemBusiness = businessPlanList.get(position);
            finalItemVideo = null;

            if (finalItemBusiness != null) {
                setIcon(Utils.getFileExtension(finalItemBusiness.getFile()), holder.icon);
                holder.tvTitle.setText(!TextUtils.isEmpty(finalItemBusiness.getTitle()) ? finalItemBusiness.getTitle() : "");
                holder.tvDesc.setText(Utils.convertHtmlToNormalString(finalItemBusiness.getDescription()));
            }
        } else if (type.equals(context.getString(R.string.videos))) {
            finalItemRes = null;
            finalItemBusiness = null;
            finalItemVideo = videoList.get(position);

            if (finalItemVideo != null) {
                holder.icon.setImageResource(R.drawable.icon_videos_new);
                holder.tvTitle.setText(!TextUtils.isEmpty(finalItemVideo.getTitle()) ? finalItemVideo.getTitle() : "");
                // The placeholder text is set and then tvDesc is hidden with GONE, so a video row
                // shows only its icon and title.
                holder.tvDesc.setText(context.getString(R.string.no_details));
                holder.tvDesc.setVisibility(View.GONE);
            }
        } else {
            finalItemRes = null;
            finalItemBusiness = null;
            finalItemVideo = null;
        }

        // The click repeats the type test and passes the captured item, which is null when the
        // list held null at that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals(context.getString(R.string.resource_guides))) {
                    listener.onResourceGuideClick(finalItemRes);
                } else if (type.equals(context.getString(R.string.business_plan_templates_title))) {
                    listener.onBusinessPlanClick(finalItemBusiness);
                } else if (type.equals(context.getString(R.string.videos))) {
                    listener.onVideoClick(finalItemVideo);
                }
            }
        });
    }

    /**
     * Matching is exact and case-sensitive: "pdf" selects icon_pdf, "docx" icon_doc, "xlsx"
     * icon_xls and "pptx" icon_ppt, while "PDF" or "txt" set no icon.
     */
    private void setIcon(String extension, ImageView icon) {
        if (extension.equals("pdf")) {
            icon.setImageResource(R.drawable.icon_pdf);
        } else if (extension.equals("doc") || extension.equals("docx")) {
            icon.setImageResource(R.drawable.icon_doc);
        } else if (extension.equals("xls") || extension.equals("xlsx")) {
            icon.setImageResource(R.drawable.icon_xls);
        } else if (extension.equals("ppt") || extension.equals("pptx")) {
            icon.setImageResource(R.drawable.icon_ppt);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView tvTitle, tvDesc;

        public ViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
        }
    }

    /**
     * One callback per content type; only the one matching the adapter's type is called.
     */
    public interface ListItemClickListener {
        void onResourceGuideClick(ResourceGuideData.ResourceGuide item);

        void onBusinessPlanClick(BusinessPlanData.BusinessPlan item);

        void onVideoClick(VideoData.Video item);
    }
}
