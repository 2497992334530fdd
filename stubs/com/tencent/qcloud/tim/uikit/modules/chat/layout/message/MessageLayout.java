/*
 * A RecyclerView list that shows a ChatProvider's items through a MessageListAdapter. It scrolls
 * to the end when items are inserted at the tail, and runs the load-more Runnable when scrolling
 * stops at the top. Its popup menu offers copy for text messages and delete for all messages;
 * delete removes the message from local storage and from the provider.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Replacement for the modified TUIKit: the list of the chat's messages, oldest at the top. It
 * follows new messages at the bottom and asks for older ones when scrolled to the top.
 */
public class MessageLayout extends MessageLayoutUI {
    /**
     * Taps on a row: a long press on the message, a tap or long press on an avatar, a tap on the
     * failed-send mark.
     */
    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);

        void onFailedStateViewClick(View view, int position, MessageInfo messageInfo);
    }

    private OnItemLongClickListener mOnItemClickListener;
    private Runnable mLoadMoreListener;
    private ChatProvider mProvider;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(-1) && mLoadMoreListener != null) {
                    mLoadMoreListener.run();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setLoadMoreListener(Runnable listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Shows the items of the provider (null: none).
     */
    public void setProvider(ChatProvider provider) {
        mProvider = provider;
        if (provider == null) {
            setAdapter(null);
            return;
        }
        MessageListAdapter adapter = new MessageListAdapter(this, provider);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart + itemCount >= provider.getDataSource().size()) {
                    scrollToEnd();
                }
            }
        });
        setAdapter(adapter);
        provider.setAdapter(adapter);
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    /**
     * The menu of a message: copy (a text) and delete (from this device).
     */
    public void showItemPopMenu(int position, MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            menu.getMenu().add(0, R.string.tuikit_copy, 0, R.string.tuikit_copy);
        }
        menu.getMenu().add(0, R.string.tuikit_delete, 1, R.string.tuikit_delete);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.string.tuikit_copy) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, String.valueOf(messageInfo.getExtra())));
            } else {
                if (messageInfo.getTimMessage() != null) {
                    TUIKit.deleteMessageFromLocalStorage(messageInfo.getTimMessage(), null);
                }
                if (mProvider != null) {
                    mProvider.removeMessageInfo(messageInfo);
                }
            }
            return true;
        });
        menu.show();
    }
}
