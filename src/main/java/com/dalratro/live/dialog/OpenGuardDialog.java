/*
 * Shows a bottom-anchored dialog where the user picks one guard package for an actor and submits
 * it. show() packs the actor name, id and current end time into arguments. onViewCreated reads
 * them back, fills the header and fetches the package list, which the adapter renders in a
 * three-column grid. Picking an item updates the total-cost text through the adapter's select
 * listener. The confirm button posts the selected package id with the actor id, and on success
 * hands the new end time to the callback set through setCallback before closing.
 */
package com.dalratro.live.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeria.AjaxCallback;
import com.tormeria.Constants;
import com.tormeria.HttpCall;
import com.tormeria.HttpRequest;
import com.tormeria.HttpUtils;
import com.tormeria.OnCommonListener;
import com.tormeria.OpenGuardRecyclerAdapter;
import com.tormeria.ParamUtil;
import com.tormeria.ToastUtil;
import com.dalratro.live.R;
import com.dalratro.live.base.BaseActivity;
import com.dalratro.live.base.BaseListResponse;
import com.dalratro.live.base.BaseResponse;
import com.dalratro.live.bean.GuardEndTimeBean;
import com.dalratro.live.bean.GuardListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the close icon, the backdrop and the confirm button all
 * share one onClick that dispatches by view id.
 */
