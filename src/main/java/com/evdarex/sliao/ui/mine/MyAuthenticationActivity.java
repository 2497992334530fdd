/*
 * Shows the signed-in user's two verification statuses, certification and real-person, with a
 * reward hint beside each. Every onResume zips the server user record with the certify-task info.
 * For each status the record does not already mark as passed, a separate state request picks the
 * icon image and decides whether the icon or the action button is visible. The loaded user is kept
 * in tUser, which the certification button reads to choose between a dialog pointing to
 * real-person verification, the certification screen and a failure toast, so clicks do nothing
 * until the first load has finished.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.manager.task.MoLiaoCertifyTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MyAuthenticationActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private Button toRealAQuthenticationBTN;
    private ImageView authenticationIV,realAuthenticationOkIV;
    private Button authenticationBTN;
    /**
     * Written only by the getUserInfo success callback, so it is null until the first zip
     * completes and is replaced on every resume.
     */
    private TUser tUser;
    private TextView realAuthenticationRewardTV;
    private TextView authenticationRewardTV;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        toRealAQuthenticationBTN = findViewById(R.id.btn_to_real_authentication);

        realAuthenticationRewardTV = findViewById(R.id.tv_real_authentication_reward);
        realAuthenticationOkIV = findViewById(R.id.iv_real_authentication_ok);
        authenticationRewardTV = findViewById(R.id.tv_authentication_reward);
        authenticationBTN = findViewById(R.id.btn_authentication);
        authenticationIV = findViewById(R.id.iv_authentication);
        mActionbar.setStyle(getString(R.string.app_activity_authentication_center));

        // Opens the real-person verification screen without checking any state; this is the same
        // destination as the confirm action of showUserTaskDialog.
        toRealAQuthenticationBTN.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toMyRealAuthenticationActivity(this);
        });
        authenticationBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Clicks before the first load are dropped rather than acting on unknown flags.
            if(tUser == null){
                return;
            }
            // The dialog path needs all three conditions: not a real person, and a gender value
            // other than 0 and other than 1. For example, gender 2 with no real-person flag shows
            // the dialog, while gender 0 or 1, or a real-person user, goes straight to the state
            // query.
            if(!tUser.getIsRealPerson()
                    && tUser.getGender()!= 0
                    && 1!= tUser.getGender()){
                showUserTaskDialog();
            }
            else{
                //判断是否通过实名认证
                SelfRepository.getInstance().certifyState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                        .subscribe(bean -> {
                            // The query is scoped to ON_DESTROY, so a response arriving after
                            // destruction is dropped. State -1 opens the certification screen and
                            // state 0 shows the failure toast; any other state, including 1,
                            // produces no visible action.
                            if(bean.getState()==-1){
                                RouterImpl.getInstance().toAuthentication(this);
                            }
                            else if(bean.getState()==0){
                                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_authentication_fail));
                            }
                            else if(bean.getState()==1){

                            }
                        },CentralHub.getService(IToast.class)::toastThrowable);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so statuses are fetched again when the
        // user returns from the verification screens this activity opens.
        getUserInfo();
    }

    private void getUserInfo() {
        // Single.zip emits only after both requests succeed; if either fails, toastThrowable gets
        // the error and neither the views nor tUser change. The pair is packed as index 0 user and
        // index 1 task info, the order the casts in accept rely on.
        Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer(),
                MoLiaoRepository.getInstance().getCertifyTaskInfo(),
                (tUser, certifyTaskInfoBean) -> new Object[]{tUser,certifyTaskInfoBean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new Consumer<Object[]>() {
                    // With no event given to the scope provider, AutoDispose ends this outer
                    // subscription at the event matching the one it started in, here onPause for a
                    // call made from onResume; the nested state queries are scoped to ON_DESTROY
                    // instead.
                    @Override
                    public void accept(Object[] objects) throws Exception {
                        tUser = (TUser) objects[0];
                        MoLiaoCertifyTaskInfoBean moLiaoCertifyTaskInfoBean = (MoLiaoCertifyTaskInfoBean) objects[1];
                        // A certified flag shows the icon with whatever image it already has; only
                        // the state query below sets the ok or wait image.
                        if (tUser.getIsCertified()) {
                            authenticationIV.setVisibility(View.VISIBLE);
                            authenticationBTN.setVisibility(View.GONE);
                        } else {
                            //判断是否通过实名认证
                            SelfRepository.getInstance().certifyState()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyAuthenticationActivity.this,Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(bean -> {
                                        // State 1 sets the ok image and state 0 the wait image,
                                        // and both hide the button; any other value, such as -1,
                                        // hides the icon and shows the button.
                                        if(bean.getState()==1){
                                            //已经认证 显示
                                            authenticationIV.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
                                            authenticationIV.setVisibility(View.VISIBLE);
                                            authenticationBTN.setVisibility(View.GONE);
                                        }
                                        else if(bean.getState()==0){
                                            //审核中
                                            authenticationIV.setImageResource(R.mipmap.app_authentication_icon_wait_bg);
                                            authenticationIV.setVisibility(View.VISIBLE);
                                            authenticationBTN.setVisibility(View.GONE);
                                        }
                                        else{
                                            //未认证
                                            authenticationIV.setVisibility(View.GONE);
                                            authenticationBTN.setVisibility(View.VISIBLE);
                                        }
                                    },CentralHub.getService(IToast.class)::toastThrowable);

                        }
                        if (tUser.getIsRealPerson()) {
                            toRealAQuthenticationBTN.setVisibility(View.GONE);
                            realAuthenticationOkIV.setVisibility(View.VISIBLE);
                        } else {
                            //查看真人认证状态
                            SelfRepository.getInstance().realCertifyState()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyAuthenticationActivity.this,Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(bean -> {
                                        // Same mapping as the certification state, applied to the
                                        // real-person icon and button.
                                        if(bean.getState()==1){
                                            //已经认证 显示
                                            realAuthenticationOkIV.setImageResource(R.mipmap.app_authentication_icon_ok_bg);
                                            realAuthenticationOkIV.setVisibility(View.VISIBLE);
                                            toRealAQuthenticationBTN.setVisibility(View.GONE);
                                        }else if(bean.getState()==0){
                                            //审核中
                                            realAuthenticationOkIV.setImageResource(R.mipmap.app_authentication_icon_wait_bg);
                                            realAuthenticationOkIV.setVisibility(View.VISIBLE);
                                            toRealAQuthenticationBTN.setVisibility(View.GONE);
                                        }
                                        else{//未认证
                                            realAuthenticationOkIV.setVisibility(View.GONE);
                                            toRealAQuthenticationBTN.setVisibility(View.VISIBLE);
                                        }
                                    },CentralHub.getService(IToast.class)::toastThrowable);

                        }

                        // The hint depends on the record flag, not on the fetched state, so a user
                        // whose certification is in review (state 0) still sees the reward text
                        // when the task info carries an entry.
                        if(moLiaoCertifyTaskInfoBean.getRealNameCertify() != null && !tUser.getIsCertified()) {
                            authenticationRewardTV.setText(moLiaoCertifyTaskInfoBean.getRealNameCertify().getContent());
                            authenticationRewardTV.setVisibility(View.VISIBLE);
                        }
                        else{
                            authenticationRewardTV.setVisibility(View.GONE);
                        }
                        // Same rule for the real-person reward: it is shown only when there is a
                        // task entry and the record is not flagged as a real person.
                        if(moLiaoCertifyTaskInfoBean.getRealPersonCertify() != null && !tUser.getIsRealPerson()) {
                            realAuthenticationRewardTV.setVisibility(View.VISIBLE);
                            realAuthenticationRewardTV.setText(moLiaoCertifyTaskInfoBean.getRealPersonCertify().getContent());
                        }
                        else{
                            realAuthenticationRewardTV.setVisibility(View.GONE);
                        }
                    }
                },CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * Cancel only dismisses; confirm dismisses first and then opens the real-person verification
     * screen.
     */
    private void showUserTaskDialog() {
        CommonWhiteDialog commonTipDialog = new CommonWhiteDialog(this);
//设置 提示的内容
        commonTipDialog.setContent(getString(R.string.app_activity_real_authentication_dialog_context));
        commonTipDialog.setConfirm(getString(R.string.app_real_person_certify));
        commonTipDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog target) {
                target.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog target) {
                target.dismiss();
                RouterImpl.getInstance().toMyRealAuthenticationActivity(MyAuthenticationActivity.this);
            }
        });
        commonTipDialog.show();
    }
}
