/*
 * Shows a custom IM message announcing that the group was muted or unmuted as a single line of
 * text. resolveMessageInfo decodes the message's UTF-8 JSON payload and keeps only the muted flag,
 * in a GroupMuteMessageInfo. bindViewHolder inflates a full-width text item and chooses the mute
 * or unmute string from that flag. The helper is a lazily created singleton with no other state.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GROUP_MUTE;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMGroupMuteNotify;
import com.evdarex.sliao.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class GroupMuteHelper extends BaseCustomHelper<GroupMuteMessageInfo, GroupMuteViewHolder> {
    private static GroupMuteHelper sInstance;

    private GroupMuteHelper() {

    }

    public static GroupMuteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GroupMuteHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        return Collections.singletonList(TYPE_MO_LIAO_IM_GROUP_MUTE);
    }

    @Override
    public GroupMuteMessageInfo resolveMessageInfo(V2TIMMessage message) {
        MoLiaoIMGroupMuteNotify groupMuteNotify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupMuteNotify.class);
        // Every other field of the notify payload is dropped, and only the muted flag is kept.
        return new GroupMuteMessageInfo(groupMuteNotify.getData().isMuted());
    }

    @Override
    public GroupMuteViewHolder createViewHolder(ViewGroup parent) {
        return new GroupMuteViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(GroupMuteViewHolder holder, GroupMuteMessageInfo msg, int position, List<Object> payloads) {
        // Partial rebinds leave the view untouched, because the text cannot change after the first
        // bind.
        if (!payloads.isEmpty()) {
            return true;
        }
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_text_item, null);
        TextView title = view.findViewById(R.id.title_one);
        // A flag of true selects the mute string, and false selects the unmute string.
        title.setText(Utils.getApp().getString(msg.isMute() ? R.string.app_im_custom_message_mute : R.string.app_im_custom_message_unmute));
        // Full width with wrap-content height, so the notice fills the row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addMessageContentViewByItem(view);
        return true;
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_GROUP_MUTE;
    }
}
