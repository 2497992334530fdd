/*
 * Turns several custom IM message types into styled text bubbles. getCustomMessageType lists the
 * handled types. resolveMessageInfo switches on the custom type that IMSDKTUIKit reads from the
 * message and hands each type to its own parser. Most parsers decode the custom payload as UTF-8
 * JSON with Gson and take data.content, coloured white for the user's own messages and dark grey
 * otherwise. The real-person invite instead uses fixed strings with a tappable span that calls the
 * listener. bindViewHolder puts the resulting text into a link-enabled TextView and shows or hides
 * the packet icon.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_USER;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_GREET;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_FATE_USER_TO_MAN;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GREETING_TEXT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_HEARTBEAT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_REAL_PERSON_INVITE;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_TEXT;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetNotify;
import com.evdarex.datacenter.notify.MoLiaoIMFateUserToManNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingTextNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于MoLiao的各种富文本消息
 */
public class UserRichTextHelper extends BaseCustomHelper<UserRichTextMessageInfo, UserRichTextViewHolder> {
    /**
     * Callback used only by the clickable span in received real-person invites.
     */
    public interface UserRichTextListener {
        void toVerifyCenter();
    }

    /**
     * Lazily created on the first getInstance call and then reused, so one listener serves every
     * chat that uses this helper.
     */
    private static UserRichTextHelper sInstance;

    private UserRichTextListener mListener;

    private UserRichTextHelper() {
    }

