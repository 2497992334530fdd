/*
 * Shows a custom greeting-image IM message as a rounded image sized from the sender's dimensions,
 * and opens a full-screen previewer when tapped. resolveMessageInfo checks the custom type,
 * decodes the UTF-8 JSON payload and builds an ImageMessageInfo holding the url, width and height.
 * bindViewHolder inflates the item, fits it into a 540-pixel box through getImageParams, and
 * replaces the bubble background. showImageBean passes the tapped view's screen bounds to the
 * previewer. The singleton's CompositeDisposable is emptied and replaced in stopAsync.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingImageNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.disposables.CompositeDisposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageHelper extends BaseCustomHelper<ImageMessageInfo, ImageViewHolder> {
    private static ImageHelper sInstance;
    /**
     * Not final because stopAsync swaps in a new container; an RxJava CompositeDisposable that has
     * been disposed would dispose anything added to it later.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private ImageHelper() {

    }

    public static ImageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ImageHelper();
        }
        return sInstance;
    }

    @Override
    public void stopAsync() {
        super.stopAsync();
        // The container is only rebuilt when it holds subscriptions, so stopping with nothing
        // pending allocates nothing.
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> list = new ArrayList<>();
        list.add(TYPE_MO_LIAO_IM_GREETING_IMAGE);
        return list;
    }

    @Override
    public ImageMessageInfo resolveMessageInfo(V2TIMMessage message) {
        // The custom type is read again from the message, so only the greeting-image type produces
        // a model.
        int type = IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        switch (type) {
            case TYPE_MO_LIAO_IM_GREETING_IMAGE:
                MoLiaoIMGreetingImageNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingImageNotify.class);
                return new ImageMessageInfo(notify.getData().getUrl(), notify.getData().getWidth(), notify.getData().getHeight());
        }
        // Any other custom type yields null, so no image model is created for it.
        return null;
    }

    @Override
    public ImageViewHolder createViewHolder(ViewGroup parent) {
        return new ImageViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ImageViewHolder holder, ImageMessageInfo msg, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            return true;
        }
        View chatView = View.inflate(holder.itemView.getContext(), R.layout.app_im_image_item, null);
        RoundRectView rrvContent = chatView.findViewById(R.id.rrv_content);
        ImageView ivContent = chatView.findViewById(R.id.iv_content);
        // The inflated layout's own params are resized in place and then reapplied.
        rrvContent.setLayoutParams(getImageParams(rrvContent.getLayoutParams(), msg));
        rrvContent.setTopLeftRadius(10);
        rrvContent.setTopRightRadius(10);
        rrvContent.setBottomLeftRadius(10);
        rrvContent.setBottomRightRadius(10);
        ImageUtil.getInstance().loadImage(holder.itemView.getContext(), msg.getUrl(), ivContent, 0, null);
        ivContent.setOnClickListener((ThrottleClickListener) v -> showImageBean(msg, v));
        holder.addMessageContentView(chatView);

        resetParentLayout(holder);

        return true;
    }

    private void resetParentLayout(ImageViewHolder holder) {
        // Removes the bubble background and sets pixel padding of 17 on the left and 13 on the
        // right, so the image shows without a bubble.
        holder.msgContentFrame.setBackground(null);
        holder.msgContentFrame.setPadding(17, 0, 13, 0);
    }

    /**
     * 设置图片展示的参数
     *
     * @param layoutParams ViewGroup.LayoutParams
     * @param msg          包含imgUrl,width,height
     */
    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams layoutParams, ImageMessageInfo msg) {

        // If either dimension is 0, the layout's own size is kept, which also avoids dividing by
        // zero.
        if (msg.getWidth() != 0 && msg.getHeight() != 0) {
            // The longer side becomes 540 px and the other side scales with integer division. For
            // example, 1080 by 720 gives 540 by 540*720/1080 = 360, and 300 by 600 gives 270 by
            // 540. A square image takes the else branch and becomes 540 by 540, and smaller images
            // are enlarged.
            if (msg.getWidth() > msg.getHeight()) {
                layoutParams.width = 540;
                layoutParams.height = 540 * msg.getHeight() / msg.getWidth();
            } else {
                layoutParams.width = 540 * msg.getWidth() / msg.getHeight();
                layoutParams.height = 540;
            }
        }

        return layoutParams;
    }

    /**
     * 浏览图片
     */
    private void showImageBean(ImageMessageInfo imageInfo, View view) {
        ImageAndVideoDataBean dataBean = new ImageAndVideoDataBean();
        dataBean.setiUrl(imageInfo.getUrl());
        Rect bounds = new Rect();
        // The thumbnail's on-screen rectangle is sent to the previewer as the item bounds.
        view.getGlobalVisibleRect(bounds);
        dataBean.setItemBonds(bounds);
        dataBean.setHeight(imageInfo.getHeight());
        dataBean.setWidth(imageInfo.getWidth());

        // Opens a one-item full-screen preview from the top activity, starting at index 0, with
        // scaling enabled.
        GPreviewBuilder.from(ActivityUtils.getTopActivity())
                .to(PhotoViewCustomActivity.class)
                .setData(Collections.singletonList(dataBean))
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setFullscreen(true)
                .setIsScale(true)
                .start(DynamicImageLoader.getInstance());
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_IMAGE;
    }
}
