/*
 * Starts one-to-one voice and video calls. Each call method first checks that the matching call
 * module is ready, then shows a loading indicator and fetches the callee's user info, preferring a
 * local copy. It then asks the call repository to apply for the call and, on success, routes to
 * the call room with that user. Any failure goes to onCallError, which turns API code 14 into a
 * voice-identify dialog, code 15 into an intimacy-requirement dialog when the provider supplies a
 * value, and everything else into a toast. The singleton holds no call state of its own.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CallHelper {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static CallHelper sInstance;

    private CallHelper() {
    }

    public static CallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }

    /**
     * Passes 2 and forFree to apply and opens the video room with room type 1; the provider is
     * consulted only when the call fails with code 15.
     */
    public void callVideo(Activity activity,
                          @Nullable LifecycleOwner lifecycleOwner,
                          long toUid,
                          boolean forFree,
                          CallRequirementProvider provider) {
        // Returning here happens before the loading indicator is shown, so nothing needs hiding.
        if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
            return;
        }
        // doFinally hides the indicator after success, after error or on disposal, so every path
        // past this line hides it again.
        CentralHub.getService(ILoading.class).showLoading();
        // The looked-up user r is carried through flatMap and the apply response a is mapped away,
        // so the success handler gets the TUser; if the lookup fails, apply is never sent. The
        // second observeOn brings handling back to the main thread, where the handlers open
        // screens and dialogs.
        Single<TUser> s = UserRepository.getInstance()
                .getUserInfoPreferLocal(toUid)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> MoLiaoCallRepository.getInstance().apply(toUid, 2, forFree).map(a -> r))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
        // Without a lifecycle owner, the subscription runs until the request finishes. With one,
        // AutoDispose disposes it at ON_DESTROY, so neither handler runs after that.
        if (lifecycleOwner == null) {
            s.subscribe(r -> onCallVideoSuccess(activity, 1, r),
                    e -> onCallError(activity, toUid, e, provider));
        } else {
            s.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(r -> onCallVideoSuccess(activity, 1, r),
                            e -> onCallError(activity, toUid, e, provider));
        }
    }

    /**
     * Same flow as callVideo, but it checks the voice module, passes 1 to apply and opens the
     * voice room.
     */
    public void callVoice(Activity activity,
                          @Nullable LifecycleOwner lifecycleOwner,
                          long toUid,
                          boolean forFree,
                          CallRequirementProvider provider) {
        if (!CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady()) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_module_not_init);
            return;
        }
        CentralHub.getService(ILoading.class).showLoading();
        Single<TUser> s = UserRepository.getInstance()
                .getUserInfoPreferLocal(toUid)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> MoLiaoCallRepository.getInstance().apply(toUid, 1, forFree).map(a -> r))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
        if (lifecycleOwner == null) {
            s.subscribe(r -> onCallVoiceSuccess(activity, r),
                    e -> onCallError(activity, toUid, e, provider));
        } else {
            s.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(r -> onCallVoiceSuccess(activity, r),
                            e -> onCallError(activity, toUid, e, provider));
        }
    }

    /**
     * Differs from callVideo by calling applyVariable with only the uid, so there is no forFree
     * flag, and by passing the caller's roomType through to the video room instead of 1.
     */
    public void callVideoVariable(Activity activity,
                                  @Nullable LifecycleOwner lifecycleOwner,
                                  long toUid,
                                  int roomType,
                                  CallRequirementProvider provider) {
        if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
            return;
        }
        CentralHub.getService(ILoading.class).showLoading();
        Single<TUser> s = UserRepository.getInstance()
                .getUserInfoPreferLocal(toUid)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> MoLiaoCallRepository.getInstance().applyVariable(toUid).map(a -> r))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
        if (lifecycleOwner == null) {
            s.subscribe(r -> onCallVideoSuccess(activity, roomType, r),
                    e -> onCallError(activity, toUid, e, provider));
        } else {
            s.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(r -> onCallVideoSuccess(activity, roomType, r),
                            e -> onCallError(activity, toUid, e, provider));
        }
    }

    private void onCallVideoSuccess(Activity activity, int roomType, TUser user) {
        RouterImpl.getInstance().toCallVideoRoom(activity, user, roomType, 0, true);
    }

    private void onCallVoiceSuccess(Activity activity, TUser user) {
        RouterImpl.getInstance().toCallVoiceRoom(activity, user, 1, 0, true);
    }

    /**
     * Every call method here sends its failures to this method. Non-API errors, codes other than
     * 14 and 15, and code 15 with no provider or a null value all fall through to the generic
     * toast.
     */
    public void onCallError(Activity activity, long toUid, Throwable throwable, CallRequirementProvider provider) {
        if (throwable instanceof ApiException) {
            int errCode = ((ApiException) throwable).getCode();
            switch (errCode) {
                case 14:
                    showVoiceDialog(activity);
                    return;
                case 15:
                    if (provider != null) {
                        // Asked only at error time, so the provider reports its current value;
                        // null means there is nothing to show and the toast is used instead.
                        Double intimacy = provider.getCallRequirement();
                        if (intimacy != null) {
                            showIntimacyDialog(activity, toUid, intimacy);
                            return;
                        }
                    }
                    break;
            }
        }
        CentralHub.getService(IToast.class).toastThrowable(throwable);
    }

    /**
     * Confirm opens voice identification and cancel only dismisses; unlike the intimacy dialog, no
     * cancel text is set here.
     */
    private void showVoiceDialog(Activity activity) {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(activity);
        commonWhiteDialog.setContent(Utils.getApp().getString(R.string.app_activity_match_voice_dialog_context));
        commonWhiteDialog.setConfirm(Utils.getApp().getString(R.string.app_voice_identify));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toVoiceIdentify(activity);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        commonWhiteDialog.show();
    }

    /**
     * The requirement is formatted into the localized message, so whatever double the provider
     * returned is shown to the user.
     */
    public void showIntimacyDialog(Activity activity, long toUid, double intimacyRequirement) {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(activity);
        commonWhiteDialog.setContent(I18nUtil.formatString(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2), intimacyRequirement));
        commonWhiteDialog.setConfirm(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2_confirm));
        commonWhiteDialog.setCancel(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2_cancel));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // If the current screen is already the private chat with toUid, confirm opens its
                // gift dialog in place; otherwise it opens that chat, passing true.
                if (activity instanceof PrivateChatActivity && ((PrivateChatActivity) activity).getUserId_2() == toUid) {
                    ((PrivateChatActivity) activity).showSendGiftDialog();
                } else {
                    RouterImpl.getInstance().toPrivateChat(activity, toUid, true);
                }
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Cancelling inside the chat with toUid only dismisses. Elsewhere it opens the
                // chat passing false, whereas confirm passes true.
                if (activity instanceof PrivateChatActivity && ((PrivateChatActivity) activity).getUserId_2() == toUid) {
                } else {
                    RouterImpl.getInstance().toPrivateChat(activity, toUid, false);
                }
            }
        });
        commonWhiteDialog.show();
    }

    /**
     * Supplies the value shown when a call fails with code 15; returning null suppresses the
     * dialog.
     */
    public interface CallRequirementProvider {
        Double getCallRequirement();
    }
}
