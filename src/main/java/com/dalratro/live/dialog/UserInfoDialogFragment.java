/*
 * Shows a bottom-anchored dialog with one user's profile, fetched from the server by id, and lets
 * a viewer with a managing role mute, unmute, kick out, promote or demote that user in a group.
 * The arguments bundle supplies the user id, the group id, a second id sent to the server as
 * anchorId, and a role number that decides which manage buttons appear. Every manage action first
 * posts to the server. For mute and manager changes, the member is then changed in the IM group
 * through TIMGroupManager, but only after a success status. The labels of the mute and manager
 * buttons are the only record of their state: the profile load relabels them, and a click reads
 * the label back to pick the direction.
 */
package com.dalratro.live.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormeria.Constant;
import com.tormeria.HttpCall;
import com.tormeria.HttpRequest;
import com.tormeria.HttpUtils;
import com.tormeria.LogUtil;
import com.tormeria.ParamUtil;
import com.tormeria.ResponseCallback;
import com.tormeria.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.dalratro.live.R;
import com.dalratro.live.activity.ReportActivity;
import com.dalratro.live.base.BaseActivity;
import com.dalratro.live.base.BaseResponse;
import com.dalratro.live.bean.BanSpeakTimeBean;
import com.dalratro.live.bean.BigUserBean;
import com.dalratro.live.helper.ImageLoader;
import com.dalratro.live.helper.UserInfoHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserInfoDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys the caller fills. The user id is read under the literal "actor_id", which has
     * no constant here.
     */
    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_USER_ROLE = "user_role";
    public static final String KEY_KICK_MANAGER_ID = "kick_manager_id";

    /**
     * Kept as a field so the network and IM callbacks can still show toasts and the loading dialog
     * after this dialog has been dismissed. Each click dismisses it as soon as the request starts.
     */
    private BaseActivity activity;
    /**
     * Id of the user shown. Zero, the bundle default, disables loading, report and every manage
     * action.
     */
    private int actorId;
    /**
     * Sent as anchorId on the profile, mute and kick requests. The kick button does nothing while
     * it is zero.
     */
    private int kickManagerId;
    /**
     * Group id as a long. It is turned into a string for the IM calls, and mute and promote are
     * skipped while it is zero.
     */
    private long groupId;

    private ImageView headImage;
    private TextView nickName;
    private TextView age;
    private TextView job;
    private TextView idCard;
    private TextView location;
    private TextView sign;

    private LinearLayout fanLayout;
    private TextView fanCount;

    private LinearLayout giftLayout;
    private TextView giftDesc;
    private TextView giftCount;

    /**
     * Also acts as state: onClick compares its text with R.string.mute to decide whether a click
     * mutes or unmutes.
     */
    private TextView muteText;
    /**
     * Same pattern as muteText: its text, set to cancel_manager by the profile load, selects
     * promote or demote.
     */
    private TextView promoteManager;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast assumes the host is a BaseActivity. The field is used later for the user id
        // string and the loading dialog.
        activity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.dialog_user_info_layout, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Looks up the views, wires the clicks, then reads the arguments. The arguments are read last
     * because loadUserInfo and the role checks need the views already bound.
     */
    private void bindViews(View view) {
        headImage = (ImageView) view.findViewById(R.id.head_iv);
        nickName = (TextView) view.findViewById(R.id.nick_tv);
        age = (TextView) view.findViewById(R.id.age_tv);
        job = (TextView) view.findViewById(R.id.job_tv);
        idCard = (TextView) view.findViewById(R.id.id_card_tv);
        location = (TextView) view.findViewById(R.id.location_tv);
        sign = (TextView) view.findViewById(R.id.sign_tv);

        fanLayout = (LinearLayout) view.findViewById(R.id.fan_ll);
        fanCount = (TextView) view.findViewById(R.id.fan_tv);

        giftLayout = (LinearLayout) view.findViewById(R.id.gift_ll);
        giftCount = (TextView) view.findViewById(R.id.gift_tv);
        giftDesc = (TextView) view.findViewById(R.id.gift_des_tv);

        TextView report = (TextView) view.findViewById(R.id.report_tv);

        LinearLayout manageLayout = (LinearLayout) view.findViewById(R.id.manage_ll);
        muteText = (TextView) view.findViewById(R.id.mute_text_tv);
        TextView kickOut = (TextView) view.findViewById(R.id.kick_out_tv);
        promoteManager = (TextView) view.findViewById(R.id.promote_manager_tv);

        View lineView = view.findViewById(R.id.line_v);

        // Report gets its own listener further down, and only when a user id exists. The three
        // manage buttons go through onClick.
        muteText.setOnClickListener(this);
        kickOut.setOnClickListener(this);
        promoteManager.setOnClickListener(this);

        // With no arguments nothing is loaded and no manage panel is shown, so the dialog stays
        // empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            actorId = bundle.getInt("actor_id");
            groupId = bundle.getLong(KEY_GROUP_ID);
            kickManagerId = bundle.getInt(KEY_KICK_MANAGER_ID);
            int role = bundle.getInt(KEY_USER_ROLE);
            // Report is wired only here, so with no valid user id tapping it does nothing.
            if (actorId > 0) {
                loadUserInfo(actorId, role);
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ReportActivity.class);
                        intent.putExtra("actor_id", actorId);
                        startActivity(intent);
                    }
                });
            }

            // Role 2 may also promote managers; role 1 only gets the manage panel
            if (role == 2) {
                manageLayout.setVisibility(View.VISIBLE);
                promoteManager.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            } else if (role == 1) {
                manageLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because the dialog window exists only once the dialog is shown. The
        // transparent background lets the layout's own background show through.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            DisplayMetrics metrics = new DisplayMetrics();

            if (getActivity() != null) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the sheet spans the screen
                    // width and sits at the bottom edge.
                    params.width = -1;
                    window.setAttributes(params);
                }
            }
        }
    }

    /**
     * Posts the user id, plus anchorId for roles 1 and 2, and fills the header views from the
     * reply. Views are only ever made visible or relabelled here, never hidden, so fields missing
     * from the reply keep the layout's defaults.
     */
    private void loadUserInfo(int userId, int role) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        // Only the two managing roles send anchorId. Any other role number sends the user id
        // alone.
        if (role == 2 || role == 1) {
            params.put("anchorId", String.valueOf(kickManagerId));
        }
        HttpUtils.post()
                .addHeader("language", Constant.LANGUAGE)
                .url("https://app.live.example/app/app/getUserIndexData.html")
                .addParams("param", ParamUtil.getParam(params))
                .build()
                .execute(new ResponseCallback<BaseResponse<BigUserBean>>() {
                    @Override
                    public void onResponse(BaseResponse<BigUserBean> response, int id) {
                        // A dialog dismissed before the answer came has no host to read its texts
                        // from, so nothing is filled.
                        if (!isAdded()) return;
                        // A status other than 1, or a null body, leaves every view untouched and
                        // shows no error.
                        if (response != null && response.m_istatus == 1) {
                            BigUserBean bean = response.m_object;
                            if (bean != null) {
                                String headImg = bean.t_handImg;
                                if (!TextUtils.isEmpty(headImg)) {
                                    ImageLoader.loadHeadImage(UserInfoDialogFragment.this.getActivity(), headImg, headImage);
                                } else {
                                    headImage.setImageResource(R.drawable.default_head_img);
                                }

                                nickName.setText(bean.t_nickName);

                                // An age of 0 or less is treated as unknown and the age view keeps
                                // its layout visibility.
                                if (bean.t_age > 0) {
                                    age.setText(String.valueOf(bean.t_age));
                                    age.setVisibility(View.VISIBLE);
                                }

                                String vocation = bean.t_vocation;
                                if (!TextUtils.isEmpty(vocation)) {
                                    job.setText(vocation);
                                    job.setVisibility(View.VISIBLE);
                                }

                                // The id line is the chat_number_one prefix joined directly with
                                // t_idcard, with no separator added.
                                String title = UserInfoDialogFragment.this.activity.getResources().getString(R.string.chat_number_one) + bean.t_idcard;
                                idCard.setText(title);

                                location.setText(bean.t_city);

                                String autograph = bean.t_autograph;
                                if (!TextUtils.isEmpty(autograph)) {
                                    sign.setText(autograph);
                                } else {
                                    sign.setText(UserInfoDialogFragment.this.activity.getResources().getString(R.string.lazy));
                                }

                                // Zero followers still shows the fan row. Only a negative count
                                // leaves it hidden.
                                int follow = bean.followCount;
                                if (follow >= 0) {
                                    fanCount.setText(String.valueOf(follow));
                                    fanLayout.setVisibility(View.VISIBLE);
                                }

                                // The reply's own t_role picks the caption: 1 shows the gift
                                // label, anything else shows send_gift, with totalMoney as the
                                // number either way.
                                if (bean.t_role == 1) {
                                    giftDesc.setText(getText(R.string.gift));
                                } else {
                                    giftDesc.setText(getText(R.string.send_gift));
                                }
                                giftCount.setText(String.valueOf(bean.totalMoney));
                                giftLayout.setVisibility(View.VISIBLE);

                                // Relabelling here flips the next promote click into a demote,
                                // because onClick compares this text with promote_manager.
                                if (bean.isAadmin == 1) {
                                    promoteManager.setText(getString(R.string.cancel_manager));
                                }

                                // Same for muting: once the label reads un_mute, the next click no
                                // longer matches R.string.mute, so it unmutes.
                                if (bean.isJinYan == 1) {
                                    muteText.setText(getString(R.string.un_mute));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Each branch checks its ids and then dismisses unconditionally. With a zero id the dialog
     * closes and no request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mute_text_tv:
                if (actorId > 0 && groupId > 0) {
                    String text = muteText.getText().toString().trim();
                    // If the profile never loaded, the label keeps its layout text. A click then
                    // mutes only when that text equals R.string.mute.
                    boolean mute = text.equals(getString(R.string.mute));
                    toggleMute(mute);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.promote_manager_tv:
                if (actorId > 0 && groupId > 0) {
                    String tips = promoteManager.getText().toString().trim();
                    boolean promote = tips.equals(getString(R.string.promote_manager));
                    updateManagerRole(promote);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.kick_out_tv:
                // Kick checks kickManagerId rather than groupId, because the kick request sends
                // anchorId and makes no IM call.
                if (kickManagerId > 0 && actorId > 0) {
                    kickOutUser();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Server step of mute and unmute. It posts to the same endpoint as kickOutUser, with type 1
     * for mute and 2 for unmute. The IM silence is applied only after a success status.
     */
    private void toggleMute(final boolean mute) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", activity.getUserIdString());
        params.put("type", mute ? "1" : "2");
        params.put("audience", String.valueOf(actorId));
        params.put("anchorId", String.valueOf(kickManagerId));

        HttpUtils.post()
                .addHeader("language", Constant.LANGUAGE)
                .url("https://app.live.example/app/app/roomKickOutUser.html")
                .addParams("param", ParamUtil.getParam(params))
                .build()
                .execute(new ResponseCallback<BaseResponse<BanSpeakTimeBean>>() {

                    @Override
                    public void onBefore(HttpRequest request, int id) {
                        super.onBefore(request, id);
                        // The loading dialog belongs to the activity, so it stays on screen while
                        // the request runs even though this dialog is already gone.
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(HttpCall call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastUtil.showToast(activity, R.string.mute_fail);
                    }

                    @Override
                    public void onResponse(BaseResponse<BanSpeakTimeBean> response, int id) {
                        // Checks the activity rather than isAdded because the fragment has
                        // normally been dismissed by now.
                        if (activity.isFinishing()) return;
                        if (response != null && response.m_istatus == 1) {
                            applySilence(mute);
                        } else {
                            ToastUtil.showToast(activity, R.string.mute_fail);
                        }
                    }
                });
    }

    /**
     * Second step of mute and unmute, called only after the server accepted the change.
     */
    private void applySilence(final boolean mute) {
        // IM account ids are the user id offset by 10000
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(String.valueOf(groupId), String.valueOf(actorId + 10000));

        // Muting uses the stored duration from UserInfoHelper, and unmuting sends 0. For example,
        // a stored 600 sends setSilence(600) and formats 600 into mute_success, while an unmute
        // sends 0.
        int muteTime = UserInfoHelper.getMuteTime(activity);
        if (!mute) {
            muteTime = 0;
        }
        LogUtil.log("禁言时长: " + muteTime);

        param.setSilence(muteTime);

        // Copied into a final local because the anonymous callback can only read final or
        // effectively final locals, and muteTime is reassigned above.
        final int finalMuteTime = muteTime;
        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // The IM error code and description are logged. The user sees only the generic
                // failure text for the direction attempted.
                LogUtil.log("code: " + i + "  desc: " + s);
                if (mute) {
                    ToastUtil.showToast(activity, R.string.mute_fail);
                } else {
                    ToastUtil.showToast(activity, R.string.un_mute_fail);
                }
            }

            @Override
            public void onSuccess() {
                if (mute) {
                    String text = String.format(Locale.CHINA, activity.getString(R.string.mute_success), finalMuteTime);
                    ToastUtil.showToastText(activity, text);
                } else {
                    ToastUtil.showToast(activity, R.string.un_mute_success);
                }
            }
        });
    }

    /**
     * Kick sends type 0 to the endpoint that toggleMute uses, and ends with a toast. No IM group
     * call follows a success.
     */
    private void kickOutUser() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", activity.getUserIdString());
        params.put("type", "0");
        params.put("audience", String.valueOf(actorId));
        params.put("anchorId", String.valueOf(kickManagerId));

        HttpUtils.post()
                .addHeader("language", Constant.LANGUAGE)
                .url("https://app.live.example/app/app/roomKickOutUser.html")
                .addParams("param", ParamUtil.getParam(params))
                .build()
                .execute(new ResponseCallback<BaseResponse<BanSpeakTimeBean>>() {
                    @Override
                    public void onBefore(HttpRequest request, int id) {
                        super.onBefore(request, id);
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(HttpCall call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastUtil.showToast(activity, R.string.kick_fail);
                    }

                    @Override
                    public void onResponse(BaseResponse<BanSpeakTimeBean> response, int id) {
                        if (activity.isFinishing()) return;

                        if (response != null && response.m_istatus == 1) {
                            ToastUtil.showToast(activity, R.string.kick_success);
                        } else {
                            ToastUtil.showToast(activity, R.string.kick_fail);
                        }
                    }
                });
    }

    /**
     * Posts the promote or demote request and, on success, changes the member's role in the IM
     * group. Unlike mute and kick, it sends no anchorId, only the caller's id and the target as
     * administrator.
     */
    private void updateManagerRole(final boolean promote) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", activity.getUserIdString());
        params.put("administrator", String.valueOf(actorId));
        // Type 1 promotes and 0 demotes, chosen in onClick from the button label.
        params.put("type", promote ? "1" : "0");

        HttpUtils.post()
                .addHeader("language", Constant.LANGUAGE)
                .url("https://app.live.example/app/app/updateUserRoleByRoom.html")
                .addParams("param", ParamUtil.getParam(params))
                .build()
                .execute(new ResponseCallback<BaseResponse<BanSpeakTimeBean>>() {
                    @Override
                    public void onBefore(HttpRequest request, int id) {
                        super.onBefore(request, id);
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(HttpCall call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastUtil.showToast(activity, R.string.set_fail);
                    }

                    @Override
                    public void onResponse(BaseResponse<BanSpeakTimeBean> response, int id) {
                        if (activity.isFinishing()) return;
                        if (response != null && response.m_istatus == 1) {
                            // The IM role is changed only after the server accepted it. On an IM
                            // failure the server has already recorded the change, and the user
                            // only sees set_fail.
                            applyManagerRole(promote);
                        } else {
                            ToastUtil.showToast(activity, R.string.set_fail);
                        }
                    }
                });
    }

    /**
     * Uses the same group and member id mapping as applySilence, so both IM calls target the same
     * member.
     */
    private void applyManagerRole(boolean promote) {
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(String.valueOf(groupId), String.valueOf(actorId + 10000));
        // 300: group admin, 200: ordinary member
        param.setRoleType(promote ? 300 : 200);
        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(activity, R.string.set_fail);
            }

            @Override
            public void onSuccess() {
                ToastUtil.showToast(activity, R.string.set_success);
            }
        });
    }
}
