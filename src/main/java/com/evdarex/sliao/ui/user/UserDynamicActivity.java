/*
 * Lists the moments posted by one user, with the title bar showing the user's nickname and moment
 * count. DynamicListHelper runs the list and paging and calls back into the SourceProvider. Each
 * page request passes lastId, the id of the last moment loaded; getRecommendMomentList advances it
 * after each non-empty page, and a refresh resets it to null. The user id comes from the extras
 * built by createBundle or, after recreation, from the saved state. BannerDataBean is a plain
 * holder for an image address, a title and a link.
 */
package com.evdarex.sliao.ui.user;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.dynamic.util.DynamicListHelper;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicActivity extends BaseActivity {
    private static final String NAME = "com.evdarex.sliao.ui.user.UserDynamicActivity";
    /**
     * The key is prefixed with the class name to keep it apart from other extras. createBundle,
     * onSaveInstanceState and initBeforeView must all use it.
     */
    private static final String USER_ID = UserDynamicActivity.class.getName() + ".user_id";
    private long userId;
    /**
     * Paging cursor: the id of the last moment received, or null so the next request starts from
     * the top.
     */
    private Long lastId;
    private CustomActionBar mActionbar;
    private DynamicListHelper mHelper;

    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, userId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the saved state is read in place of the launch intent; both carry the
        // id under USER_ID.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        userId = bundle.getLong(USER_ID);
        mHelper = new DynamicListHelper(this, this, this, new DynamicListHelper.SourceProvider() {
            @Override
            public Single<List<MomentInfoBean>> onRefresh(int page) {
                // Clears the cursor before requesting, so a refresh starts from the newest moment
                // instead of continuing after the old last one.
                lastId = null;
                return getRecommendMomentList(page);
            }

            @Override
            public Single<List<MomentInfoBean>> onLoadMore(int page) {
                return getRecommendMomentList(page);
            }

            @Override
            public void onMomentDeleted(int position, int page, List<MomentInfoBean> contentList) {
                // A position equal to the list size means the removed moment was at the end, so
                // the cursor moves to the new last item, or back to null when nothing is left. For
                // example, removing position 4 from five items leaves size 4, and lastId becomes
                // the id of the item at index 3.
                if (position == contentList.size()) {
                    if (contentList.isEmpty()) {
                        lastId = null;
                    } else {
                        MomentInfoBean item = contentList.get(contentList.size() - 1);
                        lastId = item.getContent().getId();
                    }
                }
            }
        });
        // The helper's click callback reloads the title, so the nickname and count are fetched
        // again.
        mHelper.setClickListener(this::getUserInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id under the same key that initBeforeView reads on recreation.
        outState.putLong(USER_ID, userId);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mHelper.onViewCreated(findViewById(R.id.cl_root));
        getUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHelper.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHelper.onDestroyView();
    }

    private void getUserInfo() {
        // Waits for both the user (local copy preferred) and the moment count, packs them into an
        // Object array and casts them back by index in the subscriber.
        Single.zip(
                UserRepository.getInstance().getUserInfoPreferLocal(userId),
                MomentsRepository.getInstance().getUserMomentCount(userId),
                (TUser user, CountBean count) -> {
                    return new Object[]{user, count};
                }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> {
                    TUser user = (TUser) objects[0];
                    CountBean count = (CountBean) objects[1];
                    // Fills the title format with the nickname and the count.
                    mActionbar.setStyle(I18nUtil.formatString(getString(R.string.app_user_my_dynamic), user.getNickName(), count.getCount()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The map runs after observeOn, so lastId is updated on the main thread. For example, a page
     * whose last moment has id 42 makes the next call pass 42; an empty page leaves lastId
     * unchanged.
     */
    private Single<List<MomentInfoBean>> getRecommendMomentList(int page) {
        return MomentsRepository.getInstance()
                .getUserMomentList(userId, lastId, page)
                .observeOn(AndroidSchedulers.mainThread())
                .map(moments -> {
                    if (!moments.isEmpty()) {
                        lastId = moments.get(moments.size() - 1).getContent().getId();
                    }
                    return moments;
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_dynamic;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Plain holder with public fields and matching getters and setters; url stays null when the
     * two-argument constructor is used.
     */
    public static class BannerDataBean {

        public String imageUrl;
        public String title;
        public String url;

        public BannerDataBean(String imageUrl, String title) {
            this.imageUrl = imageUrl;
            this.title = title;
        }

        public BannerDataBean(String imageUrl, String title, String url) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.url = url;
        }

        public BannerDataBean() {
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns five fixed entries, each with an image address and a title; none of them has a
         * url.
         */
        public static List<BannerDataBean> getTestData() {
            List<BannerDataBean> list = new ArrayList<>();

            list.add(new BannerDataBean("https://dfzximg02.dftoutiao.com/news/20210401/20210401222253_acbd3f414dc150c4cf25d91dcac0cf36_1_mwpm_03201609.jpeg", "标题0"));
            list.add(new BannerDataBean("https://dfzximg02.dftoutiao.com/news/20210401/20210401222253_acbd3f414dc150c4cf25d91dcac0cf36_2_mwpm_03201609.jpeg", "标题1"));
            list.add(new BannerDataBean("https://dfzximg02.dftoutiao.com/news/20210401/20210401221040_d2957dc25d3878b4fdf0816289cde4fd_1_mwpm_03201609.png", "标题2"));
            list.add(new BannerDataBean("http://cn.bing.com/th?id=OHR.FooledYa_EN-CN7497696381_1920x1080.jpg", "标题3"));
            list.add(new BannerDataBean("https://dfzximg02.dftoutiao.com/news/20210401/20210401222006_3a2f89e1dbaa16f8a7f7754e00d8bf77_1_mwpm_03201609.jpeg", "标题4"));

            return list;
        }

    }
}
