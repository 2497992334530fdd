/*
 * Connects the picture selector library's ImageEngine to image loading for the selector's screens.
 * Plain loads go to ImageUtil. GIF, grid and folder-cover loads call Glide directly. The two
 * preview loads decode a Bitmap into a custom target, which shows it either in a normal ImageView
 * or, when the library judges it a long image, in a SubsamplingScaleImageView. The preview paths
 * share that routing and differ only in whether a loading callback is told when loading starts and
 * ends. createGlideEngine makes one instance on first use and hands that same instance to every
 * selection model.
 */
package com.evdarex.uikit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class PictureSelectorImageEngine implements ImageEngine
{
    /**
     * Filled on the first createGlideEngine call and returned unchanged on each later call.
     */
    private static PictureSelectorImageEngine instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView)
    {
        // The engine adds nothing on this path: it passes the arguments to ImageUtil with 0 and
        // null for the extra parameters.
        ImageUtil.getInstance().loadImageLocal(context, url, imageView, 0, null);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, @Nullable OnImageCompleteCallback callback)
    {
        // The size arguments are 0. The decoded bitmap goes to this custom target instead of
        // straight into imageView, because which view receives it depends on the bitmap's
        // dimensions.
        ImageUtil.getInstance().loadImageBitmap(context, url, 0, 0, new ImageViewTarget<Bitmap>(imageView)
        {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder)
            {
                // The callback parameter is @Nullable, so each of the three hooks checks it before
                // showing or hiding the loading indicator.
                super.onLoadStarted(placeholder);
                if (callback != null)
                {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                super.onLoadFailed(errorDrawable);
                if (callback != null)
                {
                    callback.onHideLoading();
                }
            }

            // Overrides the ImageViewTarget hook that would normally place the resource in
            // imageView. The indicator is hidden first, so it also disappears when the resource is
            // null, and in that case both views keep their previous visibility.
            @Override
            protected void setResource(@Nullable Bitmap resource)
            {

                if (callback != null)
                {
                    callback.onHideLoading();
                }
                if (resource != null)
                {
                    // MediaUtils.isLongImg decides from the bitmap's width and height alone. That
                    // one flag drives both visibilities and the branch below.
                    boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    // Exactly one of the two views ends up visible, so reusing the same pair for a
                    // long image and then a normal one needs no separate reset.
                    longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                    //显示长图
                    if (eqLongImage)
                    {
                        // 是否开启预览图缩放效果
                        longImageView.setQuickScaleEnabled(true);
                        // 是否允许手势缩放
                        longImageView.setZoomEnabled(true);
                        // 是否允许动态平移
                        longImageView.setPanEnabled(true);
                        // 设置双击缩放动画时长
                        longImageView.setDoubleTapZoomDuration(100);
                        // 设置最小的缩放比例
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        // 设置双击缩放比例
                        longImageView.setDoubleTapZoomDpi(2);
                        // 加载长图
                        longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0.0f, new PointF(0, 0), 0));
                    }
                    else
                    {
                        // 普通图片直接加载
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });

    }

    /**
     * Same routing as the callback variant above, without loading notifications; start and failure
     * use ImageViewTarget's default handling.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView)
    {
        ImageUtil.getInstance().loadImageBitmap(context, url, 0, 0, new ImageViewTarget<Bitmap>(imageView)
        {
            @Override
            protected void setResource(@Nullable Bitmap resource)
            {
                // A null bitmap is ignored, leaving both views as they were.
                if (resource != null)
                {
                    boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                    longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                    //显示长图
                    if (eqLongImage)
                    {
                        // 是否开启预览图缩放效果
                        longImageView.setQuickScaleEnabled(true);
                        // 是否允许手势缩放
                        longImageView.setZoomEnabled(true);
                        // 是否允许动态平移
                        longImageView.setPanEnabled(true);
                        // 设置双击缩放动画时长
                        longImageView.setDoubleTapZoomDuration(100);
                        // 设置最小的缩放比例
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        // 设置双击缩放比例
                        longImageView.setDoubleTapZoomDpi(2);
                        // 加载长图
                        longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0.0f, new PointF(0, 0), 0));
                    }
                    else
                    {
                        // 普通图片直接加载
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });
    }

    /**
     * Folder cover. The request is sized at 180×180 and sizeMultiplier(0.5f) scales that to 90×90
     * pixels before the center crop.
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView)
    {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .into(new BitmapImageViewTarget(imageView)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        // Despite the variable name, the result is a rounded rectangle, not a
                        // circle. setCornerRadius takes pixels, so the corners are 8 px on every
                        // screen density.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载gif动态图
     */
    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView)
    {
        // asGif makes Glide decode an animated GIF drawable, so the ImageView plays the animation
        // instead of showing a still frame.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView)
    {
        // Grid cells always request a 200×200 center-cropped image, whatever size the ImageView is
        // measured at.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Private, so instances come only through createGlideEngine.
     */
    private PictureSelectorImageEngine()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PictureSelectorImageEngine createGlideEngine()
    {
        if (null == instance)
        {
            instance = new PictureSelectorImageEngine();
        }
        return instance;
    }
}
