/*
 * Binds a conversation list to a RecyclerView for one source chosen by type (0 all, 1 greet, 2
 * intimacy), and passes each new list through an optional FilterListener before the adapter's diff
 * update. The constructor wires pull-to-refresh to a repository refresh and builds an adapter that
 * renders private (c2c) and group rows. It routes swipe-menu and row clicks to repository calls or
 * navigation, and attaches a lifecycle observer. On each ON_RESUME the list is reloaded and the
 * helper registers on the repository's EventBus; on ON_PAUSE it unregisters, so change events
 * update the list only while the owner is resumed. Repository calls observe on the main thread and
 * are disposed at the owner's ON_DESTROY.
 */
package com.evdarex.sliao.ui.message;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListHelper {
    private final BaseQuickAdapter<MoLiaoConversation, BaseViewHolder> mAdapter;
    private final LifecycleOwner mOwner;
    // 0: 全部会话, 1: 打招呼会话, 2: 亲密会话
    private final int type;
    /**
     * May be null, in which case lists reach the adapter unchanged; it is applied both on reload
     * and on each change event.
     */
    private final FilterListener mFilterListener;

    /**
     * Called at the start of a pull-to-refresh, before the repository refresh is requested.
     */
    public interface RefreshListener {
        void onRefresh(MessageListHelper helper);
    }

    /**
     * Returns the list to display; it may return the same instance it was given or a new one.
     */
    public interface FilterListener {
        List<MoLiaoConversation> filter(MessageListHelper helper, List<MoLiaoConversation> list);
    }

    public MessageListHelper(Activity activity,
                             LifecycleOwner owner,
                             SmartRefreshLayout smartRefreshLayout,
                             RecyclerView recyclerView,
                             int type,
                             RefreshListener refreshListener,
                             FilterListener filterListener){
        mOwner = owner;
        this.type = type;
        this.mFilterListener = filterListener;
        // With no refresh layout there is no pull-to-refresh, but the adapter, clicks and
        // lifecycle wiring below still work.
        if (smartRefreshLayout != null) {
            ClassicsHeader header = new ClassicsHeader(activity);
            header.setEnableLastTime(false);
            smartRefreshLayout.setRefreshHeader(header);
            smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
            smartRefreshLayout.setNoMoreData(true);
            smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
                if(refreshListener != null){
                    refreshListener.onRefresh(this);
                }

                // Success only ends the refresh animation; the list is not replaced here, only by
                // reloadConversations or a change event.
                MoLiaoRepository
                        .getInstance()
                        .refreshConversations()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(b -> refreshLayout.finishRefreshWithNoMoreData(), throwable -> {
                            // Ends the refresh immediately, marks it failed while keeping the
                            // no-more-data state, then shows the error as a toast.
                            refreshLayout.finishRefresh(0, false, true);
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        });
            });
        }

        // Read once when the helper is built, so the city label below uses this snapshot for the
        // helper's whole life.
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        mAdapter = new BaseQuickAdapter<MoLiaoConversation, BaseViewHolder>(R.layout.app_item_message) {
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoConversation item) {
                EasySwipeMenuLayout es = holder.getView(R.id.es);


                // Only private rows can swipe left to the top/delete menu; group rows are locked.
                if (item.getC2c() != null) {
                    es.setCanLeftSwipe(true);

                    ImageUtil.getInstance().loadAvatar(getContext(), item.getC2c().getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_avatar), null);
                    holder.setVisible(R.id.vw_online, item.getC2c().isOnline());
                    holder.setText(R.id.tv_name, item.getC2c().getUser().getShowName());

                    // Intimacy below 0.1 or missing is hidden: 0.05 hides the label, 0.1 shows it.
                    if(item.getC2c().getIntimacy() == null || item.getC2c().getIntimacy() < 0.1){
                        holder.setGone(R.id.tv_intimacy, true);
                    }else{
                        holder.setGone(R.id.tv_intimacy, false);
                        holder.setText(R.id.tv_intimacy,
                                I18nUtil.formatString(getContext().getString(R.string.app_message_item_intimacy),
                                item.getC2c().getIntimacy()));
                    }

                    if (item.getTime() == null) {
                        holder.setVisible(R.id.tv_time, false);
                    } else {
                        holder.setVisible(R.id.tv_time, true);
                        holder.setText(R.id.tv_time, TimeUtil.getTimeDifference(item.getTime()));
                    }

                    holder.setText(R.id.tv_last_message, item.getBrief());

                    holder.setGone(R.id.tv_is_group, true);
                    holder.setGone(R.id.iv_family_level, true);
                    holder.setGone(R.id.iv_next_step, true);

                    //设置同城标签显示
                    if(selfInfo != null && selfInfo.getGender() == 0 && !TextUtils.isEmpty(item.getC2c().getLocation())){
                        holder.setGone(R.id.tv_user_city,false);
                        holder.setText(R.id.tv_user_city,item.getC2c().getLocation());
                    }else{
                        holder.setGone(R.id.tv_user_city,true);
                    }
                } else {
                    es.setCanLeftSwipe(false);
                    MoLiaoConversation.GroupConversation group = item.getGroup();

                    holder.setGone(R.id.tv_is_group, false);
                    holder.setGone(R.id.iv_next_step, false);
                    holder.setGone(R.id.tv_user_city,true);

                    ImageUtil.getInstance().loadAvatar(getContext(), group.getAvatar(), (ImageView) holder.getView(R.id.iv_avatar), null);
                    holder.setVisible(R.id.vw_online, false);
                    holder.setText(R.id.tv_name, group.getName());
                    holder.setGone(R.id.tv_intimacy, true);

                    holder.setGone(R.id.tv_time, true);

                    ImageView iv_family_level = holder.getView(R.id.iv_family_level);
                    iv_family_level.setVisibility(View.VISIBLE);
                    // Level n uses icon index n - 1, so level 3 loads index 2; level 0 or below
                    // clears the image.
                    if(group.getLevel() > 0){
                        ImageUtil.getInstance()
                                .loadImageLocal(getContext(),
                                        NumToNumImageUtile.getInstance().getFamilyNumIcon(group.getLevel() - 1),
                                        iv_family_level,
                                        null);
                    }else{
                        iv_family_level.setImageDrawable(null);
                    }

                    // Builds the preview as styled text: an orange at-mention prefix when the
                    // group mentions the user, then the brief; create() applies it to the
                    // TextView.
                    SpanUtils spanUtils = SpanUtils.with(holder.getView(R.id.tv_last_message));

                    if(group.isAtMine()){
                        spanUtils
                                .append(getContext().getString(R.string.app_message_item_at))
                                .setForegroundColor(Color.parseColor("#EF6643"));
                    }

                    if (item.getBrief() != null) {
                        spanUtils.append(item.getBrief());
                    }

                    spanUtils.create();
                }

                boolean noDisturb = item.isMute();

                // Muted with unread shows only the dot; unmuted with unread shows the count,
                // capped at "99+" (150 becomes "99+"); zero unread hides both.
                holder.setGone(R.id.iv_pot, !noDisturb || item.getUnreadNum() == 0);
                holder.setGone(R.id.vw_unread, noDisturb || item.getUnreadNum() == 0);
                holder.setText(R.id.vw_unread, noDisturb ? "" : (item.getUnreadNum() > 99 ? "99+" : String.valueOf(item.getUnreadNum())));

                // Hides the divider on the last row only.
                holder.setGone(R.id.vw_line, getItemPosition(item) == getItemCount() - 1);

                // Pinned rows get a grey background, and the swipe button offers the opposite
                // action (untop for pinned, top otherwise).
                holder.setBackgroundColor(R.id.cl_content, item.isTop()? Color.parseColor("#F5F5F5") : Color.TRANSPARENT);
                holder.setText(R.id.tv_top, item.isTop() ? R.string.app_common_untop : R.string.app_common_top);
            }
        };
        // Child clicks reach the listener below only for ids registered here.
        mAdapter.addChildClickViewIds(R.id.cl_content, R.id.tv_top, R.id.tv_delete);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_top) {
                // The cast relies on the swipe layout being the button's grandparent; resetting it
                // closes the open menu before the request is sent.
                EasySwipeMenuLayout es = (EasySwipeMenuLayout) view.getParent().getParent();
                es.resetStatus();
                MoLiaoConversation item = (MoLiaoConversation) adapter.getItem(position);
                if (item.getC2c() != null) {
                    // Requests the inverse of the current pinned state; the row is not changed
                    // locally and shows the new state once a new list reaches the adapter.
                    modifyC2CConversationTop(item.getC2c().getUser().getUserId(), !item.isTop());
                } else {
                    modifyGroupConversationTop(item.getGroup().getGroupId(), !item.isTop());
                }
            } else if (view.getId() == R.id.tv_delete) {
                EasySwipeMenuLayout es = (EasySwipeMenuLayout) view.getParent().getParent();
                es.resetStatus();
                MoLiaoConversation item = (MoLiaoConversation) adapter.getItem(position);
                // Deletion is sent only for private conversations.
                if (item.getC2c() != null) {
                    deleteC2CConversation(item.getC2c().getUser().getUserId());
                }
            } else if (view.getId() == R.id.cl_content) {
                MoLiaoConversation item = (MoLiaoConversation) adapter.getItem(position);
                if (item.getC2c() != null) {
                    RouterImpl
                            .getInstance()
                            .toPrivateChat(activity, item.getC2c().getUser().getUserId(), false);
                } else {
                    RouterImpl
                            .getInstance()
                            .toFamilyChatActivity(activity, item.getGroup().getGroupId(), item.getGroup().getName());
                }
            }
        });
        // Lets setDiffNewData match rows by conversation and rebind only the ones whose shown
        // fields changed.
        mAdapter.setDiffCallback(new ConversationListDiffCallback());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        // An empty placeholder is shown for types 1 and 2; the all-conversations list shows
        // nothing when empty.
        if(type != 0){
            mAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        }

        // Reloading on every resume picks up changes made while the helper was unregistered from
        // the event bus.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (owner1, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                reloadConversations();
                MoLiaoRepository.getInstance().getEventBus().register(this);
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                MoLiaoRepository.getInstance().getEventBus().unregister(this);
            }
        });
    }

    public BaseQuickAdapter<MoLiaoConversation, BaseViewHolder> getAdapter(){
        return mAdapter;
    }

    /**
     * Picks the repository list for this type (unknown types fall back to all conversations), runs
     * the filter, and diffs the result into the adapter. Callers such as the intimacy fragment
     * call it after changing their filter state.
     */
    public void reloadConversations(){
        List<MoLiaoConversation> list;

        switch (type) {
            case 0:
            default:
                list = MoLiaoRepository.getInstance().getConversations();
                break;
            case 1:
                list = MoLiaoRepository.getInstance().getGreetConversations();
                break;
            case 2:
                list = MoLiaoRepository.getInstance().getIntimacyConversations();
                break;
        }

        mAdapter.setDiffNewData(mFilterListener == null ? list : mFilterListener.filter(this, list));
    }

    /**
     * Success needs no handling here; errors are shown as a toast.
     */
    private void deleteC2CConversation(long userId) {
        MoLiaoRepository
                .getInstance()
                .deleteC2CConversation(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void modifyC2CConversationTop(long userId, boolean isTop) {
        MoLiaoRepository
                .getInstance()
                .modifyC2CConversationTop(userId, isTop)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Receives a group id from the click handler and forwards it to the repository's group pin
     * call.
     */
    private void modifyGroupConversationTop(long userId, boolean isTop) {
        MoLiaoRepository
                .getInstance()
                .modifyGroupConversationTop(userId, isTop)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Each registered helper receives all three event kinds; the type check keeps only the one
     * matching this list, and the list is updated on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationsChanged(ConversationsChangedEvent e) {
        if(type == 0)
            mAdapter.setDiffNewData(mFilterListener == null ? e.getData() : mFilterListener.filter(this, e.getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreetConversationsChanged(GreetConversationsChangedEvent e){
        if(type == 1)
            mAdapter.setDiffNewData(mFilterListener == null ? e.getData() : mFilterListener.filter(this, e.getData()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntimacyConversationsChanged(IntimacyConversationsChangedEvent e){
        if(type == 2)
            mAdapter.setDiffNewData(mFilterListener == null ? e.getData() : mFilterListener.filter(this, e.getData()));
    }

    /**
     * Rows count as the same item when their conversationId matches; contents count as the same
     * only when every field the row shows is equal.
     */
    public static class ConversationListDiffCallback extends DiffUtil.ItemCallback<MoLiaoConversation> {
        @Override
        public boolean areItemsTheSame(MoLiaoConversation oldItem, MoLiaoConversation newItem) {
            return oldItem.getConversationId().equals(newItem.getConversationId());
        }

        @Override
        public boolean areContentsTheSame(MoLiaoConversation oldItem, MoLiaoConversation newItem) {
            // The kind of row is taken from the old item: a non-null old c2c compares user and
            // intimacy fields, otherwise group level, mention flag, name and avatar are compared.
            return oldItem.getUnreadNum() == newItem.getUnreadNum() &&
                    oldItem.isTop() == newItem.isTop() &&
                    Objects.equals(oldItem.getTime(), newItem.getTime()) &&
                    Objects.equals(oldItem.getBrief(), newItem.getBrief()) &&
                    (oldItem.getC2c() != null ? (Objects.equals(oldItem.getC2c().getUser().getPortrait(), newItem.getC2c().getUser().getPortrait()) &&
                            Objects.equals(oldItem.getC2c().getUser().getShowName(), newItem.getC2c().getUser().getShowName()) &&
                            Objects.equals(oldItem.getC2c().getLocation(),newItem.getC2c().getLocation()) &&
                            oldItem.getC2c().isOnline() == newItem.getC2c().isOnline() &&
                            Objects.equals(oldItem.getC2c().getIntimacy(), newItem.getC2c().getIntimacy())) :
                            (oldItem.getGroup().getLevel() == newItem.getGroup().getLevel() &&
                             oldItem.getGroup().isAtMine() == newItem.getGroup().isAtMine() &&
                            Objects.equals(oldItem.getGroup().getName(), newItem.getGroup().getName()) &&
                            Objects.equals(oldItem.getGroup().getAvatar(), newItem.getGroup().getAvatar())));
        }
    }

}
