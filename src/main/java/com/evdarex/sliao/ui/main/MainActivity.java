/*
 * Hosts four tab fragments in one container and switches between them by show and hide. It keeps
 * the current tab across recreation and takes a tab and a messages-tab page from launch or new
 * Intents. It keeps the unread dots on the moments and messages tabs up to date: counts are read
 * from the repositories at start, then replaced from their event buses, which stay registered from
 * onViewCreated to onDestroyView. The message top manager drives the floating banner, Back goes to
 * the exit handler, and activity results are passed on to every tab fragment.
 */
package com.evdarex.sliao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.message.top.MessageTop;
import com.evdarex.sliao.manager.message.top.MessageTopManager;
import com.evdarex.sliao.ui.dynamic.DynamicFragment;
import com.evdarex.sliao.ui.home.HomeFragment;
import com.evdarex.sliao.ui.main.widget.MainUserMessageFloating;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.mine.MineFragment;
import com.evdarex.sliao.util.ExitAppHandler;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: four tabs (home, moments, messages, mine) over one fragment each, the unread
 * marks on the tabs, the banner of newly received private messages, and the retention dialogs on
 * back; it also starts the report of the user's location. Other screens come back here through
 * RouterImpl.backToMain with a tab to select.
 */
public class MainActivity extends BaseActivity {
    /**
     * The tab numbers also index mTabViews and end each fragment's tag, so they must stay 0 to 3
     * in this order.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_DYNAMIC = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;
    /**
     * Keeps the tab (or the page of the messages tab) that is showing.
     */
    public static final int TAB_KEEP = -1;

    private static final String NAME = MainActivity.class.getName();
    private static final String EXT_TAB = NAME + ".tab";
    private static final String EXT_SUB_TAB = NAME + ".sub_tab";
    /**
     * A fragment's tag is this prefix plus its tab number. After recreation, the fragments the
     * FragmentManager restored are found again by tag instead of being added twice.
     */
    private static final String FRAGMENT_TAG_PREFIX = NAME + "_";

    private final View[] mTabViews = new View[4];
    private View mDynamicUnreadVW;
    private View mMessageUnreadVW;
    private MainUserMessageFloating mMessageFloating;

    /**
     * Starts at TAB_KEEP (-1), which no real tab equals, so the first selectTab always runs.
     */
    private int mCurrentTab = TAB_KEEP;
    /**
     * The three counts behind the messages dot. Each is replaced by its own event and summed in
     * updateMessageUnread.
     */
    private int mSystemNotifyUnreadNum;
    private int mConversationUnreadNum;
    private int mNewVisitorNum;

