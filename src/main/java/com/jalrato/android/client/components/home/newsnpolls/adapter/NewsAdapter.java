/*
 * Shows a list of NewsData.News items as rows inflated from adapter_news_row. onBindViewHolder
 * fills each row with an image whose address getImageUrl resolves, a title, a date reformatted by
 * getDate and a description rendered from HTML. Tapping a row's view button passes that row's item
 * to the ItemClickListener given at construction. The list is held by reference and may be null,
 * which getItemCount treats as zero rows.
 */
package com.jalrato.android.client.components.home.newsnpolls.adapter;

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
import com.jalrato.android.server.components.home.newsnpolls.model.NewsData;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    /**
     * Replaced with the parent's context in onCreateViewHolder, so image loading and URL building
     * use the RecyclerView's context once rows exist.
     */
    private Context context;
    private List<NewsData.News> newsList;
    private ItemClickListener listener;

    public NewsAdapter(Context context, List<NewsData.News> newsList, ItemClickListener listener) {
        this.context = context;
        this.newsList = newsList;
        this.listener = listener;
    }

    /**
     * Called with the exact item bound to the row whose view button was tapped.
     */
    public interface ItemClickListener {
        public void onItemClick(NewsData.News item);
    }

    /**
     * Only swaps the reference and sends no change notification, so rows already on screen stay as
     * they are until the adapter is notified.
     */
    public void setNewsList(List<NewsData.News> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getItemCount() {
        if (newsList == null) return 0;
        return newsList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry is skipped, which leaves the recycled holder showing whatever an earlier
        // binding put there.
        final NewsData.News item = newsList.get(position);
        if (item != null) {

            new ImageLoader().loadImage(context, getImageUrl(item), holder.image);
            holder.tvTitle.setText(TextUtils.isEmpty(item.getLimitTitle()) ? "" : item.getLimitTitle());
            holder.tvDate.setText(getDate(item));
            // The text is parsed as HTML so tags become styling instead of literal characters; an
            // empty or null value shows nothing.
            holder.tvDesc.setText(!TextUtils.isEmpty(item.getStLimit()) ? Html.fromHtml(item.getStLimit()) : "");
            // The listener is set again on every bind because holders are recycled; the final
            // local item ties each click to the current binding, not to an item the holder showed
            // before.
            holder.tvViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

        }
    }

    /**
     * Empty image gives "". Values without "http" or "www" get the base URL prefixed if they
     * contain "images" or "/users", else the image base URL. Anything else is used
     * unchanged.
     */
    private String getImageUrl(NewsData.News item) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
            // For example "uploads/images/a.png" contains "images" and gets the base URL, "a.png"
            // gets the image base URL, and any value containing "http" skips both branches.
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
     * Parses createdAt with the pattern yyyy-MM-dd and reformats it as dd.MM.yyyy, so a
     * year-month-day string comes out day first with dots; an empty or null createdAt gives "".
     */
    private String getDate(NewsData.News item) {
        String date = "";
        if (!TextUtils.isEmpty(item.getCreatedAt())) {
            date = Utils.formatDateTime(Utils.getDateFromString(item.getCreatedAt(), "yyyy-MM-dd"), "dd.MM.yyyy");
        }
        return date;
    }

    /**
     * Looks up the row's five views once when the row is created, so each bind can set them
     * without searching the view tree.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView tvTitle;
        protected TextView tvViewBtn;
        protected TextView tvDate;
        protected TextView tvDesc;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvViewBtn = view.findViewById(R.id.tvViewBtn);
            tvDate = view.findViewById(R.id.tvDate);
            tvDesc = view.findViewById(R.id.tvDesc);
        }
    }
}