    public static UserRichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserRichTextHelper();
        }
        return sInstance;
    }

    /**
     * A new list is built on each call. Each type listed here has a matching case in
     * resolveMessageInfo, so the two must change together.
     */
    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> list = new ArrayList<>();
        list.add(TYPE_MO_LIAO_IM_REAL_PERSON_INVITE);
        list.add(TYPE_MO_LIAO_IM_HEARTBEAT);
        list.add(TYPE_MO_LIAO_GREET);
        list.add(TYPE_MO_LIAO_TEXT);
        list.add(TYPE_MO_LIAO_FATE_USER);
        list.add(TYPE_MO_LIAO_IM_FATE_USER_TO_MAN);
        list.add(TYPE_MO_LIAO_IM_GREETING_TEXT);
        return list;
    }

    @Override
    public UserRichTextMessageInfo resolveMessageInfo(V2TIMMessage msg) {
        // Any type without a case falls through to a null result.
        switch (IMSDKTUIKit.getInstance().resolveMessageCustomType(msg)) {
            case TYPE_MO_LIAO_GREET:
                return moLiaoGreet(msg);
            case TYPE_MO_LIAO_IM_REAL_PERSON_INVITE://实人认证
                return solveRealPersonInvite(msg);
            case TYPE_MO_LIAO_TEXT:
                return moLisoTxt(msg);
            case TYPE_MO_LIAO_IM_HEARTBEAT://心动
                return hearBeat(msg);
            case TYPE_MO_LIAO_FATE_USER://破冰
                return fateUser(msg);
            case TYPE_MO_LIAO_IM_GREETING_TEXT://破冰上滑
                return greetingText(msg);
            case TYPE_MO_LIAO_IM_FATE_USER_TO_MAN://破冰下滑
                return fateUserToMan(msg);
            default:
                break;
        }
        return null;
    }

    @Override
    public UserRichTextViewHolder createViewHolder(ViewGroup container) {
        return new UserRichTextViewHolder(createView(container));
    }

    @Override
    public boolean bindViewHolder(UserRichTextViewHolder holder, UserRichTextMessageInfo msgInfo, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            return true;
        }
        View itemView = View.inflate(holder.itemView.getContext(), R.layout.app_im_default_text_item, null);
        TextView textView = itemView.findViewById(R.id.content);
        textView.setText(msgInfo.getContent());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only greet and fate-user messages can set showPacket, and only when their payload
        // carries a packet object.
        holder.packetIV.setVisibility(msgInfo.isShowPacket() ? View.VISIBLE : View.GONE);
        holder.addMessageContentView(itemView);
        return true;
    }

    public void setListener(UserRichTextListener listener) {
        mListener = listener;
    }

    /**
     * 实人认证
     */
    private UserRichTextMessageInfo solveRealPersonInvite(V2TIMMessage msg) {
        // SpanUtils applies each style setter to the segment appended just before it, so this
        // colour affects only the invite sentence, and the certify label is styled below.
        SpanUtils builder = new SpanUtils()
                .append(Utils.getApp().getString(R.string.app_im_custom_message_inv_real_person))
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .append(Utils.getApp().getString(R.string.app_real_person_certify));

        // Own invites get plain white text with no click span, so only the receiver can open the
        // verification centre. setClickSpan is called with the colour and true to underline the
        // label.
        if (msg.isSelf()) {
            builder.setForegroundColor(0xFFFFFFFF);
        } else {
            builder.setClickSpan(0xFF429AFD, true, v -> {
                if (mListener != null) {
                    mListener.toVerifyCenter();
                }
            });
        }

        // Invites never show the packet icon.
        return new UserRichTextMessageInfo(builder.create(), false);
    }

    /**
     * 心动
     */
    private UserRichTextMessageInfo hearBeat(V2TIMMessage msg) {
        // Gson's fromJson throws on malformed JSON and nothing here catches it. The same
        // decode-then-style steps repeat in each parser below, differing only in the notify class
        // and the packet flag.
        Gson gson = new Gson();
        String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMHeartbeatNotify notify = gson.fromJson(data, MoLiaoIMHeartbeatNotify.class);
        SpannableStringBuilder s = new SpanUtils()
                .append(notify.getData().getContent())
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .create();
        return new UserRichTextMessageInfo(s, false);
    }

    /**
     * 打招呼
     */
    private UserRichTextMessageInfo moLiaoGreet(V2TIMMessage msg) {
        Gson gson = new Gson();
        String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoGreetNotify notify = gson.fromJson(data, MoLiaoGreetNotify.class);
        SpannableStringBuilder s = new SpanUtils()
                .append(notify.getData().getContent())
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .create();
        // The packet icon is shown when the greet payload includes a packet object.
        return new UserRichTextMessageInfo(s, notify.getData().getPacket() != null);
    }

    /**
     * 聊天广告文本
     */
    private UserRichTextMessageInfo moLisoTxt(V2TIMMessage msg) {
        Gson gson = new Gson();
        String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoTextNotify notify = gson.fromJson(data, MoLiaoTextNotify.class);
        SpannableStringBuilder s = new SpanUtils()
                .append(notify.getData().getContent())
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .create();
        return new UserRichTextMessageInfo(s, false);
    }

    /**
     * 文本卡片破冰发送的心动打招呼
     */
    private UserRichTextMessageInfo fateUser(V2TIMMessage msg) {
        Gson gson = new Gson();
        String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoFateNotify notify = gson.fromJson(data, MoLiaoFateNotify.class);
        SpannableStringBuilder s = new SpanUtils()
                .append(notify.getData().getContent())
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .create();
        // As with greet, the packet flag depends on whether the payload has a packet object.
        return new UserRichTextMessageInfo(s, notify.getData().getPacket() != null);
    }

    /**
     * 文本卡片破冰第二张卡片发的消息
     */
    private UserRichTextMessageInfo fateUserToMan(V2TIMMessage msg) {
        Gson gson = new Gson();
        String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMFateUserToManNotify notify = gson.fromJson(data, MoLiaoIMFateUserToManNotify.class);
        SpannableStringBuilder s = new SpanUtils()
                .append(notify.getData().getContent())
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .create();
        // This type and the next never show the packet icon.
        return new UserRichTextMessageInfo(s, false);
    }

    /**
     * 文本卡片破冰上滑发送的真人文案
     */
    private UserRichTextMessageInfo greetingText(V2TIMMessage msg) {
        Gson gson = new Gson();
        String data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMGreetingTextNotify notify = gson.fromJson(data, MoLiaoIMGreetingTextNotify.class);
        SpannableStringBuilder s = new SpanUtils()
                .append(notify.getData().getContent())
                .setForegroundColor(msg.isSelf() ? 0xFFFFFFFF : 0xFF333333)
                .create();
        return new UserRichTextMessageInfo(s, false);
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_USER_RICH_TEXT;
    }
}
