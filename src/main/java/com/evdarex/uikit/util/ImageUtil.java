/*
 * Loads images for the UI through Glide and the android-gif-drawable library, held in one lazily
 * created instance that turns resource keys into full URLs through an IResourcePathProvider
 * fetched from CentralHub. Most public loaders follow the same order: validate the context, handle
 * an empty key by clearing the view and showing the error resource, cancel the view's previous
 * request, attach placeholder/fallback/error options when the resource id is nonzero, and start
 * the request into one of the nested target classes. Those targets put the result on an ImageView,
 * a view background, a nine-patch background or a wrapper drawable, then report to an
 * ImageLoadListener. The listener's one-shot flag lets it report only the first outcome.
 * Background targets store themselves in a view tag so a later call can find and clear them.
 */
package com.evdarex.uikit.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.wasabeef.glide.transformations.BlurTransformation;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Stateless apart from the path provider and the default avatar id, so every caller shares the
 * same avatar setting.
 */
public class ImageUtil
{
    /**
     * Failure type handed to ImageLoadListener.onFailed for every failure this class reports:
     * invalid context, empty key or path, and Glide load failures. Each failure uses CODE_FAILED
     * and a short message.
     */
    public static class ImageUtilException extends Exception
    {
        /**
         * Only value listed in Code, so getCode currently always yields 0.
         */
        public static final int CODE_FAILED = 0;

        /**
         * Source-only retention means the allowed codes are checked by lint at call sites, not at
         * runtime.
         */
        @IntDef(
                value =
                        {
                                CODE_FAILED
                        }
        )
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code
        {
        }

        private final int mCode;

        public ImageUtilException(@Code int code,
                                  String message)
        {
            super(message);
            mCode = code;
        }

        @Code
        public int getCode()
        {
            return mCode;
        }
    }

    /**
     * Callback base that callers subclass. The outer class only calls the private notify methods,
     * so the mCanNotify guard applies to every report made by this file.
     */
    public static abstract class ImageLoadListener
    {
        /**
         * Starts true and is set to false by the first notification, so one instance reports at
         * most one outcome. If the same listener object is passed to a second load, that load's
         * result is silently dropped.
         */
        private boolean mCanNotify = true;

        /**
         * 加载失败
         *
         * @param exception 异常
         */
        public abstract void onFailed(ImageUtilException exception);

        /**
         * 加载成功
         */
        public abstract void onSuccess();


        /**
         * Private, but reachable from ImageUtil and its nested targets because they share the
         * enclosing class. Both the early-return paths and the Glide targets funnel through here.
         */
        private void notifyFailed(ImageUtilException exception)
        {
            if (mCanNotify)
            {
                mCanNotify = false;
                onFailed(exception);
            }
        }

        /**
         * Shares mCanNotify with notifyFailed, so a success after a failure, or a failure after a
         * success, is swallowed.
         */
        private void notifySuccess()
        {
            if (mCanNotify)
            {
                mCanNotify = false;
                onSuccess();
            }
        }
    }

    /**
     * ImageView target used by most loaders. DrawableImageViewTarget does the actual placing of
     * placeholder, error and result drawables; this subclass only adds listener reporting.
     */
    public static class ImageUtilImageViewTarget extends DrawableImageViewTarget
    {
        private final ImageLoadListener mListener;

