/*
 * Shows the messages of one conversation as chat bubbles in a RecyclerView: left bubbles for other
 * senders and right bubbles for the logged-in user. The constructor reads that user's id once from
 * UserDataModel. isMyMessage compares each message's sender id with it, and both getItemViewType
 * and onBindViewHolder use that same test, so the view type chosen and the holder cast at bind
 * time agree. For each bubble, getImageUrl turns the sender's avatar into a loadable URL, and
 * Utils.getTime formats the creation time.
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
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.messages.model.MessageThreadData;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MessageThreadData.Message> chatList;
    /**
     * Id of the logged-in user, read once at construction. It stays 0 when there is no user or no
     * user data, and it is not refreshed later for this adapter.
     */
    long myId;

    public ChatAdapter(Context context, List<MessageThreadData.Message> list) {
        this.context = context;
        this.chatList = list;

        User user = UserDataModel.getInstance().getUser();
        if (user != null && user.getUserData() != null) {
            myId = user.getUserData().getId();
        }
    }

    /**
     * Replaces the list reference only and does not notify, so the caller must notify the
     * RecyclerView afterwards for rows to refresh.
     */
    public void setChatList(List<MessageThreadData.Message> list) {
        this.chatList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return chatList == null ? 0 : chatList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the left bubble and type 1 the right one, matching the values returned
        // by getItemViewType.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.left_chat_bubble_layout,
                        parent, false);
                return new ViewHolderLeft(view);
            case 1:
                View rightView = LayoutInflater.from(context).inflate(R.layout.right_chat_bubble_layout,
                        parent, false);
                return new ViewHolderRight(rightView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageThreadData.Message item = chatList.get(position);
        if (item != null) {
            ImageLoader imageLoader = new ImageLoader();

            // This must stay the same test as getItemViewType, because a type-0 row holds a
            // ViewHolderLeft; any other test here would make the casts below fail.
            if (!isMyMessage(item)) {
                imageLoader.loadCircularImage(context, getImageUrl(item), ((ViewHolderLeft) holder).profileImage);

                // A null or empty body is shown as "" rather than passing null to setText.
                String body = "";
                if (!TextUtils.isEmpty(item.getBody())) {
                    body = item.getBody();
                }
                ((ViewHolderLeft) holder).tvMsg.setText(body);
                ((ViewHolderLeft) holder).tvTime.setText(Utils.getTime(context, item.getCreatedAt()));
            } else {
                ((ViewHolderRight) holder).tvTime.setText(Utils.getTime(context, item.getCreatedAt()));
                String body = "";
                if (!TextUtils.isEmpty(item.getBody())) {
                    body = item.getBody();
                }
                ((ViewHolderRight) holder).tvMsg.setText(body);
                imageLoader.loadCircularImage(context, getImageUrl(item), ((ViewHolderRight) holder).profileImage);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageThreadData.Message item = chatList.get(position);
        // 0 means another sender (left bubble) and 1 means the logged-in user (right bubble).
        if (!isMyMessage(item)) {
            return 0;
        } else {
            return 1;
        }
    }

    private boolean isMyMessage(MessageThreadData.Message item) {
        // -1 stands for a message without a sender. With myId 42, a sender id of 42 gives true,
        // while a missing sender compares -1 with 42 and gives false.
        long userId = -1;
        if (item.getUser() != null) {
            userId = item.getUser().getId();
        }
        return userId == myId;
    }

    /**
     * Holder for the left bubble. ViewHolderRight looks up the same three view ids in the right
     * bubble layout.
     */
    class ViewHolderLeft extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView tvMsg, tvTime;

        public ViewHolderLeft(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    class ViewHolderRight extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView tvMsg, tvTime;

        public ViewHolderRight(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImage);
            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Checks run in order and the first match wins. "images" or "/users" without "http" or "www"
     * gets the base URL prefix, "http" or "www" is used unchanged, and anything else gets the
     * image base URL, e.g. "a.png" becomes the image base URL followed by "a.png". With no user or
     * no avatar the result is "".
     */
    private String getImageUrl(MessageThreadData.Message item) {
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
}
