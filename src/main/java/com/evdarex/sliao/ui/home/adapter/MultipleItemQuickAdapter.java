/*
 * Binds a mixed home list to two row layouts: view type 0 shows a user-info row and type 1 a
 * task-banner row. The constructor registers each type with its layout, and convert reads the
 * holder's view type, casts the entity's data to the matching bean and hands it to an abstract
 * method that a subclass supplies.
 */
package com.evdarex.sliao.ui.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.QuickMultipleEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    public MultipleItemQuickAdapter() {
        this(new ArrayList<>());
    }

    public MultipleItemQuickAdapter(List<QuickMultipleEntity> data) {
        super(data);
        addItemType(0, R.layout.app_item_home_user_info);
        addItemType(1, R.layout.app_item_home_task_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickMultipleEntity item) {
        // An item whose type is neither 0 nor 1 is left unbound, and the entity's data must match
        // its type or the cast throws ClassCastException.
        switch (helper.getItemViewType()) {
            case 0:convertUserInfo(helper,item.isShowHeart(), (MoLiaoExtendUserBean) item.getData());
                break;
            case 1:convertUserTask(helper,(MoLiaoHomeTaskInfo) item.getData());
                break;
        }
    }

    protected abstract void convertUserInfo(BaseViewHolder helper, boolean showHeart, MoLiaoExtendUserBean info);

    protected abstract void convertUserTask(BaseViewHolder helper, MoLiaoHomeTaskInfo info);
}
