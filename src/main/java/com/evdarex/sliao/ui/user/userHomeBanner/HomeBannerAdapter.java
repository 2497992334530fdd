/*
 * Turns a list of photo beans into banner pages. onCreateHolder gives every page an empty
 * FrameLayout, and onBindView inflates an image or a video layout for the bean's type and swaps it
 * into the holder, recording the kind in itemType. Image pages load the bean's URL directly. Video
 * pages build full video and snapshot URLs through the resource path provider, play muted, and
 * hide a loading wheel once the player is prepared.
 */
package com.evdarex.sliao.ui.user.userHomeBanner;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.player.bean.ErrorInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.bean.PhotoLikesBean;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.view.AlivcVideoPlayView;
import com.evdarex.uikit.view.ProgressWheel;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;
import java.util.Objects;

public class HomeBannerAdapter extends BannerAdapter<PhotoLikesBean, HomeBannerBaseHolder> {


    public HomeBannerAdapter(List<PhotoLikesBean> datas) {
        super(datas);
    }

    /**
     * Returns the base adapter's mDatas field itself, not a new list.
     */
    public List<PhotoLikesBean> getDatas(){
        return mDatas;
    }

    /**
     * viewType is ignored; content is chosen at bind time, so one plain container serves both
     * image and video pages.
     */
    @Override
    public HomeBannerBaseHolder onCreateHolder(ViewGroup parent, int viewType) {

        FrameLayout view = new FrameLayout(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new HomeBannerBaseHolder(view);
    }

    @Override
    public void onBindView(HomeBannerBaseHolder holder, PhotoLikesBean data, int position, int size) {
        Context context = holder.itemView.getContext();

        // Types 0 and 1 share the image path and 3 is video; any other type adds nothing, leaving
        // the holder with the view and itemType from its previous bind.
        switch (data.getType()) {
            case 0:
            case 1:
                View view = View.inflate(context, R.layout.app_item_user_home_banner_image, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView image = view.findViewById(R.id.iv_image);
                // Uses a placeholder resource and a target size of 375 by 306 dp converted to
                // pixels.
                ImageUtil
                        .getInstance()
                        .loadImage(context, data.getUrl(), image,
                                R.mipmap.app_banner_moren, SizeUtils.dp2px(375.0f),
                                SizeUtils.dp2px(306.0f), null);
                holder.addItemView(view);
                holder.itemType = HomeBannerBaseHolder.IMAGE;

                break;
            case 3:
                AlivcVideoPlayView alivcVideoPlayView;
                ProgressWheel pw_loading;
                // A fresh layout is inflated on every bind; addItemView drops the view from the
                // earlier bind.
                View inflate = View.inflate(context, R.layout.app_item_user_home_banner_video, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;

                inflate.setLayoutParams(layoutParams);
                alivcVideoPlayView = inflate.findViewById(R.id.video_view_banner);
                pw_loading = inflate.findViewById(R.id.pw_loading);
                // The wheel stays visible until onPrepared hides it.
                pw_loading.setVisibility(View.VISIBLE);
                // Volume 0 keeps banner videos silent.
                alivcVideoPlayView.setVolume(0.0f);
                alivcVideoPlayView.setListener(new AlivcVideoPlayView.AlivcVideoPlayViewListener() {
                    @Override
                    public void onPrepared() {
                        pw_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPlayError(ErrorInfo errorInfo) {
                        // Only a toast is shown on error, so the loading wheel remains, since only
                        // onPrepared hides it.
                        Objects.requireNonNull(CentralHub
                                .getService(IToast.class))
                                .toastInfo(R.string.app_dialog_upload_user_video_err);
                    }

                    @Override
                    public void onPlayCompletion() {
                    }
                });
                IResourcePathProvider resourcePathProvider = CentralHub.getService(IResourcePathProvider.class);
                // The same bean path feeds both the full video URL and its snapshot URL.
                alivcVideoPlayView.setSource(Uri.parse(resourcePathProvider.buildVideoFullUrl(data.getUrl())), resourcePathProvider.buildVideoSnapshotFullUrl(data.getUrl()));
                holder.addItemView(inflate);

                holder.itemType = HomeBannerBaseHolder.VIDEO;
                break;

        }


    }
}
