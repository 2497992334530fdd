/*
 * Contract for a per-message-type helper. It turns a raw message of type O into a MessageInfo,
 * reports its view type, and creates a holder around the shared item layout. It then binds data to
 * that holder. stopAsync does nothing here and is the hook subclasses override to cancel
 * background work.
 */
package com.evdarex.sliao.ui.im2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.dalratro.live.R;

import java.util.List;

public abstract class BaseHelper<M extends MessageInfo, N extends MessageCustomHolder, O> {
    public void stopAsync() {
    }


    public abstract M resolveMessageInfo(O v2TIMMessage);

    public abstract int getMsgType();

    public abstract N createViewHolder(ViewGroup parent);

    public abstract boolean bindViewHolder(N holder, @NonNull M msg, int position, List<Object> payloads);

    /**
     * Inflates the shared item frame without attaching it to parent; subclasses wrap the result in
     * their own holder.
     */
    protected View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter_item_content, parent, false);
    }
}