    /**
     * Either value may be TAB_KEEP to leave that choice as it is. subTab only takes effect when
     * the messages tab ends up selected.
     */
    public static Bundle createBundle(int tab, int subTab) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TAB, tab);
        bundle.putInt(EXT_SUB_TAB, subTab);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mTabViews[TAB_HOME] = findViewById(R.id.cl_home);
        mTabViews[TAB_DYNAMIC] = findViewById(R.id.cl_party);
        mTabViews[TAB_MESSAGE] = findViewById(R.id.cl_message);
        mTabViews[TAB_MINE] = findViewById(R.id.cl_mine);
        mDynamicUnreadVW = findViewById(R.id.vw_dynamic_unread);
        mMessageUnreadVW = findViewById(R.id.vw_message_unread);
        mMessageFloating = findViewById(R.id.fl_floating);

        for (int i = 0; i < mTabViews.length; i++) {
            final int tab = i;
            mTabViews[i].setOnClickListener((ThrottleClickListener) v -> onTabClick(tab));
        }

        // After recreation the saved state, which holds only the tab, is used instead of the
        // launch extras.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        int tab = args == null ? TAB_KEEP : args.getInt(EXT_TAB, TAB_KEEP);
        // With no tab given, or TAB_KEEP, the first screen is home.
        selectTab(tab == TAB_KEEP ? TAB_HOME : tab);
        // The page is applied only on a fresh start; after recreation the messages fragment keeps
        // its own page.
        if (savedInstanceState == null && args != null) {
            selectMessagePage(args.getInt(EXT_SUB_TAB, TAB_KEEP));
        }

        // Registered here and unregistered in onDestroyView. The two lists must stay matched, or
        // the buses keep a reference to this activity and keep calling it.
        MomentsRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        // Events report only later changes, so the current counts are read once here.
        mSystemNotifyUnreadNum = NotifyRepository.getInstance().getSystemNoticeUnreadNum();
        mConversationUnreadNum = MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum();
        mNewVisitorNum = MoLiaoRepository.getInstance().getNewVisitorNum();
        updateMessageUnread();
        updateInteractiveUnread();
        SelfRepository.getInstance().startCollectLocation();

        // A hide the user starts on the banner is reported to the manager.
        mMessageFloating.setUserHideCallBack(() -> MessageTopManager.getInstance().hideMessage());
        // The manager shows and hides banners through this player. It is paused and resumed with
        // the activity and disabled in onDestroyView.
        MessageTopManager.getInstance().enable(new MessageTopManager.MessageTopPlayer() {
            @Override
            public void showMessage(MessageTop message) {
                mMessageFloating.show(message);
            }

            @Override
            public void hideMessage(Runnable complete) {
                mMessageFloating.hide(complete);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls read the newest extras.
        setIntent(intent);
        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }
        int tab = args.getInt(EXT_TAB, TAB_KEEP);
        // TAB_KEEP leaves the tab as it is; the page is then applied only if the current tab is
        // messages.
        if (tab != TAB_KEEP) {
            selectTab(tab);
        }
        selectMessagePage(args.getInt(EXT_SUB_TAB, TAB_KEEP));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab is saved; the fragments restore themselves under their tags.
        outState.putInt(EXT_TAB, mCurrentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageTopManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageTopManager.getInstance().pause();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        MomentsRepository.getInstance().getEventBus().unregister(this);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        MessageTopManager.getInstance().disable();
    }

    @Override
    public void onBackPressed() {
        // The exit handler decides what Back does, and the default Back handling is not called
        // here.
        ExitAppHandler.getInstance().onBackPressed(this);
    }

    /**
     * The screens started from a tab get only this activity to start them from, so their results
     * are handed on to the tab fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every existing tab fragment receives every result, so each must check the request code
        // to pick out its own.
        for (int tab = 0; tab < mTabViews.length; tab++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PREFIX + tab);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A tap on the tab that is showing reloads the home or moments list.
     */
    private void onTabClick(int tab) {
        if (tab != mCurrentTab) {
            selectTab(tab);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PREFIX + tab);
        // A repeated tap on the messages or mine tab does nothing.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).refresh();
        } else if (fragment instanceof DynamicFragment) {
            ((DynamicFragment) fragment).refresh();
        }
    }

    /**
     * Shows the tab's fragment, made on first use, and hides the others; they keep their state.
     */
    private void selectTab(int tab) {
        // Out-of-range tabs and the tab already shown are ignored, so a second tap does not run
        // the transaction again.
        if (tab < 0 || tab >= mTabViews.length || tab == mCurrentTab) {
            return;
        }
        mCurrentTab = tab;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mTabViews.length; i++) {
            // The selected state marks the active tab view and is cleared on the others.
            mTabViews[i].setSelected(i == tab);
            Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG_PREFIX + i);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.fl_content, createTabFragment(i), FRAGMENT_TAG_PREFIX + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow runs the transaction at once, so the lookup below finds a fragment that was
        // only just added.
        transaction.commitNow();
        Fragment shown = manager.findFragmentByTag(FRAGMENT_TAG_PREFIX + tab);
        // Each tab fragment sets its own status bar font, which the one shown last overwrote.
        if (shown instanceof BaseFragment && shown.isResumed()) {
            ((BaseFragment) shown).updateStatusBarDark();
        }
    }

    private Fragment createTabFragment(int tab) {
        // Any unmatched number, which after selectTab's range check can only be TAB_MINE, gets the
        // mine fragment.
        switch (tab) {
            case TAB_HOME:
                return HomeFragment.newInstance();
            case TAB_DYNAMIC:
                return DynamicFragment.newInstance();
            case TAB_MESSAGE:
                return MessageFragment.newInstance();
            default:
                return MineFragment.newInstance();
        }
    }

    /**
     * On the messages tab: 0 the message list, 1 the intimacy list.
     */
    private void selectMessagePage(int page) {
        // Negative pages, TAB_KEEP among them, and any tab other than messages are ignored.
        if (page < 0 || mCurrentTab != TAB_MESSAGE) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PREFIX + TAB_MESSAGE);
        if (fragment instanceof MessageFragment) {
            ((MessageFragment) fragment).switchTo(page);
        }
    }

    private void updateInteractiveUnread() {
        // A one-time query for the starting count; later counts come from
        // onInteractiveUnreadNumChanged. The subscription is disposed with the activity's
        // lifecycle, and errors go to the toast service's toastThrowable.
        MomentsRepository.getInstance().getUnreadInteractiveCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(num -> mDynamicUnreadVW.setVisibility(num > 0 ? View.VISIBLE : View.GONE),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The messages tab is marked while any chat, system notice or new visitor is unread.
     */
    private void updateMessageUnread() {
        // For example, 0 chats, 2 notices and 0 visitors sum to 2, so the dot shows. It hides only
        // when all three are 0.
        int num = mConversationUnreadNum + mSystemNotifyUnreadNum + mNewVisitorNum;
        mMessageUnreadVW.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        mDynamicUnreadVW.setVisibility(event.getNum() > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        mSystemNotifyUnreadNum = event.getNum();
        updateMessageUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        mConversationUnreadNum = event.getNum();
        updateMessageUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorNumChanged(NewVisitorNumChangedEvent event) {
        mNewVisitorNum = event.getNum();
        updateMessageUnread();
    }
}
