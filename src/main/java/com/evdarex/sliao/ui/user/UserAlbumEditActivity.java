/*
 * Shows a user's photo album as a three-column grid loaded page by page. For the signed-in user's
 * own album it also lets photos be added, reordered by dragging, and deleted by dragging onto a
 * delete zone. The user id and an open-picker flag come in through the bundle built by
 * createBundle and are restored from saved state. onViewCreated decides own-album mode, wires the
 * refresh layout, adapter and drag helper, then loads page 1 and the title. In own-album mode a
 * tile with id -1 is put at the front of page 1, and the click handler, the viewer launch and the
 * drag callbacks all allow for that leading tile; uploads, moves and deletes go through
 * SelfRepository and are tied to the activity lifecycle with AutoDispose.
 */
package com.evdarex.sliao.ui.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.bean.AlbumItemEditBean;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.user.util.CustomItemTouchCallBack;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.LocationUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAlbumEditActivity extends BaseActivity {
    /**
     * The extra keys are prefixed with the class name so they cannot clash with other keys in the
     * same bundle.
     */
    private static final String NAME = UserAlbumEditActivity.class.getName();
    private static final String EXT_USER_ID = NAME + ".userId";
    private static final String EXT_OPEN_PIC = NAME + ".isOpenPic";

    private ConstraintLayout rootCL;
    private RecyclerView dynamicImgRV;
    private SmartRefreshLayout refreshSRL;
    private TextView headerTitleTV;
    private Button confirmBTN;

    private View albumVW;
    private Group explainGP;
    private TextView deleteAlbumTV;

    /**
     * Holds the tiles in display order. In own-album mode index 0 is the add tile (id -1) once
     * page 1 has loaded with fewer than 5000 photos.
     */
    private BaseQuickAdapter<AlbumItemEditBean, BaseViewHolder> mAlbumAdapter;
    private long userId;
    /**
     * Set once in onViewCreated. It decides whether the add tile, the drag helper, the confirm
     * button and the explanation views appear, and which mode the viewer is opened in.
     */
    private boolean isSelf=false;
    /**
     * The page last requested: refresh resets it to 1, load-more increments it before the request,
     * and a failed later page steps it back.
     */
    private int pageNo = 1;
    /**
     * Cleared after the picker has been opened once, so a recreated activity restores false and
     * does not open the picker again.
     */
    private boolean isOpenPic;

    /**
     * Builds the extras this activity reads in initBeforeView, using the same two keys that
     * onSaveInstanceState writes.
     */
    public static Bundle createBundle(long userId,boolean isOpenPic) {
        Bundle arguments = new Bundle();
        arguments.putLong(EXT_USER_ID, userId);
        arguments.putBoolean(EXT_OPEN_PIC,isOpenPic);
        return arguments;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launching intent, so values kept by
        // onSaveInstanceState win after recreation; both sources use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        userId = savedInstanceState.getLong(EXT_USER_ID);
        isOpenPic=savedInstanceState.getBoolean(EXT_OPEN_PIC);
        // Registers with the picture-selector service here, before the view exists, because
        // picSelector later calls obtain(this) on the same service.
        CentralHub.getService(IPictureSelectorRegister.class)
                .register(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXT_USER_ID, userId);
        outState.putBoolean(EXT_OPEN_PIC,isOpenPic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_album_edit;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        KeyboardUtils.fixAndroidBug5497(this);

        // If there is no local self user, isSelf stays false and the page is read-only.
        final TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        isSelf= selfUserInfo != null && selfUserInfo.getUserId() == userId;

        findViewById(R.id.header_back)
                .setOnClickListener((ThrottleClickListener) v -> finish());

        rootCL = findViewById(R.id.cl_root);
        dynamicImgRV = findViewById(R.id.rv_album_img);
        refreshSRL=findViewById(R.id.srl_refresh);
        headerTitleTV=findViewById(R.id.header_title);
        confirmBTN=findViewById(R.id.btn_confirm);

        albumVW = findViewById(R.id.vw_album);
        explainGP = findViewById(R.id.gp_explain);
        deleteAlbumTV = findViewById(R.id.tv_delete_album);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));

        // Refresh restarts at page 1; getUserPhotoList then replaces the adapter list rather than
        // appending to it.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            getUserPhotoList(pageNo);
        });
        // pageNo is incremented before the request. If the request fails, the error handler in
        // getUserPhotoList undoes the increment.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            pageNo ++;
            getUserPhotoList(pageNo);
        });

        (mAlbumAdapter = new BaseQuickAdapter<AlbumItemEditBean, BaseViewHolder>(R.layout.app_item_user_album_image) {
            @Override
            protected void convert(BaseViewHolder viewHolder, AlbumItemEditBean albumItemEditBean) {
                // Id -1 marks the add tile, which shows only the add icon. Every other tile hides
                // that icon and loads its URL into the cover at 106dp square, with the default
                // image as placeholder.
                if (albumItemEditBean.getId() == -1){
                    viewHolder.setGone(R.id.iv_add_image,false);
                    viewHolder.setGone(R.id.iv_image_and_video_cover,true);
                }else {
                    viewHolder.setGone(R.id.iv_add_image,true);
                    viewHolder.setGone(R.id.iv_image_and_video_cover,false);
                    ImageUtil.getInstance().loadImage(UserAlbumEditActivity.this,
                            albumItemEditBean.getUrl(),
                            viewHolder.getView(R.id.iv_image_and_video_cover),R.mipmap.app_tx_moren,
                            SizeUtils.dp2px(106),
                            SizeUtils.dp2px(106),
                            null);
                }
            }
        }).setOnItemLongClickListener((adapter, view, position) -> true);

        // Handles taps on tiles: the add tile opens the picker, and a photo tile opens the
        // full-screen viewer at the matching photo.
        mAlbumAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {
            List<AlbumItemEditBean> items = mAlbumAdapter.getData();
            List<AlbumItemEditBean> list = new ArrayList<>(items);
            int count=items.size();
            boolean isHasaddPic=false;
            // In own-album mode the add tile is assumed to sit at index 0, so the photo views and
            // the viewer index are shifted by one.
            if (count<5000&&isSelf){
               isHasaddPic=true;
            }
            AlbumItemEditBean itemEditBean=mAlbumAdapter.getItem(position);
            if (itemEditBean.getId()==-1){
                picSelector();
            }else {
                // rv collects cover views for photo tiles only, so rv index i lines up with photo
                // i once the add tile is dropped from list.
                List<View> rv = new ArrayList<>(count);
                int first = isHasaddPic ? 1 : 0; //1表示添加需要位置空出一条数据
                for (int i = first; i < count; i++) {
                    rv.add(adapter.getViewByPosition(i, R.id.iv_image_and_video_cover));
                }

                // Example: items [add, p1, p2, p3] gives count 4, and rv holds the views at
                // positions 1 to 3. list becomes [p1, p2, p3], and tapping position 2 passes index
                // 1, which is p2.
                if (isHasaddPic) {
                    list.remove(0);
                    showImageBean(list, position - 1, rv);
                } else {
                    showImageBean(items, position, rv);
                }
            }

        });

        // Three columns to match the fixed 106dp tiles.
        dynamicImgRV.setLayoutManager(new GridLayoutManager(this, 3));
        dynamicImgRV.setAdapter(mAlbumAdapter);
        // Dragging to reorder or delete is only wired up for the user's own album.
        if (isSelf){
            addAlbumEditHelper();
        }
        confirmBTN.setVisibility(isSelf?View.VISIBLE:View.GONE);
        albumVW.setVisibility(isSelf?View.VISIBLE:View.GONE);
        explainGP.setVisibility(isSelf?View.VISIBLE:View.GONE);
        // The confirm button opens the same picker as the add tile.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> picSelector());
        getUserPhotoList(pageNo);
        updateTitle();
        // Opens the picker once on entry when asked to, and only after the adapter and the first
        // page request are set up.
        if (isOpenPic){
            picSelector();
            isOpenPic = false;
        }
    }

    /**
     * Attaches an ItemTouchHelper using CustomItemTouchCallBack over the adapter, with
     * deleteAlbumTV as the drop zone. Its listener shows a floating, wobbling copy of the dragged
     * tile and sends moves and deletes to SelfRepository.
     */
    private void addAlbumEditHelper(){
        ItemTouchHelper.Callback callback = new CustomItemTouchCallBack<>(mAlbumAdapter);
        ((CustomItemTouchCallBack)callback).setDragDeleteView(deleteAlbumTV);
        ((CustomItemTouchCallBack)callback).setListener(new CustomItemTouchCallBack.ItemTouchCallBack() {

            // mDragView is a floating copy of a tile, inflated on the first drag and reused after
            // that. mDragAnimator is likewise built once and restarted for each drag.
            private View mDragView;
            private AnimatorSet mDragAnimator;

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                switch (actionState) {
                    case ItemTouchHelper.ACTION_STATE_DRAG:
                        if (viewHolder == null) {
                            return;
                        }
                        // While dragging, the confirm button and album view are hidden and the
                        // delete zone is shown. INVISIBLE keeps their space so the layout does not
                        // shift.
                        confirmBTN.setVisibility(View.INVISIBLE);
                        albumVW.setVisibility(View.INVISIBLE);
                        deleteAlbumTV.setVisibility(View.VISIBLE);
                        if (mDragView == null) {
                            mDragView = View.inflate(UserAlbumEditActivity.this, R.layout.app_item_user_album_image, null);

                            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                    SizeUtils.dp2px(106),
                                    SizeUtils.dp2px(106));
                            // Anchored to the top-start of the root, so the margins set from
                            // LocationUtil act as offsets of the tile inside rootCL.
                            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            rootCL.addView(mDragView, layoutParams);
                        }
                        // Places the copy over the dragged tile, using the tile's position
                        // measured relative to rootCL.
                        int[] loc = LocationUtil.getViewLocationFromView(viewHolder.itemView, rootCL, new int[2]);
                        ViewUtils.setViewMarginStart(mDragView, loc[0]);
                        ViewUtils.setViewMarginTop(mDragView, loc[1]);
                        // The reused copy is reset so it always shows a cover image, never the add
                        // icon, and then loads the dragged item's URL.
                        mDragView.findViewById(R.id.iv_add_image).setVisibility(View.GONE);
                        mDragView.findViewById(R.id.iv_image_and_video_cover).setVisibility(View.VISIBLE);
                        ImageUtil.getInstance().loadImage(UserAlbumEditActivity.this,
                                mAlbumAdapter.getItem(viewHolder.getBindingAdapterPosition()).getUrl(),
                                mDragView.findViewById(R.id.iv_image_and_video_cover),R.mipmap.app_tx_moren,
                                SizeUtils.dp2px(106),
                                SizeUtils.dp2px(106),
                                null);
                        mDragView.setVisibility(View.VISIBLE);
                        startDragAnimation();
                        break;

                    case ItemTouchHelper.ACTION_STATE_IDLE:
                        // Dropping the tile restores the controls shown in own-album mode. This
                        // helper exists only in that mode, so VISIBLE matches the state set in
                        // onViewCreated.
                        confirmBTN.setVisibility(View.VISIBLE);
                        albumVW.setVisibility(View.VISIBLE);
                        deleteAlbumTV.setVisibility(View.INVISIBLE);
                        if (mDragView != null) {
                            mDragView.setVisibility(View.GONE);
                            stopDragAnimation();
                        }
                        break;
                }
            }

            @Override
            public void onItemDragMove(RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState) {
                // Keeps the floating copy over the tile as it moves. Events from other action
                // states, or before the copy exists, are ignored.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mDragView != null) {
                    int[] loc = LocationUtil.getViewLocationFromView(viewHolder.itemView, rootCL, new int[2]);
                    ViewUtils.setViewMarginStart(mDragView, loc[0]);
                    ViewUtils.setViewMarginTop(mDragView, loc[1]);
                }
            }

            @Override
            public void onDeleteItem(int pos) {
                // The id is read before removeAt, because after removal pos points at a different
                // item. The tile is removed locally right away, and a failed request only shows a
                // toast.
                SelfRepository.getInstance()
                        .deletePhoto(Collections.singletonList(mAlbumAdapter.getItem(pos).getId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserAlbumEditActivity.this)))
                        .subscribe(Functions.emptyConsumer(),CentralHub.getService(IToast.class)::toastThrowable);
                mAlbumAdapter.removeAt(pos);
            }

            @Override
            public void onMoveItem(RecyclerView.ViewHolder srcViewHolder, int srcPos, RecyclerView.ViewHolder dstViewHolder, int dstPos) {
                // Dropping a tile on its own position sends no request and does not touch the
                // list.
                if (srcPos == dstPos) {
                    return;
                }
                // The moved item's id is read at srcPos before the local list is reordered below.
                SelfRepository.getInstance()
                        .movePhoto(mAlbumAdapter.getItem(srcPos).getId(),dstPos)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserAlbumEditActivity.this)))
                        .subscribe(Functions.emptyConsumer(),CentralHub.getService(IToast.class)::toastThrowable);
                List<AlbumItemEditBean> list = mAlbumAdapter.getData();
                // Example: [a, b, c, d] with src 1 and dst 3 removes b to give [a, c, d], then
                // inserts at 3 to give [a, c, d, b]; notifyItemMoved animates the change.
                list.add(dstPos, list.remove(srcPos));
                mAlbumAdapter.notifyItemMoved(srcPos, dstPos);
            }

            @Override
            public void onItemDeletableChanged(boolean deletable) {
                // Switches the drop zone's text and icon between its two states as the dragged
                // tile enters or leaves it.
                if (deletable) {
                    deleteAlbumTV.setText(R.string.app_activity_user_album_edit_delete_tip);
                    deleteAlbumTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon2, 0, 0);
                } else {
                    deleteAlbumTV.setText(R.string.app_activity_user_album_edit_delete_tip2);
                    deleteAlbumTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon, 0, 0);
                }
            }

            private void startDragAnimation() {
                // Cancels any run still in progress before the shared set is started again.
                stopDragAnimation();
                if (mDragAnimator == null) {
                    //view 旋转动画
                    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mDragView, "rotation", 0, 2.5f, 0, -2.5f, 0);
                    rotateAnim.setInterpolator(new LinearInterpolator());
                    rotateAnim.setDuration(300);
                    // Because this rotation repeats forever, the set never ends on its own; only
                    // stopDragAnimation's cancel ends it.
                    rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnim.setRepeatMode(ValueAnimator.RESTART);

                    //view 放大动画
                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(mDragView, "scaleX", 1, 1.1f);
                    anim1.setInterpolator(new LinearInterpolator());
                    // The scale-up and the z raise each take 50ms, then hold while the wobble
                    // keeps running.
                    anim1.setDuration(50);

                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(mDragView, "scaleY", 1, 1.1f);
                    anim2.setInterpolator(new LinearInterpolator());
                    anim2.setDuration(50);

                    //view 阴影动画
                    ObjectAnimator anim3 = ObjectAnimator.ofFloat(mDragView, "z", SizeUtils.dp2px(10));
                    anim3.setInterpolator(new LinearInterpolator());
                    anim3.setDuration(50);

                    mDragAnimator = new AnimatorSet();
                    mDragAnimator.playTogether(rotateAnim, anim2, anim1, anim3);
                    // cancel also delivers onAnimationEnd, so every drop resets the copy's
                    // rotation, scale and translationZ before the next drag.
                    mDragAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mDragView.setRotation(0);
                            mDragView.setScaleY(1);
                            mDragView.setScaleX(1);
                            mDragView.setTranslationZ(0);
                        }
                    });

                }
                mDragAnimator.start();
            }

            private void stopDragAnimation() {
                if (mDragAnimator != null) {
                    mDragAnimator.cancel();
                }
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(dynamicImgRV);
    }

    /**
     * Shows a loading overlay and asks the picture selector for images (selectImage(9)). The
     * chosen media are uploaded, and on success page 1 is reloaded so the new photos appear.
     */
    public void picSelector() {
        CentralHub.getService(ILoading.class)
                .showLoading();
        CentralHub.getService(IPictureSelectorRegister.class)
                .obtain(this)
                .selectImage(9)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(localMedias -> {
                    // An empty selection returns without uploading; doFinally has already hidden
                    // the loading overlay.
                    if (localMedias.isEmpty()) {
                        return;
                    }
                    // Each selected LocalMedia is turned into an upload entry by LocalMediaUtil,
                    // in selection order.
                    List uploadInfos = new ArrayList<>(localMedias.size());
                    for (LocalMedia c : localMedias) {
                        uploadInfos.add(LocalMediaUtil.createUploadInfoImage(c));
                    }
                    // A second loading overlay covers the upload and is hidden by its own
                    // doFinally.
                    CentralHub.getService(ILoading.class).showLoading();
                    ((SingleSubscribeProxy<UploadBean>) SelfRepository.getInstance()
                            .uploadPhoto(uploadInfos, null)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                            .subscribe(uploadBean -> {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_edit_info_load_success);
                                // After a successful upload the list is reloaded from page 1,
                                // which replaces the adapter data and puts the add tile back at
                                // the front.
                                pageNo=1;
                                getUserPhotoList(pageNo);
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * Converts photo tiles into viewer entries, each with the screen bounds of its cover view, and
     * opens CustomGPreviewActivity at idx. Nothing opens when ds is empty.
     */
    private void showImageBean(List<AlbumItemEditBean> ds, int idx, List<View> rv) {
        if (ds.size() > 0) {
            List<HeartImageAndVideoBean> gds = new ArrayList<>(ds.size());
            for (int i = 0; i < ds.size(); i++) {
                AlbumItemEditBean dd = ds.get(i);
                // rv must hold at least ds.size() entries, in the same order as ds.
                View v = rv.get(i);
                HeartImageAndVideoBean g = new HeartImageAndVideoBean();
                g.setiUrl(dd.getUrl());
                g.setType(1);

                Rect bounds = new Rect();
                // A null view, for example a tile scrolled off screen, leaves an empty Rect as its
                // bounds.
                if (v != null) {
                    v.getGlobalVisibleRect(bounds);
                }
                g.setItemBonds(bounds);

                gds.add(g);
            }

            // The viewer's bundle gets userId and !isSelf, with CustomPhotoFragment as the page
            // fragment and DynamicImageLoader as the image loader.
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(userId,false,!isSelf))
                    .setData(gds)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(idx)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        }
    }


    /**
     * The pageNo parameter shadows the field. The error handler compares the two so that it only
     * steps the field back if no newer page has been requested since.
     */
    private void getUserPhotoList(int pageNo) {
        SelfRepository.getInstance()
                    .getPhotoList(pageNo,20,userId)
                    .map(listBean -> {
                        List<ListBean.PhotoBean> response = listBean.getPhotos();
                        int count=response.size();
                        boolean isHasAddPic=false;
                        // The add tile is only added on page 1, so appended pages never get a
                        // second one.
                        if (count<5000&&isSelf&&pageNo==1){
                            isHasAddPic=true;
                        }
                        // Example: 7 photos in own-album mode give capacity 8, with the add tile
                        // inserted at index 0.
                        int c = isHasAddPic ? count + 1 : count;
                        List<AlbumItemEditBean> list = new ArrayList<>(c);
                        for (ListBean.PhotoBean p : response) {
                            AlbumItemEditBean aImg = new AlbumItemEditBean();

                            aImg.setId(p.getId());
                            aImg.setType(1);
                            aImg.setUrl(p.getUrl());
                            aImg.setDrag(true);
                            list.add(aImg);
                        }
                        if (isHasAddPic) {
                            AlbumItemEditBean aImg = new AlbumItemEditBean();
                            aImg.setId(-1);
                            aImg.setDrag(false);
                            list.add(0,aImg);
                        }
                        return list;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        refreshSRL.finishRefresh();
                        refreshSRL.finishLoadMore();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list->{
                        // Page 1 replaces the whole list, which also drops any tiles left from
                        // earlier paging; later pages append.
                        if (pageNo==1){
                            mAlbumAdapter.setList(list);
                        }else{
                            mAlbumAdapter.addData(list);
                        }
                        // 20 is the same page size passed to getPhotoList. Example: page 1 in
                        // own-album mode with 19 photos plus the add tile gives 20 items, so
                        // load-more stays enabled.
                        refreshSRL.setNoMoreData(list.size()<20);
                    }, throwable -> {
                        // A failed later page steps the counter back so the same page is asked
                        // for again on the next load-more.
                        if (pageNo > 1 && UserAlbumEditActivity.this.pageNo == pageNo) {
                            UserAlbumEditActivity.this.pageNo = pageNo - 1;
                        }
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                    });
    }

    /**
     * Own albums use a fixed title. Other users' albums format their show name into the title
     * after getUserInfoPreferLocal returns, and an error only shows a toast.
     */
    private void updateTitle(){
        if (isSelf) {
            headerTitleTV.setText(getString(R.string.app_activity_user_album_edit_self));
        }else {
            UserRepository.getInstance()
                    .getUserInfoPreferLocal(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(userInfo -> {
                        headerTitleTV.setText(I18nUtil.formatString(getString(R.string.app_activity_user_album_edit_other), userInfo.getShowName()));
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }
}
