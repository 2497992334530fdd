/*
 * Runs a chain of runtime permission requests against the top activity and reports one combined
 * outcome. requestPermission turns the PermissionApplyInfo array into PermissionTipInfo entries
 * with localized texts. show then walks those entries by index and moves to the next one only
 * after the current group is granted. Success is emitted only after the last entry. Any refusal
 * stops the walk and fails the Single with that entry's tip. Flags kept in MoLiaoRepository record
 * which groups were already asked for, so later calls can refuse at once and offer the app
 * settings dialog instead of asking again.
 */
package com.evdarex.common.services.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.permission.PermissionException;
import com.evdarex.common.R;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.CommonDialog;
import com.evdarex.uikit.util.SettingUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionApplyManagerImpl implements IPermissionApplyManager
{
    private static final String TAG = PermissionApplyManagerImpl.class.getSimpleName();

    private static PermissionApplyManagerImpl sInstance;

    private PermissionApplyManagerImpl() {}

    public static PermissionApplyManagerImpl getInstance()
    {
        if (sInstance == null)
            sInstance = new PermissionApplyManagerImpl();
        return sInstance;
    }

    @Override
    public Single<Boolean> requestPermission(PermissionApplyInfo... infos)
    {
        // The Single succeeds with true once every group is granted, and fails with a
        // PermissionException carrying the tip of the first refused group. Subscribing on the main
        // thread makes the activity lookup, the dialogs and the permission request start from the
        // UI thread. infos must hold at least one entry: show reads infos[0], and Single.create
        // turns the resulting exception into an error.
        return Single.<Boolean>create(emitter -> requestPermission(new OnPermissionChangeListener()
        {
            @Override
            public void onPermit()
            {
                emitter.onSuccess(true);
            }

            @Override
            public void onRefuse(String message)
            {
                emitter.onError(new PermissionException(message));
            }
        }, infos)).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 权限申请回调
     */
    private interface OnPermissionChangeListener
    {
        /**
         * Called once, after the last group in the array is granted.
         */
        void onPermit();

        /**
         * Called with the tip of the refused group; no later group is asked for after this.
         */
        void onRefuse(String message);
    }

    private void requestPermission(OnPermissionChangeListener listener, PermissionApplyInfo... infos)
    {
        // Starts at index 0 with whichever activity is on top when this runs; every later step
        // reuses that same activity.
        show(ActivityUtils.getTopActivity(), listener, 0, build(infos));
    }

    /**
     * Handles the entry at index and recurses with index + 1, either directly when the group is
     * already granted or from the library's grant callback, so groups are asked in array order.
     * For example, with [CAMERA, MICROPHONE] and only the camera granted, index 0 falls straight
     * through to index 1, which requests the microphone and calls onPermit once it is granted.
     */
    private void show(Activity activity, OnPermissionChangeListener listener, int index, PermissionTipInfo[] infos)
    {
        PermissionTipInfo info = infos[index];
        CentralHub.getService(ILogger.class).i(TAG, "Request permission: " + info.getGroup());
        String[] requestPermissions = PermissionConstants.getPermissions(info.getGroup());
        // For the PHONE group, only READ_PHONE_STATE is checked for grant and rationale state.
        // This replaces every permission the constant maps to, but the request further down still
        // names the whole group.
        if (info.getGroup().equals(PermissionConstants.PHONE))
            requestPermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        if (PermissionUtils.isGranted(requestPermissions))
        {
            // Only the last entry reports success; earlier entries just advance.
            if (index == infos.length - 1)
            {
                CentralHub.getService(ILogger.class).i(TAG, "Request permission permit: " + info.getGroup());
                listener.onPermit();
            }
            else
            {
                show(activity, listener, index + 1, infos);
            }
        }
        else
        {
            // 检查申请次数
            if (info.isOnlyOnce())
            {
                // With onlyOnce set, the app-level flag is the gate. It is set when the user
                // answers the explanation dialog either way, so after one answer this group is
                // refused without asking the system again.
                if (MoLiaoRepository.getInstance().isAppPermissionRequested(info.getGroup()))
                {
                    // The settings dialog appears before the refusal only when the entry allows
                    // it; the default branch of build always disables it.
                    if (info.getInfo().isShow())
                        showPermissionSettingDialog(activity, info.getInfo());
                    CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + info.getGroup());
                    listener.onRefuse(info.getTip());
                    return;
                }
            }
            else
            {
                // 已申请过且系统不再显示申请说明时，直接拒绝
                if (MoLiaoRepository.getInstance().isPermissionRequested(info.getGroup())
                        && !shouldShow(activity, requestPermissions))
                {
                    // Reached when the system was already asked for this group (the flag is set in
                    // onGranted or onDenied) and shouldShow reports at least one permission
                    // without a rationale.
                    if (info.getInfo().isShow())
                        showPermissionSettingDialog(activity, info.getInfo());
                    CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + info.getGroup());
                    listener.onRefuse(info.getTip());
                    return;
                }
            }

            // When the library invokes the explain step, it either goes straight on (if the title
            // or message is empty, as for groups build does not know) or first shows a two-button
            // dialog.
            PermissionUtils.permission(info.getGroup()).explain((explainActivity, allExplainPermissions, shouldRequest) -> {
                if (TextUtils.isEmpty(info.getTitle()) || TextUtils.isEmpty(info.getMessage()))
                {
                    shouldRequest.start(true);
                }
                else
                {
                    CommonDialog dialog = new CommonDialog(explainActivity);
                    dialog.setTitle(info.getTitle())
                            .setMessage(info.getMessage())
                            .setSingle(false)
                            .setPositive(explainActivity.getString(R.string.common_permission_apply_dialog_positive_btn))
                            .setNegative(explainActivity.getString(R.string.common_permission_apply_dialog_negative_btn))
                            .setListener(new CommonDialog.Listener()
                            {
                                @Override
                                public void onPositiveClick(CommonDialog dialog)
                                {
                                    // Both buttons set the app-level flag read by the onlyOnce
                                    // check, so an onlyOnce group gets at most one answer to its
                                    // explanation dialog.
                                    MoLiaoRepository.getInstance().setAppPermissionRequested(info.getGroup());
                                    dialog.dismiss();
                                    shouldRequest.start(true);
                                }

                                @Override
                                public void onNegativeClick(CommonDialog dialog)
                                {
                                    MoLiaoRepository.getInstance().setAppPermissionRequested(info.getGroup());
                                    dialog.dismiss();
                                    // start(false) declines the system request, and the refusal is
                                    // reported here directly with this entry's tip.
                                    shouldRequest.start(false);
                                    CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + info.getGroup());
                                    listener.onRefuse(info.getTip());
                                }
                            });
                    dialog.show();
                }
            }).callback(new PermissionUtils.SimpleCallback()
            {
                @Override
                public void onGranted()
                {
                    // Sets the system-level flag read by the non-onlyOnce check; this happens on
                    // denial as well as on grant.
                    MoLiaoRepository.getInstance().setPermissionRequested(info.getGroup());
                    if (index == infos.length - 1)
                    {
                        CentralHub.getService(ILogger.class).i(TAG, "Request permission permit: " + info.getGroup());
                        listener.onPermit();
                    }
                    else
                    {
                        // Advances to the next entry with the same activity and listener.
                        show(activity, listener, index + 1, infos);
                    }
                }

                @Override
                public void onDenied()
                {
                    MoLiaoRepository.getInstance().setPermissionRequested(info.getGroup());
                    CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + info.getGroup());
                    listener.onRefuse(info.getTip());
                }
            }).request();
        }
    }

    /**
     * Returns false as soon as any permission needs no rationale, and true only if every one does;
     * an empty array gives true.
     */
    private boolean shouldShow(Activity activity, String[] permissions)
    {
        for (String p : permissions)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p))
                return false;
        }
        return true;
    }

    /**
     * Keeps the input order, which the index walk in show depends on.
     */
    private PermissionTipInfo[] build(PermissionApplyInfo... infos)
    {
        PermissionTipInfo[] results = new PermissionTipInfo[infos.length];
        for (int i = 0; i < results.length; i++)
            results[i] = build(infos[i]);
        return results;
    }

    /**
     * Offers a jump to the app's permission settings; the negative button only closes the dialog.
     * The dialog does not touch the listener, which the caller notifies right after showing it.
     */
    private void showPermissionSettingDialog(Activity activity, PermissionSettingInfo info)
    {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.common_permission_setting_dialog_title))
                .setMessage(info.getTip())
                .setSingle(false)
                .setPositive(activity.getString(R.string.common_permission_setting_dialog_positive_btn))
                .setNegative(activity.getString(R.string.common_permission_setting_dialog_negative_btn))
                .setListener(new CommonDialog.Listener()
                {
                    @Override
                    public void onPositiveClick(CommonDialog dialog)
                    {
                        dialog.dismiss();
                        SettingUtil.launchAppPermissionSettings();
                    }

                    @Override
                    public void onNegativeClick(CommonDialog dialog)
                    {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Maps a group to its localized title, explanation message, refusal tip and settings tip, read
     * through the application context so no activity is needed. Any group other than the five
     * listed gets null texts and a hidden settings dialog. For such groups show skips the
     * explanation dialog and refuses with a null tip.
     */
    private PermissionTipInfo build(PermissionApplyInfo info)
    {
        Context context = Utils.getApp();
        switch (info.getGroup())
        {
            case PermissionConstants.LOCATION:
                return new PermissionTipInfo(
                        info.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_location_title),
                        context.getString(R.string.common_permission_apply_dialog_location_message),
                        context.getString(R.string.common_permission_apply_dialog_location_tip),
                        new PermissionSettingInfo(
                                info.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_location_tip)
                        ),
                        info.isOnlyOnce());
            case PermissionConstants.STORAGE:
                return new PermissionTipInfo(
                        info.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_storage_title),
                        context.getString(R.string.common_permission_apply_dialog_storage_message),
                        context.getString(R.string.common_permission_apply_dialog_storage_tip),
                        new PermissionSettingInfo(
                                info.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_storage_tip)
                        ),
                        info.isOnlyOnce());
            case PermissionConstants.PHONE:
                return new PermissionTipInfo(
                        info.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_phone_title),
                        context.getString(R.string.common_permission_apply_dialog_phone_message),
                        context.getString(R.string.common_permission_apply_dialog_phone_tip),
                        new PermissionSettingInfo(
                                info.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_phone_tip)
                        ),
                        info.isOnlyOnce());
            case PermissionConstants.MICROPHONE:
                return new PermissionTipInfo(
                        info.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_microphone_title),
                        context.getString(R.string.common_permission_apply_dialog_microphone_message),
                        context.getString(R.string.common_permission_apply_dialog_microphone_tip),
                        new PermissionSettingInfo(
                                info.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_microphone_tip)
                        ),
                        info.isOnlyOnce());
            case PermissionConstants.CAMERA:
                return new PermissionTipInfo(
                        info.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_camera_title),
                        context.getString(R.string.common_permission_apply_dialog_camera_message),
                        context.getString(R.string.common_permission_apply_dialog_camera_tip),
                        new PermissionSettingInfo(
                                info.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_camera_tip)
                        ),
                        info.isOnlyOnce());
            default:
                return new PermissionTipInfo(
                        info.getGroup(),
                        null,
                        null,
                        null,
                        new PermissionSettingInfo(
                                false,
                                null
                        ),
                        info.isOnlyOnce());
        }
    }
}
