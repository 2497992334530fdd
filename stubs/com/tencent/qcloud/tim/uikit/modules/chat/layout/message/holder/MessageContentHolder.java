/*
 * Base holder for a message row that finds the shared views and, in layoutViews, resets them for
 * reuse before showing the current item. The time shows for the first item, or when more than five
 * minutes have passed since the previous item. The avatar, alignment and bubble colour follow
 * whether the message is the user's own, and the name shows only for other senders in a group.
 * Subclasses fill the bubble through addMessageContentView, or replace the row through
 * addMessageContentViewByItem, after layoutViews has run.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for the modified TUIKit: a row of the chat list (layout tuikit_message_item, or the
 * app's message_adapter_item_content with the same views): the time, the avatars, the sender's
 * name, the bubble with the message's content (msgContentFrame) and its send state, read marks,
 * or a content that takes the whole row.
 */
public abstract class MessageContentHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {
    private static final long TIME_GAP_SECONDS = 5 * 60;

    public final MessageLayoutUI.Properties properties = MessageLayoutUI.Properties.getInstance();
    public final FrameLayout msgContentFrame;
    public final TextView isReadText;
    public final TextView unreadAudioText;
    public final ImageView packetIV;
    protected final TextView chatTimeText;
    protected final View msgContentLinear;
    protected final LinearLayout msgContentRow;
    protected final ImageView leftUserIcon;
    protected final ImageView rightUserIcon;
    protected final TextView usernameText;
    protected final View sendingProgress;
    protected final View statusView;
    protected final FrameLayout wholeItemFrame;
    private boolean mSelf;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        isReadText = itemView.findViewById(R.id.is_read_tv);
        unreadAudioText = itemView.findViewById(R.id.audio_unread);
        packetIV = itemView.findViewById(R.id.packet_iv);
        chatTimeText = itemView.findViewById(R.id.chat_time_tv);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        msgContentRow = itemView.findViewById(R.id.msg_content_row);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusView = itemView.findViewById(R.id.message_status_iv);
        wholeItemFrame = itemView.findViewById(R.id.msg_item_whole_fl);
    }

    /**
     * Lays out what every row shows, and clears the content of the row's last item.
     */
    public void layoutViews(MessageInfo info, MessageInfo previous, MessageLayout.OnItemLongClickListener listener) {
        if (previous == null || info.getMsgTime() - previous.getMsgTime() > TIME_GAP_SECONDS) {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(info.getMsgTime() * 1000)));
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
        msgContentLinear.setVisibility(View.VISIBLE);
        wholeItemFrame.removeAllViews();
        wholeItemFrame.setVisibility(View.GONE);
        msgContentFrame.removeAllViews();
        msgContentFrame.setOnClickListener(null);
        ViewGroup.LayoutParams params = msgContentFrame.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        msgContentFrame.setLayoutParams(params);
        int padding = ScreenUtil.getPxByDp(8);
        msgContentFrame.setPadding(padding, padding, padding, padding);
        isReadText.setVisibility(View.GONE);
        unreadAudioText.setVisibility(View.GONE);
        packetIV.setVisibility(View.GONE);

        boolean self = info.isSelf();
        mSelf = self;
        setBubbleEnabled(true);
        ImageView avatar = self ? rightUserIcon : leftUserIcon;
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        String faceUrl = info.getTimMessage() == null ? null : info.getTimMessage().getFaceUrl();
        if (TextUtils.isEmpty(faceUrl)) {
            avatar.setImageDrawable(null);
        } else {
            Glide.with(avatar).load(faceUrl).into(avatar);
        }
        msgContentRow.setGravity((self ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        String nickName = info.getTimMessage() == null ? null : info.getTimMessage().getNickName();
        if (info.isGroup() && !self && !TextUtils.isEmpty(nickName)) {
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(nickName);
        } else {
            usernameText.setVisibility(View.GONE);
        }
        sendingProgress.setVisibility(self && info.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        statusView.setVisibility(self && info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);

        if (listener != null) {
            avatar.setOnClickListener(v -> listener.onUserIconClick(v, getBindingAdapterPosition(), info));
            avatar.setOnLongClickListener(v -> {
                listener.onUserIconLongClick(v, getBindingAdapterPosition(), info);
                return true;
            });
            msgContentFrame.setOnLongClickListener(v -> {
                listener.onMessageLongClick(v, getBindingAdapterPosition(), info);
                return true;
            });
            statusView.setOnClickListener(v -> listener.onFailedStateViewClick(v, getBindingAdapterPosition(), info));
        }
    }

    /**
     * Fills the content of a built-in row; the app fills its own rows.
     */
    public void layoutVariableViews(MessageInfo info) {
    }

    /**
     * Puts the view in the bubble.
     */
    public void addMessageContentView(View view) {
        msgContentFrame.removeAllViews();
        if (view != null) {
            msgContentFrame.addView(view);
        }
    }

    /**
     * Shows the view across the whole row, without avatar and bubble (null shows nothing).
     */
    public void addMessageContentViewByItem(View view) {
        msgContentLinear.setVisibility(View.GONE);
        wholeItemFrame.removeAllViews();
        wholeItemFrame.setVisibility(View.VISIBLE);
        if (view != null) {
            wholeItemFrame.addView(view);
        }
    }

    public void setBubbleEnabled(boolean enabled) {
        if (!enabled) {
            msgContentFrame.setBackground(null);
            return;
        }
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(ScreenUtil.getPxByDp(8));
        bubble.setColor(ContextCompat.getColor(itemView.getContext(), mSelf ? R.color.tuikit_bubble_self : R.color.tuikit_bubble_other));
        msgContentFrame.setBackground(bubble);
    }
}
