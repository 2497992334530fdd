/*
 * Shows one user with an avatar, a name and an info line, and picks its text and confirm image for
 * a call or a message by type. The user's basic and extended info are read from the repository's
 * memory cache when the views are made and kept in two fields. Each cache-changed event for this
 * user replaces one field, and applyUserInfo then redraws from both. The bus subscription lasts
 * from onStart to onStop, and taps on the avatar, the confirm image and the exit button go to one
 * listener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown on back with one user to turn to: type 0 a user free for a video call, type 1 a user whose
 * chat is unread. Shows the user and offers the call or the chat, the user's home page or leaving.
 */
public class ExitUserDialog extends ExitDialog {
    /**
     * 0 selects the call texts; any other value selects the message texts.
     */
    private final int mType;
    private final long mUserId;
    private ImageView avatarIV;
    private TextView nameTV;
    private TextView userInfoTV;
    /**
     * Either may be null until the repository has the user, and applyUserInfo copes with each one
     * being missing.
     */
    private TUser userInfo;
    private TUserExtendInfo userExtendInfo;
    private Listener mListener;

    public ExitUserDialog(Activity activity, int type, long userId) {
        super(activity);
        mType = type;
        mUserId = userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit_user;
    }

    @Override
    protected int getConfirmViewId() {
        // The confirm action sits on the image iv_confirm instead of the default btn_confirm.
        return R.id.iv_confirm;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        userInfoTV = findViewById(R.id.tv_user_info);
        TextView contentTV = findViewById(R.id.tv_content);
        ImageView confirmIV = findViewById(R.id.iv_confirm);
        TextView confirmTV = findViewById(R.id.tv_confirm);
        if (mType == 0) {
            contentTV.setText(R.string.start_exit_user_content_call);
            confirmIV.setImageResource(R.mipmap.app_dialog_exit_user_confirm_call);
            confirmTV.setText(R.string.start_exit_user_confirm_call);
        } else {
            contentTV.setText(R.string.start_exit_user_content_message);
            confirmIV.setImageResource(R.mipmap.app_dialog_exit_user_confirm_message);
            confirmTV.setText(R.string.start_exit_user_confirm_message);
        }
        avatarIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onUserHome(this);
            }
        });
        // Users not cached yet are loaded and come back through the cache-changed handlers.
        userInfo = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mUserId)).get(0);
        // A single id goes in, so the first element is this user's entry.
        userExtendInfo = UserRepository.getInstance().getUserExtendInfosNullable(Collections.singletonList(mUserId)).get(0);
        applyUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * The info line reads "age | height", leaving out what is unknown.
     */
    private void applyUserInfo() {
        // Rebuilds the whole line on every call, so redrawing after one field changes cannot
        // duplicate text.
        StringBuilder info = new StringBuilder();
        if (userInfo != null) {
            ImageUtil.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), avatarIV, null);
            nameTV.setText(userInfo.getShowName());
            // A null age is passed to the format as 0.
            info.append(I18nUtil.formatString(getContext().getString(R.string.app_common_format_age), userInfo.getAge() == null ? 0 : userInfo.getAge()));
        }
        if (userExtendInfo != null) {
            // The height comes from the attributes parsed out of the extended info. A null parse
            // result or a null height leaves it out.
            UserAttributesInfoBean infoBean = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (infoBean != null && infoBean.getHeight() != null) {
                // The separator goes in only after the age text, so with no basic info the line
                // holds just the height name.
                if (!TextUtils.isEmpty(info)) {
                    info.append(" | ");
                }
                info.append(infoBean.getHeight().getName());
            }
        }
        // An empty builder clears the line.
        userInfoTV.setText(info);
    }

    @Override
    protected void onConfirm() {
        if (mListener != null) {
            mListener.onConfirm(this);
        }
    }

    @Override
    protected void onExit() {
        if (mListener != null) {
            mListener.onExit(this);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        for (TUser user : event.getData()) {
            if (user.getUserId() == mUserId) {
                // Stored before redrawing, since applyUserInfo reads the fields instead of taking
                // the user as an argument.
                userInfo = user;
                applyUserInfo();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        for (TUserExtendInfo extendInfo : event.getData()) {
            if (extendInfo.getUserId() == mUserId) {
                userExtendInfo = extendInfo;
                applyUserInfo();
                break;
            }
        }
    }

    public interface Listener {
        /**
         * Called when the avatar is tapped.
         */
        void onUserHome(ExitUserDialog dialog);

        void onConfirm(ExitUserDialog dialog);

        void onExit(ExitUserDialog dialog);
    }
}
