/*
 * Shows one user's avatar and name beside the exit choices and forwards taps on the avatar, the
 * confirm view and the exit button to a listener. The user is read from the repository's memory
 * cache when the views are made. While the dialog is started it also listens on the repository's
 * event bus, so a user who arrives in the cache later fills in the views.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown on back while a chat from the given user is unread: shows the user and offers the chat,
 * the user's home page or leaving.
 */
public class ExitUnreadDialog extends ExitDialog {
    private final long mUserId;
    /**
     * Set in onViewCreated. applyUserInfo writes into them, so it must not run before that.
     */
    private ImageView avatarIV;
    private TextView nameTV;
    private Listener mListener;

    public ExitUnreadDialog(Activity activity, long userId) {
        super(activity);
        mUserId = userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit_unread;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        avatarIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onUserHome(this);
            }
        });
        // A user not cached yet is loaded and comes back through onUserInfoMemoryCacheChanged.
        applyUserInfo(UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mUserId)).get(0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. A cache change while the dialog is stopped
        // is not delivered, and the views keep what they showed.
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    private void applyUserInfo(TUser user) {
        // An unknown user leaves the avatar and name as the layout has them.
        if (user == null) {
            return;
        }
        ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarIV, null);
        nameTV.setText(user.getShowName());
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
            // Only the first entry with this id is used; the rest of the event is skipped.
            if (user.getUserId() == mUserId) {
                applyUserInfo(user);
                break;
            }
        }
    }

    public interface Listener {
        /**
         * Called when the avatar is tapped.
         */
        void onUserHome(ExitUnreadDialog dialog);

        void onConfirm(ExitUnreadDialog dialog);

        void onExit(ExitUnreadDialog dialog);
    }
}
