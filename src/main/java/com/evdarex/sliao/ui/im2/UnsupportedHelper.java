/*
 * Supplies the view for messages of the unsupported type. It has two looks, chosen by the sender:
 * messages from "administrator" show as a full-width tip, and others show as a normal chat bubble.
 * Both looks show the app_im_message_brief_unknown text. resolveMessageInfo records the sender
 * check in an UnsupportedMessageInfo, and bindViewHolder styles the view from the holder's layout
 * properties.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

public class UnsupportedHelper extends BaseCustomHelper<UnsupportedMessageInfo, UnsupportedViewHolder> {
    /**
     * Built on the first getInstance call and returned on every later call.
     */
    private static UnsupportedHelper sInstance;

    private UnsupportedHelper() {
        // do nothing
    }

    public static UnsupportedHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UnsupportedHelper();
        }
        return sInstance;
    }


    @Override
    public List<Integer> getCustomMessageType() {
        // An empty list: this helper declares no custom type id.
        return new ArrayList<>();
    }


    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_UNSUPPORTED;
    }

    @Override
    public UnsupportedMessageInfo resolveMessageInfo(V2TIMMessage message) {
        // The constant comes first, so a null sender simply counts as not admin.
        if ("administrator".equals(message.getSender())) {
            return new UnsupportedMessageInfo(true);
        }
        return new UnsupportedMessageInfo(false);
    }

    @Override
    public UnsupportedViewHolder createViewHolder(ViewGroup parent) {
        return new UnsupportedViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(UnsupportedViewHolder holder, UnsupportedMessageInfo msg, int position, List<Object> payloads) {
        // A non-empty payloads list is a partial update, and the existing content is kept.
        if (!payloads.isEmpty()) {
            return true;
        }
        MessageLayoutUI.Properties properties = holder.properties;
        // Admin messages are placed with addMessageContentViewByItem; other messages go into the
        // bubble area through addMessageContentView.
        if (msg.isAdmin()) {
            View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_un_supported_tip_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            TextView tipsText = view.findViewById(R.id.chat_tips_tv);
            tipsText.setText(Utils.getApp().getString(R.string.app_im_message_brief_unknown));
            // The tip bubble, text color and text size each come from the properties only when
            // set. A null drawable or a zero color or size is treated as unset, and the layout
            // default stays.
            if (properties.getTipsMessageBubble() != null) {
                tipsText.setBackground(properties.getTipsMessageBubble());
            }

            if (properties.getTipsMessageFontColor() != 0) {
                tipsText.setTextColor(properties.getTipsMessageFontColor());
            }

            if (properties.getTipsMessageFontSize() != 0) {
                tipsText.setTextSize(properties.getTipsMessageFontSize());
            }
            holder.addMessageContentViewByItem(view);
        } else {
            View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_un_supported_text_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            TextView msgBody = view.findViewById(R.id.msg_body_tv);
            msgBody.setText(Utils.getApp().getString(R.string.app_im_message_brief_unknown));
            // As with the tip, a zero size leaves the layout's text size unchanged.
            if (properties.getChatContextFontSize() != 0) {
                msgBody.setTextSize(properties.getChatContextFontSize());
            }
            // Messages the user sent take the right-side content color; received messages take the
            // left-side color; a zero value means unset in both cases.
            if (msg.isSelf()) {
                if (properties.getRightChatContentFontColor() != 0) {
                    msgBody.setTextColor(properties.getRightChatContentFontColor());
                }
            } else {
                if (properties.getLeftChatContentFontColor() != 0) {
                    msgBody.setTextColor(properties.getLeftChatContentFontColor());
                }
            }
            holder.addMessageContentView(view);
        }
        return true;
    }
}
