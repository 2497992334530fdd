/*
 * Shows the user's invitation code, a header image taken from locally stored config, and three
 * tabbed lists held in fragments. onViewCreated finds the views, wires the click and
 * pull-to-refresh handlers, then calls initFragment to add or reuse three fragments tagged
 * "UserShareFragment0" to "UserShareFragment2" and register this activity as their callback. One
 * refresh layout serves all tabs: refresh and load-more go to the fragment at nowPosition. The
 * fragments report back through onRefreshFinish and setNoMoreData, and showTable restores each
 * tab's saved no-more-data flag when it switches tabs.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.utile.ItemFragnendCallback;
import com.evdarex.sliao.ui.mine.utile.UserShareOnRefreshListener;
import com.evdarex.sliao.ui.mine.widget.UserShareDialog;
import com.evdarex.sliao.ui.mine.widget.UserShareRuleExplainDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class UserShareActivity extends BaseActivity implements UserShareOnRefreshListener {
    private CustomActionBar actionBar;
    private ImageView topBgIV;
    private TextView myInvitationCodeTV;
    private ImageView inviteFriendsIV;
    private TextView  table1TV;//全部
    private TextView  table2TV;//直接
    private TextView  table3TV;//间接
    private TextView copyInvitationTV;//复制邀请码
    private TextView activityRuleTV;//活动规则说明
    private SmartRefreshLayout refreshSRL;//刷新
    /**
     * Prefixing with the class name keeps the dialog tags apart from other fragment tags in the
     * same fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = UserShareActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INVITATION_SHARE = FRAGMENT_TAG_PREFIX + "invitation_share";//邀请屏幕底部弹出
    private static final String FRAGMENT_TAG_INVITATION_SHARE_RULER = FRAGMENT_TAG_PREFIX + "invitation_share_ruler";//好友邀请活动规则说明
    /**
     * List index equals tab number 0 to 2, which is the value nowPosition, showTable and
     * setNoMoreData use to pick a fragment.
     */
    private final List<ItemFragnendCallback> taleFragment  = new  ArrayList<>(3);
    /**
     * Despite the names, isMore1 to isMore3 hold each tab's "no more data" state as last reported
     * to setNoMoreData; false leaves load-more enabled.
     */
    private boolean isMore1 = false;
    private boolean isMore2 = false;
    private boolean isMore3 = false;
    /**
     * Index of the visible tab; initFragment sets it to 0 and showTable updates it after each
     * switch.
     */
    private int nowPosition = 0;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        topBgIV = findViewById(R.id.iv_top_bg);
        myInvitationCodeTV = findViewById(R.id.tv_my_invitation_code);
        inviteFriendsIV = findViewById(R.id.iv_invite_friends);
        table1TV = findViewById(R.id.tv_table1);
        table2TV = findViewById(R.id.tv_table2);
        table3TV = findViewById(R.id.tv_table3);
        activityRuleTV = findViewById(R.id.tv_activity_rule);
        copyInvitationTV = findViewById(R.id.tv_copy_invitation);
        refreshSRL = findViewById(R.id.srl_refresh);

        actionBar.setStyle(getString(R.string.app_mine_share_app));

        // The config is read from local storage, so the header image follows whatever invite image
        // URL was last saved.
        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        ImageUtil.getInstance().loadImage(UserShareActivity.this, configBean.getInviteImgUrl(), topBgIV, 0, null);

        //邀请好友
        inviteFriendsIV.setOnClickListener((ThrottleClickListener) view -> showUserShareDialog());
        //活动规则
        activityRuleTV.setOnClickListener((ThrottleClickListener) view -> showUserShareRuleExplainDialog());
        table1TV.setOnClickListener((ThrottleClickListener) view -> showTable(0));
        table2TV.setOnClickListener((ThrottleClickListener) view -> showTable(1));
        table3TV.setOnClickListener((ThrottleClickListener) view -> showTable(2));
        //设置 刷新头部格式
        ClassicsHeader mClassicsHeader = new ClassicsHeader(UserShareActivity.this);
        mClassicsHeader.setAccentColor(Color.WHITE);
        refreshSRL.setRefreshHeader(mClassicsHeader);
        //设置 刷新底部格式
        ClassicsFooter mClassicsFooter = new ClassicsFooter(UserShareActivity.this);
        mClassicsFooter.setAccentColor(Color.WHITE);
        refreshSRL.setRefreshFooter(mClassicsFooter);
        //刷新数据
        refreshSRL.setOnRefreshListener(refreshLayout -> taleFragment.get(nowPosition).userOnRefreshListener());
        refreshSRL.setOnLoadMoreListener(refreshLayout -> taleFragment.get(nowPosition).userOnLoadMoreListener());

        // initFragment fills taleFragment, which the refresh listeners above index by nowPosition.
        initFragment();
        getSelfInvitationCode();
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_share;
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the fragment manager may already hold fragments with
        // these tags, so they are reused rather than added twice. The callback is set on every
        // fragment, new or reused, so each one points at this activity instance.
        for (int i = 0; i < 3; i++) {
            UserShareFragment fragment = (UserShareFragment) getSupportFragmentManager()
                    .findFragmentByTag("UserShareFragment" + i);
            if (fragment == null) {
                fragment = UserShareFragment.newInstance(i);
                transaction.add(R.id.fl_content, fragment, "UserShareFragment" + i);
            }
            fragment.setUserOnItemCallBack(this);
            taleFragment.add(fragment);
        }
        // Tab 0 starts visible with the other two hidden, matching nowPosition reset to 0 below.
        transaction.show((UserShareFragment) taleFragment.get(0));
        transaction.hide((UserShareFragment) taleFragment.get(1));
        transaction.hide((UserShareFragment) taleFragment.get(2));
        transaction.commit();
        nowPosition = 0;
    }

    /**
     * 0 全部
     * 1 直接
     * 2间接
     */
    private void showTable(int sumber) {
        // Tapping the current tab does nothing, so tapping tab 0 right after start has no effect.
        if(nowPosition == sumber){
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (sumber) {
            case 0:
                //显示 全部
                table1TV.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(10));
                table2TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table3TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));

                table1TV.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                table2TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table3TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);

                table1TV.setTextColor(Color.parseColor("#ffe9356a"));
                table2TV.setTextColor(Color.parseColor("#ffffffff"));
                table3TV.setTextColor(Color.parseColor("#ffffffff"));

                // The footer takes the saved flag for the tab being shown, so a finished list on
                // the previous tab does not block load-more here.
                refreshSRL.setNoMoreData(isMore1);

                transaction.show((UserShareFragment) taleFragment.get(0));
                transaction.hide((UserShareFragment) taleFragment.get(1));
                transaction.hide((UserShareFragment) taleFragment.get(2));
                break;
            case 1:
                //直接邀请
                table2TV.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(10));
                table1TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table3TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));

                table2TV.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                table1TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table3TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);

                table2TV.setTextColor(Color.parseColor("#ffe9356a"));
                table1TV.setTextColor(Color.parseColor("#ffffffff"));
                table3TV.setTextColor(Color.parseColor("#ffffffff"));

                refreshSRL.setNoMoreData(isMore2);

                // Each case shows exactly one fragment and hides the other two, so only one list
                // is visible at a time.
                transaction.hide((UserShareFragment) taleFragment.get(0));
                transaction.show((UserShareFragment) taleFragment.get(1));
                transaction.hide((UserShareFragment) taleFragment.get(2));
                break;
            case 2:
                table3TV.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(10));
                table2TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table1TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));

                table3TV.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                table2TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table1TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);

                table3TV.setTextColor(Color.parseColor("#ffe9356a"));
                table1TV.setTextColor(Color.parseColor("#ffffffff"));
                table2TV.setTextColor(Color.parseColor("#ffffffff"));

                refreshSRL.setNoMoreData(isMore3);

                transaction.hide((UserShareFragment) taleFragment.get(0));
                transaction.hide((UserShareFragment) taleFragment.get(1));
                transaction.show((UserShareFragment) taleFragment.get(2));
                break;
        }
        // nowPosition changes only after the transaction is committed, so later refresh and
        // load-more calls reach the newly shown fragment.
        transaction.commit();
        this.nowPosition = sumber;
    }

    /**
     * 获取自己的邀请码
     */
    private void getSelfInvitationCode() {
        // The code arrives on the main thread, and AutoDispose ends the subscription with the
        // activity lifecycle, so the callback does not touch views after the screen is gone.
        // Errors go to the toast service.
        MoLiaoRepository.getInstance().getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(invitationCode -> {
                    // Appends the label and then the code, colouring only the code, because
                    // setForegroundColor applies to the last appended part. create() writes the
                    // result into the TextView.
                    SpanUtils span = SpanUtils.with(myInvitationCodeTV)
                            .append(getString(R.string.app_activity_user_share_my_code))
                            .append(invitationCode)
                            .setForegroundColor(Color.parseColor("#C031F9"));
                    span.create();
                    // The copy handler is set only once the code arrives, so tapping copy before
                    // that, or after a failed request, does nothing.
                    copyInvitationTV.setOnClickListener(((ThrottleClickListener) v -> {
                        ClipboardUtils.copyText(invitationCode);
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_copy_text);
                    }));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    @Override
    public void onRefreshFinish() {
        // Both animations are stopped because the layout does not track whether a refresh or a
        // load-more was running.
        refreshSRL.finishRefresh();
        refreshSRL.finishLoadMore();
    }

    @Override
    public void showInvitationDialog() {
        showUserShareDialog();
    }

    @Override
    public void setNoMoreData(boolean noMoreDate,int sumber) {
        switch (sumber){
            case 0:
                isMore1 = noMoreDate;
                break;
            case 1:
                isMore2 = noMoreDate;
                break;
            case 2:
                isMore3 = noMoreDate;
                break;
        }
        if (sumber == nowPosition) {
            refreshSRL.setNoMoreData(noMoreDate);
        }
    }

    /**
     * 打开弹窗
     */
    private void showUserShareDialog(){
        // The tag check stops a quick second tap from opening another sheet. showNow commits
        // synchronously, so the tag can be found right after this call.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION_SHARE) == null) {
            UserShareDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION_SHARE);
        }
    }

    /**
     * 弹窗活动说明
     */
    private void showUserShareRuleExplainDialog(){
        // Same tag guard as the invite sheet, so only one rules dialog is open at a time.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION_SHARE_RULER) == null) {
            UserShareRuleExplainDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION_SHARE_RULER);
        }
    }
}
