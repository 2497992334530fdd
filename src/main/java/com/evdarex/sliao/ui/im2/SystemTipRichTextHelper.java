/*
 * Renders one custom chat message type as rich text and turns taps inside that text into app
 * actions. resolveMessageInfo decodes the message's custom payload into a
 * SystemTipRichTextMessageInfo that holds the markup. bindViewHolder inflates a text item and
 * hands that markup to RichTextHelper, together with a callback adapter. The adapter forwards each
 * action to the single Listener stored on the shared instance, so a screen has to call setListener
 * before taps do anything. getCustomMessageType declares the custom type id this helper handles,
 * and getMsgType reports the same type that each SystemTipRichTextMessageInfo sets on itself.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMSystemTipRichTextNotify;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.richtext.RichTextHelper;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class SystemTipRichTextHelper extends BaseCustomHelper<SystemTipRichTextMessageInfo, SystemTipRichTextViewHolder> {
    /**
     * Created lazily by getInstance. This one instance, and so its one listener, is shared by
     * every chat list that uses the helper.
     */
    private static SystemTipRichTextHelper sInstance;
    /**
     * Read when a tap happens, not when the row is bound. A listener set or cleared after binding
     * therefore still applies to that row, and null turns every tap into a no-op.
     */
    private SystemTipRichTextHelper.Listener mListener;

    private SystemTipRichTextHelper() {
        // do nothing
    }

    /**
     * The first call builds the instance; later calls return that same object.
     */
    public static SystemTipRichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SystemTipRichTextHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // A single-element list: this helper declares exactly one custom message type.
        return Collections.singletonList(TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT);
    }

    @Override
    public SystemTipRichTextMessageInfo resolveMessageInfo(V2TIMMessage message) {
        // Delegates to resolveSystemTip, which parses the custom payload.
        return resolveSystemTip(message);
    }

    @Override
    public SystemTipRichTextViewHolder createViewHolder(ViewGroup parent) {
        return new SystemTipRichTextViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(SystemTipRichTextViewHolder holder, SystemTipRichTextMessageInfo msg, int position, List<Object> payloads) {
        // A non-empty payloads list means a partial update. The row keeps the content it already
        // has, nothing is re-inflated, and the method still reports the bind as handled.
        if (!payloads.isEmpty()) {
            return true;
        }
        // A fresh item view is inflated on every full bind; nothing from an earlier bind of this
        // holder is reused.
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_system_html_text_item, null);
        TextView content = view.findViewById(R.id.content);
        // RichTextHelper gets the TextView and the markup. The anonymous listener maps each action
        // it reports onto the Listener method of the same name, checking mListener each time and
        // passing ids and strings through unchanged.
        new RichTextHelper(content, msg.getContent(), new RichTextHelper.RichTextHelperListener() {

            @Override
            public void toWeb(String url, String title) {
                if (mListener != null)
                    mListener.toWeb(url, title);
            }

            @Override
            public void toMain() {
                if (mListener != null) {
                    mListener.toMain();
                }
            }

            @Override
            public void toEditInfo() {
                if (mListener != null) {
                    mListener.toEditInfo();
                }
            }

            @Override
            public void toVoiceMatch() {
                if (mListener != null) {
                    mListener.toVoiceMatch();
                }
            }

            @Override
            public void toVideoMatch() {
                if (mListener != null) {
                    mListener.toVideoMatch();
                }
            }

            @Override
            public void toVoiceIdentifyRecord() {
                if (mListener != null) {
                    mListener.toVoiceIdentifyRecord();
                }
            }

            @Override
            public void toUserHome(long userId) {
                if (mListener != null) {
                    mListener.toUserHome(userId);
                }
            }

            @Override
            public void toRealPerson() {
                if (mListener != null) {
                    mListener.toRealPerson();
                }
            }

            @Override
            public void toVerifyCenter() {
                if (mListener != null) {
                    mListener.toVerifyCenter();
                }
            }

            @Override
            public void toIncome() {
                if (mListener != null) {
                    mListener.toIncome();
                }
            }

            @Override
            public void toModifySign() {
                if (mListener != null) {
                    mListener.toModifySign();
                }
            }

            @Override
            public void toPublishMoment() {
                if (mListener != null) {
                    mListener.toPublishMoment();
                }
            }

            @Override
            public void toTaskCenter() {
                if (mListener != null) {
                    mListener.toTaskCenter();
                }
            }

            @Override
            public void toVisitor() {
                if (mListener != null) {
                    mListener.toVisitor();
                }
            }

            @Override
            public void toPrivateChat(long userId) {
                if (mListener != null) {
                    mListener.toPrivateChat(userId);
                }
            }

            @Override
            public void toRecharge() {
                if (mListener != null) {
                    // Boxed so that it can stay null when the message gives no user id.
                    Long userId = null;
                    // Needs both the SDK message and a non-empty user id; if either is missing,
                    // toRecharge receives null instead of a converted id.
                    if (msg.getTimMessage() != null && !TextUtils.isEmpty(msg.getTimMessage().getUserID())) {
                        // Converts the IM account id on the message into the app's user id through
                        // IDConverterUtil.
                        userId = IDConverterUtil.getUserIdByIMId(msg.getTimMessage().getUserID());
                    }
                    // The only forwarded action whose argument comes from the message itself
                    // rather than from the rich text.
                    mListener.toRecharge(userId);
                }
            }

            @Override
            public void showGiftDialog() {
                if (mListener != null) {
                    mListener.showGiftDialog();
                }
            }

            @Override
            public void toTask(int groupId) {
                if (mListener != null) {
                    mListener.toTask(groupId);
                }
            }

            @Override
            public void toChatAndShowGiftDialog(long userId) {
                if (mListener != null) {
                    mListener.toChatAndShowGiftDialog(userId);
                }
            }

            @Override
            public void toPhoto() {
                if (mListener != null) {
                    mListener.toPhoto();
                }
            }

            @Override
            public void toLevel() {
                if (mListener != null) {
                    mListener.toLevel();
                }
            }

            @Override
            public void toCharmLevel() {
                if (mListener != null) {
                    mListener.toCharmLevel();
                }
            }

            @Override
            public void toFamilyList() {
                if (mListener != null) {
                    mListener.toFamilyList();
                }
            }

            @Override
            public void toFamilyDetail(long familyId) {
                if (mListener != null) {
                    mListener.toFamilyDetail(familyId);
                }
            }

            @Override
            public void toFamilyChat(long familyId) {
                if (mListener != null) {
                    mListener.toFamilyChat(familyId);
                }
            }

            @Override
            public void toFamilyApply(long familyId) {
                if (mListener != null) {
                    mListener.toFamilyApply(familyId);
                }
            }

            @Override
            public void sendWelcomeFamilyMessage(long familyId, String title) {
                if (mListener != null) {
                    mListener.sendWelcomeFamilyMessage(familyId, title);
                }
            }

            @Override
            public void toWechatSet() {
                if (mListener != null) {
                    mListener.toWechatSet();
                }
            }

            @Override
            public void toWechatView() {
                if (mListener != null) {
                    mListener.toWechatView();
                }
            }

            @Override
            public void toExternalWeb(String url) {
                if (mListener != null) {
                    mListener.toExternalWeb(url);
                }
            }
        });

        // The inflated item is placed into the holder's message content area.
        holder.addMessageContentViewByItem(view);

        return true;
    }

    private SystemTipRichTextMessageInfo resolveSystemTip(V2TIMMessage message) {
        // Reads the custom element bytes as UTF-8 JSON, maps them onto
        // MoLiaoIMSystemTipRichTextNotify with a new Gson, and keeps only data.content.
        MoLiaoIMSystemTipRichTextNotify gift =new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMSystemTipRichTextNotify.class);
        return new SystemTipRichTextMessageInfo(gift.getData().getContent());
    }


    /**
     * Because the helper is shared, this replaces any earlier listener for all rows; passing null
     * stops the rows from reacting to taps.
     */
    public void setListener(SystemTipRichTextHelper.Listener listener) {
        mListener = listener;
    }

    /**
     * Receives the actions that RichTextHelper reports from the markup, one method per action.
     */
    public interface Listener {

        void toMain();

        void toEditInfo();

        void toVoiceMatch();

        void toVideoMatch();

        void toVoiceIdentifyRecord();

        void toUserHome(long userId);

        void toRealPerson();

        void toVerifyCenter();

        void toIncome();

        void toModifySign();

        void toPublishMoment();

        void toTaskCenter();

        void toVisitor();

        void toPrivateChat(long userId);

        /**
         * A Long rather than a long because the id is null when the message has no user id.
         */
        void toRecharge(Long userId);

        void showGiftDialog();

        void toTask(int groupId);

        void toChatAndShowGiftDialog(long userId);

        void toPhoto();

        void toLevel();

        void toCharmLevel();

        void toFamilyList();

        void toFamilyDetail(long familyId);

        void toFamilyChat(long familyId);

        void toFamilyApply(long familyId);

        void toExternalWeb(String url);

        void toWeb(String url, String title);

        void sendWelcomeFamilyMessage(long familyId, String title);

        void toWechatSet();

        void toWechatView();
    }

    @Override
    public int getMsgType() {
        // Must match the type set in SystemTipRichTextMessageInfo's constructor so that the info
        // objects and this helper carry the same type.
        return Constants.MSG_TYPE_SYSTEM_TIP_RICH_TXT;
    }
}
