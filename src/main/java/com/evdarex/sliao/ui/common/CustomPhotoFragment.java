/*
 * Shows one preview item inside the preview library's pager and offers, on long press, to save it
 * to the device album. BasePhotoFragment supplies imageView and the bean being shown; this class
 * inflates its own layout and attaches the long press. The dialog's handler picks a video or image
 * download from that bean, keeps a loading indicator up while it runs and reports the result by
 * toast.
 */
package com.evdarex.sliao.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.previewlibrary.view.BasePhotoFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

/**
 * description： 添加保存图片
 */
public class CustomPhotoFragment extends BasePhotoFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_custom_image_photo_layout, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView.setOnLongClickListener(v -> {
            showSaveImageAlbumDialog();
            // Returning false leaves the long click unconsumed, so other long-click handling can
            // still run.
            return false;
        });
    }

    public void showSaveImageAlbumDialog() {
        // The dialog has a single entry, so the listener ignores position and any selection starts
        // the save.
        CommonListSelectionDialog mBottomDialog = new CommonListSelectionDialog(requireActivity(), Collections.singletonList(getString(R.string.app_dialog_user_album_save_context)));
        mBottomDialog.setListener((dialog, position) -> {
            // A non-empty video URL marks a video item and saves the video; otherwise the image
            // URL is saved.
            if (!TextUtils.isEmpty(getBeanViewInfo().getVideoUrl())) {
                // doFinally hides the indicator whether the download succeeds, fails or is
                // disposed.
                CentralHub.getService(ILoading.class).showLoading();
                AlbumUtil.downloadVideo2Album(getBeanViewInfo().getVideoUrl(), null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            CentralHub.getService(ILoading.class).hideLoading();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(d -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_user_album_save_toasty);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            } else {
                CentralHub.getService(ILoading.class).showLoading();
                // Same flow as the video branch, using the image URL.
                AlbumUtil.downloadImage2Album(getBeanViewInfo().getUrl(), null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            CentralHub.getService(ILoading.class).hideLoading();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(d -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_user_album_save_toasty);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }

        });
        mBottomDialog.show();
    }
}
