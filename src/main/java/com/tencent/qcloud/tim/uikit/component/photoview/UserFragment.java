/*
 * Handles one page of the image preview: long-pressing the picture offers a dialog to save it to
 * the album, and a "view original" button downloads a full-resolution image on demand. initView
 * replaces the inherited load callback so that, once an image is ready, the page hides the loading
 * indicator, shows the video button only when a video URL exists, and looks up the IM message
 * using the item's URL as key. If that message has no local original file, the button is shown and
 * wired to download the original image while showing a percentage. The mIsLoadingOrigin flag links
 * a running download to later taps on the button. Saving first requests storage permission, then
 * renders the image view to a JPEG.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ImageUtils;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.view.BasePhotoFragment;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Add listener for long press
 */
public class UserFragment extends BasePhotoFragment {
    private static final String TAG = UserFragment.class.getSimpleName();
    /**
     * Found in initView and shared by the load callback and the download subscription, which
     * update its visibility, text and click listener.
     */
    private TextView mViewOriginalBtn;
    /**
     * True from the moment a download is started until doFinally clears it, whether that download
     * completes, fails or is disposed.
     */
    private boolean mIsLoadingOrigin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain view_original_btn, because initView looks it up by ID.
        return inflater.inflate(R.layout.fragment_item_photo_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false leaves the long press unconsumed after the save dialog is opened.
        imageView.setOnLongClickListener(
                v -> {
                    showSaveImageAlbumDialog();
                    return false;
                }
        );
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Looked up through requireView, so it must exist in the fragment's inflated layout.
        mViewOriginalBtn = requireView().findViewById(R.id.view_original_btn);
        // Replaces the inherited mySimpleTarget. Besides the usual loading and video-button
        // handling, the ready callback decides whether the view-original button is offered.
        mySimpleTarget = new MySimpleTarget() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                btnVideo.setVisibility(View.GONE);
                // A null error drawable leaves whatever image is already shown.
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
                IThumbViewInfo info = getBeanViewInfo();
                String videoUrl = info.getVideoUrl();
                // A null or empty video URL hides the play button; otherwise it fades in to full
                // opacity over 1000 ms.
                if (videoUrl == null || videoUrl.isEmpty()) {
                    btnVideo.setVisibility(View.GONE);
                } else {
                    btnVideo.setVisibility(View.VISIBLE);
                    ViewCompat.animate(btnVideo).alpha(1).setDuration(1000).start();
                }
                // The item's URL is used as the findMessages key. When nothing matches, the error
                // is only logged and the button is left as it is.
                String key = info.getUrl();
                getTimMessage(key)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                message -> {
                                    MessageInfo messageInfo = MessageInfoUtil.TIMMessage2MessageInfo(message);
                                    String imagePath = ImageUtil.getOriginImagePath(messageInfo);
                                    // The button is offered only when no local original file
                                    // exists; if the original is already cached, nothing further
                                    // happens.
                                    if (imagePath == null) {
                                        mViewOriginalBtn.setVisibility(View.VISIBLE);
                                        mViewOriginalBtn.setOnClickListener(
                                                v -> {
                                                    // Ignores taps while a download is running, so
                                                    // repeated taps cannot start parallel downloads to
                                                    // the same path.
                                                    if (mIsLoadingOrigin) {
                                                        return;
                                                    }
                                                    V2TIMImageElem imageElem = message.getImageElem();
                                                    List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
                                                    V2TIMImageElem.V2TIMImage originImage = null;
                                                    for (int i = 0; i < imageList.size(); i++) {
                                                        V2TIMImageElem.V2TIMImage image = imageList.get(i);
                                                        // Type 0 is taken as the original image, matching
                                                        // the error text below.
                                                        if (image.getType() == 0) {
                                                            originImage = image;
                                                            break;
                                                        }
                                                    }
                                                    if (originImage == null) {
                                                        CentralHub.getService(IToast.class).toastError("Origin image not found");
                                                        return;
                                                    }
                                                    loading.setVisibility(View.VISIBLE);
                                                    String path = ImageUtil.generateImagePath(originImage.getUUID(), originImage.getType());
                                                    // The flag is set before subscribing; doFinally
                                                    // below is the only place that clears it.
                                                    mIsLoadingOrigin = true;
                                                    final V2TIMImageElem.V2TIMImage downloadImage = originImage;
                                                    Observable
                                                            .create((ObservableOnSubscribe<Double>) emitter -> downloadImage.downloadImage(
                                                                    path,
                                                                    new V2TIMDownloadCallback() {
                                                                        @Override
                                                                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                                                            // Emits the fraction downloaded, for example 512 of
                                                                            // 2048 bytes gives 0.25. When both sizes are 0 the
                                                                            // ratio is NaN.
                                                                            emitter.onNext(((double) progressInfo.getCurrentSize()) / ((double) progressInfo.getTotalSize()));
                                                                        }

                                                                        @Override
                                                                        public void onError(int code, String msg) {
                                                                            emitter.onError(new ApiException(1, msg));
                                                                        }

                                                                        @Override
                                                                        public void onSuccess() {
                                                                            emitter.onComplete();
                                                                        }
                                                                    }
                                                            ))
                                                            .subscribeOn(AndroidSchedulers.mainThread())
                                                            .doFinally(() -> mIsLoadingOrigin = false)
                                                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
                                                            .subscribe(
                                                                    progress -> {
                                                                        // Flooring keeps 99.9 percent shown as 99% rather
                                                                        // than 100%; a NaN ratio casts to 0.
                                                                        int p = (int) Math.floor(progress * 100);
                                                                        mViewOriginalBtn.setText(I18nUtil.formatString("%d%%", p));
                                                                    },
                                                                    throwable -> {
                                                                        // On failure the button keeps its last percentage
                                                                        // and its click listener, so the user can tap again
                                                                        // to retry.
                                                                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                                                                        loading.setVisibility(View.GONE);
                                                                    },
                                                                    () -> {
                                                                        // On success the original file is displayed and the
                                                                        // button is disabled and hidden. INVISIBLE keeps its
                                                                        // layout space.
                                                                        loading.setVisibility(View.GONE);
                                                                        imageView.setImageURI(FileUtil.getUriFromPath(path));
                                                                        mViewOriginalBtn.setText(getString(R.string.completed));
                                                                        mViewOriginalBtn.setOnClickListener(null);
                                                                        mViewOriginalBtn.setVisibility(View.INVISIBLE);
                                                                    }
                                                            );
                                                }
                                        );
                                    }
                                },
                                throwable -> Log.e(TAG, "getTimMessage exception", throwable)
                        );
            }
        };
    }

    /**
     * Saves what the view currently draws, at the view's size, rather than the downloaded file.
     * The save runs only after the permission request emits, and the success toast appears only
     * when a file with a non-empty path comes back. Permission errors are shown through
     * toastThrowable.
     */
    private void saveImageToAlbum(View view) {
        CentralHub.getService(IPermissionApplyManager.class).requestPermission(new PermissionApplyInfo("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> {
                            File file = ImageUtils.save2Album(ImageUtils.view2Bitmap(view), Bitmap.CompressFormat.JPEG);
                            if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.tuikit_save_success));
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Same lookup as in PreviewImageLoader, except that the failure text comes from the fragment's
     * getString. The fragment must therefore still be attached when findMessages reports an empty
     * list.
     */
    private Single<V2TIMMessage> getTimMessage(String key) {
        return Single.create(
                emitter -> V2TIMManager.getMessageManager().findMessages(
                        Collections.singletonList(key),
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> msgList) {
                                if (msgList.size() == 0) {
                                    emitter.onError(new ApiException(1, getString(com.evdarex.datacenter.R.string.datacenter_http_code_failed)));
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


    /**
     * The dialog has a single option, so any selection saves the current imageView to the album.
     */
    private void showSaveImageAlbumDialog() {
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(requireActivity(), Collections.singletonList(getString(R.string.tuikit_save_into_the_album)));
        dialog.setListener(
                (dialog1, which) -> saveImageToAlbum(imageView)
        );
        dialog.show();
    }
}
