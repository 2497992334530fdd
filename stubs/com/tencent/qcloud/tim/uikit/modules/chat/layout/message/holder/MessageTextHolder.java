package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Replacement for the modified TUIKit: the row of a text, or of a message shown by its brief (a
 * group tip across the row).
 */
public class MessageTextHolder extends MessageContentHolder {
    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(MessageInfo info) {
        TextView text = new TextView(itemView.getContext());
        text.setText(info.getExtra() == null ? "" : String.valueOf(info.getExtra()));
        if (info.getMsgType() == MessageInfo.MSG_TYPE_GROUP_TIPS) {
            text.setGravity(Gravity.CENTER);
            text.setTextColor(properties.getTipsMessageFontColor() != 0 ? properties.getTipsMessageFontColor()
                    : ContextCompat.getColor(itemView.getContext(), R.color.tuikit_time_text));
            if (properties.getTipsMessageFontSize() != 0) {
                text.setTextSize(properties.getTipsMessageFontSize());
            }
            addMessageContentViewByItem(text);
            return;
        }
        if (properties.getChatContextFontSize() != 0) {
            text.setTextSize(properties.getChatContextFontSize());
        }
        int color = info.isSelf() ? properties.getRightChatContentFontColor() : properties.getLeftChatContentFontColor();
        text.setTextColor(color != 0 ? color : ContextCompat.getColor(itemView.getContext(),
                info.isSelf() ? R.color.tuikit_text_self : R.color.tuikit_text_other));
        addMessageContentView(text);
    }
}
