/*
 * Turns the four call-outcome custom IM messages (canceled, finished, refused, timed out) into
 * chat rows. resolveMessageInfo reads a message's custom payload as UTF-8 JSON, parses it with
 * Gson into the matching notify class, and copies the outcome, media type, both parties and the
 * duration into a CallMessageInfo. bindViewHolder later picks a state builder by outcome. Each
 * state builder then picks a row builder by media type code and, except for timeouts, by whether
 * the local user sent the message. Every row builder inflates app_im_call_state_item, fills either
 * its self-side or its other-side text and icon, loads the peer's avatar and routes avatar clicks
 * to the one listener held by the shared instance.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_CANCELED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_FINISHED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_REFUSED;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoIMCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallFinishedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A single helper serves all four outcomes: the generic arguments tie the base class to
 * CallMessageInfo as the parsed model and CallViewHolder as the row holder.
 */
public class CallHelper extends BaseCustomHelper<CallMessageInfo, CallViewHolder> {

    private CallHelper() {
    }

    /**
     * Created on the first getInstance call and then reused, so the listener set on it applies to
     * every row this helper builds.
     */
    private static CallHelper sInstance;

    /**
     * Lazy creation: the first caller allocates the instance and later callers get the same object
     * back.
     */
    public static CallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }

        return sInstance;
    }

    @Override
    public int getMsgType() {
        // Reports one view type for all four outcomes; bindViewHolder tells the outcomes apart by
        // getCallType, not by this value.
        return Constants.MSG_TYPE_CALL;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // A new list is built on each call, holding the four custom notify types this helper
        // claims; adding an outcome means adding it here, in resolveMessageInfo and in
        // bindViewHolder.
        List<Integer> list = new ArrayList<>();
        list.add(TYPE_MO_LIAO_IM_CALL_CANCELED);
        list.add(TYPE_MO_LIAO_IM_CALL_FINISHED);
        list.add(TYPE_MO_LIAO_IM_CALL_REFUSED);
        list.add(TYPE_MO_LIAO_IM_CALL_TIMEOUT);
        return list;
    }

    @Override
    public CallMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        // The custom type read from the message chooses the parser, and that same value is stored
        // as the call type that bindViewHolder later switches on.
        Integer msgType = IMSDKTUIKit.getInstance().resolveMessageCustomType(timMessage);
        switch (msgType) {
            case TYPE_MO_LIAO_IM_CALL_REFUSED:
                return resolveCallRefused(timMessage, msgType);
            case TYPE_MO_LIAO_IM_CALL_CANCELED:
                return resolveCallCancel(timMessage, msgType);
            case TYPE_MO_LIAO_IM_CALL_FINISHED:
                return resolveCallFinished(timMessage, msgType);
            case TYPE_MO_LIAO_IM_CALL_TIMEOUT:
                return resolveCallTimeout(timMessage, msgType);
        }
        // A custom type outside the four call outcomes yields no model at all.
        return null;
    }

    @Override
    public CallViewHolder createViewHolder(ViewGroup parent) {
        // The view made by the base class's createView is wrapped so that bindViewHolder can add
        // the per-outcome content to it.
        return new CallViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(CallViewHolder holder, CallMessageInfo messageInfo, int position, List<Object> payloads) {
        // A non-empty payload list means a partial rebind; the content added on the full bind is
        // left as it is and the call still reports the message as handled.
        if (!payloads.isEmpty()){
            return true;
        }
        // Dispatches on the outcome stored at parse time; for example a finished-call message goes
        // to resolveCallFinishedState, which also shows the duration.
        switch (messageInfo.getCallType()){
            case TYPE_MO_LIAO_IM_CALL_CANCELED:{
                View v = resolveCallCanceledState(holder, messageInfo);
                holder.addMessageContentViewByItem(v);
                return true;
            }
            case TYPE_MO_LIAO_IM_CALL_FINISHED:{
                View v = resolveCallFinishedState(holder, messageInfo);
                holder.addMessageContentViewByItem(v);
                return true;
            }
            case TYPE_MO_LIAO_IM_CALL_REFUSED:{
                View v = resolveCallRefuseState(holder,messageInfo);
                holder.addMessageContentViewByItem(v);
                return true;
            }
            case TYPE_MO_LIAO_IM_CALL_TIMEOUT:{
                View v = resolveCallTimeoutState(holder,messageInfo);
                holder.addMessageContentViewByItem(v);
                return true;
            }
        }
        // An outcome this helper does not know is reported as not handled, and no content view is
        // added.
        return false;
    }

    private CallMessageInfo resolveCallCancel(V2TIMMessage timMessage, int msgType) {
        // The custom element's raw bytes are decoded as UTF-8 before JSON parsing; a new Gson
        // instance is created for each message.
        String data = new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMCallCanceledNotify notify = new Gson().fromJson(data, MoLiaoIMCallCanceledNotify.class);
        // A cancel notify carries no duration here, so 0L fills the duration slot of the model.
        return new CallMessageInfo(msgType, notify.getData().getType(),
                notify.getData().getFrom(), notify.getData().getTo(), 0L);
    }

    private CallMessageInfo resolveCallFinished(V2TIMMessage timMessage, int msgType) {
        String data = new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        MoLiaoIMCallFinishedNotify notify = new Gson().fromJson(data, MoLiaoIMCallFinishedNotify.class);
        // Only the finished outcome takes its duration from the payload; setTime later formats
        // this value into the row text.
        return new CallMessageInfo(msgType, notify.getData().getType(),
                notify.getData().getFrom(), notify.getData().getTo(), notify.getData().getDuration());
    }

    private CallMessageInfo resolveCallRefused(V2TIMMessage timMessage, int msgType) {
        String data = new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        // Same decode-and-parse steps as the cancel case; the duration is again fixed at 0L.
        MoLiaoIMCallRefusedNotify notify = new Gson().fromJson(data, MoLiaoIMCallRefusedNotify.class);
        return new CallMessageInfo(msgType, notify.getData().getType(),
                notify.getData().getFrom(), notify.getData().getTo(), 0L);
    }

    private CallMessageInfo resolveCallTimeout(V2TIMMessage timMessage, int msgType) {
        String data = new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
        // The timeout payload is parsed the same way and keeps a zero duration.
        MoLiaoIMCallTimeoutNotify notify = new Gson().fromJson(data, MoLiaoIMCallTimeoutNotify.class);
        return new CallMessageInfo(msgType, notify.getData().getType(),
                notify.getData().getFrom(), notify.getData().getTo(), 0L);
    }

    /**
     * Returns null unless the open chat is a non-empty one-to-one conversation and the media type
     * code is one of the two handled cases; bindViewHolder passes whatever comes back straight to
     * the holder.
     */
    private View resolveCallCanceledState(CallViewHolder holder, CallMessageInfo messageInfo){
        View view = null;
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C
                && !TextUtils.isEmpty(chatInfo.getId())) {
            // The click target is the peer of the currently open chat, converted from its IM id,
            // not the from or to user stored in the message.
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());

            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Shows the other party's face: with a local user id of 7, a message from 9 to 7
            // matches the recipient check and uses 9's portrait, while a message from 7 to 9 uses
            // the recipient's portrait, 9 again; if the local user cannot be loaded, the
            // recipient's portrait is used.
            String portrait = (selfUser != null && messageInfo.getTo().getUserId() == selfUser.getUserId()
                    ? messageInfo.getFrom() : messageInfo.getTo()).getPortrait();

            // Any media type code other than the two cases leaves the view null.
            switch (messageInfo.getType()){
                // isSelf picks the sender-side builder for messages the local user sent, and the
                // receiver-side builder for messages from the peer.
                case 1:{
                    //语音
                    view = messageInfo.getTimMessage().isSelf() ? resolveSelfAudioMsg(holder, portrait, userId)
                            : resolveOtherAudioMsg(holder, portrait, userId);
                    break;
                }
                case 2: {
                    //视频
                    view = messageInfo.getTimMessage().isSelf() ? resolveSelfVideoMsg(holder, portrait, userId)
                            : resolveOtherVideoMsg(holder, portrait, userId);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Canceled video call sent by the local user: fills the self-side text and icon of the shared
     * layout with the cancel string and the video hang-up image.
     */
    private View resolveSelfVideoMsg(CallViewHolder holder, String portrait, long userId){
        // Inflated with no parent, so the view is not attached here; bindViewHolder adds it
        // through the holder.
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.self_hang_up_tv);
        // Each builder sets visibility on only the text and icon it fills, so self-side and
        // other-side rows differ only in which pair is shown.
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_cancel);
        ImageView imageView = view.findViewById(R.id.mark_image_self_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_self_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        // The avatar is loaded for the portrait chosen in the state method, which is the peer's
        // and not necessarily the sender's.
        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        // The lambda reads mListener when the click happens, so a listener set after the row was
        // built still receives the click.
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            // With no listener set, an avatar tap does nothing.
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });
        return view;
    }

    /**
     * Canceled voice call sent by the local user: same self-side fill as the video case, but with
     * the audio icon, and the avatar click requests a voice call.
     */
    private View resolveSelfAudioMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.self_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_cancel);
        ImageView imageView = view.findViewById(R.id.mark_image_self_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_self_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });
        return view;
    }

    /**
     * Canceled video call received from the peer: the other-side text gets the peer-cancel string
     * and the video icon; the click requests a video call.
     */
    private View resolveOtherVideoMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_cancel_other);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });
        return view;
    }

    /**
     * Canceled voice call received from the peer; the icon is looked up before the text, which
     * changes nothing since the two views are independent.
     */
    private View resolveOtherAudioMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_cancel_other);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });
        return view;
    }

    /**
     * 结束通话消息
     */
    private View resolveCallFinishedState(CallViewHolder holder, CallMessageInfo messageInfo){
        // Same guards as the canceled case: outside a non-empty one-to-one chat, or for an
        // unhandled media type code, null is returned.
        View view = null;
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C
                && !TextUtils.isEmpty(chatInfo.getId())) {
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());

            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // Portrait choice matches the canceled case: the sender's portrait when the local user
            // is the recipient, otherwise the recipient's.
            String portrait = (selfUser != null && messageInfo.getTo().getUserId() == selfUser.getUserId()
                    ? messageInfo.getFrom() : messageInfo.getTo()).getPortrait();
            switch (messageInfo.getType()){
                // Sender or receiver side is again chosen by isSelf; the duration from the model
                // is passed to the duration-taking builders.
                case 1:{
                    //语音
                    view = messageInfo.getTimMessage().isSelf() ? resolveSelfAudioMsg(holder, messageInfo.getDuration(), portrait, userId)
                            : resolveOtherAudioMsg(holder, messageInfo.getDuration(), portrait, userId);
                    break;
                }
                case 2: {
                    //视频
                    view = messageInfo.getTimMessage().isSelf() ? resolveSelfVideoMsg(holder, messageInfo.getDuration(), portrait, userId)
                            : resolveOtherVideoMsg(holder, messageInfo.getDuration(), portrait, userId);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * The extra duration parameter selects this overload over the cancel-text one with the same
     * name; the text is built by setTime instead of a fixed string.
     */
    private View resolveSelfVideoMsg(CallViewHolder holder, long duration, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.self_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        // The row text becomes the finished-call template with the formatted duration filled in.
        setTime(selfCancelText, duration);
        ImageView imageView = view.findViewById(R.id.mark_image_self_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_self_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });
        return view;
    }

    /**
     * Finished voice call sent by the local user; the layout fill matches the video case apart
     * from the audio icon and the voice-call click.
     */
    private View resolveSelfAudioMsg(CallViewHolder holder, long duration, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.self_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        setTime(selfCancelText, duration);
        ImageView imageView = view.findViewById(R.id.mark_image_self_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_self_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });
        return view;
    }

    /**
     * Finished video call from the peer: the duration text goes on the other side of the row.
     */
    private View resolveOtherVideoMsg(CallViewHolder holder, long duration, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        setTime(selfCancelText, duration);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });
        return view;
    }

    /**
     * Finished voice call from the peer; the duration text and audio icon go on the other side.
     */
    private View resolveOtherAudioMsg(CallViewHolder holder, long duration, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        setTime(selfCancelText, duration);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });
        return view;
    }

    /**
     * Builds the finished-call label for a TextView from a duration in the same unit the payload
     * carries.
     */
    private void setTime(TextView textView, long duration){
        // The template is read through the application context, not the row's context.
        String s = Utils.getApp().getString(R.string.app_im_custom_message_call_finish);
        // TimeUtil.getGameTime turns the raw duration into display text before it is inserted.
        String time = TimeUtil.getGameTime(duration);
        // I18nUtil.formatString places the formatted time into the localized template.
        s = I18nUtil.formatString(s,time);
        textView.setText(s);
    }

    /**
     * Refused-call rows: same guards, peer id and portrait rules as the canceled case, with refuse
     * texts in place of cancel texts.
     */
    private View resolveCallRefuseState(CallViewHolder holder, CallMessageInfo messageInfo){
        View view = null;
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C
                && !TextUtils.isEmpty(chatInfo.getId())) {
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());

            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            String portrait = (selfUser != null && messageInfo.getTo().getUserId() == selfUser.getUserId()
                    ? messageInfo.getFrom() : messageInfo.getTo()).getPortrait();

            switch (messageInfo.getType()){
                case 1:{
                    //语音
                    view = messageInfo.getTimMessage().isSelf() ? resolveRefuseSelfAudioMsg(holder, portrait, userId)
                            : resolveRefuseOtherAudioMsg(holder, portrait, userId);
                    break;
                }
                case 2: {
                    //视频
                    view = messageInfo.getTimMessage().isSelf() ? resolveRefuseSelfVideoMsg(holder, portrait, userId)
                            : resolveRefuseOtherVideoMsg(holder, portrait, userId);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Refused video call sent by the local user: self-side refuse text and the video hang-up icon.
     */
    private View resolveRefuseSelfVideoMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.self_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_refuse);
        ImageView imageView = view.findViewById(R.id.mark_image_self_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_self_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });
        return view;
    }

    /**
     * Refused voice call sent by the local user: self-side refuse text and the audio hang-up icon;
     * the click requests a voice call.
     */
    private View resolveRefuseSelfAudioMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.self_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_refuse);
        ImageView imageView = view.findViewById(R.id.mark_image_self_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_self_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });
        return view;
    }

    /**
     * Refused video call from the peer: other-side text gets the peer-refuse string.
     */
    private View resolveRefuseOtherVideoMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_refuse_other);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });
        return view;
    }

    /**
     * Refused voice call from the peer: other-side text and audio icon; the click requests a voice
     * call.
     */
    private View resolveRefuseOtherAudioMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setVisibility(View.VISIBLE);
        selfCancelText.setText(R.string.app_im_custom_message_call_refuse_other);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });
        return view;
    }

    /**
     * Timeout rows pass the same chat and portrait guards, but isSelf is not checked, so every
     * timeout message uses the other-side layout whoever sent it.
     */
    private View resolveCallTimeoutState(CallViewHolder holder, CallMessageInfo messageInfo){
        View view = null;
        ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
        if (chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_C2C
                && !TextUtils.isEmpty(chatInfo.getId())) {
            long userId = IDConverterUtil.getUserIdByIMId(chatInfo.getId());

            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            String portrait = (selfUser != null && messageInfo.getTo().getUserId() == selfUser.getUserId()
                    ? messageInfo.getFrom() : messageInfo.getTo()).getPortrait();

            switch (messageInfo.getType()){
                // Only the media type code chooses the builder here; any other code leaves the
                // view null.
                case 1:{
                    //语音
                    view = resolveTimeoutOtherAudioMsg(holder, portrait, userId);
                    break;
                }
                case 2: {
                    //视频
                    view = resolveTimeoutOtherVideoMsg(holder, portrait, userId);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Timed-out video call: other-side timeout text and video icon; the text is made visible after
     * its content is set.
     */
    private View resolveTimeoutOtherVideoMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setText(R.string.app_im_custom_message_call_time_out);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_video);
        imageView.setVisibility(View.VISIBLE);
        selfCancelText.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVideo(userId);
            }
        });

        return view;
    }

    /**
     * Timed-out voice call: same layout fill with the audio icon; the avatar click requests a
     * voice call.
     */
    private View resolveTimeoutOtherAudioMsg(CallViewHolder holder, String portrait, long userId){
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_call_state_item, null);
        TextView selfCancelText = view.findViewById(R.id.other_hang_up_tv);
        selfCancelText.setText(R.string.app_im_custom_message_call_time_out);
        ImageView imageView = view.findViewById(R.id.mark_image_other_type_icon);
        imageView.setImageResource(R.mipmap.app_custom_other_hang_up_audio);
        imageView.setVisibility(View.VISIBLE);
        selfCancelText.setVisibility(View.VISIBLE);
        ImageView avatar = view.findViewById(R.id.user_image);

        ImageUtil.getInstance().loadAvatar(holder.itemView.getContext(), portrait, avatar, null);
        avatar.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null){
                mListener.toCallVoice(userId);
            }
        });

        return view;
    }

    /**
     * Callbacks raised from row clicks, each given the user id of the open chat's peer; avatar
     * clicks use toCallVideo or toCallVoice depending on the row's media type.
     */
    public interface IMCallHelperListener{
        void toUserHome(long userId);

        void toCallVideo(long userId);

        void toCallVoice(long userId);
    }

    /**
     * A single field on the shared instance, so setting it replaces the receiver for every row
     * built by this helper, including rows already on screen.
     */
    private IMCallHelperListener mListener;

    /**
     * Passing null turns off avatar click handling, because each click checks this field first.
     */
    public void setListener(IMCallHelperListener listener) {
        this.mListener = listener;
    }
}
