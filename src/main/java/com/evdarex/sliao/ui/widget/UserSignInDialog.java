/*
 * Shows a daily sign-in dialog that loads the sign-in schedule, draws one grid cell per day and
 * lets the user claim today's reward once. onViewCreated builds the adapter, grid and handlers,
 * then calls getSignInfo, whose result sets isSign, signCount and the list. Tapping the claimable
 * cell or the sign button calls signIn. On success, signIn marks that day, blocks further claims,
 * closes the dialog and passes the day's description to the listener. Both requests are held in a
 * CompositeDisposable that onStop clears.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class UserSignInDialog extends BaseDialog {
    private BaseQuickAdapter<SignInfoBean.InfoBean, BaseViewHolder> mAdapter;
    private TextView signDayTV;
    private RecyclerView signDayRV;
    private Button signBTN;
    /**
     * Number of days already signed. Because cells are zero-based, it is also the index of today's
     * cell: 2 means cells 0 and 1 are past days and cell 2 is today.
     */
    private int signCount;
    private Button moreBTN;
    /**
     * Whether today has been claimed; taken from the server response and set to true after a
     * successful signIn.
     */
    private boolean isSign = false;
    private ImageView closeIV;
    /**
     * Not final, because onStop replaces it with a fresh instance after disposing the old one.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private UserSignInDialogListener mListener;

    public UserSignInDialog(Activity ownerActivity) {
        super(ownerActivity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_sign_in;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        signDayTV = findViewById(R.id.tv_sign_day);
        signDayRV = findViewById(R.id.rv_sign_day);
        signBTN = findViewById(R.id.btn_sign);
        moreBTN = findViewById(R.id.btn_more);

        closeIV = findViewById(R.id.iv_close);
        closeIV.setOnClickListener((ThrottleClickListener)view -> cancel());


        mAdapter = new BaseQuickAdapter<SignInfoBean.InfoBean, BaseViewHolder>(R.layout.app_item_user_sign_in) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SignInfoBean.InfoBean item) {
                int position = holder.getBindingAdapterPosition();
                // The gift background appears only on the one cell that can still be claimed,
                // which is index signCount while today is unsigned.
                holder.setGone(R.id.iv_gift_bg,!(position == signCount && !isSign));
                // Past days and today's still-claimable day get the highlighted style
                if (position < signCount || (position == signCount && !isSign)) {
                    holder.setBackgroundResource(R.id.tv_day, R.mipmap.app_user_sign_item_top_bg2);
                    holder.setBackgroundResource(R.id.cl_root, R.mipmap.app_user_sign_item_bg);
                    holder.setTextColor(R.id.tv_reward_context, 0xFFFFFFFF);
                } else {
                    holder.setBackgroundResource(R.id.tv_day, R.mipmap.app_user_sign_item_top_bg);
                    holder.setBackgroundResource(R.id.cl_root, R.drawable.app_solid_ffefefef_corners_7dp);
                    holder.setTextColor(R.id.tv_reward_context, 0xFF525252);
                }
                holder.setText(R.id.tv_reward_context, item.getDesc());
                // Labels are one-based: position 0 shows day 1.
                holder.setText(R.id.tv_day, String.valueOf(position + 1));
                // Types 0, 3, 4 and 5 fall back to a bundled image when the icon URL is empty.
                // Types 1 and 2 always load the URL, and any other type loads no image.
                switch (item.getType()) {
                    case 0:
                        if (TextUtils.isEmpty(item.getIcon())) {
                            ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_mine_recharge_big_diamond2, holder.getView(R.id.iv_gift), null);
                        } else {
                            ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        }
                        break;
                    case 1:
                    case 2:
                        ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        break;
                    case 3:
                        if (TextUtils.isEmpty(item.getIcon())) {
                            ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_games_egg_golden_buy_hammer, holder.getView(R.id.iv_gift), null);
                        } else {
                            ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        }
                        break;
                    case 4:
                        if (TextUtils.isEmpty(item.getIcon())) {
                            ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_games_egg_copper_buy_hammer, holder.getView(R.id.iv_gift), null);
                        } else {
                            ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        }
                        break;
                    case 5:
                        if (TextUtils.isEmpty(item.getIcon())) {
                            ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_games_egg_silver_buy_hammer, holder.getView(R.id.iv_gift), null);
                        } else {
                            ImageUtil.getInstance().loadImage(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        }
                        break;

                }
                // The signed overlay follows each item's own isSigned flag, separate from the
                // signCount-based styling above.
                holder.setGone(R.id.vw_signed_in2, !item.isSigned());
            }
        };
        mAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {
            // Only today's cell, while it is unclaimed, starts a sign-in; taps on other cells do
            // nothing.
            if (position == signCount && !isSign) {

                signIn(mAdapter.getItem(position).getDesc());

            }
        });

        // Stays hidden until getSignInfo succeeds, so the getItem(signCount) call in its handler
        // runs only after the list has loaded.
        signBTN.setVisibility(View.GONE);
        signBTN.setOnClickListener((ThrottleClickListener)view -> {
             if (!isSign){
                 signIn(mAdapter.getItem(signCount).getDesc());

             }
        });
        moreBTN.setOnClickListener((ThrottleClickListener)view -> {
             dismiss();
        });

        // Uses 24 spans. Ordinary cells take 6, giving four per row, while cells 4 and 6 take 9,
        // so the second row is 9 + 6 + 9 = 24 for cells 4, 5 and 6.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 24);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 4 || position == 6) {
                    return 9;
                } else {
                    return 6;
                }
            }
        });
        signDayRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // The wider cells get extra outer spacing: 38.5 dp on the left of cell 4 and on
                // the right of cell 6. Every other cell gets 3.33 dp on both sides.
                if (itemPosition == 4) {
                    outRect.left = SizeUtils.dp2px(38.5f);
                } else if (itemPosition == 6) {
                    outRect.right = SizeUtils.dp2px(38.5f);
                    outRect.left = SizeUtils.dp2px(3.5f);
                } else {
                    outRect.left = SizeUtils.dp2px(3.33f);
                    outRect.right = SizeUtils.dp2px(3.33f);
                }
            }
        });
        signDayRV.setLayoutManager(gridLayoutManager);
        signDayRV.setAdapter(mAdapter);
        // Runs last so that the adapter, grid and button already exist when the response arrives.
        getSignInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing cancels pending requests. A disposed CompositeDisposable also disposes
        // anything added to it later, so a new one is created to let later requests run.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
    }

    public void setListener(UserSignInDialogListener listener) {
        mListener = listener;
    }

    private void getSignInfo() {

         // Errors go to the toast service's toastThrowable and leave the sign button hidden.
         mDisposable.add(MoLiaoRepository.getInstance().getSignInfo()
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(signInfoBean -> {
                     isSign = signInfoBean.isTodaySigned();
                     mAdapter.setList(signInfoBean.getInfos());
                     signCount = signInfoBean.getSignCount();
                     // The header shows signCount in large bold type, followed by the two day
                     // strings.
                     SpanUtils.with(signDayTV)
                             .append(String.valueOf(signCount))
                             .setFontSize(31, true)
                             .setBold()
                             .append(getContext().getString(R.string.app_main_dialog_sign_in_day))
                             .setFontSize(20, true)
                             .append(getContext().getString(R.string.app_main_dialog_sign_in_cont))
                             .setBold()
                             .create();

                     // When today is already signed, the button is shown but disabled and greyed;
                     // otherwise it stays enabled for today's claim.
                     if (isSign) {
                         signBTN.setEnabled(false);
                         signBTN.setText(getContext().getString(R.string.app_activity_family_detail_family_toasty));
                         signBTN.setBackgroundResource(R.drawable.app_solid_ffd6d6d6_corners_25dp);

                     }

                     signBTN.setVisibility(View.VISIBLE);

                 }, CentralHub.getService(IToast.class)::toastThrowable));




    }


    /**
     * desc is the claimed day's description, which is passed to the listener on success.
     */
    private void signIn(String desc) {
        mDisposable.add(MoLiaoRepository.getInstance().signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    // signCount is not incremented: the header shows signCount + 1, and index
                    // signCount still points at the cell just claimed.
                    isSign = true;
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_main_dialog_sign_in_successful);
                    signBTN.setBackgroundResource(R.drawable.app_solid_ffd6d6d6_corners_25dp);
                    signBTN.setText(R.string.app_main_dialog_sign_in_already);
                    signBTN.setEnabled(false);
                    mAdapter.getItem(signCount).setSigned(true);
                    // Removing the item listener, together with the disabled button, stops a
                    // second claim within this dialog.
                    mAdapter.setOnItemClickListener(null);
                    // Only the claimed cell is rebound, which makes its signed overlay appear.
                    mAdapter.notifyItemChanged(signCount);
                    SpanUtils.with(signDayTV)
                            .append(String.valueOf(signCount + 1))
                            .setFontSize(31, true)
                            .setBold()
                            .append(getContext().getString(R.string.app_main_dialog_sign_in_day))
                            .setFontSize(20, true)
                            .append(getContext().getString(R.string.app_main_dialog_sign_in_cont))
                            .setBold()
                            .create();
                     // The dialog closes before the listener is told. mListener has no null check,
                     // so setListener must be called before a sign-in can complete.
                     dismiss();
                     mListener.userSignInDialogSuccess(desc);
                },CentralHub.getService(IToast.class)::toastThrowable));
    }

    public interface UserSignInDialogListener {
        void userSignInDialogSuccess(String desc);
    }
}
