/*
 * Lets the user report another user by choosing a reason, writing a description of up to 300
 * characters and attaching up to three images, then sends them through UserRepository.reportUser.
 * The target user id and an optional preselected reason index come in a bundle built by
 * createBundle and are saved again on recreation. The picture selector service is registered in
 * initBeforeView, and the grid adapter's add callback later asks that service for images. The
 * submit button stays disabled until a reason is checked, checks the input and closes the screen
 * on success. Tapping a thumbnail opens a full-screen preview of every chosen image.
 */
package com.evdarex.sliao.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    /**
     * The class name prefixes both extra keys so they cannot clash with keys from other screens.
     */
    private static final String NAME = ReportActivity.class.getName();
    private static final String EXT_USER_ID = NAME + ".userId";
    private static final String EXT_INDEX = NAME + ".index";

    /**
     * A null index is stored as -1, meaning no preselected reason. Any other value indexes the
     * eight-entry ids array in onViewCreated, so it must be 0 to 7; for example createBundle(42,
     * 2) preselects rb_3.
     */
    public static Bundle createBundle(long userId,Integer index) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        bundle.putInt(EXT_INDEX,index == null ? -1 : index);
        return bundle;
    }

    private long userId;
    private int index;
    private CustomActionBar mActionbar;
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    /**
     * Caps the attachments; each picker request asks only for what is left.
     */
    private final int maxSelectNum = 3;
    private FlowRadioGroup mRgAll;
    private Button mBtnNext;
    private String title;
    /**
     * Upper bound on description length, enforced in afterTextChanged and shown in the counter as
     * "n/300".
     */
    private static final int MAX_NUM = 300;
    private EditText mEtReport;
    private TextView mTvEtNum;
    /**
     * Trimmed description of the latest submit attempt. The watcher's local variable of the same
     * name is only a character count.
     */
    private String content;

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first launch there is no saved state, so the intent extras are read. After
        // recreation, the values written in onSaveInstanceState are used.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        userId = savedInstanceState.getLong(EXT_USER_ID);
        index = savedInstanceState.getInt(EXT_INDEX);
        // Registers this activity with the picture selector service before the views exist; the
        // add callback in initSelectPic calls obtain(this) on the same service.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the same target user and preselection when the activity is recreated.
        outState.putLong(EXT_USER_ID, userId);
        outState.putInt(EXT_INDEX,index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_report;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRecyclerView = findViewById(R.id.recycler);
        mRgAll = findViewById(R.id.rg_all);
        mBtnNext = findViewById(R.id.btn_next);
        mEtReport = findViewById(R.id.et_report);
        mTvEtNum = findViewById(R.id.tv_et_num);

        // Submitting needs a reason, so the button starts disabled until the radio group reports a
        // check.
        mBtnNext.setEnabled(false);

        mActionbar.setStyle(getString(R.string.app_user_report_title));
        // Registered before the preselecting check call below. It takes the reason title from the
        // checked button's label and switches the button to its active look.
        mRgAll.setOnCheckedChangeListener((group, checkedId) -> {
            title = (String) ((RadioButton)findViewById(group.getCheckedRadioButtonId())).getText();
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
        });
        int[] ids = {R.id.rb_1,R.id.rb_2,R.id.rb_3,R.id.rb_4,R.id.rb_5,R.id.rb_6,R.id.rb_7,R.id.rb_8};
        // A value of -1 means the caller gave no reason to preselect.
        if (index != -1) {
            mRgAll.check(ids[index]);
        }

        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text beyond 300 characters is cut off, so a 350-character paste keeps its first
                // 300. The delete calls the watcher again; on that pass the length is 300, nothing
                // is removed and the counter shows 300/300.
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }
                int content = s.length();
                mTvEtNum.setText(content + "/" + MAX_NUM);
            }
        });

        initSelectPic();
        mBtnNext.setOnClickListener(v -> {
            // Checks run in order: a reason, then non-empty text, then at least 10 characters
            // after trimming. For example, "  too short " trims to 9 characters and is rejected.
            if (StringUtils.isEmpty(title)) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_user_report_type_selection);
                return;
            }
            content = mEtReport.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_user_report_reason);
                return;
            }
            if (content.length() < 10) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_user_report_context);
                return;
            }
            // The button is disabled and greyed while the request runs, so repeated taps cannot
            // send the report twice.
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            // Each chosen LocalMedia is converted to an upload bean. With no images the list is
            // empty and the report is still sent.
            final List<UploadInfoBean> images = new ArrayList<>(mAdapter.getData().size());
            for (LocalMedia media : mAdapter.getData()) {
                images.add(LocalMediaUtil.createUploadInfoImage(media));
            }
            // Loading is hidden in doFinally, which runs on success, on error and on disposal.
            CentralHub.getService(ILoading.class).showLoading();
            // Results come back on the main thread because both handlers touch views. AutoDispose
            // ties the subscription to this activity's lifecycle.
            UserRepository.getInstance()
                    .reportUser(userId,title,content,images)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(__ -> {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_user_report_submit);
                        finish();
                    }, throwable -> {
                        // After a failure the button is enabled again so the user can retry
                        // without losing the form.
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                        mBtnNext.setEnabled(true);
                        mBtnNext.setBackgroundResource(R.drawable.app_solid_ffff90f8_corners_23dp);
                    });

        });
    }

    /**
     * Sets up the three-column attachment grid, its add-image callback and tap-to-preview.
     */
    private void initSelectPic() {
        //图片选择
        int spacing = SizeUtils.dp2px(8);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        // With no item animator, the full notifyDataSetChanged refreshes are drawn without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Waits until the list is visible and laid out, then removes itself so the
                        // size is set once. Cell size is the width minus two gaps, divided by
                        // three; for example a width of 1080 with 24px spacing gives (1080 - 48) /
                        // 3 = 344.
                        if (!mRecyclerView.isShown()) {
                            return;
                        }
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mAdapter.setSize((mRecyclerView.getWidth() - spacing * (3 - 1)) / 3);
                    }
                });
        (mAdapter = new GridImageAdapter(this, () -> {
            // Asks the picker for the remaining count, so with one image chosen it allows up to
            // two more.
            CentralHub.getService(ILoading.class).showLoading();
            CentralHub.getService(IPictureSelectorRegister.class).obtain(this)
                    .selectImage(maxSelectNum - mAdapter.getData().size())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> {
                        // An empty result leaves the grid as it was. Otherwise the new items are
                        // appended to the adapter's own list, which is set back and fully redrawn.
                        if (list.isEmpty()) {
                            return;
                        }
                        final List<LocalMedia> data = mAdapter.getData();
                        data.addAll(list);
                        mAdapter.setList(data);
                        mAdapter.notifyDataSetChanged();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        })).setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        //点击查看
        mAdapter.setOnItemClickListener((v,position) -> {
            // Builds one preview entry per chosen image, in grid order, so position matches the
            // preview index.
            final List<LocalMedia> data = mAdapter.getData();
            if (data.isEmpty()) {
                return;
            }
            // The preview needs the signed-in user's id; without a locally stored user the tap
            // does nothing.
            final TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (user == null) {
                return;
            }
            List<HeartImageAndVideoBean> imgListResult = new ArrayList<>(data.size());
            for (int i = 0; i < data.size(); i++) {
                LocalMedia localMedia = data.get(i);
                HeartImageAndVideoBean bean = new HeartImageAndVideoBean();
                // A cropped item that is not compressed shows its crop path, and any compressed
                // item shows its compressed path. All other items show the original path.
                bean.setiUrl(localMedia.isCut() && !localMedia.isCompressed() ?
                        localMedia.getCutPath() : localMedia.isCompressed() ||
                        (localMedia.isCut() && localMedia.isCompressed()) ?
                        localMedia.getCompressPath() : localMedia.getPath());
                bean.setLocalUrl(true);
                bean.setType(1);
                // On-screen bounds of the thumbnail for the preview. The rect stays empty when the
                // item's holder or its fiv view is not found, for example when it is scrolled off
                // screen.
                Rect itemBonds = new Rect();
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null) {
                    View fivView = viewHolder.itemView.findViewById(R.id.fiv);
                    if (fivView != null) {
                        fivView.getGlobalVisibleRect(itemBonds);
                    }
                }
                bean.setItemBonds(itemBonds);
                imgListResult.add(bean);
            }
            // Opens CustomGPreviewActivity at the tapped position in fullscreen, without scaling,
            // with images loaded through DynamicImageLoader.
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(
                            user.getUserId(),false,false))
                    .setData(imgListResult)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader
                            .getInstance());
        });
    }
}
