/*
 * Turns moment comment and like custom messages into chat rows that preview the moment and open it
 * when tapped. resolveMessageInfo reads the custom type and parses the JSON payload into a
 * MomentCommentOrLikeMessageInfo that holds the sender, the moment data and a localized tip.
 * bindViewHolder then builds a preview view from that info and picks a left or right bubble by
 * whether the current user sent the message. One lazily created instance holds the single
 * listener, so every row's tap goes to whichever listener was set last; the listener is read at
 * tap time, not at bind time.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_COMMENT_MOMENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_LIKE_MOMENT;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.notify.MoLiaoIMCommentMomentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMLikeMomentNotify;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MomentCommentOrLikeHelper extends BaseCustomHelper<MomentCommentOrLikeMessageInfo, MomentCommentOrLikeViewHolder> {
    /**
     * Tap target for a preview; it receives the moment id taken from the payload's base info.
     */
    public interface CommentOrLikeHelperListener {
        void toMomentDetail(long momentId);
    }

    private static MomentCommentOrLikeHelper sInstance;

    /**
     * Shared by every row this helper binds; while it is null, taps do nothing.
     */
    private CommentOrLikeHelperListener mListener;

    private MomentCommentOrLikeHelper() {
    }

    /**
     * The constructor is private, so this lazily created object is the only instance, and the
     * listener set on it applies to every row.
     */
    public static MomentCommentOrLikeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MomentCommentOrLikeHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // Builds a new list on each call. resolveMessageInfo must have a case for each type listed
        // here.
        List<Integer> customMessageType = new ArrayList<>();
        customMessageType.add(TYPE_MO_LIAO_IM_COMMENT_MOMENT);
        customMessageType.add(TYPE_MO_LIAO_IM_LIKE_MOMENT);
        return customMessageType;
    }

    @Override
    public MomentCommentOrLikeMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        int msgType = IMSDKTUIKit.getInstance().resolveMessageCustomType(timMessage);
        // Any other custom type falls through and yields null.
        switch (msgType) {
            case TYPE_MO_LIAO_IM_COMMENT_MOMENT:
                return resolveComment(timMessage);
            case TYPE_MO_LIAO_IM_LIKE_MOMENT:
                return resolveLike(timMessage);
        }
        return null;
    }

    @Override
    public MomentCommentOrLikeViewHolder createViewHolder(ViewGroup parent) {
        return new MomentCommentOrLikeViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(MomentCommentOrLikeViewHolder holder, MomentCommentOrLikeMessageInfo msg, int position, List<Object> payloads) {
        // A non-empty payload list means a partial update, so the existing content is left in
        // place and nothing is rebuilt.
        if (!payloads.isEmpty()) {
            return true;
        }
        // initCommentView returns null when the moment type is not 0, 1 or 2, or when a video or
        // audio moment has no video or audio object.
        holder.addMessageContentView(initCommentView(holder, msg.getContent(), msg.getTipMessage()));
        FrameLayout msgContentFrame = holder.msgContentFrame;
        // isSelf picks the bubble side: the right image for messages this user sent, the left
        // image for received ones.
        if (msg.getTimMessage().isSelf()) {
            msgContentFrame.setBackgroundResource(R.mipmap.app_im_custom_message_moment_buble_right);
        } else {
            msgContentFrame.setBackgroundResource(R.mipmap.app_im_custom_message_moment_buble_left);
        }

        return true;
    }

    private MomentCommentOrLikeMessageInfo resolveComment(V2TIMMessage timMessage) {
        // The custom element bytes are decoded as UTF-8 and parsed as JSON. The sender and the
        // moment info come from its data section, and the tip is the comment string resource.
        MoLiaoIMCommentMomentNotify moLiaoIMCommentMomentNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMCommentMomentNotify.class);
        return new MomentCommentOrLikeMessageInfo(moLiaoIMCommentMomentNotify.getData().getFrom(), moLiaoIMCommentMomentNotify.getData().getContent(), Utils.getApp().getString(R.string.app_im_custom_message_comment_just_now));
    }

    private MomentCommentOrLikeMessageInfo resolveLike(V2TIMMessage timMessage) {
        // Parses the same way as resolveComment; only the notify class and the like tip resource
        // differ.
        MoLiaoIMLikeMomentNotify moLiaoIMLikeMomentNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMLikeMomentNotify.class);
        return new MomentCommentOrLikeMessageInfo(moLiaoIMLikeMomentNotify.getData().getFrom(), moLiaoIMLikeMomentNotify.getData().getContent(), Utils.getApp().getString(R.string.app_im_custom_message_like_just_now));
    }

    /**
     * 类型：0 文本/图片，1 视频，2 音频
     */
    private View initCommentView(MomentCommentOrLikeViewHolder holder, MoLiaoIMMomentBaseInfo people, String tip) {
        // Stays null if no case below inflates a layout, and the caller then receives null.
        View view = null;
        switch (people.getType()) {
            case 0:
                // Only the first image is previewed. An empty array switches to the text-only
                // layout, which has no image or play-icon views.
                if (people.getImages().length == 0) { //无图片
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_no_image_comment_item, null);
                    TextView contentTv = view.findViewById(R.id.content);
                    TextView titleTv = view.findViewById(R.id.title);

                    titleTv.setText(tip);
                    long feedId = people.getId();
                    // feedId is copied into a local, so the listener captures a plain value.
                    // mListener is checked on each tap, so a listener set after binding still
                    // receives the tap.
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(feedId);
                        }
                    });
                    contentTv.setText(people.getContent());
                } else {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_comment_or_like_item, null);
                    MoLiaoIMMomentBaseInfo.Image image = people.getImages()[0];
                    view.findViewById(R.id.iv_video_icon).setVisibility(View.GONE);
                    ImageView imageView = view.findViewById(R.id.icon);
                    TextView titleTv = view.findViewById(R.id.title);
                    RoundRectView clvView = view.findViewById(R.id.clv);
                    TextView contentTv = view.findViewById(R.id.content);
                    // The image layout is shared with the video and audio cases, so each case sets
                    // the frame and play icon itself instead of relying on layout defaults.
                    clvView.setVisibility(View.VISIBLE);

                    long feedId = people.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(feedId);
                        }
                    });

                    ImageUtil.getInstance().loadImage(holder.itemView.getContext(), image.getUrl(), imageView, 0, null);
                    titleTv.setText(tip);
                    // With no moment text, the title row is hidden and the tip moves into the
                    // content line, so the preview never shows an empty content line. The video
                    // and audio cases follow the same rule.
                    if (TextUtils.isEmpty(people.getContent())) {
                        titleTv.setVisibility(View.GONE);
                        contentTv.setText(tip);
                    } else {
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setText(people.getContent());
                    }
                }
                break;
            case 1:
                MoLiaoIMMomentBaseInfo.Video video = people.getVideo();
                if (video != null) {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_comment_or_like_item, null);
                    // The video URL itself is the cover source passed to loadVideoSnapshot below.
                    String cover = video.getUrl();
                    long time = video.getDuration();
                    ImageView imageView = view.findViewById(R.id.icon);
                    TextView contentTv = view.findViewById(R.id.content);
                    RoundRectView clvView = view.findViewById(R.id.clv);
                    TextView tvVideoTime = view.findViewById(R.id.tv_video);
                    TextView titleTv = view.findViewById(R.id.title);

                    view.findViewById(R.id.iv_video_icon).setVisibility(View.VISIBLE);
                    // The tv_video badge is hidden for video; the length goes into the time view
                    // instead.
                    tvVideoTime.setVisibility(View.GONE);
                    clvView.setVisibility(View.VISIBLE);

                    titleTv.setText(tip);
                    long feedId = people.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(feedId);
                        }
                    });

                    TextView timeTv = view.findViewById(R.id.time);
                    // Uses integer division by 1000 with no unit suffix, so a duration of 15500
                    // shows as "15".
                    timeTv.setText(String.valueOf(time / 1000));

                    ImageUtil.getInstance().loadVideoSnapshot(holder.itemView.getContext(), cover, imageView, 0, null);
                    if (TextUtils.isEmpty(people.getContent())) {
                        titleTv.setVisibility(View.GONE);
                        contentTv.setText(tip);
                    } else {
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setText(people.getContent());
                    }
                }
                break;
            case 2:
                MoLiaoIMMomentBaseInfo.Audio audio = people.getAudio();
                if (audio != null) {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_comment_or_like_item, null);

                    // Audio reuses tv_video for its length and hides the play icon. The rounded
                    // frame is never touched here, so it keeps its layout default, and no image is
                    // loaded.
                    TextView tvVideoTime = view.findViewById(R.id.tv_video);
                    TextView titleTv = view.findViewById(R.id.title);
                    view.findViewById(R.id.iv_video_icon).setVisibility(View.GONE);
                    tvVideoTime.setVisibility(View.VISIBLE);

                    titleTv.setText(tip);
                    long duration = audio.getDuration();
                    TextView contentTv = view.findViewById(R.id.content);

                    // Divides by 1000 with integer division and appends a double quote mark, so
                    // 7300 shows as 7".
                    tvVideoTime.setText(I18nUtil.formatString("%d\"", duration / 1000));

                    long feedId = people.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(feedId);
                        }
                    });
                    if (TextUtils.isEmpty(people.getContent())) {
                        titleTv.setVisibility(View.GONE);
                        contentTv.setText(tip);
                    } else {
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setText(people.getContent());
                    }
                }
                break;
        }
        // Each preview is 241 dp wide, converted to pixels, and wraps its height. The params are
        // built even when view is null but are applied only to a real view.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(SizeUtils.dp2px(241), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public void setListener(CommentOrLikeHelperListener listener) {
        mListener = listener;
    }

    @Override
    public int getMsgType() {
        // Must equal the type that MomentCommentOrLikeMessageInfo sets on itself in its
        // constructor.
        return Constants.MSG_TYPE_MOMENT_COMMENT_LIKE;
    }
}
