/*
 * Shows a paged, pull-to-refresh list of people who are either the current user's fans (type 1) or
 * the users they follow (any other type). Each page comes from SelfRepository, keyed by the user
 * id of the last row already shown. A second isFocus request then marks every row with whether the
 * current user follows that person, and the rows are set or appended to a BaseQuickAdapter. The
 * field lastRecordId is the cursor that the initial load, load-more and refresh share: null asks
 * for the first page, and a refresh resets it. Tapping a row opens that user's home page, and the
 * follow button's handler toggles focus and redraws that single row.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.model.FollowAndFansBean;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FansFollowFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the list type that onCreate later reads back.
     */
    private static final String ARG_TYPE = "type";
    /**
     * 1 selects the fans list, and every other value selects the follow list.
     */
    private int type;
    /**
     * Rows requested per page; a page shorter than this tells the refresh layout there is nothing
     * more to load.
     */
    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvFansFollow;

    private BaseQuickAdapter<FollowAndFansBean, BaseViewHolder> mFansFollowAdapter;
    /**
     * Paging cursor, null for the first page, otherwise the user id of the last row received; for
     * example, a page ending with user 5012 makes the next load-more request start from 5012.
     */
    private Long lastRecordId = null;
    /**
     * The fans request in flight, kept so a newer load can dispose it; doFinally resets it to
     * null.
     */
    private Disposable fansListDisposable;
    private Disposable focusListDisposable;

    /**
     * Factory that puts the type into the arguments; onCreate relies on them, and requireArguments
     * throws if the fragment was created without any.
     */
    public static FansFollowFragment newInstance(int type) {
        FansFollowFragment fragment = new FansFollowFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is absent, which selects the follow list.
        type = requireArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvFansFollow = findViewById(R.id.rv_fans_follow);
        // The adapter and listeners must exist before the first load, because its callbacks write
        // straight into mFansFollowAdapter and mSrlRefresh.
        initRv();
        if (type == 1) {
            getSelfFansList(lastRecordId);
        } else {
            getSelfFocusList(lastRecordId);
        }
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (type == 1) {
                    getSelfFansList(lastRecordId);
                } else {
                    getSelfFocusList(lastRecordId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the cursor makes the load below fetch the first page and replace the
                // list rather than append to it.
                lastRecordId = null;
                if (type == 1) {
                    getSelfFansList(lastRecordId);
                } else {
                    getSelfFocusList(lastRecordId);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRvFansFollow.setLayoutManager(layoutManager);
        mFansFollowAdapter = new BaseQuickAdapter<FollowAndFansBean, BaseViewHolder>(R.layout.app_item_fans_follow) {
            @Override
            protected void convert(BaseViewHolder holder, FollowAndFansBean item) {
                // Fills one row from the bean's user: avatar, name, signature, age badge,
                // verification marks and follow button state.
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_user_header), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_user_sign, item.getUser().getSign());
                TextView tvAge = holder.getView(R.id.tv_user_age);
                // The age is shown only when a birthday is set; otherwise the badge text is
                // emptied so a recycled view keeps no stale age.
                if (item.getUser().getBirthday() != null) {
                    tvAge.setText(String.valueOf(item.getUser().getAge()));
                } else {
                    tvAge.setText("");
                }
                // Gender 0 gets the app_mine_fan_and_follow_nv icon and its background and colour,
                // and any other value gets the nan set; both branches set all three so recycled
                // rows are fully overwritten.
                if (item.getUser().getGender() == 0) {
                    Drawable leftDrawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // The minimum width is used for both sides, so the icon is drawn as a square.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
                    tvAge.setCompoundDrawables(leftDrawable, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else {
                    Drawable leftDrawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
                    tvAge.setCompoundDrawables(leftDrawable, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                }
                // setGone with the negated flag hides each mark for users who lack that status.
                holder.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                Button btn = holder.getView(R.id.btn_follow_user_room);
                if (item.isFcous()) {
                    btn.setText(R.string.app_mine_focus_successful);
                    btn.setTextColor(0xff242a38);
                    btn.setBackgroundResource(R.drawable.app_stroke_ffb1b7c8_corners_25dp);
                } else {
                    btn.setText(R.string.app_mine_focus_to);
                    btn.setTextColor(0xff3e9cff);
                    btn.setBackgroundResource(R.drawable.app_stroke_ff3e9cff_corners_25dp);
                }
                // After its text and style are set, the follow button is hidden for every row.
                btn.setVisibility(View.GONE);
            }
        };
        // The lambda is typed as the uikit throttle listener interface, and the tapped row's user
        // id is passed to the router.
        mFansFollowAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {
            FollowAndFansBean bean = mFansFollowAdapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(requireActivity(), bean.getUser().getUserId());
        });
        // Registering the button id is what lets the adapter deliver its clicks to the child
        // listener below.
        mFansFollowAdapter.addChildClickViewIds(R.id.btn_follow_user_room);
        mFansFollowAdapter.setOnItemChildClickListener((ThrottleOnItemChildClickListener) (adapter, view, position) -> {
            FollowAndFansBean bean = mFansFollowAdapter.getItem(position);
            if (view.getId() == R.id.btn_follow_user_room) {
                // Passes 1 when the row is already followed and 0 when it is not, so focusUser
                // receives the current state and the repository call toggles it.
                focusUser(bean.getUser().getUserId(), position, bean.isFcous() ? 1 : 0);
            }
        });
        mRvFansFollow.setAdapter(mFansFollowAdapter);
    }

    /**
     * Sends the focus change and, on success, flips the row's flag: isFollow 1 (was followed) sets
     * the flag to false, and 0 sets it to true. Errors are shown as a toast, and the subscription
     * is disposed through AutoDispose tied to this fragment's lifecycle.
     */
    private void focusUser(long userId, int position, Integer isFollow) {
        SelfRepository.getInstance().focus(userId, isFollow)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    // The item is read again by its captured position, so the row at that index
                    // when the reply arrives is the one updated.
                    FollowAndFansBean bean = mFansFollowAdapter.getItem(position);
                    bean.setFcous(isFollow == 0);
                    mFansFollowAdapter.setData(position, bean);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Loads one page of fans after lastId, or the first page when lastId is null, and shows it in
     * the shared adapter.
     */
    private void getSelfFansList(Long lastId) {
        // Disposing any request still in flight keeps an older page from arriving after a newer
        // one, for example when a refresh starts during a load-more.
        if (fansListDisposable != null) {
            fansListDisposable.dispose();
            fansListDisposable = null;
        }
        fansListDisposable = SelfRepository.getInstance().getSelfFansList(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(users -> {
                            final List<FollowAndFansBean> beans = new ArrayList<>();
                            final List<Long> userIds = new ArrayList<>();
                            for (int i = 0; i < users.size(); i++) {
                                FollowAndFansBean followAndFansBean = new FollowAndFansBean();
                                followAndFansBean.setUser(users.get(i));
                                userIds.add(users.get(i).getUserId());
                                beans.add(followAndFansBean);
                            }
                            return SelfRepository.getInstance().isFocus(userIds)
                                    .map(r -> {
                                        // For each focus entry, the first bean with the same user
                                        // id takes its flag; beans with no matching entry keep the
                                        // flag they were created with.
                                        for (IsFocusBean.FocusBean f : r.getFocuses()) {
                                            for (int i = 0; i < beans.size(); i++) {
                                                FollowAndFansBean b = beans.get(i);
                                                if (b.getUser().getUserId() == f.getUserId()) {
                                                    b.setFcous(f.getIsFocus());
                                                    break;
                                                }
                                            }
                                        }
                                        return beans;
                                    });
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    fansListDisposable = null;
                    mSrlRefresh.finishRefresh();
                    mSrlRefresh.finishLoadMore();
                    // The empty placeholder is attached only once a load has finished, and only if
                    // none is installed yet.
                    if (mFansFollowAdapter.getEmptyLayout() == null || mFansFollowAdapter.getEmptyLayout().getChildCount() == 0) {
                        mFansFollowAdapter.setEmptyView(R.layout.app_recyclerview_fans_and_follow);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // A null cursor means a first load or a refresh, so the page replaces the
                    // list; later pages are appended when they have rows.
                    if (lastId == null) {
                        mFansFollowAdapter.setList(result);
                    } else {
                        if (!result.isEmpty()) {
                            mFansFollowAdapter.addData(result);
                        }
                    }
                    if (!result.isEmpty()) {
                        // The cursor advances only on a non-empty page; an empty page leaves it
                        // unchanged.
                        lastRecordId = result.get(result.size() - 1).getUser().getUserId();
                    }
                    // For example, 20 rows keep load-more active, while 7 rows mark the list as
                    // complete.
                    mSrlRefresh.setNoMoreData(result.size() < PAGE_SIZE);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * Same flow as getSelfFansList, but it reads the follow list and tracks its own disposable.
     */
    private void getSelfFocusList(Long lastId) {
        if (focusListDisposable != null) {
            focusListDisposable.dispose();
            focusListDisposable = null;
        }
        focusListDisposable = SelfRepository.getInstance().getSelfFocusesList(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(users -> {
                            final List<FollowAndFansBean> beans = new ArrayList<>();
                            final List<Long> userIds = new ArrayList<>();
                            for (int i = 0; i < users.size(); i++) {
                                FollowAndFansBean followAndFansBean = new FollowAndFansBean();
                                followAndFansBean.setUser(users.get(i));
                                userIds.add(users.get(i).getUserId());
                                beans.add(followAndFansBean);
                            }
                            return SelfRepository.getInstance().isFocus(userIds)
                                    .map(r -> {
                                        // Marks each followed user with the flag from the isFocus
                                        // reply, matched by user id.
                                        for (IsFocusBean.FocusBean f : r.getFocuses()) {
                                            for (int i = 0; i < beans.size(); i++) {
                                                FollowAndFansBean b = beans.get(i);
                                                if (b.getUser().getUserId() == f.getUserId()) {
                                                    b.setFcous(f.getIsFocus());
                                                    break;
                                                }
                                            }
                                        }
                                        return beans;
                                    });
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    focusListDisposable = null;
                    mSrlRefresh.finishRefresh();
                    mSrlRefresh.finishLoadMore();
                    if (mFansFollowAdapter.getEmptyLayout() == null || mFansFollowAdapter.getEmptyLayout().getChildCount() == 0) {
                        mFansFollowAdapter.setEmptyView(R.layout.app_recyclerview_fans_and_follow);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // Replaces the list on a first page or refresh, and otherwise appends any rows
                    // received.
                    if (lastId == null) {
                        mFansFollowAdapter.setList(result);
                    } else {
                        if (!result.isEmpty()) {
                            mFansFollowAdapter.addData(result);
                        }
                    }
                    if (!result.isEmpty()) {
                        // Moves the cursor to the last user on this page, which the next load-more
                        // requests from.
                        lastRecordId = result.get(result.size() - 1).getUser().getUserId();
                    }
                    mSrlRefresh.setNoMoreData(result.size() < PAGE_SIZE);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain srl_refresh and rv_fans_follow, which onViewCreated looks up.
        return R.layout.app_fragment_fans_follow;
    }
}
