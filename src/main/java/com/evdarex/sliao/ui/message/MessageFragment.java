/*
 * Message tab holding two pages in a ViewPager2, a message list and an intimacy list, switched
 * only by tapping their titles, with the selected title enlarged and darkened. Setup is deferred
 * to the first onResume; a switchTo call made earlier is saved and applied during setup. Each
 * resume deletes the conversation of a pending deleted user id, and the clear button marks world
 * messages, system notices and C2C conversations as read.
 */
package com.evdarex.sliao.ui.message;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class MessageFragment extends BaseFragment {

    private ViewPager2 messageVP;
    private TextView messageTitleTV;
    private TextView intimacyTitleTV;

    /**
     * Page requested before setup; init applies it, and it defaults to 0.
     */
    private int pageIndex;
    /**
     * False until the first onResume runs init once.
     */
    private boolean isInited = false;

    /**
     * An empty public constructor lets the system recreate the fragment; newInstance only calls
     * it.
     */
    public MessageFragment() {
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    private void init() {
        setStatusBarDark(true);
        ImageView clearImageView = findViewById(R.id.iv_clear_message);
        messageTitleTV = findViewById(R.id.tv_message_title);
        intimacyTitleTV = findViewById(R.id.tv_intimacy_title);
        messageVP = findViewById(R.id.vp_message);

        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The clear button is hidden only when a local self user exists with gender 0; it is shown
        // when no local user is found.
        if (tUser != null && tUser.getGender() == 0) {
            clearImageView.setVisibility(View.GONE);
        } else {
            clearImageView.setVisibility(View.VISIBLE);
        }
        // Two of the three mark-read calls are Rx streams scoped to the host activity's lifecycle,
        // with errors shown as a toast. The C2C call is made directly on the repository.
        clearImageView.setOnClickListener((ThrottleClickListener) v -> clearAllMessage());

        messageTitleTV.setOnClickListener((ThrottleClickListener) v -> messageVP.setCurrentItem(0, false));
        intimacyTitleTV.setOnClickListener((ThrottleClickListener) v -> messageVP.setCurrentItem(1, false));
        // With swiping disabled, the page changes only through the title taps or switchTo.
        messageVP.setUserInputEnabled(false);
        messageVP.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return MessageItemFragment.newInstance();
                    case 1:
                        return MessageItemIntimacyFragment.newInstance();
                }
                // Never reached while getItemCount returns 2.
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // The selected title gets 23 dp and the darker color, and the other 16 dp and the lighter
        // one. Selecting page 1 shrinks the message title and enlarges the intimacy title.
        messageVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        messageTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                        messageTitleTV.setTextColor(Color.parseColor("#ff242A38"));
                        intimacyTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        intimacyTitleTV.setTextColor(Color.parseColor("#ffb1b7c8"));
                        break;
                    case 1:
                        messageTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        messageTitleTV.setTextColor(Color.parseColor("#ffb1b7c8"));
                        intimacyTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                        intimacyTitleTV.setTextColor(Color.parseColor("#ff242A38"));
                        break;
                }
            }
        });
        messageVP.setCurrentItem(pageIndex, false);
    }

    @Override
    public void onResume() {
        // Done here rather than at view creation, and guarded so the views, adapter and callbacks
        // are set up once per fragment instance.
        if (!isInited) {
            isInited = true;
            init();
        }
        // Once init has run, any pending deleted-user conversation is deleted and its id cleared on every resume.
        if (isInited && UserOPT.DEL_USER_ID != null) {
            deleteC2CConversation(UserOPT.DEL_USER_ID);
            UserOPT.DEL_USER_ID = null;
        }
        super.onResume();
    }

    private void deleteC2CConversation(long userId) {
        // The result is observed on the main thread and disposed at ON_DESTROY; success is ignored
        // and errors are shown as a toast.
        MoLiaoRepository.getInstance()
                .deleteC2CConversation(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        Functions.emptyConsumer(),
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_message;
    }

    /**
     * 切换消息列表 0 消息列表  1 亲密度消息列表
     */
    public void switchTo(int position) {
        // Before init messageVP is still null, so the position is kept in pageIndex and applied
        // when init runs.
        if (!isInited) {
            pageIndex = position;
            return;
        }
        messageVP.setCurrentItem(position, false);
    }

    /***
     * 标记所有消息 已读
     */
    private void clearAllMessage() {
        //标记所有世界消息已读
        WorldLastMessageManager.getInstance()
                .markAllReaded()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        //标记所有系统通知已读
        NotifyRepository.getInstance()
                .markSystemNoticeReaded()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        //将所有c2c消息标记为已读
        MoLiaoRepository.getInstance().markAllConversationReaded();
    }
}
