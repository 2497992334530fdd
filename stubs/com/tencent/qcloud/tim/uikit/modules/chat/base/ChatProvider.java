package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the modified TUIKit: the items of the open chat, oldest first, and the list
 * adapter that shows them.
 */
public class ChatProvider {
    private final List<MessageInfo> mDataSource = new ArrayList<>();
    private RecyclerView.Adapter<?> mAdapter;

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int indexOf(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < mDataSource.size(); i++) {
            if (id.equals(mDataSource.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds at the end; an item whose id is listed already replaces it.
     */
    public void addMessageInfo(MessageInfo info) {
        int index = indexOf(info.getId());
        if (index >= 0) {
            mDataSource.set(index, info);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(index);
            }
            return;
        }
        mDataSource.add(info);
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(mDataSource.size() - 1);
        }
    }

    /**
     * Adds older items in front of the list.
     */
    public void addOlderMessageInfos(List<MessageInfo> infos) {
        List<MessageInfo> added = new ArrayList<>();
        for (MessageInfo info : infos) {
            if (indexOf(info.getId()) < 0) {
                added.add(info);
            }
        }
        mDataSource.addAll(0, added);
        if (mAdapter != null && !added.isEmpty()) {
            mAdapter.notifyItemRangeInserted(0, added.size());
        }
    }

    public void removeMessageInfo(MessageInfo info) {
        int index = mDataSource.indexOf(info);
        if (index >= 0) {
            mDataSource.remove(index);
            if (mAdapter != null) {
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    /**
     * Shows the item again (found by its id, or as the same object).
     */
    public void updateMessageInfo(MessageInfo info) {
        int index = mDataSource.indexOf(info);
        if (index < 0) {
            index = indexOf(info.getId());
        }
        if (index >= 0) {
            mDataSource.set(index, info);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Re-binds the item at position with a payload (a partial update the row understands).
     */
    public void updateAdapterPayload(int position, Object payload) {
        if (mAdapter != null && position >= 0 && position < mDataSource.size()) {
            mAdapter.notifyItemChanged(position, payload);
        }
    }
}