        public ImageUtilImageViewTarget(ImageView imageView,
                                        ImageLoadListener listener)
        {
            super(imageView);
            mListener = listener;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            // The superclass shows the error drawable first, so the listener is called with the
            // view already in its error state. The error drawable itself is not passed on; the
            // exception always carries the same fixed message.
            super.onLoadFailed(errorDrawable);
            if (mListener != null)
            {
                mListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(Drawable resource,
                                    Transition<? super Drawable> transition)
        {
            // Super runs first so the drawable, and any transition, is already on the view when
            // onSuccess fires.
            super.onResourceReady(resource, transition);
            if (mListener != null)
            {
                mListener.notifySuccess();
            }
        }

        /**
         * Does not notify the listener, so a request cancelled through cancelLoadImage ends
         * without any callback to its listener.
         */
        @Override
        public void onLoadCleared(Drawable placeholder)
        {
            super.onLoadCleared(placeholder);
        }
    }

    /**
     * Uses Glide's own GifDrawable, written fully qualified because the imported GifDrawable is
     * the android-gif-drawable class. It is only used by loadGifLocal(Context, int, ...), which
     * forces GIF decoding with asGif.
     */
    private static class ImageUtilImageViewGifTarget
            extends ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable>
    {
        private final ImageLoadListener mListener;

        public ImageUtilImageViewGifTarget(ImageView imageView,
                                           ImageLoadListener listener)
        {
            super(imageView);
            mListener = listener;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            super.onLoadFailed(errorDrawable);
            if (mListener != null)
            {
                mListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource,
                                    Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> transition)
        {
            super.onResourceReady(resource, transition);
            if (mListener != null)
            {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder)
        {
            super.onLoadCleared(placeholder);
        }

        /**
         * ImageViewTarget calls this for placeholder, error and result alike, so each of them is
         * set as the image drawable.
         */
        @Override
        protected void setResource(com.bumptech.glide.load.resource.gif.GifDrawable resource)
        {
            view.setImageDrawable(resource);
        }
    }

    /**
     * Background target, needed because Glide's ImageView targets only set the image. As a
     * CustomTarget built without a size, it asks Glide for the original image size. It is not a
     * ViewTarget, so Glide cannot find it from the view; the constructor's view tag is used for
     * that instead.
     */
    public static class ImageUtilViewBackgroundTarget extends CustomTarget<Drawable>
    {
        private final View view;
        private final ImageLoadListener mListener;

        public ImageUtilViewBackgroundTarget(View view,
                                             ImageLoadListener listener)
        {
            // Registering in the tag before any load lets cancelLoadCustomTarget clear this target
            // later. A newer target overwrites the tag, so callers clear the old target first, as
            // loadBackground does.
            view.setTag(com.evdarex.uikit.R.id.uikit_image_util_view_tag_custom_target, this);
            this.view = view;
            mListener = listener;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder)
        {
            super.onLoadStarted(placeholder);
            // Shows the placeholder (or null when no placeholder option was set) as the background
            // while loading.
            this.view.setBackground(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            super.onLoadFailed(errorDrawable);
            // Shows the error drawable before notifying, matching the order of the ImageView
            // targets.
            this.view.setBackground(errorDrawable);
            if (mListener != null)
            {
                mListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource,
                                    @Nullable Transition<? super Drawable> transition)
        {
            // CustomTarget leaves onResourceReady abstract, so there is no super call; the
            // drawable is simply set as the background.
            view.setBackground(resource);
            if (mListener != null)
            {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder)
        {
            // Runs when Glide clears or recycles the request. Resetting the background drops the
            // loaded drawable, and removing the tag stops a later cancel from clearing a finished
            // target.
            this.view.setBackground(placeholder);
            view.setTag(com.evdarex.uikit.R.id.uikit_image_util_view_tag_custom_target, null);
        }
    }


    /**
     * Like the background target, but receives the raw Bitmap and hands it to a callback, because
     * the nine-patch drawable must be built from the decoded pixels before it can become the
     * background.
     */
    public static class ImageUtilViewNinePatchBackgroundTarget extends CustomTarget<Bitmap>
    {
        private final View view;
        private final ImageLoadListener mListener;
        /**
         * Supplied by the public loadNinePatchBackground variants. It builds the NinePatchDrawable
         * and sets it as the view's background; this target does not set the result itself.
         */
        private final Consumer<Bitmap> mResourceReadyCallback;

        public ImageUtilViewNinePatchBackgroundTarget(View view,
                                                      ImageLoadListener listener,
                                                      Consumer<Bitmap> resourceReadyCallback)
        {
            // Same tag id as ImageUtilViewBackgroundTarget, so either kind of background target on
            // a view is found and cleared by cancelLoadCustomTarget.
            view.setTag(com.evdarex.uikit.R.id.uikit_image_util_view_tag_custom_target, this);
            this.view = view;
            mListener = listener;
            mResourceReadyCallback = resourceReadyCallback;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder)
        {
            super.onLoadStarted(placeholder);
            this.view.setBackground(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            super.onLoadFailed(errorDrawable);
            this.view.setBackground(errorDrawable);
            if (mListener != null)
            {
                mListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition)
        {
            // Runs before notifySuccess, so the nine-patch background is in place when the
            // listener hears of success.
            mResourceReadyCallback.accept(resource);
            if (mListener != null)
            {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder)
        {
            // Resets the background and unregisters the tag, as in ImageUtilViewBackgroundTarget.
            this.view.setBackground(placeholder);
            view.setTag(com.evdarex.uikit.R.id.uikit_image_util_view_tag_custom_target, null);
        }
    }

    /**
     * NetworkDrawable with listener reporting. Super swaps the wrapped drawable first, then the
     * listener is told the outcome.
     */
    public static class ImageUtilNetworkDrawableTarget extends NetworkDrawable
    {
        private final ImageLoadListener mListener;

        public ImageUtilNetworkDrawableTarget(Drawable currentDrawable,
                                              ImageLoadListener listener)
        {
            super(currentDrawable);
            mListener = listener;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            super.onLoadFailed(errorDrawable);
            if (mListener != null)
            {
                mListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource,
                                    @Nullable Transition<? super Drawable> transition)
        {
            super.onResourceReady(resource, transition);
            if (mListener != null)
            {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder)
        {
            super.onLoadCleared(placeholder);
        }
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageUtil sInstance;

    /**
     * Fetched once in the constructor. Every network loader builds its URL through it: image URLs
     * with size and mode, video snapshot URLs, and file URLs for nine-patches.
     */
    private final IResourcePathProvider mPathProvider;
    /**
     * Zero until setDefaultAvatarResId is called. With zero, the avatar loaders attach no
     * placeholder, fallback or error options.
     */
    private int mDefaultAvatarResId;

    private ImageUtil()
    {
        mPathProvider = CentralHub.getService(IResourcePathProvider.class);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking around the check.
     */
    public static ImageUtil getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ImageUtil();
        }
        return sInstance;
    }

    /**
     * 设置默认头像资源ID
     *
     * @param defaultAvatarResId 资源ID
     */
    public void setDefaultAvatarResId(int defaultAvatarResId)
    {
        mDefaultAvatarResId = defaultAvatarResId;
    }

    public int getDefaultAvatarResId()
    {
        return mDefaultAvatarResId;
    }

    /**
     * 停止所有Glide下载请求
     *
     * @param fragment 对应fragment
     */
    public void onStop(Fragment fragment)
    {
        // Pauses the requests of the RequestManager tied to this fragment.
        Glide.with(fragment).onStop();
    }

    /**
     * 清除内存缓存
     */
    public void clearMemory(Context context)
    {
        // Glide's clearMemory must run on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 取消当前正在下载或等待下载的请求，并清空已下载的请求图片
     *
     * @param context 上下文对象
     * @param view    图片
     */
    public void cancelLoadImage(Context context,
                                ImageView view)
    {
        // Skips the clear for a null, finishing or destroyed activity context, where Glide.with
        // would throw instead of clearing.
        if (!isValidContextForGlide(context))
        {
            return;
        }
        // Clearing calls onLoadCleared on the target attached to this view. The ImageView targets
        // here do not report that to their listener.
        Glide.with(context).clear(view);
    }

    /**
     * 取消当前正在下载或等待下载的请求，并清空已下载的请求图片
     *
     * @param fragment 对应fragment
     * @param view     图片
     */
    public void cancelLoadImage(Fragment fragment,
                                ImageView view)
    {
        // A detached fragment returns a null context, which fails the check, so nothing is
        // cleared.
        if (!isValidContextForGlide(fragment.getContext()))
        {
            return;
        }
        Glide.with(fragment).clear(view);
    }

    /**
     * Counterpart of cancelLoadImage for the background targets. Because they are CustomTargets,
     * Glide.clear(view) would not find them, so the target is read back from the tag the target's
     * constructor set.
     */
    public void cancelLoadCustomTarget(Context context,
                                       View view)
    {
        if (!isValidContextForGlide(context))
        {
            return;
        }
        Object holder = view.getTag(com.evdarex.uikit.R.id.uikit_image_util_view_tag_custom_target);
        // The instanceof test also covers a missing tag (null) and any unrelated object stored
        // under the same id.
        if (holder instanceof Target)
        {
            Glide.with(context).clear((Target<?>)holder);
        }
    }

    /**
     * 加载视频缩略图
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param imageListener 壮态监听器
     */
    public void loadVideoSnapshot(Context context,
                                  String key,
                                  ImageView view,
                                  @DrawableRes int errorResId,
                                  ImageLoadListener imageListener)
    {
        // On an invalid context, only the listener hears about it; the view is left untouched.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // An empty key cancels any running load for the view and shows the error resource right
        // away, without going through Glide.
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(context, view);
            view.setImageResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            // One id serves as placeholder, fallback and error. The fallback applies when the
            // model is null, for example if the path provider returns null for the snapshot URL.
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            // The URL is built by buildVideoSnapshotFullUrl, so the key is turned into a snapshot
            // address, not an ordinary image address.
            Glide.with(context)
                    .load(mPathProvider.buildVideoSnapshotFullUrl(key))
                    .apply(options)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
        else
        {
            // With errorResId 0, no options are applied, so there is no placeholder, fallback or
            // error image.
            Glide.with(context)
                    .load(mPathProvider.buildVideoSnapshotFullUrl(key))
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
    }

    /**
     * 获取视频缩略图，回调给 customTarget
     *
     * @param context 上下文
     * @param key 网络地址
     * @param customTarget 获取图片bitmap的customTarget
     */
    public void loadVideoSnapshotBitmap(Context context,
                                        String key,
                                        CustomTarget<Bitmap> customTarget)
    {
        // Unlike the ImageView loaders, an invalid context or empty key returns without any
        // callback, so customTarget never hears about it.
        if (!isValidContextForGlide(context))
        {
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            return;
        }

        // asBitmap makes Glide decode to a Bitmap, which matches the CustomTarget<Bitmap> type.
        Glide.with(context)
                .asBitmap()
                .load(mPathProvider.buildVideoSnapshotFullUrl(key))
                .into(customTarget);
    }

    /**
     * 加载头像
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadAvatar(Context context, String key, ImageView view, ImageLoadListener imageListener)
    {
        // Converts 120 dp to pixels at the current density (for example 360 px at density 3.0) and
        // requests a square of that size in "fill" mode.
        int s = SizeUtils.dp2px(120);
        loadImage(context, key, view, mDefaultAvatarResId, s, s, imageListener);
    }

    /**
     * 加载模糊头像
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadAvatarBlur(Context context, String key, ImageView view, ImageLoadListener imageListener)
    {
        int s = SizeUtils.dp2px(120);
        // Same size as loadAvatar. The BlurTransformation downsamples by 8 and then blurs with
        // radius 4, on top of the default avatar placeholder.
        loadImageBlur(context, key, view, mDefaultAvatarResId, s, s, "fill", 4, 8,  imageListener);
    }

    /**
     * 加载网络图像,不指定大小
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param imageListener 壮态监听器
     */
    public void loadImage(Context context,
                          String key,
                          ImageView view,
                          @DrawableRes int errorResId,
                          ImageLoadListener imageListener)
    {
        // Passes 0×0 and "fill" to the full overload. How a zero size appears in the URL is left
        // to the path provider.
        loadImage(context, key, view, errorResId, 0, 0, "fill", imageListener);
    }

    /**
     * 加载网络图像,不指定大小
     *
     * @param fragment    对应fragment
     * @param key         网络地址
     * @param view        显示图片的view
     * @param errorResId  占位图
     * @param imageListener 壮态监听器
     */
    public void loadImage(Fragment fragment,
                          String key,
                          ImageView view,
                          @DrawableRes int errorResId,
                          ImageLoadListener imageListener)
    {
        // Fragment counterpart: Glide.with(fragment) ties the request to the fragment's lifecycle
        // rather than the context's.
        loadImage(fragment, key, view, errorResId, 0, 0, "fill", imageListener);
    }

    /**
     * 加载网络图像
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param width         指定宽
     * @param height        指定高
     * @param imageListener 壮态监听器
     */
    public void loadImage(Context context,
                          String key,
                          ImageView view,
                          @DrawableRes int errorResId,
                          int width,
                          int height,
                          ImageLoadListener imageListener)
    {
        // Fixes the mode to "fill" and keeps the caller's size.
        loadImage(context, key, view, errorResId, width, height, "fill", imageListener);
    }

    /**
     * 加载网络图像
     *
     * @param fragment    对应fragment
     * @param key         网络地址
     * @param view        显示图片的view
     * @param errorResId  占位图
     * @param width         指定宽
     * @param height        指定高
     * @param imageListener 壮态监听器
     */
    public void loadImage(Fragment fragment,
                          String key,
                          ImageView view,
                          @DrawableRes int errorResId,
                          int width,
                          int height,
                          ImageLoadListener imageListener)
    {
        // Fragment counterpart of the sized overload, with mode "fill".
        loadImage(fragment, key, view, errorResId, width, height, "fill", imageListener);
    }

    /**
     * 加载网络图像
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param width         指定宽
     * @param height        指定高
     * @param mode          裁剪模式
     * @param imageListener 壮态监听器
     */
    public void loadImage(Context context,
                          String key,
                          ImageView view,
                          @DrawableRes int errorResId,
                          int width,
                          int height,
                          String mode,
                          ImageLoadListener imageListener)
    {
        // Full Context version that the other Context overloads delegate to. It validates, handles
        // an empty key, cancels, builds the sized URL and loads into an ImageUtilImageViewTarget.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // An empty or null key counts as missing. The previous request is cancelled first, so a
        // late result cannot replace the error resource set below.
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(context, view);
            view.setImageResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            // The options are only built for a nonzero id, so a zero id never reaches Glide as a
            // placeholder.
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            // into(Target) is used instead of into(ImageView), so Glide adds no scale-type-based
            // transformation; the view's scaleType alone governs how the result is drawn.
            Glide.with(context)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .apply(options)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
        else
        {
            Glide.with(context)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
    }

    /**
     * 加载网络图像
     *
     * @param fragment    对应fragment
     * @param key         网络地址
     * @param view        显示图片的view
     * @param errorResId  占位图
     * @param width         指定宽
     * @param height        指定高
     * @param mode          裁剪模式
     * @param imageListener 壮态监听器
     */
    public void loadImage(Fragment fragment,
                          String key,
                          ImageView view,
                          @DrawableRes int errorResId,
                          int width,
                          int height,
                          String mode,
                          ImageLoadListener imageListener)
    {
        // fragment.getContext() is null once the fragment is detached, which is reported as
        // "Context invalid.".
        if (!isValidContextForGlide(fragment.getContext()))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(fragment, view);
            view.setImageResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(fragment, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            // Glide.with(fragment) pauses and clears this request with the fragment's lifecycle.
            Glide.with(fragment)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .apply(options)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
        else
        {
            Glide.with(fragment)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
    }

    /**
     * 加载网络模糊图像,不指定大小
     *
     * @param context 上下文对象
     * @param key 网络地址
     * @param view 显示图片的view
     * @param radius 模糊半径
     * @param sampling 采样值
     * @param imageListener 状态监听器
     */
    public void loadImageBlur(Context context,
                              String key,
                              ImageView view,
                              int radius,
                              int sampling,
                              ImageLoadListener imageListener)
    {
        // Passes errorResId 0, so the blurred image loads without placeholder, fallback or error
        // images; the size is 0×0 and the mode is "fill".
        loadImageBlur(context, key, view, 0, 0, 0, "fill", radius, sampling, imageListener);
    }

    /**
     * 加载网络模糊图像
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param width         指定宽
     * @param height        指定高
     * @param mode          裁剪模式
     * @param radius        模糊半径值
     * @param sampling      采样值
     * @param imageListener 壮态监听器
     */
    public void loadImageBlur(Context context,
                              String key,
                              ImageView view,
                              @DrawableRes int errorResId,
                              int width,
                              int height,
                              String mode,
                              int radius,
                              int sampling,
                              ImageLoadListener imageListener)
    {
        // Same validation, empty-key and cancel steps as loadImage; it differs only by the blur
        // transformation.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(context, view);
            view.setImageResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            // transform() is applied before apply(options). The options carry no transformation,
            // so the blur survives the merge.
            Glide.with(context)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .transform(new BlurTransformation(radius, sampling))
                    .apply(options)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
        else
        {
            Glide.with(context)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .transform(new BlurTransformation(radius, sampling))
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
    }

    /**
     * Delegates with mode "fill".
     */
    public void loadImageDrawable(Context context,
                                  String key,
                                  int width,
                                  int height,
                                  @Nullable BaseRequestOptions<?> baseRequestOptions,
                                  CustomTarget<Drawable> customTarget)
    {
        loadImageDrawable(context, key, width, height, "fill", baseRequestOptions, customTarget);
    }

    /**
     * Low-level variant for callers that want the Drawable themselves. An invalid context or empty
     * key returns with no callback to customTarget.
     */
    public void loadImageDrawable(Context context,
                                  String key,
                                  int width,
                                  int height,
                                  String mode,
                                  @Nullable BaseRequestOptions<?> baseRequestOptions,
                                  CustomTarget<Drawable> customTarget)
    {
        if (!isValidContextForGlide(context))
        {
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .asDrawable()
                .load(mPathProvider.buildImageFullUrl(key, width, height, mode));
        // Caller-supplied options are merged only when present, on top of the plain drawable
        // request.
        if (baseRequestOptions != null)
        {
            requestBuilder = requestBuilder.apply(baseRequestOptions);
        }
        requestBuilder.into(customTarget);
    }

    /**
     * Delegates with mode "fill".
     */
    public void loadImageBitmap(Context context,
                                String key,
                                int width,
                                int height,
                                Target<Bitmap> target)
    {
        loadImageBitmap(context, key, width, height, "fill", target);
    }

    /**
     * Accepts any Target<Bitmap>, so the decode size follows whatever that target reports to
     * Glide. Failures before the request starts are silent.
     */
    public void loadImageBitmap(Context context,
                                String key,
                                int width,
                                int height,
                                String mode,
                                Target<Bitmap> target)
    {
        if (!isValidContextForGlide(context))
        {
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            return;
        }

        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .load(mPathProvider.buildImageFullUrl(key, width, height, mode));
        requestBuilder.into(target);
    }

    /**
     * 加载图片到背景，不指定宽高
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param imageListener 壮态监听器
     */
    public void loadBackground(Context context,
                               String key,
                               View view,
                               @DrawableRes int errorResId,
                               ImageLoadListener imageListener)
    {
        // Passes 0×0, which then goes on with mode "fill".
        loadBackground(context, key, view, errorResId, 0, 0, imageListener);
    }

    /**
     * 加载图片到背景
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param width         指定宽
     * @param height        指定高
     * @param imageListener 壮态监听器
     */
    public void loadBackground(Context context,
                               String key,
                               View view,
                               @DrawableRes int errorResId,
                               int width,
                               int height,
                               ImageLoadListener imageListener)
    {
        // Fixes the mode to "fill".
        loadBackground(context, key, view, errorResId, width, height, "fill", imageListener);
    }

    /**
     * 加载图片到背景
     *
     * @param context       上下文对象
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param width         指定宽
     * @param height        指定高
     * @param mode          裁剪模式
     * @param imageListener 壮态监听器
     */
    public void loadBackground(Context context,
                               String key,
                               View view,
                               @DrawableRes int errorResId,
                               int width,
                               int height,
                               String mode,
                               ImageLoadListener imageListener)
    {
        // Background version of loadImage. It cancels through the view tag rather than
        // Glide.clear(view), because ImageUtilViewBackgroundTarget is not a ViewTarget.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // The empty-key path sets the error resource as the background, matching where the loaded
        // image would have gone.
        if (TextUtils.isEmpty(key))
        {
            cancelLoadCustomTarget(context, view);
            view.setBackgroundResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadCustomTarget(context, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            // The placeholder reaches the background through the target's onLoadStarted, and the
            // error image through onLoadFailed.
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            Glide.with(context)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .apply(options)
                    .into(new ImageUtilViewBackgroundTarget(view, imageListener));
        }
        else
        {
            Glide.with(context)
                    .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                    .into(new ImageUtilViewBackgroundTarget(view, imageListener));
        }
    }

    /**
     * 加载本地图像
     *
     * @param context 上下文对象
     * @param key 本地资源id
     * @param view 显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadImageLocal(Context context,
                               @DrawableRes int key,
                               ImageView view,
                               ImageLoadListener imageListener)
    {
        // The key is a drawable resource id, so there is no empty check. The id is handed to Glide
        // as the model without going through the path provider.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        Glide.with(context)
                .load(key)
                .into(new ImageUtilImageViewTarget(view, imageListener));
    }

    /**
     * 加载本地图像
     *
     * @param fragment      对应fragment
     * @param key           本地图片路径
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param imageListener 壮态监听器
     */
    public void loadImageLocal(Fragment fragment,
                               String key,
                               ImageView view,
                               @DrawableRes int errorResId,
                               ImageLoadListener imageListener)
    {
        // Path-based local load. The string goes straight to Glide as the model, without going
        // through the path provider.
        if (!isValidContextForGlide(fragment.getContext()))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // The failure message here says "path empty" rather than "url empty", because the key is a
        // local path.
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(fragment, view);
            view.setImageResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "path empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(fragment, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            Glide.with(fragment)
                    .load(key)
                    .apply(options)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
        else
        {
            Glide.with(fragment)
                    .load(key)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
    }

    /**
     * 加载本地图像，无默认图
     *
     * @param context       上下文对象
     * @param key           本地图片路径
     * @param view          显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadImageLocal(Context context,
                               String key,
                               ImageView view,
                               ImageLoadListener imageListener)
    {
        // Passes errorResId 0, so no placeholder, fallback or error options are applied.
        loadImageLocal(context, key, view, 0, imageListener);
    }

    /**
     * 加载本地图像
     *
     * @param context       上下文对象
     * @param key           本地图片路径
     * @param view          显示图片的view
     * @param errorResId    占位图
     * @param imageListener 壮态监听器
     */
    public void loadImageLocal(Context context,
                               String key,
                               ImageView view,
                               @DrawableRes int errorResId,
                               ImageLoadListener imageListener)
    {
        // Context counterpart of the fragment path loader; its steps are the same, but the request
        // follows the context's lifecycle.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(context, view);
            view.setImageResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "path empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            Glide.with(context)
                    .load(key)
                    .apply(options)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
        else
        {
            Glide.with(context)
                    .load(key)
                    .into(new ImageUtilImageViewTarget(view, imageListener));
        }
    }

    /**
     * 加载本地图片到背景
     *
     * @param context       上下文对象
     * @param key           本地资源id
     * @param view          显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadBackgroundLocal(Context context,
                                    @DrawableRes int key,
                                    View view,
                                    ImageLoadListener imageListener)
    {
        // Loads a drawable resource into the background through ImageUtilViewBackgroundTarget. It
        // cancels the previous background target via the tag before starting.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadCustomTarget(context, view);

        Glide.with(context)
                .load(key)
                .into(new ImageUtilViewBackgroundTarget(view, imageListener));
    }

    /**
     * 加载网络动态图(gif)
     *
     * @param fragment      对应fragment
     * @param key           网络地址
     * @param view          显示图片的view
     * @param errorResId    默认图片
     * @param dontAnimate   设置是否动画
     * @param imageListener 壮态监听器
     */
    public void loadGif(Fragment fragment,
                        String key,
                        ImageView view,
                        @DrawableRes int errorResId,
                        boolean dontAnimate,
                        ImageLoadListener imageListener)
    {
        // Network GIF load into an ImageView. The request is not forced with asGif, so Glide picks
        // the decoder from the downloaded data.
        if (!isValidContextForGlide(fragment.getContext()))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // On an empty key this path sets the error resource as the background, not as the image.
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(fragment, view);
            view.setBackgroundResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(fragment, view);

        // Uses the three-argument buildImageFullUrl with 0×0 and no mode. The builder is
        // reassigned because each option call returns the builder to continue with.
        RequestBuilder<Drawable> requestBuilder = Glide.with(fragment)
                .load(mPathProvider.buildImageFullUrl(key, 0, 0));
        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);
            requestBuilder = requestBuilder.apply(options);
        }
        // dontAnimate also tells Glide to decode GIF data as a static image and to skip
        // transitions, so the view shows a still frame.
        if (dontAnimate)
        {
            requestBuilder = requestBuilder.dontAnimate();
        }
        requestBuilder.into(new ImageUtilImageViewTarget(view, imageListener));
    }

    /**
     * 加载本地动态图(gif)
     *
     * @param fragment      对应fragment
     * @param key           本地图片路径
     * @param view          显示图片的view
     * @param errorResId    默认图片
     * @param dontAnimate   设置是否动画
     * @param imageListener 壮态监听器
     */
    public void loadLocalGif(Fragment fragment,
                             String key,
                             ImageView view,
                             @DrawableRes int errorResId,
                             boolean dontAnimate,
                             ImageLoadListener imageListener)
    {
        // Local-path counterpart of loadGif. The path goes to Glide unchanged, and the empty-key
        // path also sets a background resource.
        if (!isValidContextForGlide(fragment.getContext()))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            cancelLoadImage(fragment, view);
            view.setBackgroundResource(errorResId);
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "path empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(fragment, view);

        // Built without asGif, as in loadGif, so a non-GIF file at the path still loads as a plain
        // image.
        RequestBuilder<Drawable> requestBuilder = Glide.with(fragment)
                .load(key);
        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);
            requestBuilder = requestBuilder.apply(options);
        }
        if (dontAnimate)
        {
            requestBuilder = requestBuilder.dontAnimate();
        }
        requestBuilder.into(new ImageUtilImageViewTarget(view, imageListener));
    }

    /**
     * 加载本地资源动态图(gif)
     *
     * @param context       上下文对象
     * @param key           本地资源id
     * @param view          显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadGifLocal(Context context,
                             @DrawableRes int key,
                             ImageView view,
                             ImageLoadListener imageListener)
    {
        // asGif makes Glide decode only as its GifDrawable. A resource that is not a GIF ends in
        // onLoadFailed, which reaches the listener.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        // ImageUtilImageViewGifTarget is used here because the request type is Glide's
        // GifDrawable, not Drawable.
        Glide.with(context)
                .asGif()
                .load(key)
                .into(new ImageUtilImageViewGifTarget(view, imageListener));
    }

    /**
     * 加载本地动画（gif）
     *
     * @param fileName          文件名
     * @param view              显示图片的view
     * @param loopNum           循环次数
     * @param playEndListener   播放完毕监听器
     */
    public void loadGifLocalAssets(String fileName,
                                   GifImageView view,
                                   int loopNum,
                                   @Nullable GifAnimationListener playEndListener)
    {
        // Uses android-gif-drawable rather than Glide and plays straight from the app's assets.
        // There is no context check or cancel step.
        GifDrawable gifDrawable = null;
        try
        {
            gifDrawable = new GifDrawable(Utils.getApp().getAssets(), fileName);
        }
        catch (IOException e)
        {
            // If debugThrow returns, gifDrawable stays null, and the private loadGifLocal then
            // reports completion at once.
            CommonUtil.debugThrow(e);
        }
        loadGifLocal(gifDrawable, view, loopNum, playEndListener);
    }


    /**
     * 加载本地动画（gif）
     *
     * @param filePath          文件路径
     * @param view              显示图片的view
     * @param loopNum           循环次数
     * @param playEndListener   播放完毕监听器
     */
    public void loadGifLocal(String filePath,
                             GifImageView view,
                             int loopNum,
                             @Nullable GifAnimationListener playEndListener)
    {
        // File-path counterpart of loadGifLocalAssets, with the same null handling on IOException.
        GifDrawable gifDrawable = null;
        try
        {
            gifDrawable = new GifDrawable(filePath);
        }
        catch (IOException e)
        {
            CommonUtil.debugThrow(e);
        }
        loadGifLocal(gifDrawable, view, loopNum, playEndListener);
    }

    /**
     * 加载本地动画（gif）
     *
     * @param gifDrawable   gif动画drawable
     * @param view          显示图片的view
     * @param loopNum       循环次数
     * @param playEndListener 播放完毕监听器
     */
    private void loadGifLocal(@Nullable GifDrawable gifDrawable,
                              GifImageView view,
                              int loopNum,
                              @Nullable GifAnimationListener playEndListener)
    {
        // Clearing first removes the previous animation from the view even when the new drawable
        // failed to open.
        view.setImageDrawable(null);
        if (gifDrawable == null)
        {
            // A missing drawable counts as finished playback, so code waiting for the end still
            // runs.
            if (playEndListener != null)
            {
                playEndListener.onAnimationCompleted();
            }
            return;
        }
        view.setImageDrawable(gifDrawable);

        // The listener is added only for a finite loop count; 0 means endless looping, which never
        // ends. The library passes a zero-based loop index, so with loopNum 3 the callback fires
        // when loopNumber is 2, after the third loop.
        if (loopNum > 0 && playEndListener != null)
        {
            gifDrawable.addAnimationListener(loopNumber ->
            {
                if (loopNumber == loopNum - 1)
                {
                    playEndListener.onAnimationCompleted();
                }
            });
        }
        // The loop count is set right after start. Zero keeps the animation looping indefinitely.
        gifDrawable.start();
        gifDrawable.setLoopCount(loopNum);
    }


    /**
     * 加载圆形图像,无默认图
     *
     * @param context       上下文对象
     * @param key           本地图片路径
     * @param view          显示图片的view
     * @param imageListener 壮态监听器
     */
    public void loadRoundImageLocal(Context context,
                                    String key,
                                    ImageView view,
                                    ImageLoadListener imageListener)
    {
        // Has no empty-key branch: whatever key holds, null included, goes straight to Glide as
        // the model.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadImage(context, view);

        // CircleCrop is set through bitmapTransform, so the result is cropped to a circle inside a
        // square.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context)
                .load(key)
                .apply(options)
                .into(new ImageUtilImageViewTarget(view, imageListener));
    }

    /**
     * 加载网络图片到背景，按图片尺寸的比例指定拉伸区域
     *
     * @param context   上下文对象
     * @param key       网络地址
     * @param view      背景view 直接view.setBackground(ninePatchDrawable)就可以
     * @param topScale 上边相对于图片高度的比例，范围[0-1]
     * @param leftScale 左边相对于图片宽度的比例，范围[0-1]
     * @param bottomScale 下边相对于图片高度的比例，范围[0-1]
     * @param rightScale 右边相对于图片宽度的比例，范围[0-1]
     * @param defaultResId 占位图
     * @param listener  监听器
     */
    public void loadNinePatchBackground(Context context,
                                        String key,
                                        View view,
                                        @FloatRange(from = 0, to = 1) float topScale,
                                        @FloatRange(from = 0, to = 1) float leftScale,
                                        @FloatRange(from = 0, to = 1) float bottomScale,
                                        @FloatRange(from = 0, to = 1) float rightScale,
                                        @DrawableRes int defaultResId,
                                        @Nullable ImageLoadListener listener)
    {
        // Scales each fraction by the loaded bitmap's size, since the size is only known once the
        // bitmap arrives. Example: a 100×40 bitmap with topScale 0.25 and leftScale 0.125 gives
        // top = ceil(10) = 10 and left = ceil(12.5) = 13.
        this.loadNinePatchBackground(
                context,
                key,
                view,
                defaultResId,
                listener,
                resource ->
                {
                    // Math.ceil rounds any fractional pixel up, so a nonzero fraction never turns
                    // into a zero-pixel inset.
                    int top = (int)Math.ceil(resource.getHeight() * topScale);
                    int left = (int)Math.ceil(resource.getWidth() * leftScale);
                    int bottom = (int)Math.ceil(resource.getHeight() * bottomScale);
                    int right = (int)Math.ceil(resource.getWidth() * rightScale);

                    // The four insets are passed in top, left, bottom, right order, the same order
                    // as this method's parameters.
                    NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(
                            resource,
                            top,
                            left,
                            bottom,
                            right);
                    view.setBackground(ninePatchDrawable);
                });
    }

    /**
     * 加载网络图片到背景，以指定像素作为拉伸区域
     *
     * @param context   上下文对象
     * @param key       网络地址
     * @param view      背景view 直接view.setBackground(ninePatchDrawable)就可以
     * @param top       上边像素
     * @param left      左边像素
     * @param bottom    下边像素
     * @param right     右边像素
     * @param defaultResId 占位图
     * @param listener  监听器
     */
    public void loadNinePatchBackground(Context context,
                                        String key,
                                        View view,
                                        int top,
                                        int left,
                                        int bottom,
                                        int right,
                                        @DrawableRes int defaultResId,
                                        @Nullable ImageLoadListener listener)
    {
        // The pixel values are captured by the lambda and used as given, whatever the bitmap's
        // size turns out to be.
        this.loadNinePatchBackground(
                context,
                key,
                view,
                defaultResId,
                listener,
                resource ->
                {
                    NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(
                            resource,
                            top,
                            left,
                            bottom,
                            right);
                    view.setBackground(ninePatchDrawable);
                });
    }

    /**
     * 加载可以左右和上下拉伸的网络图片到背景，以宽高的一半减一作为拉伸区域
     *
     * @param context   上下文对象
     * @param key       网络地址
     * @param view      背景view 直接view.setBackground(ninePatchDrawable)就可以
     * @param defaultResId 占位图
     * @param listener  监听器
     */
    public void loadNinePatchBackgroundHalfSubtractOne(Context context,
                                                       String key,
                                                       View view,
                                                       @DrawableRes int defaultResId,
                                                       @Nullable ImageLoadListener listener)
    {
        this.loadNinePatchBackground(
                context,
                key,
                view,
                defaultResId,
                listener,
                resource ->
                {
                    // 除二减1
                    int half_sub_height = (int)Math.ceil(resource.getHeight() / 2f) - 1;
                    int half_sub_width = (int)Math.ceil(resource.getWidth() / 2f) - 1;

                    // Each side gets the same inset: half the size rounded up, minus one. Example:
                    // a 61×40 bitmap gives width ceil(30.5) − 1 = 30 and height ceil(20) − 1 = 19,
                    // so left and right are 30 and top and bottom are 19.
                    NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(
                            resource,
                            half_sub_height,
                            half_sub_width,
                            half_sub_height,
                            half_sub_width);
                    view.setBackground(ninePatchDrawable);
                });
    }

    /**
     * Shared by the three nine-patch loaders, which differ only in the callback that turns the
     * bitmap into insets. It follows loadBackground's steps, but uses buildFileFullUrl and decodes
     * to a Bitmap, since the nine-patch is built from raw pixels.
     */
    private void loadNinePatchBackground(Context context,
                                         String key,
                                         View view,
                                         @DrawableRes int errorResId,
                                         @Nullable ImageLoadListener listener,
                                         Consumer<Bitmap> resourceReadyCallback)
    {
        if (!isValidContextForGlide(context))
        {
            if (listener != null)
            {
                listener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(key))
        {
            // The same tag-based cancel as loadBackground, so a pending nine-patch or plain
            // background target on this view is cleared first.
            cancelLoadCustomTarget(context, view);
            view.setBackgroundResource(errorResId);
            if (listener != null)
            {
                listener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return;
        }
        // 先取消其它请求
        cancelLoadCustomTarget(context, view);

        // 占位图不等于0
        if (errorResId != 0)
        {
            RequestOptions options = RequestOptions.placeholderOf(errorResId)
                    .fallback(errorResId)
                    .error(errorResId);

            Glide.with(context)
                    .asBitmap()
                    .load(mPathProvider.buildFileFullUrl(key))
                    .apply(options)
                    .into(new ImageUtilViewNinePatchBackgroundTarget(view, listener, resourceReadyCallback));
        }
        else
        {
            Glide.with(context)
                    .asBitmap()
                    .load(mPathProvider.buildFileFullUrl(key))
                    .into(new ImageUtilViewNinePatchBackgroundTarget(view, listener, resourceReadyCallback));
        }
    }

    /**
     * Drawable that is also its own Glide Target. Whoever holds it, such as a view or a text span,
     * shows the placeholder, error or result as each one is swapped into the wrapper.
     */
    public static class NetworkDrawable extends DrawableWrapper implements Target<Drawable>
    {
        /**
         * Glide stores and reads the running request here; that is how it finds and replaces the
         * previous request when the same drawable is loaded into again.
         */
        private Request request;

        public NetworkDrawable(@Nullable Drawable currentDrawable)
        {
            super(currentDrawable);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder)
        {
            // A null placeholder leaves the wrapper with nothing to draw until the load finishes.
            setDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable)
        {
            setDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource,
                                    @Nullable Transition<? super Drawable> transition)
        {
            setDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder)
        {
            setDrawable(placeholder);
        }

        /**
         * The lifecycle hooks are empty; the drawable simply keeps showing whatever it last
         * received.
         */
        @Override
        public void onStart()
        {
        }

        @Override
        public void onStop()
        {
        }

        @Override
        public void onDestroy()
        {

        }

        @Override
        public final void getSize(@NonNull SizeReadyCallback cb)
        {
            // Reports SIZE_ORIGINAL at once, so Glide decodes at the source's own size and never
            // has to wait for a layout pass.
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        /**
         * Empty, because getSize answers synchronously and so never keeps a callback to remove.
         */
        @Override
        public final void removeCallback(@NonNull SizeReadyCallback cb)
        {

        }

        @Override
        public final void setRequest(@Nullable Request request)
        {
            this.request = request;
        }

        @Nullable
        @Override
        public final Request getRequest()
        {
            return this.request;
        }
    }

    public NetworkDrawable createNetworkDrawable(Context context,
                                                 String key,
                                                 @DrawableRes int drawableResId,
                                                 ImageLoadListener imageListener)
    {
        // Passes 0×0 and continues to the mode-"fill" overload.
        return this.createNetworkDrawable(context, key, drawableResId, 0, 0, imageListener);
    }

    public NetworkDrawable createNetworkDrawable(Context context,
                                                 String key,
                                                 @DrawableRes int drawableResId,
                                                 int width,
                                                 int height,
                                                 ImageLoadListener imageListener)
    {
        // Fixes the mode to "fill".
        return this.createNetworkDrawable(context, key, drawableResId, width, height, "fill", imageListener);
    }

    public NetworkDrawable createNetworkDrawable(Context context,
                                                 String key,
                                                 @DrawableRes int drawableDefaultResId,
                                                 int width,
                                                 int height,
                                                 String mode,
                                                 ImageLoadListener imageListener)
    {
        // Builds the target before validating, so every path returns a usable drawable. It wraps
        // the default resource when an id is given, and nothing when the id is 0.
        NetworkDrawable target = drawableDefaultResId == 0 ?
                new ImageUtilNetworkDrawableTarget(null, imageListener)
                : new ImageUtilNetworkDrawableTarget(ResourceUtils.getDrawable(drawableDefaultResId), imageListener);
        // On an invalid context or empty key, the returned drawable keeps the default resource and
        // no Glide request is started.
        if (!isValidContextForGlide(context))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "Context invalid."));
            }
            return target;
        }
        if (TextUtils.isEmpty(key))
        {
            if (imageListener != null)
            {
                imageListener.notifyFailed(new ImageUtilException(ImageUtilException.CODE_FAILED, "url empty"));
            }
            return target;
        }

        // The request is tied to the context's lifecycle, not to any view, because the target is
        // the drawable itself.
        Glide.with(context)
                .asDrawable()
                .load(mPathProvider.buildImageFullUrl(key, width, height, mode))
                .into(target);
        return target;
    }

    /**
     * Glide.with throws for a destroyed activity, so every load and cancel checks here first. A
     * null context is rejected. An Activity, or a ContextWrapper whose direct base is an Activity,
     * passes only while that activity is neither finishing nor destroyed. Any other context, such
     * as the application context, passes.
     */
    private boolean isValidContextForGlide(Context context)
    {
        if (context == null)
        {
            return false;
        }

        Activity act = null;
        if (context instanceof Activity)
        {
            act = (Activity)context;
        }
        else if (context instanceof ContextWrapper && ((ContextWrapper)context).getBaseContext() instanceof Activity)
        {
            act = (Activity)((ContextWrapper)context).getBaseContext();
        }

        if (act != null)
        {
            return !isDestroy(act);
        }
        return true;
    }

    private static boolean isDestroy(Activity mActivity)
    {
        if (mActivity == null)
        {
            return true;
        }
        else
        {
            // A finishing activity is rejected too, so loads stop as soon as finish() has been
            // called, before onDestroy runs.
            return mActivity.isFinishing() || mActivity.isDestroyed();
        }
    }

    /** gif动画播放完毕监听器 */
    public interface GifAnimationListener
    {
        /** 播放完毕回调 */
        void onAnimationCompleted();
    }
}
