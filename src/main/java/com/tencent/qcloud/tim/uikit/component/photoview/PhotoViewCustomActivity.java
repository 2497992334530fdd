/*
 * Shows IM chat images in a full-screen preview: the activity supplies its own layout and theme
 * and hides one library view, while the nested loader turns each preview path into an IM message
 * and puts its image into the page. A path that parses as a number is matched against message
 * sequence numbers in the current group chat provider's data source. Any other path is passed as
 * the key to the SDK's findMessages. From the resolved message a local original, large or
 * thumbnail file is shown, and when neither original nor large exists locally the large image is
 * downloaded first. Both asynchronous chains are disposed when the fragment reaches ON_DESTROY.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class PhotoViewCustomActivity extends GPreviewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_photo_view;
    }

    @Override
    protected int getFullScreenTheme() {
        return R.style.tuikit_theme_preview_fullscreen;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // super.onViewCreated runs first so the library has set up its views before the ltAddDot
        // view is hidden.
        findViewById(com.previewlibrary.R.id.ltAddDot).setVisibility(View.GONE);
    }

    /**
     * Stateless apart from the shared instance; every result is reported through the
     * MySimpleTarget passed to each call.
     */
    public static class PreviewImageLoader implements IZoomMediaLoader {

        private static PreviewImageLoader sInstance;

        private PreviewImageLoader() {
        }

        /**
         * Lazily creates the single shared instance on the first call and returns that same object
         * afterwards.
         */
        public static PreviewImageLoader getInstance() {
            if (sInstance == null) {
                sInstance = new PreviewImageLoader();
            }
            return sInstance;
        }

        @Override
        public void displayImage(
                Fragment fragment,
                String path,
                ImageView imageView,
                final MySimpleTarget mySimpleTarget
        ) {
            // -1 marks "not a number": "1234" becomes sequence 1234 and takes the provider branch,
            // while "abc" stays -1 and is looked up through findMessages. A path of literally "-1"
            // also takes the findMessages branch.
            long seq = -1;
            try {
                seq = Long.parseLong(path);
            } catch (NumberFormatException ignored) {
            }

            if (seq == -1) {
                // Results are observed on the main thread because they update the ImageView, and
                // AutoDispose drops them once the fragment is destroyed.
                getTimMessage(path)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                v2TIMMessage -> displayImage(fragment, imageView, mySimpleTarget, v2TIMMessage),
                                throwable -> mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error))
                        );
            } else {
                // With no current group chat provider there is no list to search, so the error
                // drawable is shown at once.
                ChatProvider chatProvider = GroupChatManagerKit.getInstance().getCurrentProvider();
                if (chatProvider == null) {
                    mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error));
                    return;
                }
                MessageInfo messageInfo = null;
                // Linear scan where the first match wins; entries without a TIM message are
                // skipped. A sequence that is not in the loaded data source ends in the error
                // drawable below.
                for (MessageInfo info : chatProvider.getDataSource()) {
                    if (info.getTimMessage() != null && info.getTimMessage().getSeq() == seq) {
                        messageInfo = info;
                        break;
                    }
                }
                if (messageInfo != null) {
                    displayImage(fragment, imageView, mySimpleTarget, messageInfo.getTimMessage());
                    return;
                }
                mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error));
            }
        }

        /**
         * GIF previews are not handled: every call reports a failure with the error drawable.
         */
        @Override
        public void displayGifImage(Fragment fragment, String path, ImageView imageView,
                                    MySimpleTarget mySimpleTarget) {
            mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error));
        }

        @Override
        public void onStop(Fragment fragment) {

        }

        @Override
        public void clearMemory(Context fragment) {

        }

        /**
         * Tries local files from best to worst quality: original, then large, then thumbnail. Only
         * the first two end the call immediately and report success.
         */
        private void displayImage(
                Fragment fragment,
                ImageView imageView,
                MySimpleTarget mySimpleTarget,
                V2TIMMessage message
        ) {
            MessageInfo messageInfo = MessageInfoUtil.TIMMessage2MessageInfo(message);
            String imagePath = ImageUtil.getOriginImagePath(messageInfo);
            if (imagePath != null) {
                imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
                mySimpleTarget.onResourceReady();
                return;
            }
            imagePath = ImageUtil.getLargeImagePath(messageInfo);
            if (imagePath != null) {
                imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
                mySimpleTarget.onResourceReady();
                return;
            }
            // The thumbnail is only a placeholder. The method does not return here, so the large
            // image is still downloaded and replaces it when ready.
            imagePath = ImageUtil.getThumbImagePath(messageInfo);
            if (imagePath != null) {
                imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
            }
            V2TIMImageElem.V2TIMImage largeImage = null;
            // Requires an image message, because the element's image list is read directly.
            V2TIMImageElem imageElem = message.getImageElem();
            List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
            for (int i = 0; i < imageList.size(); i++) {
                V2TIMImageElem.V2TIMImage image = imageList.get(i);
                // Type 2 is the large image, as the inline note says; only the first one found is
                // used.
                if (image.getType() == 2) { // 大图
                    largeImage = image;
                    break;
                }
            }
            // Without a large image only a toast is shown, and mySimpleTarget is not notified.
            if (largeImage == null) {
                CentralHub.getService(IToast.class).toastError("Large image not found");
                return;
            }
            // The download target path is built from the image's UUID and type.
            String path = ImageUtil.generateImagePath(largeImage.getUUID(), largeImage.getType());
            final V2TIMImageElem.V2TIMImage downloadImage = largeImage;
            // Wraps the callback-based SDK download in a Single that succeeds with true or fails
            // with an ApiException carrying the SDK message. Progress events are ignored.
            Single
                    .create((SingleOnSubscribe<Boolean>) emitter -> downloadImage.downloadImage(
                            path,
                            new V2TIMDownloadCallback() {
                                @Override
                                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    emitter.onError(new ApiException(1, msg));
                                }

                                @Override
                                public void onSuccess() {
                                    emitter.onSuccess(true);
                                }
                            }
                    ))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            aBoolean -> {
                                imageView.setImageURI(FileUtil.getUriFromPath(path));
                                mySimpleTarget.onResourceReady();
                            },
                            throwable -> {
                                // Even on failure onResourceReady is called, so the loading state
                                // ends and any thumbnail set above stays visible.
                                CentralHub.getService(IToast.class).toastThrowable(throwable);
                                mySimpleTarget.onResourceReady();
                            }
                    );
        }

        /**
         * Adapts findMessages to a Single. An empty result list becomes an error carrying a
         * generic failure string, otherwise the first message is emitted. Errors always use code
         * 1, whatever the SDK code was.
         */
        private Single<V2TIMMessage> getTimMessage(String key) {
            return Single.create(
                    emitter -> V2TIMManager.getMessageManager().findMessages(
                            Collections.singletonList(key),
                            new V2TIMValueCallback<List<V2TIMMessage>>() {
                                @Override
                                public void onSuccess(List<V2TIMMessage> msgList) {
                                    if (msgList.size() == 0) {
                                        emitter.onError(new ApiException(1, Utils.getApp().getString(com.evdarex.datacenter.R.string.datacenter_http_code_failed)));
                                        return;
                                    }
                                    emitter.onSuccess(msgList.get(0));
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    emitter.onError(new ApiException(1, desc));
                                }
                            }
                    ));
        }
    }
}