public class OpenGuardDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated; holds the loaded packages and tracks the selected one, which
     * onClick reads back before submitting.
     */
    private OpenGuardRecyclerAdapter adapter;
    /**
     * Host cast to BaseActivity in onViewCreated; supplies the user id for both requests and the
     * loading dialog shown while submitting.
     */
    private BaseActivity activity;
    /**
     * Actor id read from the arguments and sent as AnchorId by submitGuard; stays 0 when no
     * arguments were set.
     */
    private int actorId;
    /**
     * Optional receiver of the new guard end time string after a successful submit; if it is
     * unset, success still toasts and dismisses.
     */
    private OnCommonListener callback;

    public void setCallback(OnCommonListener callback) {
        this.callback = callback;
    }

    /**
     * Keys written by show() and read back in onViewCreated; the end time may be null or empty.
     */
    public static final String ARG_ACTOR_NAME = "actor_name";              //主播名字
    public static final String ARG_ACTOR_ID = "actor_id";              //主播id
    public static final String ARG_SH_END_TIME = "sh_end_time";              //守护结束时间

    /**
     * Builds the arguments and shows the dialog under the tag "OpenGuardDialog". Any exception
     * while building or showing is printed and null is returned, so callers must null-check the
     * result before calling setCallback.
     */
    public static OpenGuardDialog show(FragmentActivity activity, String actorName, int actorId, String shEndTime) {
        try {
            Bundle args = new Bundle();
            args.putString(ARG_ACTOR_NAME, actorName);
            args.putInt(ARG_ACTOR_ID, actorId);
            args.putString(ARG_SH_END_TIME, shEndTime);
            OpenGuardDialog fragment = new OpenGuardDialog();
            fragment.setArguments(args);
            fragment.show(activity.getSupportFragmentManager(), "OpenGuardDialog");
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The framework recreates fragments through this no-argument constructor, which is why all
     * inputs travel through the arguments Bundle.
     */
    public OpenGuardDialog() {
        // Required empty public constructor
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_open_guard_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        ImageView closeIv = view.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        RelativeLayout contentRl = view.findViewById(R.id.content_rl);
        // The outer container dismisses on tap, the same as the close icon.
        contentRl.setOnClickListener(this);
        TextView becomeNowTv = view.findViewById(R.id.become_now_tv);
        becomeNowTv.setOnClickListener(this);
        LinearLayout contentLl = view.findViewById(R.id.content_ll);
        // Setting even a null listener makes the panel clickable, so taps on it are consumed
        // instead of being passed to a parent.
        contentLl.setOnClickListener(null);
        // Final because the select listener below captures it.
        final TextView totalMoneyTv = view.findViewById(R.id.total_money_tv);
        TextView actorNameTv = view.findViewById(R.id.actor_name_tv);
        RecyclerView guardListRv = view.findViewById(R.id.guard_list_rv);
        adapter = new OpenGuardRecyclerAdapter(activity);
        guardListRv.setAdapter(adapter);
        guardListRv.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter passes the selected GuardListBean as the first argument; a null or empty
        // argument array, or a null item, leaves the total text unchanged.
        adapter.setOnItemSelectListener(new OnCommonListener() {
            @Override
            public void execute(Object... objects) {
                if (objects != null && objects.length > 0) {
                    GuardListBean selectItem = (GuardListBean) objects[0];
                    if (selectItem != null) {
                        // The gold value of the chosen package is inserted into the
                        // total_guard_money format string.
                        String totalMoneyStr = String.format(Locale.CHINA, getString(R.string.total_guard_money), selectItem.gold);
                        totalMoneyTv.setText(totalMoneyStr);
                    }
                }
            }
        });

        // Without arguments the header stays empty, nothing is loaded and actorId stays 0.
        Bundle args = getArguments();
        if (args != null) {
            String actorName = args.getString(ARG_ACTOR_NAME);
            String actorNameStr = String.format(Locale.CHINA, getString(R.string.guard_actor), actorName);
            String shEndTime = args.getString(ARG_SH_END_TIME);
            // The have_open_guard suffix is appended only when the caller passed a non-empty end
            // time.
            if (!TextUtils.isEmpty(shEndTime)) {
                actorNameStr += String.format(Locale.CHINA, getString(R.string.have_open_guard), shEndTime);
            }
            actorNameTv.setText(actorNameStr);
            actorId = args.getInt(ARG_ACTOR_ID);
            //请求接口获取数据
            loadSetMealList();
        }
    }

    /**
     * Sends the user id, wrapped by ParamUtil into a single "param" field, with the language
     * header; only onResponse is overridden.
     */
    private void loadSetMealList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", activity.getUserIdString());
        HttpUtils.post().addHeader("language", Constants.LANGUAGE).url("https://app.example/app/app/getShSetMealList.html").addParams("param", ParamUtil.getParam(params)).build().execute(new AjaxCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // The response object is cast to a list response of GuardListBean without a type
                // check.
                handleSetMealList((BaseListResponse<GuardListBean>) response, id);
            }

            void handleSetMealList(BaseListResponse<GuardListBean> response, int id) {
                // Ignores responses that arrive after the fragment is detached or while it is
                // being removed.
                if (isDetached() || isRemoving()) {
                    return;
                }
                // A status of 1 means success; a null body or any other status is ignored with no
                // message.
                if (response != null && response.m_istatus == 1) {
                    List<GuardListBean> secondLevelList = response.m_object;
                    if (secondLevelList != null) {
                        // Preselects the second package when there are at least two; for example,
                        // with three packages index 1 starts selected, while with a single package
                        // nothing is preselected.
                        if (secondLevelList.size() > 1) {
                            secondLevelList.get(1).isSelected = true;
                        }
                        adapter.loadData(secondLevelList);
                    }
                }
            }
        });
    }

    /**
     * Runs on every start: makes the window background transparent and pins the dialog to the
     * bottom edge at full screen width.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                DisplayMetrics dm = new DisplayMetrics();
                if (getActivity() != null) {
                    WindowManager wm = getActivity().getWindowManager();
                    if (wm != null) {
                        wm.getDefaultDisplay().getMetrics(dm);
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.gravity = Gravity.BOTTOM;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both views dismiss; dismissAllowingStateLoss does not throw if the host has already
        // saved its state.
        if (v.getId() == R.id.close_iv || v.getId() == R.id.content_rl) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.become_now_tv) {
            // A package must be selected before submitting; otherwise a toast asks for one and no
            // request is sent.
            if (adapter == null || adapter.getSelectedBean() == null) {
                ToastUtil.showToast(activity, R.string.please_select_open_guard_item);
                return;
            }
            //守护该主播
            submitGuard(adapter.getSelectedBean().id);
        }
    }

    /**
     * Posts the user id, actor id and package id. The loading dialog opens in onBefore and is
     * hidden in onError or in the response handler.
     */
    private void submitGuard(int shId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", activity.getUserIdString());
        params.put("AnchorId", String.valueOf(actorId));
        params.put("shId", String.valueOf(shId));
        HttpUtils.post().addHeader("language", Constants.LANGUAGE).url("https://app.example/app/app/saveUserShAnchor.html").addParams("param", ParamUtil.getParam(params)).build().execute(new AjaxCallback() {
            @Override
            public void onBefore(HttpRequest request, int id) {
                super.onBefore(request, id);
                activity.showLoadingDialog();
            }

            @Override
            public void onError(HttpCall call, Exception e, int id) {
                super.onError(call, e, id);
                activity.dismissLoadingDialog();
                // Any transport failure shows the generic system_error toast; the dialog stays
                // open so the user can retry.
                ToastUtil.showToast(activity, R.string.system_error);
            }

            @Override
            public void onResponse(Object response, int id) {
                handleSaveResponse((BaseResponse<GuardEndTimeBean>) response, id);
            }

            private void handleSaveResponse(BaseResponse<GuardEndTimeBean> response, int id) {
                // Returns early, leaving the UI untouched, when the fragment is detached or being
                // removed.
                if (isDetached() || isRemoving()) {
                    return;
                }
                activity.dismissLoadingDialog();
                if (response != null) {
                    // On status 1 it toasts success, forwards sh_end_time only when the callback,
                    // the bean and the time are all present, and then dismisses. On any other
                    // status it shows the server message if one is given, otherwise system_error.
                    if (response.m_istatus == 1) {
                        GuardEndTimeBean endTimeBean = response.m_object;
                        ToastUtil.showToast(activity, R.string.open_guard_success);
                        if (callback != null && endTimeBean != null && !TextUtils.isEmpty(endTimeBean.sh_end_time)) {
                            callback.execute(endTimeBean.sh_end_time);
                        }
                        dismissAllowingStateLoss();
                    } else if (!TextUtils.isEmpty(response.m_strMessage)) {
                        ToastUtil.showToast(activity, response.m_strMessage);
                    } else {
                        ToastUtil.showToast(activity, R.string.system_error);
                    }
                } else {
                    ToastUtil.showToast(activity, R.string.system_error);
                }
            }
        });
    }
}
