/*
 * Shows achievement entries in a RecyclerView, one row per entry, with an image, a title,
 * HTML-rendered about text and a featured-topic count. onCreateViewHolder inflates a row and
 * ViewHolder caches its views. onBindViewHolder fills the row, resolving the image address through
 * getImageUrl before handing it to ImageLoader. A row tap reports the entry's id and title to the
 * AchievementClickListener given to the constructor.
 */
package com.jalrato.android.client.components.home.achievement.adapter;

import android.content.Context;
import android.text.Html;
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
import com.jalrato.android.server.components.home.achievements.model.AchievementData;

import java.util.List;

public class AchievementListAdapter extends RecyclerView.Adapter<AchievementListAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept as the caller's list reference; the adapter reads it directly on every count and bind.
     */
    private List<AchievementData.AchievementList> achievementList;
    private AchievementClickListener listener;

    public AchievementListAdapter(Context context,
                                  List<AchievementData.AchievementList> achievementList, AchievementClickListener listener) {
        this.context = context;
        this.achievementList = achievementList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built before data arrives shows no rows.
        return achievementList == null ? 0 : achievementList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_achievement_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AchievementData.AchievementList item = achievementList.get(position);
        // A null entry returns before any view is set, so a recycled row keeps what it last
        // showed, including its click listener.
        if (item == null) {
            return;
        }
        new ImageLoader().loadImage(context, getImageUrl(item), holder.image);
        holder.tvTitle.setText(TextUtils.isEmpty(item.getTitle())?"":item.getTitle());
        // Html.fromHtml renders markup in the about text; a null or empty value becomes "".
        holder.tvAbout.setText(Html.fromHtml(TextUtils.isEmpty(item.getAbout())?"":item.getAbout()));
        // The label is the R.string.featured text, a space, then the count; for example a count of
        // 5 appends " 5".
        holder.tvTopic.setText(context.getString(R.string.featured) + " " + item.getTotalTopic());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is captured at bind time, so a tap reports the entry bound to that row
                // most recently.
                listener.onAchievementClick(item.getId(),item.getTitle());
            }
        });
    }

    /**
     * The first matching test decides the result. Paths containing "images" or "/users" but
     * neither "http" nor "www" get the base URL prefixed. Paths containing "http" or "www" are
     * kept as they are. Anything else gets the image base URL prefixed.
     */
    private String getImageUrl(AchievementData.AchievementList data){
        String image = "";
        if (!TextUtils.isEmpty(data.getImage())) {
            image = data.getImage();
            if (!image.contains("http") && !image.contains("www")
                    && (image.contains("images") || image.contains("/users"))) {
                image = Utils.getBaseURL(context) + image;
            } else if (image.contains("http") || image.contains("www")) {
                // already an absolute URL, used as is
            } else {
                image = Utils.getImageBaseURL(context) + image;
            }
        }
        return image;
    }

    /**
     * Each inflated row looks up its four views once here, so binding does no view search.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView tvTitle,tvAbout,tvTopic;
        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAbout = itemView.findViewById(R.id.tvAbout);
            tvTopic = itemView.findViewById(R.id.tvTopic);
        }
    }

    public interface AchievementClickListener {
        void onAchievementClick(long id,String Title);
    }
}
