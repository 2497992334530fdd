/*
 * Picks each provider item's row by its message type. Types outside the TEXT to GROUP_TIPS range
 * first ask the chat controller for a holder; otherwise an image, audio or text holder is built
 * from tuikit_message_item. Binding lays out the shared parts only when no payloads are given.
 * Built-in rows are then filled here, and other content rows go with their payloads to the
 * controller.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageImageHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;
import java.util.List;

/**
 * Replacement for the modified TUIKit: the rows of the chat list. The built-in kinds of message
 * have TUIKit's rows; the app's own kinds get their rows from the chat controller, after the
 * parts every row shares (time, avatar, name, send state) are laid out.
 */
class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MessageLayout mLayout;
    private final ChatProvider mProvider;

    MessageListAdapter(MessageLayout layout, ChatProvider provider) {
        mLayout = layout;
        mProvider = provider;
    }

    private static boolean isBuiltIn(int viewType) {
        return viewType >= MessageInfo.MSG_TYPE_TEXT && viewType <= MessageInfo.MSG_TYPE_GROUP_TIPS;
    }

    @Override
    public int getItemCount() {
        return mProvider.getDataSource().size();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getDataSource().get(position).getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!isBuiltIn(viewType)) {
            TUIChatControllerListener controller = TUIKit.getChatControllerListener();
            IBaseViewHolder holder = controller == null ? null : controller.createCommonViewHolder(parent, viewType);
            if (holder instanceof RecyclerView.ViewHolder) {
                return (RecyclerView.ViewHolder) holder;
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuikit_message_item, parent, false);
        switch (viewType) {
            case MessageInfo.MSG_TYPE_IMAGE:
                return new MessageImageHolder(view);
            case MessageInfo.MSG_TYPE_AUDIO:
                return new MessageAudioHolder(view);
            default:
                return new MessageTextHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        List<MessageInfo> items = mProvider.getDataSource();
        MessageInfo info = items.get(position);
        if (!(holder instanceof MessageContentHolder)) {
            return;
        }
        MessageContentHolder contentHolder = (MessageContentHolder) holder;
        if (payloads.isEmpty()) {
            contentHolder.layoutViews(info, position > 0 ? items.get(position - 1) : null, mLayout.getOnItemClickListener());
        }
        if (holder instanceof MessageTextHolder || holder instanceof MessageImageHolder || holder instanceof MessageAudioHolder) {
            if (payloads.isEmpty()) {
                contentHolder.layoutVariableViews(info);
            }
            return;
        }
        TUIChatControllerListener controller = TUIKit.getChatControllerListener();
        if (controller != null) {
            controller.bindCommonViewHolder(contentHolder, info, position, payloads);
        }
    }
}
