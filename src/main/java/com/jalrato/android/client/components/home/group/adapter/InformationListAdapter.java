package com.jalrato.android.client.components.home.group.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;

import java.util.Date;
import java.util.List;

/**
 * Shows discussion entries, each with a collapsed description (llDescSmall) and an expanded one
 * (llDesc), toggled by See more and Close.
 */
public class InformationListAdapter extends RecyclerView.Adapter<InformationListAdapter.ViewHolder> {

    private Context context;
    private List<GroupDetailData.DiscussionData> discussionDataList;

    public InformationListAdapter(@NonNull Context context, List<GroupDetailData.DiscussionData> discussionDataList) {
        this.context = context;
        this.discussionDataList = discussionDataList;
    }

    @Override
    public int getItemCount() {
        if (discussionDataList == null) {
            return 0;
        }
        return discussionDataList.size();
    }

    @Override
    public InformationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_information_row, parent, false);

        return new InformationListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InformationListAdapter.ViewHolder viewHolder, int position) {
        GroupDetailData.DiscussionData item = discussionDataList.get(position);
        // A null entry leaves the holder unbound.
        if (item == null) {
            return;
        }

        viewHolder.tvTitle.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        if (item.getUser() != null) {
            // The name is cleared when no user is present.
            viewHolder.tvName.setText(getFullName(item.getUser()));
        } else {
            viewHolder.tvName.setText("");
        }
        viewHolder.tvDescSmall.setText(Html.fromHtml(TextUtils.isEmpty(item.getDescription()) ? "" : item.getDescription()));
        // Ellipsis can be measured only after the TextView has been laid out, so See more
        // visibility is decided in a layout callback instead of directly here.
        viewHolder.tvDescSmall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isEllipsized = isEllipsis(viewHolder.tvDescSmall);
                if (viewHolder.tvDescSmall.getLayout() != null) {
                    viewHolder.tvDescSmall.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if(isEllipsized) {
                    viewHolder.tvSeeMore.setVisibility(View.VISIBLE);
                } else{
                    viewHolder.tvSeeMore.setVisibility(View.GONE);
                }
            }
        });

        // The expanded text is trimmed at both ends, since Html.fromHtml can leave trailing
        // newlines after block tags such as <p>. An empty description becomes "".
        CharSequence text = Html.fromHtml(!TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : "");
        CharSequence removeSpace = removeSpaceFromEnd(text, 0, text.length());
        viewHolder.tvDesc.setText(removeSpace);

        // Only a non-empty source gets the image base URL prefix; an empty or null source goes to
        // the loader as it is. With no media, the image and any load still running into it are
        // cleared.
        if (item.getMedia() != null) {
            String media = item.getMedia().getSource();
            if (!TextUtils.isEmpty(media)) {
                String baseUrl = Utils.getImageBaseURL(context);
                media = baseUrl + media;
            }
            new ImageLoader().loadImage(context, media, viewHolder.image);
        } else {
            Glide.with(context).clear(viewHolder.image);
        }

        String date = item.getCreatedAt();
        if (!TextUtils.isEmpty(date)) {
            // Reads createdAt as yyyy-MM-dd HH:mm:ss and shows it as dd-MM-yyyy, dropping the
            // time. An empty value clears tvDaysAgo.
            Date dateData = Utils.getDateFromString(date, "yyyy-MM-dd HH:mm:ss");

            String formattedDate = Utils.formatDateTime(dateData, "dd-MM-yyyy");
            viewHolder.tvDaysAgo.setText(formattedDate);
        } else {
            viewHolder.tvDaysAgo.setText("");
        }


        // See more hides the collapsed block and shows the expanded one; Close reverses this. The
        // state lives on the holder's views and is reset to collapsed on each bind.
        viewHolder.llDescSmall.setVisibility(View.VISIBLE);
        viewHolder.llDesc.setVisibility(View.GONE);
        viewHolder.tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.llDescSmall.setVisibility(View.GONE);
                viewHolder.llDesc.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.llDescSmall.setVisibility(View.VISIBLE);
                viewHolder.llDesc.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same joining rules as elsewhere: the non-empty parts are joined by single spaces, with no
     * leading space when the first name is empty.
     */
    private String getFullName(GroupDetailData.User item) {

        String firstName = item.getFirstName();
        String middleName = item.getMiddleName();
        String lastName = item.getLastName();

        String name = "";
        if (!TextUtils.isEmpty(firstName)) {
            name = firstName;
        }
        if (!TextUtils.isEmpty(middleName)) {
            name = name.isEmpty() ? middleName : name + " " + middleName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            name = name.isEmpty() ? lastName : name + " " + lastName;
        }
        return name;
    }

    /**
     * Utility function to check if there is ellipsis in textView
     *
     * @param v textView to check
     * @return true if the textView has ellipsis, otherwise false
     */
    private boolean isEllipsis(TextView v) {
        // getLayout is null before the first layout, which is reported as not ellipsized.
        Layout layout = v.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // Any line count other than exactly two returns false, so truncation is detected only
            // for a two-line description.
            return lines == 2 && layout.getEllipsisCount(lines - 1) > 0;
        } else
            return false;
    }

    /**
     * Despite its name, this trims whitespace at both ends of source[start, end). For example, "
     * ab c \n" gives "ab c". An empty or all-whitespace range gives "".
     */
    private CharSequence removeSpaceFromEnd(CharSequence source, int start,
                                            int end) {

        // Loop forward through source CharsSequence
        int i = start;
        while (i < end) {
            // If a beginning space is found, keep looping forward through the
            // source string to find the first character that is not a space.
            if (Character.isWhitespace(source.charAt(i))) {
                i++;
            }
            // The character at i is not a space. Start going in reverse order
            // over characters.
            else {
                // Loop backward through source CharSequence
                int j = end - 1;
                while (j > i) {
                    // If an ending space is found, keep running backwards until
                    // a non space is found.
                    if (Character.isWhitespace(source.charAt(j))) {
                        j--;
                    }
                    // when j hits a non-space it means that, that j is the last
                    // place in the string that is not a space so lets finalize
                    // our work and return it.
                    else {
                        return source.subSequence(i, j + 1);
                    }
                }
                // only the single non-space character at i remains
                return source.subSequence(i, i + 1);
            }
        }
        return "";
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected TextView tvName;
        protected LinearLayout llDescSmall;
        protected TextView tvDescSmall;
        protected TextView tvSeeMore;

        protected LinearLayout llDesc;
        protected TextView tvDesc;
        protected TextView tvClose;
        protected ImageView image;
        protected TextView tvDaysAgo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvName = itemView.findViewById(R.id.tvName);
            llDescSmall = itemView.findViewById(R.id.llDescSmall);
            tvDescSmall = itemView.findViewById(R.id.tvDescSmall);
            tvSeeMore = itemView.findViewById(R.id.tvSeeMore);

            llDesc = itemView.findViewById(R.id.llDesc);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvClose = itemView.findViewById(R.id.tvClose);

            image = itemView.findViewById(R.id.image);
            tvDaysAgo = itemView.findViewById(R.id.tvDaysAgo);
        }
    }
}
