/*
 * Collects a feedback report (a category from a radio group, required text, up to six attached
 * images and an optional contact), checks it, and submits it through MoLiaoRepository. The picture
 * selector service is registered in initBeforeView, before any view exists, and the add-image
 * callback later pulls images from that same service. A text watcher caps the report and enables
 * or disables the submit button, while the submit click does the stricter length checks. Tapping a
 * chosen image opens a full-screen preview, and a successful submit returns to the main screen and
 * closes this activity.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {
    /**
     * Cap on attached images: given to the adapter and used to work out how many more the picker
     * may return.
     */
    private final int maxSelectNum = 6;
    /**
     * Character cap for the report, kept by trimming in afterTextChanged and shown as the
     * counter's denominator.
     */
    private final int maxInputNum = 300;
    private CustomActionBar mActionbar;
    private FlowRadioGroup mRgAll;
    private EditText mEtReport;
    private TextView mTvEtNum;
    private RecyclerView mRecyclerView;
    private Button mBtnNext;
    private GridImageAdapter mAdapter;
    private EditText mEtUserContact;
    /**
     * Category sent with the feedback; it stays 0 until another button is checked, and keeps its
     * last value if the checked id is none of rb_1 to rb_9.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_feedback;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Must run before the add-image callback, which calls obtain(this) on the same service to
        // open the picker.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);
        mActionbar = findViewById(R.id.actionbar);
        mBtnNext = findViewById(R.id.btn_next);

        mRgAll = findViewById(R.id.rg_all);
        mEtReport = findViewById(R.id.et_report);
        mTvEtNum = findViewById(R.id.tv_et_num);
        mRecyclerView = findViewById(R.id.recycler);
        mEtUserContact = findViewById(R.id.et_user_contact);
        mActionbar.setStyle(getString(R.string.app_mine_customer_feedback));
        // Starts disabled; updateButton turns it on once the report has non-blank text.
        mBtnNext.setEnabled(false);
        initSelectPic();
        // Maps rb_1..rb_9 in order to type 0..8, e.g. checking rb_4 sets type 3.
        mRgAll.setOnCheckedChangeListener((group, checkedId) -> {
            int curCheckId = group.getCheckedRadioButtonId();
            if (curCheckId == R.id.rb_1) {
                type = 0;
            } else if (curCheckId == R.id.rb_2) {
                type = 1;
            } else if (curCheckId == R.id.rb_3) {
                type = 2;
            } else if (curCheckId == R.id.rb_4) {
                type = 3;
            } else if (curCheckId == R.id.rb_5) {
                type = 4;
            } else if (curCheckId == R.id.rb_6) {
                type = 5;
            } else if (curCheckId == R.id.rb_7) {
                type = 6;
            } else if (curCheckId == R.id.rb_8) {
                type = 7;
            } else if (curCheckId == R.id.rb_9) {
                type = 8;
            }
        });
        // Builds the upload list before validating; with no images the list stays null, so
        // feedback receives null rather than an empty list.
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            List<LocalMedia> pictureInfolist = mAdapter.getData();
            List<UploadInfoBean> uploadInfoList = null;
            if (pictureInfolist.size() > 0) {
                uploadInfoList = new ArrayList<>();
                for (LocalMedia localMedia : pictureInfolist) {
                    // Uses the real path when present and falls back to getPath when it is null or
                    // empty.
                    String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    uploadInfoList.add(new UploadInfoBean(path, localMedia.getFileName()));
                }
            }
            // The button is already enabled for 1 to 4 characters because updateButton only checks
            // for non-blank text, so this is the real minimum, e.g. "  abc " trims to 3 and is
            // rejected with a toast.
            if (mEtReport.getText().toString().trim().length() < 5) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_feedback_toasty_num2);
                return;
            }
            // An empty contact passes; only more than 20 trimmed characters is rejected.
            if (mEtUserContact.getText().toString().trim().length() > 20){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_feedback_toasty_num);
                return;
            }
            feedback(type, mEtReport.getText().toString().trim(), uploadInfoList, mEtUserContact.getText().toString().trim());
        });
        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the overflow re-enters this watcher; on that second pass the length
                // equals maxInputNum, so nothing more is cut and the counter reads "300/300".
                if (s.length() > maxInputNum) {
                    s.delete(maxInputNum, s.length());
                }
                int editable = s.length();
                mTvEtNum.setText(I18nUtil.formatString("%d/%d", editable, maxInputNum));
                updateButton();
            }
        });
    }

    /**
     * Sets up a three-column grid whose cell size can only be set after the first layout, when the
     * view's width is known.
     */
    private void initSelectPic() {
        int spanCount = 3;
        int spacing = SizeUtils.dp2px(8);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        mRecyclerView.setItemAnimator(null);
        // Width is 0 before layout, so this waits until the grid is shown and then removes itself,
        // sizing cells once; e.g. width 1000 px with 24 px spacing gives (1000 - 48) / 3 = 317 px
        // per cell.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (mRecyclerView.isShown()) {
                            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mAdapter.setSize((mRecyclerView.getWidth() - spacing * (spanCount - 1)) / spanCount);
                        }
                    }
                });
        // Add-image callback: asks the picker only for the slots left, e.g. 2 chosen images allow
        // 4 more; doFinally hides the loading indicator on success and on error, and the
        // subscription is disposed at ON_DESTROY.
        mAdapter = new GridImageAdapter(this, () -> {
            CentralHub.getService(ILoading.class).showLoading();
            CentralHub.getService(IPictureSelectorRegister.class).obtain(FeedbackActivity.this)
                    .selectImage(maxSelectNum - mAdapter.getData().size())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FeedbackActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        // A cancelled pick returns an empty list and leaves the grid unchanged.
                        if (result.isEmpty()) {
                            return;
                        }
                        // Appends to the adapter's own list, sets it back and redraws the whole
                        // grid.
                        List<LocalMedia> data = mAdapter.getData();
                        data.addAll(result);
                        mAdapter.setList(data);
                        mAdapter.notifyDataSetChanged();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        mAdapter.setAddImageBgIcon(R.mipmap.app_mine_feed_back_add_image_bg_icon);
        mAdapter.setAddPictureIcon(0);
        mAdapter.setAddTextIcon("");
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.isEmpty()) {
                return;
            }
            // The preview bundle needs the local user's id; without a stored user nothing opens.
            TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self == null) {
                return;
            }
            List<HeartImageAndVideoBean> data = new ArrayList<>(selectList.size());
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                HeartImageAndVideoBean gInfo = new HeartImageAndVideoBean();
                // Picks the display path: cropped and not compressed uses the crop path, any
                // compressed image uses the compress path, and anything else uses the original
                // path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    gInfo.setiUrl(media.getCutPath());
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过
                    gInfo.setiUrl(media.getCompressPath());
                } else {
                    // 原图
                    gInfo.setiUrl(media.getPath());
                }
                gInfo.setLocalUrl(true);
                gInfo.setType(1);
                // 记录图片在屏幕上的位置，用于预览动画
                Rect bounds = new Rect();
                // Only items that are laid out have a holder; for others the bounds stay an empty
                // Rect.
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null) {
                    View imageView = viewHolder.itemView.findViewById(R.id.fiv);
                    if (imageView != null) {
                        imageView.getGlobalVisibleRect(bounds);
                    }
                }
                gInfo.setItemBonds(bounds);
                data.add(gInfo);
            }
            // Opens the preview on the tapped position, with each entry flagged as a local image.
            GPreviewBuilder.from(FeedbackActivity.this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(self.getUserId(), false, false))
                    .setData(data)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)//是否支持上下滑动退出
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        });
    }

    /**
     * Only toggles the enabled state and background; the minimum-length check is done in the
     * submit click.
     */
    private void updateButton() {
        if (!StringUtils.isEmpty(mEtReport.getText().toString().trim())) {
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    /**
     * On success it goes back to main, shows a toast and finishes; errors are only toasted, so the
     * screen stays open with its input for another try.
     */
    private void feedback(int type, String report, List<UploadInfoBean> uploadInfoList, String contact) {
        MoLiaoRepository.getInstance().feedback(type, report, uploadInfoList, contact)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> {
                    RouterImpl.getInstance().backToMain(FeedbackActivity.this);
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_feedback_success);
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
