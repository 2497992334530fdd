/*
 * Shows the user's auto-greet images as a horizontal list and lets them preview, add and delete
 * entries. init builds the views, adapter and click handlers on the first onResume of each created
 * view, then calls autoRefresh; the refresh listener is what actually runs loadImages. Additions
 * upload through AutoGreetRepository and then trigger another refresh, while deletions remove the
 * row locally once the server call succeeds. After each load or delete, the current item count
 * goes to the hosting activity, which onAttach requires to implement Listener.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class GreetSettingImageFragment extends BaseFragment {
    private View emptyVW;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<ImagesBean.ImageBean, BaseViewHolder> mAdapter;
    private Button addBTN;
    /**
     * Guards init so it runs once per view; onDestroyView clears it so a recreated view gets fresh
     * references.
     */
    private boolean isInited = false;

    /**
     * The host activity, taken in onAttach; it receives the item count after loads and deletes.
     */
    private GreetSettingImageFragment.Listener mListener;

    public static GreetSettingImageFragment newInstance() {
        GreetSettingImageFragment fragment = new GreetSettingImageFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add button later calls obtain(this) on this same service, so the fragment is
        // registered here, before any click can happen.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
        // The fetched user is ignored here, and only errors are toasted; AutoDispose drops the
        // subscription at ON_DESTROY.
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_greet_setting_image;
    }

    private void init() {
        emptyVW = findViewById(R.id.vw_empty);
        refreshSRL = findViewById(R.id.srl_refresh);
        RecyclerView contentRV = findViewById(R.id.rv_content);
        addBTN = findViewById(R.id.btn_add);

        ((LinearLayout) emptyVW).setGravity(Gravity.CENTER_HORIZONTAL);
        ((LinearLayout.LayoutParams) emptyVW.findViewById(R.id.iv_empty).getLayoutParams()).topMargin = SizeUtils.dp2px(10);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        // Both the initial load and the reload after an upload go through autoRefresh, so this
        // listener is the only caller of loadImages.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            loadImages();
        });

        contentRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Gives the first item a 17dp left inset, and every item 36dp above and 11dp to its right;
        // three items get left insets of 17, 0, 0, which leaves 11dp gaps between them.
        contentRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int firstSpace = SizeUtils.dp2px(17);
            private final int space = SizeUtils.dp2px(11);
            private final int topSpace = SizeUtils.dp2px(36);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // mAdapter is assigned further down, but offsets are only asked for once the
                // adapter is attached, so it is set by then; an empty list gets no offsets.
                if (mAdapter.getData().isEmpty()) {
                    return;
                }
                int pos = parent.getChildAdapterPosition(view);
                outRect.set(pos == 0 ? firstSpace : 0, topSpace, space, 0);
            }
        });
        mAdapter = new BaseQuickAdapter<ImagesBean.ImageBean, BaseViewHolder>(R.layout.app_item_greet_setting_image) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ImagesBean.ImageBean item) {
                ImageView ivImage = holder.getView(R.id.iv_image);
                ImageUtil.getInstance().loadImage(holder.itemView.getContext(), item.getUrl(), ivImage, 0, ivImage.getWidth(), ivImage.getHeight(), null);
                // State 1 shows the checking overlay and label, and any other state hides them;
                // both branches set visibility because holders are recycled.
                if (item.getState() == 1) {
                    holder.setGone(R.id.vw_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                } else {
                    holder.setGone(R.id.vw_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                }
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The preview gets every image, not just the tapped one, and opens at the tapped
            // position.
            List<ImageAndVideoDataBean> urls = new ArrayList<>(mAdapter.getData().size());
            for (int i = 0, size = mAdapter.getData().size(); i < size; i++) {
                ImagesBean.ImageBean item = mAdapter.getData().get(i);
                ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
                imageAndVideoDataBean.setiUrl(item.getUrl());
                // Only laid-out items have a holder, so items off screen go to the preview without
                // bounds.
                RecyclerView.ViewHolder holder = contentRV.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    Rect rect = new Rect();
                    holder.itemView.getGlobalVisibleRect(rect);
                    // Shifts the on-screen rect down by the status bar height, so with a 24px bar
                    // a top of 300 becomes 324.
                    rect.offset(0, BarUtils.getStatusBarHeight());
                    imageAndVideoDataBean.setItemBonds(rect);
                }
                imageAndVideoDataBean.setHeight(item.getHeight());
                imageAndVideoDataBean.setWidth(item.getWidth());
                urls.add(imageAndVideoDataBean);
            }
            GPreviewBuilder.from(ActivityUtils.getTopActivity())
                    .to(PhotoViewCustomActivity.class)
                    .setData(urls)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        });
        // Returning true consumes the long press; the position is captured now and passed to
        // deleteImage when Delete is tapped.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.app_popup_greet_setting_delete_menu)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER)
                            .offsetX(SizeUtils.dp2px(50))
                            .offsetY(SizeUtils.dp2px(26))
                            .withClick(R.id.tv_delete, (ThrottleClickListener) v -> {
                                deleteImage(position);
                            }, true))
                    .show(view);
            return true;
        });
        contentRV.setAdapter(mAdapter);

        addBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The checks run in order: no locally stored self user does nothing, a non-real-person
            // gets the certify dialog, and three or more images get the limit dialog.
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self == null) {
                return;
            }
            if (!self.getIsRealPerson()) {
                CertifyDialogManager.getInstance().showRealPersonDialog(requireActivity());
                return;
            }
            if (mAdapter.getData().size() >= 3) {
                showMaxDialog();
                return;
            }
            CentralHub.getService(IPictureSelectorRegister.class)
                    .obtain(this)
                    .selectImage(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(localMedia -> {
                        if (localMedia.isEmpty()) {
                            return;
                        }
                        // Builds one upload Single per picked item; zip succeeds only when all of
                        // them succeed, and any failure errors the whole batch into a toast.
                        List<Single<?>> list = new ArrayList<>(localMedia.size());
                        for (LocalMedia item : localMedia) {
                            list.add(AutoGreetRepository.getInstance().addImageWord(LocalMediaUtil.createUploadInfoImage(item)));
                        }
                        CentralHub.getService(ILoading.class).showLoading();
                        Single.zip(list, objects -> objects)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    // Runs on both success and error, so the loading indicator
                                    // opened above is always closed.
                                    CentralHub.getService(ILoading.class).hideLoading();
                                })
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(images -> {
                                    // The list is reloaded from the server rather than updated
                                    // locally, so server ids and states appear.
                                    refreshSRL.autoRefresh();
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });


        // Performs the first load for this view.
        refreshSRL.autoRefresh();
    }

    @Override
    public void onResume() {
        // Runs init once per created view, on its first resume. Later resumes do not rebuild the
        // list or reload it.
        if (!isInited) {
            isInited = true;
            init();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later view creation must run init again, because the old view references are stale.
        isInited = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails at attach with a readable message
            // instead of on first use.
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingImageFragment.Listener");
        }
    }

    /**
     * Fetches the whole image list in one response and replaces the adapter data with it.
     */
    private void loadImages() {
        AutoGreetRepository.getInstance().getImageWords()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Stops the refresh animation on success or failure, and shows the add button
                    // after the first load attempt either way.
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    addBTN.setVisibility(View.VISIBLE);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    mAdapter.setList(data.getImages());
                    updateEmpty();
                    // The list arrives whole, so load-more is turned off.
                    refreshSRL.setNoMoreData(true);
                    notifyImageNumChanged();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The row is removed only after the server confirms, so a failed delete leaves the list
     * unchanged and shows a toast.
     */
    private void deleteImage(int position) {
        CentralHub.getService(ILoading.class).showLoading();
        AutoGreetRepository.getInstance().deleteWord(mAdapter.getItem(position).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ret -> {
                    mAdapter.removeAt(position);
                    updateEmpty();
                    notifyImageNumChanged();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The empty view is visible exactly when the adapter holds zero items.
     */
    private void updateEmpty() {
        if (mAdapter.getData().isEmpty()) {
            emptyVW.setVisibility(View.VISIBLE);
        } else {
            emptyVW.setVisibility(View.GONE);
        }
    }

    private void notifyImageNumChanged() {
        if (mListener != null) {
            // Sends the current size, for example 2 after deleting one of three images.
            mListener.onImageNumChanged(this, mAdapter.getData().size());
        }
    }

    /**
     * A confirm-only dialog; onCancel stays empty because cancel is disabled.
     */
    private void showMaxDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_image_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setConfirm(getString(R.string.app_common_known));
        dialog.disableCancel();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog materialDialog) {
            }
        });
        dialog.show();
    }

    /**
     * Implemented by the host activity to track how many greeting images exist.
     */
    public interface Listener {
        void onImageNumChanged(GreetSettingImageFragment fragment, int num);
    }
}
