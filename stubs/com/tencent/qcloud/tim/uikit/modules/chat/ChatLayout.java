package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Replacement for the modified TUIKit: the chat screen's view: title bar, the list of the chat's
 * messages and the input. setChatInfo opens the chat (one-to-one or group), initDefault loads its
 * history and wires the input, sendMessage sends an item through TUIKit.sendMessage (so the send
 * interceptor sees it), exitChat closes the chat.
 */
public class ChatLayout extends LinearLayout {
    private TitleBarLayout mTitleBar;
    private MessageLayout mMessageLayout;
    private View mViewLine;
    private InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager;

    public ChatLayout(Context context) {
        super(context);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.tuikit_chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mViewLine = findViewById(R.id.chat_view_line);
        mInputLayout = findViewById(R.id.chat_input_layout);
    }

    /**
     * Opens the chat in this layout.
     */
    public void setChatInfo(ChatInfo chatInfo, Activity activity) {
        mChatInfo = chatInfo;
        mChatManager = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP
                ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        mChatManager.setCurrentChatInfo(chatInfo);
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        mMessageLayout.setProvider(mChatManager.getCurrentProvider());
    }

    /**
     * Loads the chat's newest messages, marks it read, and sends what the input makes.
     */
    public void initDefault() {
        if (mChatManager == null) {
            return;
        }
        ChatManagerKit manager = mChatManager;
        mMessageLayout.setLoadMoreListener(manager::loadChatMessages);
        mInputLayout.setMessageHandler(info -> sendMessage(info, false));
        manager.loadChatMessages();
        manager.markRead();
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public View getViewLine() {
        return mViewLine;
    }

    /**
     * Sends the item to the open chat; retry sends a failed one again.
     */
    public void sendMessage(MessageInfo messageInfo, boolean retry) {
        if (mChatManager != null) {
            mChatManager.sendMessage(messageInfo, retry);
        }
    }

    /**
     * Closes the chat: marks it read, stops the voice clip and the rows' work.
     */
    public void exitChat() {
        AudioPlayer.getInstance().stopPlay();
        TUIChatControllerListener controller = TUIKit.getChatControllerListener();
        if (controller != null) {
            controller.stopAsync();
        }
        if (mChatManager != null) {
            mChatManager.markRead();
            if (mChatManager.getCurrentChatInfo() == mChatInfo) {
                mChatManager.destroyChat();
            }
        }
        mMessageLayout.setProvider(null);
    }
}
