/*
 * Binds a list of unread notification messages to RecyclerView rows, each with a type icon,
 * description and time text. The list is held by the reference passed in and read on every count
 * and bind. onBindViewHolder picks the icon by matching the message type against NOTIFICATION_TYPE
 * strings without regard to case, fills the texts, and routes a row tap to the
 * NotificationClickListener given at construction.
 */
package com.jalrato.android.client.components.notification.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.client.components.notification.enums.NOTIFICATION_TYPE;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.server.components.notification.model.NotificationData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Set by the constructor, then overwritten with the parent's context each time a row view is
     * created; used only for image loading.
     */
    private Context context;
    private List<NotificationData.UnreadMessage> messageList;
    private NotificationClickListener listener;

    public NotificationAdapter(Context context, List<NotificationData.UnreadMessage> messageList, NotificationClickListener listener) {
        this.context = context;
        this.messageList = messageList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView asks for no bindings.
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // Inflated with attachToRoot false because RecyclerView attaches row views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position is below getItemCount, so the list is non-null when this runs.
        final NotificationData.UnreadMessage item = messageList.get(position);
        // A null entry still takes up a row but binds nothing and gets no click listener.
        if (item != null) {
            ImageLoader imageLoader = new ImageLoader();
            // Comparisons ignore case, so POLL and poll both match the Poll value. EVENT and
            // EVENTS share event_icon, and ADDED_TO_FAV and REMOVED_TO_FAV share
            // icon_my_connection. MESSAGE and FAVOURITE have no branch, nor does an unknown or
            // empty type, so no image is loaded for those.
            if (!TextUtils.isEmpty(item.getType())) {
                if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.EVENT.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.event_icon, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.ADDED_TO_FAV.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_my_connection, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.REMOVED_TO_FAV.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_my_connection, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.EVENTS.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.event_icon, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.NEWS.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_news, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.POLL.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_polls, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.JOBS.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_jobs, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.POST.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.post, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.ACHIEVEMENT.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.achivement_icon, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.WEEKLY_NOTIFICATION.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.weekly_notification, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.COMPANY.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_campus_recruitment, holder.profileImage);
                } else if (item.getType().equalsIgnoreCase(NOTIFICATION_TYPE.START_UP.getNotificationType())) {
                    imageLoader.loadImage(context, R.drawable.icon_start_up, holder.profileImage);
                }
            }

            // Null or empty strings become empty text, so a reused row never keeps the previous
            // message's description or time.
            holder.tvDesc.setText(TextUtils.isEmpty(item.getDescription()) ? "" : item.getDescription());
            holder.tvTime.setText(!TextUtils.isEmpty(item.getCreatedAtHt()) ? item.getCreatedAtHt() : "");
            // The listener captures this item rather than the position, so a tap reports the
            // message bound at that time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onNotificationClick(item);
                }
            });
        }
    }

    /**
     * Holds the three child views found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        TextView tvDesc, tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Receives the message of the tapped row.
     */
    public interface NotificationClickListener {
        void onNotificationClick(NotificationData.UnreadMessage message);
    }
}
