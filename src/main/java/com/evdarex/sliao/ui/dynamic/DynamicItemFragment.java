package com.evdarex.sliao.ui.dynamic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.dynamic.util.DynamicListHelper;
import com.evdarex.uikit.fragment.BaseFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * One moment list page; flag is the position the parent uses to find this fragment.
 */
public class DynamicItemFragment extends BaseFragment {
    private DynamicListHelper mHelper;
    private static final String FLAG = "flag";
    private int flag;
    /**
     * Cursor for the followed feed: the id of the last item loaded; null asks for the first page.
     */
    private Long lastId;
    /**
     * Page number for the recommended feed, starting at 1.
     */
    private int pageNo = 1;

    public static DynamicItemFragment newInstance(int flag) {
        DynamicItemFragment fragment = new DynamicItemFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_item_dynamic;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.flag = requireArguments().getInt(FLAG, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // DEL_RETURN set elsewhere triggers one reload on resume; it is cleared first so it fires
        // only once.
        if (this.mHelper != null && UserOPT.DEL_RETURN != null) {
            UserOPT.DEL_RETURN = null;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mHelper != null)
            this.mHelper.onDestroyView();
    }

    public int getFlag() {
        return this.flag;
    }

    /**
     * Needs mHelper set, else this throws; scrolls to top then starts the pull-to-refresh load.
     */
    public void refresh() {
        mHelper.getDynamicRV().getLayoutManager().scrollToPosition(0);
        mHelper.getRefreshSRL().autoRefresh();
    }


    private Single<List<MomentInfoBean>> getRecommendMomentList(int pageSize) {
        return MomentsRepository.getInstance().getRecommendMomentList(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(beans -> {
                    // The page number only advances on a non-empty page, so an empty result asks
                    // for the same page next time.
                    if (!beans.isEmpty()) {
                        pageNo++;
                    }
                    return beans;
                });
    }

    private Single<List<MomentInfoBean>> getFocusMomentList(int pageSize) {
        return MomentsRepository.getInstance().getFocusMomentList(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(beans -> {
                    // The cursor moves to the last item's id; an empty page keeps the old cursor.
                    if (!beans.isEmpty()) {
                        MomentInfoBean bean = beans.get(beans.size() - 1);
                        lastId = bean.getContent().getId();
                    }
                    return beans;
                });
    }
}
