/*
 * Shows a fixed notice string in place of any message routed to it, without reading the message.
 * resolveMessageInfo ignores the V2TIMMessage and returns an empty IllegalMessageInfo, and
 * bindViewHolder inflates a default text item containing the notice. Unlike the other helpers, it
 * extends BaseHelper directly and declares no custom message types.
 */
package com.evdarex.sliao.ui.im2;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.sliao.R;

import java.util.List;

public class IllegalHelper extends BaseHelper<IllegalMessageInfo, IllegalViewHolder, V2TIMMessage> {
    private static IllegalHelper sInstance;

    private IllegalHelper() {

    }

    public static IllegalHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IllegalHelper();
        }
        return sInstance;
    }

    @Override
    public IllegalMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        // The message content is never inspected, so every message sent here gets the same model.
        return new IllegalMessageInfo();
    }

    @Override
    public IllegalViewHolder createViewHolder(ViewGroup parent) {
        return new IllegalViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(IllegalViewHolder holder, IllegalMessageInfo msg, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            // Partial rebinds do nothing, because the notice text is fixed.
            return true;
        }
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_default_text_item, null);
        TextView content = view.findViewById(R.id.content);
        content.setText(Utils.getApp().getString(R.string.app_im_message_brief_illegal));
        // LinkMovementMethod makes any link spans in the string tappable.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addMessageContentView(view);
        return true;
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_ILLEGAL;
    }
}
