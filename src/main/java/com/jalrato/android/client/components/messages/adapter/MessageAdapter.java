/*
 * Lists message threads in a RecyclerView, one row per thread showing the other user's avatar,
 * full name, last message text and its time. Each bind builds these values through the private
 * helpers getImageUrl, getFullName, getLastMessage and getLastMessageTime, each of which falls
 * back to "" when the user or last message is missing. Row taps and taps on the delete icon are
 * forwarded to the MessageClickListener passed to the constructor. That listener must be non-null,
 * because the click handlers call it without a check.
 */
package com.jalrato.android.client.components.messages.adapter;

import android.content.Context;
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
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.components.messages.model.MessageData;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private Context context;
    private List<MessageData.Message> messageList;
    private MessageClickListener listener;

    /**
     * Callbacks for the screen that owns the list: a row tap passes the whole thread, and the
     * delete icon passes the thread id and the row position.
     */
    public interface MessageClickListener {
        void onMessageClick(MessageData.Message messageData);

        void onDeleteMessage(int id, int position);
    }

    public MessageAdapter(Context context, List<MessageData.Message> list, MessageClickListener listener) {
        this.context = context;
        this.messageList = list;
        this.listener = listener;
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged or
     * a similar method afterwards.
     */
    public void setMessageList(List<MessageData.Message> list) {
        this.messageList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messageList == null ? 0 : messageList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_row,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MessageData.Message item = messageList.get(position);
        // A null entry leaves a recycled row with its previous content and click listeners.
        if (item != null) {
            ImageLoader imageLoader = new ImageLoader();
            String profileUrl = getImageUrl(item);
            imageLoader.loadCircularImage(context, profileUrl, holder.profileImage);

            holder.tvName.setText(getFullName(item));
            holder.tvLastMessage.setText(getLastMessage(item));
            holder.tvDaysAgo.setText(Utils.getTime(context, getLastMessageTime(item)));

            // Listeners are set anew on every bind, so a recycled row reports the item it
            // currently shows.
            holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound, not the adapter's
                    // current position.
                    listener.onDeleteMessage(item.getId(), position);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMessageClick(item);
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage, imageDelete;
        TextView tvName, tvLastMessage, tvDaysAgo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvLastMessage = itemView.findViewById(R.id.tvLastMessage);
            tvDaysAgo = itemView.findViewById(R.id.tvDaysAgo);
            imageDelete = itemView.findViewById(R.id.imageDelete);
        }
    }

    /**
     * Avatars containing "http" or "www" are used as they are. Otherwise, avatars containing
     * "images" or "/users" get the base URL prefix, and anything else gets the image base URL. A
     * missing user or empty avatar gives "".
     */
    private String getImageUrl(MessageData.Message item) {
        String profileUrl = "";
        if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getAvatar())) {
            profileUrl = item.getUser().getAvatar();
            if (!profileUrl.contains("http") && !profileUrl.contains("www")
                    && (profileUrl.contains("images") || profileUrl.contains("/users"))) {
                profileUrl = Utils.getBaseURL(context) + profileUrl;
            } else if (profileUrl.contains("http") || profileUrl.contains("www")) {
                // already an absolute URL, used as is
            } else {
                profileUrl = Utils.getImageBaseURL(context) + profileUrl;
            }
        }
        return profileUrl;
    }

    /**
     * Non-empty parts are joined with single spaces. First "Ann", no middle name and last "Lee"
     * give "Ann Lee"; with no first name, "Lee". A missing user gives "".
     */
    private String getFullName(MessageData.Message item) {
        String fullName = "";

        UserData userData = item.getUser();
        if (userData == null) {
            return fullName;
        }

        String firstName = item.getUser().getFirstName();
        String middleName = item.getUser().getMiddleName();
        String lastName = item.getUser().getLastName();

        if (!TextUtils.isEmpty(firstName)) {
            fullName = firstName;
        }

        if (!TextUtils.isEmpty(middleName)) {
            fullName = fullName.isEmpty() ? middleName : fullName.concat(" " + middleName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            fullName = fullName.isEmpty() ? lastName : fullName.concat(" " + lastName);
        }

        return fullName;
    }

    /**
     * A null last message or an empty body gives "".
     */
    private String getLastMessage(MessageData.Message item) {
        String lastMessage = "";

        if (item.getLastMessage() != null && !TextUtils.isEmpty(item.getLastMessage().getBody())) {
            lastMessage = item.getLastMessage().getBody();
        }
        return lastMessage;
    }

    private String getLastMessageTime(MessageData.Message item) {
        String lastMessageTime = "";

        // The check is on the body, not the timestamp, so the time is read only when there is text
        // to show; otherwise "" is passed on to Utils.getTime.
        if (item.getLastMessage() != null && !TextUtils.isEmpty(item.getLastMessage().getBody())) {
            lastMessageTime = item.getLastMessage().getCreatedAt();
        }
        return lastMessageTime;
    }
}
