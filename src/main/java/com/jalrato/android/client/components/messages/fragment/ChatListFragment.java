/*
 * Shows one message conversation and lets the user send into it, loading history page by page from
 * the Message service obtained through ServiceLocator. On creation it either fetches a known
 * thread's first page or first asks the service for the thread with a user; pull-to-refresh then
 * fetches older pages and appends them. Sending goes to updateMessage for an existing thread or to
 * storeMessage for a new one, whose reply supplies the thread id used from then on.
 * messageThreadData holds the single message list every path adds to, and setAdapter pushes it
 * into the RecyclerView, whose reversed layout puts index 0, the newest message, at the bottom.
 */
package com.jalrato.android.client.components.messages.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.myconnection.MyConnectionActivity;
import com.jalrato.android.client.components.messages.activity.MessageActivity;
import com.jalrato.android.client.components.messages.adapter.ChatAdapter;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.messages.api.Message;
import com.jalrato.android.server.components.messages.model.MessageThreadData;
import com.jalrato.android.server.components.messages.model.MessageUpdateData;
import com.jalrato.android.server.components.messages.model.ThreadData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment implements View.OnClickListener {


    public static final String TAG = "ChatListFragment";
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    /**
     * Last history page requested, starting at 1; raised before each older-page fetch and lowered
     * again when that fetch fails.
     */
    private int page = 1;
    private ChatAdapter adapter;
    private String title;
    /**
     * -1 means no thread with the user is known yet; sends then go through storeMessage, and
     * loading starts with a search by user.
     */
    private long threadId;
    private long userId;
    private EditText etMessage;
    private ImageView imageSendMsg;
    /**
     * Conversation whose message list is shown; null until a first page loads or a new thread is
     * created by a send.
     */
    private MessageThreadData messageThreadData;
    /**
     * Set after any successful send so that onDestroy asks MessageActivity to reload its thread
     * list.
     */
    private boolean isAnyMessageSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("ARG_TITLE");
            userId = args.getLong("ARG_USER_ID");
            // With no arguments threadId stays 0, which is not -1, so the first-page load path is
            // taken.
            threadId = args.getLong("ARG_THREAD_ID");
        }
        // The progress view stays up until whichever callback ends the search-then-load chain
        // dismisses it.
        showProgressView(getString(R.string.loading));
        if (threadId != -1) {
            showMessageThread(threadId, page);
        } else {
            searchThreadMessage(userId);
        }
    }

    @Override
    public void onDestroy() {
        // Gives each known host activity back its own title on leaving the chat; only
        // MessageActivity also refreshes its list, and only when something was sent.
        if (getActivity() instanceof MessageActivity) {
            ((MessageActivity) getActivity()).setScreenTitle(getString(R.string.inbox));
            ((MessageActivity) getActivity()).setBackIconVisibility(true);
            if (isAnyMessageSend) {
                // refresh the thread list
                ((MessageActivity) getActivity()).updateListFromFragment();
            }

        } else if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.explore_konnect));
        } else if (getActivity() instanceof GroupDetailActivity) {
            ((GroupDetailActivity) getActivity()).setScreenTitle(((GroupDetailActivity) getActivity()).getGroupName());
        } else if (getActivity() instanceof MyConnectionActivity) {
            ((MyConnectionActivity) getActivity()).setScreenTitle(getString(R.string.myConnection));
        }

        super.onDestroy();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host's title shows the conversation title passed in the arguments while this screen
        // is visible.
        if (getActivity() instanceof MessageActivity) {
            ((MessageActivity) getActivity()).setScreenTitle(title);
            ((MessageActivity) getActivity()).setBackIconVisibility(true);

        } else if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(title);
        } else if (getActivity() instanceof GroupDetailActivity) {
            ((GroupDetailActivity) getActivity()).setScreenTitle(title);
        } else if (getActivity() instanceof MyConnectionActivity) {
            ((MyConnectionActivity) getActivity()).setScreenTitle(title);
        }

        etMessage = view.findViewById(R.id.etMessage);
        imageSendMsg = view.findViewById(R.id.imageSendMsg);
        imageSendMsg.setOnClickListener(this);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout draws index 0 at the bottom, so the newest message, kept at the head of
        // the list, sits by the input, and older pages appended at the tail rise upward.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (messageThreadData != null) {
                    // More pages exist while fewer messages are loaded than the total; for example
                    // with a total of 45, loaded counts 20 and 40 each fetch another page, while
                    // 45 stops the spinner.
                    if (messageThreadData.getMessageData().getConversation().getMessageList().size() < messageThreadData.getMessageData().getConversation().getTotal()) {
                        if (threadId != -1) {
                            page += 1;
                            showMessageThread(threadId, page);
                        } else {
                            searchThreadMessage(threadId);
                        }
                    } else {
                        swipeContainer.setRefreshing(false);
                    }
                } else {
                    // Nothing has loaded yet, so there is no count to compare and only the spinner
                    // is stopped.
                    swipeContainer.setRefreshing(false);
                }
            }
        });

    }

    private void setAdapter() {

        if (recyclerView != null) {
            if (adapter == null) {
                // An adapter is built only once there is at least one message; an empty first page
                // leaves the RecyclerView without one until a message arrives.
                if (messageThreadData != null && messageThreadData.getMessageData() != null && messageThreadData.getMessageData().getConversation() != null && messageThreadData.getMessageData().getConversation().getMessageList().size() > 0) {
                    adapter = new ChatAdapter(getContext(), messageThreadData.getMessageData().getConversation().getMessageList());
                    recyclerView.setAdapter(adapter);
                }
            } else {

                // On later calls the current list is handed over again, and the redraw runs even
                // when that list is empty.
                if (messageThreadData != null && messageThreadData.getMessageData() != null && messageThreadData.getMessageData().getConversation() != null && messageThreadData.getMessageData().getConversation().getMessageList().size() > 0) {
                    adapter.setChatList(messageThreadData.getMessageData().getConversation().getMessageList());
                }


                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.imageSendMsg) {
            String msg = etMessage.getText().toString();
            // Empty text sends nothing and shows no progress.
            if (!TextUtils.isEmpty(msg)) {

                showProgressView(getString(R.string.loading));

                // A known thread gets the message appended; otherwise a new thread is created with
                // the user.
                if (threadId != -1) {
                    updateMessage(threadId, userId, msg);
                } else {
                    // One-element list holding userId, the only recipient of the new thread.
                    List<Long> threadIds = new ArrayList<>();
                    threadIds.add(userId);
                    storeMessage(threadIds, msg);
                }

            }
        }
    }


    private void searchThreadMessage(long userId) {

        Message message = ServiceLocator.get().need(Message.class);

        message.searchThreadMessage(getContext(), userId, new ResponseCallback<ThreadData>() {
            @Override
            public void response(ThreadData response) {

                // -1 in the reply means no thread exists with this user, so loading ends and the
                // first send creates one.
                threadId = response.getThreadId();

                if (threadId != -1) {
                    showMessageThread(threadId, page);
                } else {
                    dismissProgressView();
                }
            }

            @Override
            public void failure(String message) {

                // A failure only ends the progress view; no alert is shown here.
                dismissProgressView();
            }

            @Override
            public void error(Throwable throwable) {

                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });

    }

    /**
     * page is final so the callbacks see the page this request was for; it shadows the field,
     * which they update through ChatListFragment.this.
     */
    private void showMessageThread(long threadId, final int page) {
        Message message = ServiceLocator.get().need(Message.class);

        message.showMessageThread(getContext(), threadId, page, new ResponseCallback<MessageThreadData>() {
            @Override
            public void response(MessageThreadData response) {
                dismissProgressView();
                swipeContainer.setRefreshing(false);

                // A first page replaces all data; later pages are added to the existing list.
                if (page == 1) {
                    messageThreadData = response;
                } else {
                    addChatList(response);
                }
                setAdapter();
                if (page > 1) {
                    // The last index is the oldest message, drawn at the top, so the view stays
                    // where the new page joined.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                swipeContainer.setRefreshing(false);
                if (page > 1) {
                    // Rolls the counter back so the next pull retries the same page; for example,
                    // if page 3 fails the field returns to 2 and the next pull asks for 3 again.
                    ChatListFragment.this.page = page - 1;
                }
                if (page == 1) {
                    // Without a first page the screen has nothing to show, so confirming the alert
                    // pops this fragment off the back stack.
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }

            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                swipeContainer.setRefreshing(false);
                if (page > 1) {
                    ChatListFragment.this.page = page - 1;
                }
                if (page == 1) {
                    String errorMsg = Utils.getErrorMessage(getContext(), throwable);
                    Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });
    }

    private void updateMessage(long threadId, long userId, String message) {

        ServiceLocator.get().need(Message.class).updateMessage(getContext(), threadId, userId, message, new ResponseCallback<MessageUpdateData>() {
            @Override
            public void response(MessageUpdateData response) {

                dismissProgressView();
                isAnyMessageSend = true;
                etMessage.setText("");
                addMessageInExistingList(response);
                // The adapter is created, or given the same list again, after the insert, then redrawn.
                setAdapter();
                System.out.println("adapter position..." + adapter.getItemCount());
                // Index 0 is the message just sent, drawn at the bottom.
                recyclerView.scrollToPosition(0);

            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });

    }

    private void storeMessage(List<Long> threadIds, String message) {

        ServiceLocator.get().need(Message.class).storeMessage(getContext(), threadIds, message, new ResponseCallback<MessageUpdateData>() {
            @Override
            public void response(MessageUpdateData response) {

                dismissProgressView();
                isAnyMessageSend = true;
                etMessage.setText("");
                // From here on threadId is no longer -1, so further sends go through
                // updateMessage.
                threadId = response.getMessageThread().getThreadId();
                // A new, empty conversation structure is built so the sent message has a list to
                // join and setAdapter can create the adapter.
                initMessageThreadData();
                addMessageInExistingList(response);
                setAdapter();
                recyclerView.scrollToPosition(0);

            }

            @Override
            public void failure(String message) {

                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {

                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), errorMsg, "", getString(R.string.ok), null, null);
            }
        });

    }

    private void addChatList(MessageThreadData data) {

        // Without both the stored data and the new page there is nothing to merge, and the list
        // stays as it is.
        if (data == null || messageThreadData == null) {
            return;
        }

        // Older messages go after the current ones, which the reversed layout draws above them.
        messageThreadData.getMessageData().getConversation().getMessageList().addAll(data.getMessageData().getConversation().getMessageList());
    }

    private void initMessageThreadData() {

        messageThreadData = new MessageThreadData();
        // MessageObject and Conversation are inner classes, so they are built through the
        // MessageThreadData instance.
        MessageThreadData.MessageObject messageObject = messageThreadData.new MessageObject();
        MessageThreadData.Conversation conversationObject = messageThreadData.new Conversation();
        conversationObject.setMessageList(new ArrayList<>());
        messageObject.setConversation(conversationObject);
        messageThreadData.setMessageData(messageObject);
    }

    private void addMessageInExistingList(MessageUpdateData data) {

        if (data != null && data.getMessageThread() != null && messageThreadData.getMessageData().getConversation().getMessageList() != null) {
            // On an empty list, add and add at index 0 place the message at the same index, so
            // either way the sent message becomes the head of the list.
            if (messageThreadData.getMessageData().getConversation().getMessageList().size() == 0) {
                messageThreadData.getMessageData().getConversation().getMessageList().add(data.getMessageThread());
            } else {
                messageThreadData.getMessageData().getConversation().getMessageList().add(0, data.getMessageThread());
            }
        }
    }


}
