package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * Replacement for the modified TUIKit: the app's side of the chat list, set with
 * TUIKit.setChatControllerListener. It turns the app's custom messages into items, makes and binds
 * their rows, and gives the user card and the item of a violating message.
 */
public interface TUIChatControllerListener {
    List<IBaseAction> onRegisterMoreActions();

    /**
     * The item of a custom message, or null when the message is not the app's.
     */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    /**
     * The profile card of a user shown first in a one-to-one chat; TUIKit passes the other user's
     * id and the card's time (seconds).
     */
    MessageInfo createUserCardMessageInfo(long selfUid, long targetUid);

    MessageInfo createIllegalInfoFromTimMessage(V2TIMMessage timMessage);

    /**
     * Cancels the work the rows started; called when a chat is left.
     */
    void stopAsync();

    /**
     * The row of an item type the app owns, or null.
     */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /**
     * Fills the row; false when the app does not bind this item.
     */
    boolean bindCommonViewHolder(IBaseViewHolder baseViewHolder, IBaseInfo baseMsgInfo, int position, List<Object> payloads);
}
