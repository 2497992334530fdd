/*
 * Shows the user's system notices as a paged list anchored to the bottom, and lets the user clear
 * them all. On the first layout pass the activity measures the list width to cap each notice's
 * text width, and only then loads the first page. After that, the scroll listener requests further
 * pages using the last received id as a cursor. The loading and no-more-data flags keep these
 * requests from overlapping or repeating. Each row renders its content through RichTextHelper, and
 * the listener callbacks below handle actions from that text by routing through RouterImpl,
 * sometimes after checking family membership first.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.userTask.TaskHandler;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.richtext.RichTextHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;

public class MessageNoticeActivity extends BaseActivity implements RichTextHelper.RichTextHelperListener {
    /**
     * Number of notices asked for per request; a reply with fewer items than this marks the end of
     * the data.
     */
    private final static int PAGE_SIZE = 20;
    private CustomActionBar mActionbar;
    private RecyclerView mRvNotice;
    private BaseQuickAdapter<SystemNotifyBean, BaseViewHolder> mMsgNoticeAdapter;
    /**
     * Pixel cap for notice text; stays 0 until the first global layout measures it, and scroll
     * paging is ignored while it is not positive.
     */
    private int maxTextWidth;
    /**
     * Id of the last notice received, sent as the cursor for the next page; null asks for the
     * first page, whose result replaces the list instead of being appended.
     */
    private Long lastId = null;
    /**
     * Set once a short page arrives; from then on the scroll listener stops requesting pages.
     */
    private boolean isNoMoreData;
    /**
     * True while a page request is in flight, so scroll events cannot start a second overlapping
     * request.
     */
    private boolean isLoading;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The views must be found before initRv, which attaches the layout manager, adapter and
        // listeners to mRvNotice.
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRvNotice = findViewById(R.id.rv_notice);
        mActionbar.setStyle(getString(R.string.app_message_notice), R.mipmap.app_clear_notice_message_black, v ->
            clearAll());
        initRv();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_message_notice;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private void initRv() {
        // With reverseLayout true and stackFromEnd, adapter position 0 is drawn at the bottom and
        // higher positions stack upward, so rows appended by later pages appear above the existing
        // ones.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        mRvNotice.setLayoutManager(linearLayoutManager);
        mRvNotice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 如果没有测完宽，就不进行滚动处理
                if (maxTextWidth <= 0 || isLoading || isNoMoreData) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // In this reversed layout the last visible position is the highest adapter
                    // position on screen, which is the topmost visible row.
                    int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // 如果此时没有可见Item，不操作
                    if (lastCompletelyVisibleItemPosition == -1) {
                        return;
                    }
                    // 当显示出的第一个Item位置，上面只剩2个Item，出发下拉刷新
                    if (mMsgNoticeAdapter.getData().size() - lastCompletelyVisibleItemPosition <= 2) {
                        getMsgNoticeList(lastId);
                    }
                }
            }
        });
        mMsgNoticeAdapter = new BaseQuickAdapter<SystemNotifyBean, BaseViewHolder>(R.layout.app_item_msg_notice) {
            @Override
            protected void convert(BaseViewHolder holder, SystemNotifyBean item) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, hence the +1 below; a notice from March 5 at
                // 09:07 shows as "03-05 09:07".
                calendar.setTimeInMillis(item.getTime());
                holder.setText(R.id.tv_time, I18nUtil.formatString("%02d-%02d %02d:%02d",
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                TextView tvContent = holder.getView(R.id.tv_msg_notice_content);
                // Holders are recycled, so the width cap is applied on every bind rather than once
                // per view.
                tvContent.setMaxWidth(maxTextWidth);
                // This activity is passed as the listener, so actions in the rich text end up in
                // the RichTextHelperListener overrides below.
                new RichTextHelper(tvContent, item.getContent(), MessageNoticeActivity.this);
            }
        };

        mRvNotice.setAdapter(mMsgNoticeAdapter);
        // The empty layout is shown whenever the adapter has no data, including after clearAll
        // empties it.
        mMsgNoticeAdapter.setEmptyView(R.layout.app_systom_notice_empty);

        mRvNotice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the width is measured and the first page
                // loaded only once, not on every later layout pass.
                mRvNotice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 文字view最大宽度 = recyclerview宽度 - 72dp - 48dp
                maxTextWidth = mRvNotice.getWidth()
                        - SizeUtils.dp2px(72)
                        - SizeUtils.dp2px(48);
                // lastId is still null at this point, so this loads the first page and replaces
                // the adapter's list.
                getMsgNoticeList(lastId);
            }
        });
    }

    private void getMsgNoticeList(Long id) {
        // This guard backs up the scroll listener's own check, because the first load is started
        // from the layout callback.
        if (isLoading) {
            return;
        }
        isLoading = true;
        NotifyRepository.getInstance().getSystemNoticeList(id, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isLoading = false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    // The choice between replacing and appending uses the id argument rather than
                    // the field, which may have changed since the request started.
                    if (id == null) {
                        mMsgNoticeAdapter.setList(list);
                    } else {
                        mMsgNoticeAdapter.addData(list);
                    }
                    if (!list.isEmpty()) {
                        // An empty page keeps the previous cursor instead of clearing it.
                        lastId = list.get(list.size() - 1).getId();
                    }
                    // A page of 7 stops paging; a full page of 20 allows one more request, which
                    // may come back empty and stop it then.
                    if (list.size() < PAGE_SIZE) {
                        isNoMoreData = true;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Deletes one notice on the server and, once that succeeds, removes the row at the same
     * position; the loading overlay covers the request.
     */
    private void deleteMsg(int position) {
        CentralHub.getService(ILoading.class).showLoading();
        NotifyRepository.getInstance().deleteSystemNoticeById(mMsgNoticeAdapter.getItem(position).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    mMsgNoticeAdapter.getData().remove(position);
                    mMsgNoticeAdapter.notifyItemRemoved(position);
                    // Row 0 is refreshed with the new data count as its payload after the removal.
                    mMsgNoticeAdapter.notifyItemChanged(0, mMsgNoticeAdapter.getData().size());
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void clearAll() {
        // The confirmation dialog appears only when there is at least one notice to clear.
        if (mMsgNoticeAdapter.getData().size() > 0) {
            CommonWhiteDialog mDialog = new CommonWhiteDialog(this);
            mDialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            mDialog.setContent(getString(R.string.app_msg_notice_sure_clear_msg));
            mDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    CentralHub.getService(ILoading.class).showLoading();
                    NotifyRepository.getInstance().deleteAllSystemNotice()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageNoticeActivity.this)))
                            .subscribe(result -> {
                                // The empty view takes the place of the rows, so the whole
                                // list is refreshed.
                                mMsgNoticeAdapter.getData().clear();
                                mMsgNoticeAdapter.notifyDataSetChanged();
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                    // The dialog closes straight after the request starts; the loading overlay
                    // stays up until doFinally hides it.
                    dialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    @Override
    public void toExternalWeb(String string) {
        RouterImpl.getInstance().toExternalWeb(this, string);
    }

    @Override
    public void toWeb(String url, String title) {
        RouterImpl.getInstance().toWeb(this, url, title);
    }

    @Override
    public void sendWelcomeFamilyMessage(long groupId, String msg) {
        // do nothing
    }

    @Override
    public void toMain() {
        RouterImpl.getInstance().backToMain(this, 0);
    }

    @Override
    public void toEditInfo() {
        RouterImpl.getInstance().toUserEditInformation(this);
    }

    @Override
    public void toVoiceMatch() {
        RouterImpl.getInstance().toVoiceMatchActivity(this, false);
    }

    @Override
    public void toVideoMatch() {
        RouterImpl.getInstance().toVideoMatchActivity(this, false);
    }

    @Override
    public void toVoiceIdentifyRecord() {
        RouterImpl.getInstance().toVoiceIdentify(this);
    }

    @Override
    public void toWechatSet() {
        // do nothing
    }

    @Override
    public void toWechatView() {
        // do nothing
    }

    @Override
    public void toUserHome(long userId) {
        RouterImpl.getInstance().toUserHomeActivity(this, userId);
    }

    @Override
    public void toRealPerson() {
        RouterImpl.getInstance().toMyRealAuthenticationActivity(this);
    }

    @Override
    public void toVerifyCenter() {
        RouterImpl.getInstance().toMyAuthenticationActivity(this);
    }

    @Override
    public void toIncome() {
        RouterImpl.getInstance().toMyWallet(this);
    }

    @Override
    public void toModifySign() {
        // Nothing happens if no local user record exists, since the current sign is needed as the
        // starting text.
        TUser toUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (toUser == null) {
            return;
        }
        // The second argument selects the edit type, and the user's current sign is passed as the
        // starting text.
        RouterImpl.getInstance().toModifyCommonActivity(this,
                1,
                Utils.getApp().getString(R.string.app_mine_modify_sign_title),
                toUser.getSign());
    }

    @Override
    public void toPublishMoment() {
        RouterImpl.getInstance().toDynamicReleaseActivity(this);
    }

    @Override
    public void toTaskCenter() {
        RouterImpl.getInstance().toUserTaskActivity(this);
    }

    @Override
    public void showGiftDialog() {
        // do nothing
    }

    @Override
    public void toVisitor() {
        RouterImpl.getInstance().toMyVisitorListActivity(this);
    }

    @Override
    public void toPrivateChat(long userId) {
        RouterImpl.getInstance().toPrivateChat(this, userId, false);
    }

    @Override
    public void toRecharge() {
        RouterImpl.getInstance().toMineRecharge(this, null);
    }

    @Override
    public void toTask(int taskType) {
        TaskHandler.getInstance().toCompleteTask(this, taskType);
    }

    @Override
    public void toChatAndShowGiftDialog(long userId) {
        RouterImpl.getInstance().toPrivateChat(this, userId, true);
    }

    @Override
    public void toPhoto() {
        // The album editor needs the user's own id, so the call is skipped when no local self info
        // exists.
        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (info == null) {
            return;
        }

        RouterImpl.getInstance().toUserAlbumEditActivity(this, info.getUserId());
    }

    @Override
    public void toLevel() {
        // toLevel and toCharmLevel open the same screen and differ only in the second argument, 0
        // here and 1 below.
        RouterImpl.getInstance().toMyLevel(this, 0);
    }

    @Override
    public void toCharmLevel() {
        RouterImpl.getInstance().toMyLevel(this, 1);
    }

    @Override
    public void toFamilyList() {
        RouterImpl.getInstance().toHomeFamily(this);
    }

    @Override
    public void toFamilyDetail(long id) {
        RouterImpl.getInstance().toFamilyDetailActivity(this, id);
    }

    @Override
    public void toFamilyChat(long id) {
        // Family details are fetched first; a null self info means the user is no longer in the
        // family, which gives a toast instead of opening the chat.
        MoLiaoRepository.getInstance().getFamilyDetail(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(
                        familyDetailBean -> {
                            if (familyDetailBean.getSelfInfo() == null) {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_family_quited);
                                return;
                            }
                            RouterImpl.getInstance().toFamilyChatActivity(this, id, familyDetailBean.getName());
                        }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void toFamilyApply(long id) {
        MoLiaoRepository.getInstance().getFamilySelfRole(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(
                        familySelfRoleBean -> {
                            // A null role gives the family-quit toast, role 2 gives the
                            // no-authority toast, and any other role opens the apply list.
                            if (familySelfRoleBean.getRole() == null) {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_family_quited);
                                return;
                            }
                            if (familySelfRoleBean.getRole() == 2) {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_family_apply_no_authority);
                                return;
                            }
                            RouterImpl.getInstance().toFamilyApplyListActivity(this, id);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
