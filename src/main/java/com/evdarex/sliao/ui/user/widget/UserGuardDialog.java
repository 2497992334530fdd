/*
 * Shows the guard status of a user in one of three modes: the user is the current account, the
 * user has no guardian (itemBean null), or the user has a guardian whose avatar is also shown.
 * Each mode sets its own button text, bottom tip and click actions, and the two non-self modes
 * open a private chat with the user. A cost is then fetched in the background and written into the
 * description, with wording chosen by the same three-way test. onStop disposes the request.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserGuardDialog extends BaseDialog {
    /**
     * Current guardian entry for the user; null means no guardian, and its intimacy payout feeds
     * the second cost request.
     */
    private MoLiaoGuardListBean.ItemBean itemBean;
    /**
     * The user whose guard status is shown; its id keys every cost request and the chat route.
     */
    private TUser tUser;

    private ImageView userAvatarIV;
    private FrameLayout guardAvatarClv;
    private ImageView guardAvatarIV;
    private TextView userNameTV;
    private TextView descTV;
    private Button confirmBTN;
    private TextView bottomTipTV;

    private Disposable getGuardNeed;

    public UserGuardDialog(Activity activity, TUser tUser, MoLiaoGuardListBean.ItemBean itemBean) {
        super(activity);
        this.itemBean = itemBean;
        this.tUser = tUser;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        guardAvatarClv = findViewById(R.id.clv_guard_avatar);
        guardAvatarIV = findViewById(R.id.iv_guard_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        descTV = findViewById(R.id.tv_desc);
        confirmBTN = findViewById(R.id.btn_confirm);
        bottomTipTV = findViewById(R.id.tv_bottom_tip);

        ImageUtil.getInstance().loadAvatar(getContext(), tUser.getPortrait(), userAvatarIV, null);
        userNameTV.setText(tUser.getNickName());
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Compares against the locally cached self user; when none is cached this branch is
        // skipped and itemBean alone decides the mode.
        if (selfUser != null && tUser.getUserId() == selfUser.getUserId()) {//守护是自己
            guardAvatarClv.setVisibility(View.GONE);
            bottomTipTV.setVisibility(View.GONE);
            confirmBTN.setText(R.string.app_dialog_user_guard_btn_text1);
            // The lambda is cast so it becomes a ThrottleClickListener; in the self mode the
            // button only closes the dialog.
            confirmBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        } else if (itemBean == null) {//未守护
            guardAvatarClv.setVisibility(View.GONE);
            bottomTipTV.setVisibility(View.VISIBLE);
            bottomTipTV.setText(R.string.app_dialog_user_guard_tip_text1);
            bottomTipTV.setOnClickListener((ThrottleClickListener) v -> dismiss());
            confirmBTN.setText(R.string.app_dialog_user_guard_btn_text2);
            confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
                RouterImpl.getInstance().toPrivateChat(mActivity, tUser.getUserId(), true);
                dismiss();
            });
        } else {
            guardAvatarClv.setVisibility(View.VISIBLE);
            bottomTipTV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadAvatar(getContext(), itemBean.getUser().getPortrait(), guardAvatarIV, null);
            bottomTipTV.setText(R.string.app_dialog_user_guard_tip_text2);
            bottomTipTV.setOnClickListener((ThrottleClickListener) v -> dismiss());
            confirmBTN.setText(R.string.app_dialog_user_guard_btn_text3);
            confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
                RouterImpl.getInstance().toPrivateChat(mActivity, tUser.getUserId(), true);
                dismiss();
            });
        }
        getGuardNeedMoney();
    }

    private void getGuardNeedMoney() {
        // First asks for the cost of guarding this user. In the self and no-guardian modes that
        // value is passed straight on. With a guardian present, it is replaced by a second request
        // that also takes the guardian's intimacy payout. Either way only one value reaches the
        // subscriber.
        getGuardNeed = MoLiaoRepository.getInstance()
                .getGuardUserCost(tUser.getUserId())
                .flatMap(data -> {
                    TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if ((selfUser != null && tUser.getUserId() == selfUser.getUserId()) || itemBean == null) {
                        return Single.just(data);
                    } else {
                        return MoLiaoRepository.getInstance().getGuardTargetCost(tUser.getUserId(), itemBean.getIntimacy().getPayout());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        value -> {
                            // The mode is tested again because the text template depends on it,
                            // and each template receives the single cost value; failures from
                            // either request are shown as a toast instead.
                            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            if (selfUser != null && tUser.getUserId() == selfUser.getUserId()) {
                                descTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_guard_desc_text1), value));
                            } else if (itemBean == null) {
                                descTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_guard_desc_text2), value));
                            } else {
                                descTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_guard_desc_text3), value));
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing cancels a pending request, so neither callback touches the views after the
        // dialog stops.
        if (getGuardNeed != null && !getGuardNeed.isDisposed()) {
            getGuardNeed.dispose();
            getGuardNeed = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_guard;
    }
}
