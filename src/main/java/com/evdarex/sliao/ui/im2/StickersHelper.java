/*
 * Shows a sticker custom message as a standalone image, without a chat bubble, sized from the
 * dimensions in its payload. resolveMessageInfo parses the JSON payload into name, image, height
 * and width. initView scales those dimensions to a thumbnail size, loads the image and forwards
 * taps to the shared listener when one is set.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_STICKER;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThumbSizeUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class StickersHelper extends BaseCustomHelper<StickersMessageInfo, StickersViewHolder> {
    public interface StickersHelperListener {
        void stickerOnclick();
    }

    private static StickersHelper sInstance;

    private StickersHelperListener mListener;

    private StickersHelper() {
    }

    public static StickersHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StickersHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // Only the sticker type is registered, so resolveMessageInfo parses the payload without
        // checking its type.
        return Collections.singletonList(TYPE_MO_LIAO_IM_STICKER);
    }

    @Override
    public StickersMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        return resolveStickersGift(timMessage);
    }

    @Override
    public StickersViewHolder createViewHolder(ViewGroup parent) {
        return new StickersViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(StickersViewHolder holder, StickersMessageInfo msg, int position, List<Object> payloads) {
        // A non-empty payload list means a partial update, so the existing sticker view is kept.
        if (!payloads.isEmpty()) {
            return true;
        }
        holder.addMessageContentView(initView(holder, msg));
        // The sticker stands on its own, so the bubble is turned off after the content is added.
        holder.setBubbleEnabled(false);
        return true;
    }

    private StickersMessageInfo resolveStickersGift(V2TIMMessage timMessage) {
        MoLiaoIMStickerNotify moLiaoIMStickerNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMStickerNotify.class);
        // The constructor takes height before width; keep this order if either side changes.
        return new StickersMessageInfo(
                moLiaoIMStickerNotify.getData().getName(),
                moLiaoIMStickerNotify.getData().getImage(),
                moLiaoIMStickerNotify.getData().getHeight(),
                moLiaoIMStickerNotify.getData().getWidth()
        );
    }

    private View initView(StickersViewHolder holder, StickersMessageInfo info) {
        View inflate = View.inflate(holder.itemView.getContext(), R.layout.app_message_adapter_sticker_item, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(layoutParams);
        ImageView iv_sticker = inflate.findViewById(R.id.iv_sticker);
        // Gets a thumbnail size from the payload's width and height, with 40 and 120 as the last
        // arguments. Index 0 is used as the width and index 1 as the height, both in dp before
        // conversion.
        float[] thumbSizeImage = ThumbSizeUtil.getThumbSizeImage(info.getWidth(), info.getHeight(), 40, 120);
        ViewGroup.LayoutParams layoutParams1 = iv_sticker.getLayoutParams();
        layoutParams1.height = SizeUtils.dp2px(thumbSizeImage[1]);
        layoutParams1.width = SizeUtils.dp2px(thumbSizeImage[0]);
        iv_sticker.setLayoutParams(layoutParams1);

        ImageUtil.getInstance().loadImage(holder.itemView.getContext(), info.getImage(), iv_sticker, 0, null);
        // The listener is read on each tap, so one set after binding still applies.
        iv_sticker.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.stickerOnclick();
            }
        });
        return inflate;
    }

    public void setListener(StickersHelperListener listener) {
        mListener = listener;
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_CUSTOM_STICKER;
    }
}
