/*
 * Lists the user's backpack items in a three-column grid. The items are fetched once, when the
 * view is created. A non-empty result fills the adapter, and an empty one installs the empty
 * layout. Each cell shows the count plus either the gift's icon and name or a local hammer image
 * and name. Pulling to refresh only plays the header animation and does not fetch again.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyBackpackActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private RecyclerView mRvBackpack;
    private SmartRefreshLayout mSrlRefresh;
    /**
     * Created in initRv; it also carries the empty layout shown when the fetch returns no items.
     */
    private BaseQuickAdapter<MoLiaoBagItemBean, BaseViewHolder> mBackpackAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_backpack;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mRvBackpack = findViewById(R.id.rv_backpack);
        mSrlRefresh = findViewById(R.id.srl_refresh);

        mActionbar.setStyle(getString(R.string.app_my_backpack_title));

        // initRv must run before getBagInfo, because the fetch callback uses mBackpackAdapter,
        // which initRv creates.
        initRv();
        getBagInfo();
    }

    private void getBagInfo() {
        MoLiaoRepository.getInstance().getBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bagItemBeans -> {
                    // An empty list leaves the adapter's data untouched and only ensures the empty
                    // layout is installed; a non-empty list replaces the data through setList.
                    if(bagItemBeans.isEmpty()){
                        // An empty layout that exists and has children means setEmptyView already
                        // ran, so it is not inflated a second time.
                        boolean hasEmptyView = mBackpackAdapter.getEmptyLayout() != null && mBackpackAdapter.getEmptyLayout().getChildCount() != 0;
                        if(!hasEmptyView){
                            mBackpackAdapter.setEmptyView(R.layout.app_my_backpack_empty);//没数据的时候显示这个，有数据的时候默认不显示
                        }
                        mSrlRefresh.finishRefresh(true);
                    }else{
                        mBackpackAdapter.setList(bagItemBeans);
                    }
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void initRv() {
        //刷新组件初始化
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));

        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // No reload happens here: the header closes after a 1000 ms delay whatever the
                // data, so new items appear only when the activity is created again.
                mSrlRefresh.finishRefresh(1000);
            }

        });
        //Recycler初始化
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        // Three items per row, each cell inflated from app_item_backpack.
        mRvBackpack.setLayoutManager(gridLayoutManager);
        mBackpackAdapter = new BaseQuickAdapter<MoLiaoBagItemBean, BaseViewHolder>(R.layout.app_item_backpack) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoBagItemBean item) {

                // The count is written for every item, even one with neither gift nor hammer.
                holder.setText(R.id.tv_gift_num, String.valueOf(item.getNum()));
                // A gift takes priority over a hammer; the hammer branch is reached only when
                // getGift is null.
                if(item.getGift() != null){
                    ImageUtil.getInstance().loadImage(MyBackpackActivity.this,item.getGift().getIcon(),(ImageView) holder.getView(R.id.iv_gift),0,null);
                    holder.setText(R.id.tv_gift_name,item.getGift().getName());
                }
                else if(item.getHammer()!=null){
                    // Hammer values 0, 1 and 2 select the gold, silver and copper name and local
                    // image; any other value leaves name and image unset.
                    switch (item.getHammer()){
                        case 0:
                            holder.setText(R.id.tv_gift_name,R.string.app_my_backpack_gold_hammer);
                            ImageUtil.getInstance().loadImageLocal(MyBackpackActivity.this, R.mipmap.app_room_games_egg_golden_hammer,( ImageView)holder.getView(R.id.iv_gift),null);
                            break;
                        case 1:
                            holder.setText(R.id.tv_gift_name,R.string.app_my_backpack_silver_hammer);
                            ImageUtil.getInstance().loadImageLocal(MyBackpackActivity.this, R.mipmap.app_room_games_egg_silver_hammer,( ImageView)holder.getView(R.id.iv_gift),null);
                            break;
                        case 2:
                            holder.setText(R.id.tv_gift_name,R.string.app_my_backpack_copper_hammer);
                            ImageUtil.getInstance().loadImageLocal(MyBackpackActivity.this, R.mipmap.app_room_games_egg_copper_hammer,( ImageView)holder.getView(R.id.iv_gift),null);
                            break;
                    }
                }

            }
        };
        mRvBackpack.setAdapter(mBackpackAdapter);
    }
}
