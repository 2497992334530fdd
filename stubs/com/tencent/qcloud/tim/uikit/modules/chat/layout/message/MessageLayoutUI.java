package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Replacement for the modified TUIKit: the chat list view and the look its rows share. A value
 * of 0 or null means "not set": the rows keep their own look.
 */
public abstract class MessageLayoutUI extends RecyclerView {
    public MessageLayoutUI(Context context) {
        super(context);
    }

    public MessageLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLayoutUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This stub has no setters, so every value stays 0 or null and rows always keep their own
     * look; in TUIKit these values on the shared instance can be changed through setters.
     */
    public static class Properties {
        private static final Properties sInstance = new Properties();

        private int chatContextFontSize;
        private int leftChatContentFontColor;
        private int rightChatContentFontColor;
        private Drawable tipsMessageBubble;
        private int tipsMessageFontColor;
        private int tipsMessageFontSize;

        public static Properties getInstance() {
            return sInstance;
        }

        public int getChatContextFontSize() {
            return chatContextFontSize;
        }

        public int getLeftChatContentFontColor() {
            return leftChatContentFontColor;
        }

        public int getRightChatContentFontColor() {
            return rightChatContentFontColor;
        }

        public Drawable getTipsMessageBubble() {
            return tipsMessageBubble;
        }

        public int getTipsMessageFontColor() {
            return tipsMessageFontColor;
        }

        public int getTipsMessageFontSize() {
            return tipsMessageFontSize;
        }
    }
}
