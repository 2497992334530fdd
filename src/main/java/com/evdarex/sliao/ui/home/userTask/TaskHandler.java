/*
 * Maps a task type code to what the user should do next, usually by navigating through RouterImpl
 * and sometimes by showing a dialog first. toCompleteTask is the only public entry; the private
 * dialog helpers form a sign-in chain and a real-person prompt. The sign-in path runs
 * UserSignInDialog, then UserSignSuccessDialog with the reward it reports, then the task screen.
 * The class holds no state other than its single lazily created instance.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;

public class TaskHandler {
    /**
     * Created on the first getInstance call and reused after that; the object carries no fields,
     * so sharing it across callers affects nothing.
     */
    private static TaskHandler sInstance = null;

    private TaskHandler() {
    }

    public static TaskHandler getInstance() {
        if (sInstance == null) {
            sInstance = new TaskHandler();
        }
        return sInstance;
    }

    /**
     * Each type code selects one branch; several codes share a destination, and the Activity
     * passed in is used as the starting point for every navigation and as the owner of every
     * dialog.
     */
    public void toCompleteTask(Activity from, int type) {
        {
            switch (type) {
                case -1://签到
                    showUserSignInDialog(from);
                    break;
                case 1:
                    // The locally cached self user decides the route: a user flagged as a real
                    // person goes straight to toAuthentication, while a null user or an unflagged
                    // one gets the prompt dialog instead.
                    TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (tUser != null && tUser.getIsRealPerson()) {
                        RouterImpl.getInstance().toAuthentication(from);
                    } else {
                        showRealPersonDialog(from);
                    }
                    break;
                case 3:
                case 33:
                case 35:
                    // The second argument to backToMain is passed through as given: 0 here and for
                    // 24, 25 and 31, 1 for 22, 23 and 26, and 2 for 37 and 38.
                    RouterImpl.getInstance().backToMain(from, 0);
                    break;
                case 17://编辑相册
                    TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // Without a cached self user there is no user id to open the album editor
                    // with, so the tap does nothing.
                    if (userInfo != null) {
                        RouterImpl.getInstance().toUserAlbumEditActivity(from, userInfo.getUserId());
                    }
                    break;
                case 16:
                case 19:
                case 20:
                case 21:
                case 30://完善详情资料
                    RouterImpl.getInstance().toUserEditInformation(from);
                    break;
                case 18:
                    RouterImpl.getInstance().toModifyCommonActivity(from, 1, Utils.getApp().getString(R.string.app_mine_modify_sign_title), null);
                    break;
                case 22:
                case 23:
                case 26:
                    RouterImpl.getInstance().backToMain(from, 1);
                    break;
                case 34:
                case 36:
                    RouterImpl.getInstance().toUserEditInformation(from);
                    break;
                case 24:
                case 25:
                case 31:
                    RouterImpl.getInstance().backToMain(from, 0);
                    break;
                case 27:
                    RouterImpl.getInstance().toMyRealAuthenticationActivity(from);
                    break;
                case 28:
                    RouterImpl.getInstance().toVoiceMatchActivity(from, false);
                    break;
                case 29:
                    RouterImpl.getInstance().toVideoMatchActivity(from, false);
                    break;
                case 37:
                case 38:
                    RouterImpl.getInstance().backToMain(from, 2);
                    break;
                // Any type not listed above is ignored without feedback.
                default:
                    break;
            }
        }
    }

    /**
     * The sign-in dialog reports a reward string through its listener, and that string is handed
     * on unchanged to the success dialog.
     */
    private void showUserSignInDialog(Activity from) {
        UserSignInDialog userSignInDialog = new UserSignInDialog(from);
        userSignInDialog.setListener(reward -> {
            showUserSignSuccessDialog(from, reward);
        });

        userSignInDialog.show();
    }

    private void showUserSignSuccessDialog(Activity from, String reward) {
        UserSignSuccessDialog userSignSuccessDialog = new UserSignSuccessDialog(from, reward);
        userSignSuccessDialog.setListener(userSignSuccessDialog1 -> {
            // When the sign-in was started from the task list itself, the chain stops here instead
            // of opening a second copy of that screen.
            if (!(from instanceof UserTaskActivity)) {
                RouterImpl.getInstance().toUserTaskActivity(from);
            }
        });
        userSignSuccessDialog.show();
    }

    /**
     * Prompt shown to users not flagged as a real person; cancel only closes it, and confirm
     * closes it and then opens the real-authentication screen.
     */
    private void showRealPersonDialog(Activity from) {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(from);
        commonWhiteDialog.setContent(Utils.getApp().getString(R.string.app_activity_real_authentication_dialog_context));
        commonWhiteDialog.setConfirm(Utils.getApp().getString(R.string.app_real_person_certify));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyRealAuthenticationActivity(from);
            }
        });
        commonWhiteDialog.show();
    }
}
