/*
 * An editor for the user's own tags. initData joins a tag catalog from MoLiaoRepository with the
 * user's saved tags into a list of chips. Catalog tags appear in random order, and saved tags
 * outside the catalog are placed at the front as custom chips. The selected names live in
 * selectApply, which tapping a chip, adding a custom tag through another screen, and the save
 * button all read and change. The selection is capped at 10. Saving sends selectApply as it stands
 * and closes the screen, but only after loading has finished.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserTagBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.user.bean.UserModifySignBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//编辑我的标签
public class ModifyUserSignActivity extends BaseActivity  {
    //我的标签自定义
    private static final int ACTIVITY_USER_SIGN = 100;
    private ImageView returnIV;
    private TextView myPartyTV;
    private RecyclerView signRV;
    /**
     * Names of the selected tags in the order they were added. This order is what modifyUserTags
     * receives.
     */
    private final List<String> selectApply =new ArrayList<>();
    private BaseQuickAdapter<UserModifySignBean, BaseViewHolder> applyAdapter;
    private TextView titleTV;
    private TextView addMySignTV;
    /**
     * Saved tag names that do not appear in the catalog, filled once by initData.
     */
    private final List<String> myCustomSign =new ArrayList<>();
    /**
     * Set once the tag list and the saved selection have loaded; saving is ignored until then.
     */
    private boolean tagsLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modiry_user_sign;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        myPartyTV = findViewById(R.id.tv_my_party);
        signRV = findViewById(R.id.rv_sign);
        titleTV = findViewById(R.id.tv_title);
        addMySignTV = findViewById(R.id.tv_add_my_sign);
        returnIV.setOnClickListener(view -> finish());
        myPartyTV.setOnClickListener(view -> {
            //保存数据
            if(!tagsLoaded){
                return;
            }
            modifyUserTags(selectApply);
        });
        addMySignTV.setOnClickListener((ThrottleClickListener) view -> {
            // The limit is checked before opening the create screen, because a returned name is
            // added as selected without another check.
            if(selectApply.size()>=10){
                CentralHub.getService(IToast.class).toastInfo(I18nUtil.formatString(getString(R.string.app_modify_user_sign_tag_limit), 10));
                return;
            }
            // The request code sends the new tag's name back through onActivityResult.
            RouterImpl.getInstance().toTitleModifyActivity(this,8,ACTIVITY_USER_SIGN,getString(R.string.app_modify_user_sign_tag_create),null);
        });
        applyAdapter = new BaseQuickAdapter<UserModifySignBean, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            protected void convert(BaseViewHolder helper, UserModifySignBean item) {
                TextView textView= helper.getView(R.id.tv_user_sign);
                textView.setText(item.getName());
                // A selected chip uses the tag's own color with white text. When the item has no
                // color, neither branch changes the view's background or text color.
                if(item.isSelection()){
                    if(item.getColor()!=null) {
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(Color.parseColor(item.getColor()));
                        background.setCornerRadius(SizeUtils.dp2px(25));
                        textView.setBackground(background);
                        //内容文字颜色设置为白色
                        textView.setTextColor(Color.WHITE);
                    }
                }else {
                    // Unselected chips with a color get a fixed background and text color instead
                    // of the tag's color.
                    if(item.getColor()!=null) {
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(Color.parseColor("#F4F4F9"));
                        background.setCornerRadius(SizeUtils.dp2px(25));
                        textView.setBackground(background);
                        textView.setTextColor(Color.parseColor("#6C6C6C"));
                    }
                }
            }
        };
        // Changes the item in place, replaces it at its index so that one row is redrawn, and
        // keeps selectApply in step with the item's selection flag.
        applyAdapter.setOnItemClickListener((adapter, view, position) -> {
            UserModifySignBean homeSign = applyAdapter.getItem(position);
            List<UserModifySignBean> data = applyAdapter.getData();
            // Deselecting removes the name from selectApply and redraws the chip. This path never
            // checks the limit.
            if(homeSign.isSelection()){
                homeSign.setSelection(false);
                for (int i1 = 0; i1<selectApply.size(); i1++) {
                    if(selectApply.contains(homeSign.getName())){
                        selectApply.remove(homeSign.getName());
                        applyAdapter.setData(data.indexOf(homeSign), homeSign);
                        break;
                    }
                }
            }else {
                // With 10 tags already selected, tapping an unselected chip shows the limit toast
                // and returns before updateTitle, so nothing changes.
                if(selectApply.size()>=10){
                    CentralHub.getService(IToast.class).toastInfo(I18nUtil.formatString(getString(R.string.app_modify_user_sign_tag_limit), 10));
                    return;
                }
                homeSign.setSelection(true);
                selectApply.add(homeSign.getName());
                applyAdapter.setData(data.indexOf(homeSign), homeSign);

            }
            // Runs after every toggle except the rejected one above.
            updateTitle();
        });
        // Chips run left to right and wrap onto new lines, aligned to the start on both axes.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        //方向 主轴为水平方向，起点在左端
        flexboxLayoutManager.canScrollVertically();
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //是否换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
// item在侧轴上的对齐方式
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
// item在主轴上的对齐方式
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
// item在侧轴上的对齐方式
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        signRV.setLayoutManager(flexboxLayoutManager);
        signRV.setAdapter(applyAdapter);
        initData();
    }
    /**
     * Shows the selected count against the limit of 10, so 3 selections format with 3 and 10.
     */
    private void updateTitle() {
        titleTV.setText(I18nUtil.formatString(getString(R.string.app_modify_user_sign_my_tag), selectApply.size(), 10));

    }

    private void initData() {
        SelfInfo.Info selfUserInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Without cached self info, loading stops here; tagsLoaded stays false, so the save button
        // does nothing.
        if(selfUserInfo==null){
            return;
        }
        UserRepository.getInstance()
                .getUserExtendInfosNullablePreferLocal(Collections.singletonList(selfUserInfo.getUserId()))
                .map(tUserExtendInfos -> {
                    MoLiaoUserTagsBean userTagsBean = MoLiaoRepository.getInstance().loadUserTags();
                    List<MoLiaoUserTagsBean.TagBean> tags = userTagsBean.getTags();
                    List<UserModifySignBean> userModifySignBeans = new ArrayList<>(tags.size());
                    List<UserTagBean> userTags;
                    // A null entry for the user means no saved tags, and every catalog chip starts
                    // unselected.
                    if (tUserExtendInfos.get(0) == null){
                        userTags = null;
                    }else {
                        userTags=UserExtendInfoUtil.resolveUserTags(tUserExtendInfos.get(0).getTags());
                    }
                    //自带的列名
                    List<String> myOriginSign = new ArrayList<>();
                    if(userTags!=null){
                        for (UserTagBean userTag : userTags) {
                            selectApply.add(userTag.getName());
                        }
                    }
                    // Catalog tags whose names are in selectApply start selected and are recorded
                    // in myOriginSign, which is used to tell catalog names from custom ones.
                    for (MoLiaoUserTagsBean.TagBean tag : tags) {
                        UserModifySignBean moLiaoHomeSignBean = new UserModifySignBean();
                        moLiaoHomeSignBean.setName(tag.getName());
                        moLiaoHomeSignBean.setColor(tag.getColor());
                        // 判断是否选中
                        if(selectApply.contains(tag.getName())){
                            moLiaoHomeSignBean.setSelection(true);
                            myOriginSign.add(tag.getName());
                        }else {
                            moLiaoHomeSignBean.setSelection(false);
                        }
                        userModifySignBeans.add(moLiaoHomeSignBean);                    }
                    //组合选中的自定义列名
                    for (String name : selectApply) {
                        if(!myOriginSign.contains(name)){
                            myCustomSign.add(name);
                        }
                    }
                    //随机
                    Collections.shuffle(userModifySignBeans);
                    //把添加的自定义标签添加到数组
                    if(myCustomSign.size()>0){
                        List<UserModifySignBean> listData = new ArrayList<>(myCustomSign.size());
                        for (String name : myCustomSign) {
                            UserModifySignBean moLiaoHomeSignBean = new UserModifySignBean();
                            moLiaoHomeSignBean.setSelection(true);
                            moLiaoHomeSignBean.setName(name);
                            String color = MoLiaoRepository.getInstance().getUserTagColor(name);
                            moLiaoHomeSignBean.setColor(color);
                            listData.add(moLiaoHomeSignBean);
                        }
                        // With catalog A, B, C and saved tags B, X, selectApply becomes B, X and X
                        // is custom. The list is X followed by a shuffle of A, B, C with B
                        // selected, and the title shows 2 of 10.
                        userModifySignBeans.addAll(0,listData);
                    }
                    return userModifySignBeans;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(list -> {
                    // setList replaces any data shown before. tagsLoaded is set only here, after
                    // selectApply has been filled.
                    applyAdapter.setList(list);
                    tagsLoaded = true;
                    titleTV.setText(I18nUtil.formatString(getString(R.string.app_modify_user_sign_my_tag), selectApply.size(), 10));
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }


    /**
     * The list is sent as given; the screen closes only on success, and errors show a toast while
     * the screen stays open.
     */
    private void modifyUserTags(List<String> tags) {
        SelfRepository.getInstance()
                .modifySelfTags(tags)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> finish(), CentralHub.getService(IToast.class)::toastThrowable);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK means the child screen returned no tag, so nothing is
        // added.
        if (resultCode != Activity.RESULT_OK) {
            //操作未成功时，子Activity未传递数据，不需要处理
            return;
        }
        switch (requestCode) {
            case ACTIVITY_USER_SIGN:
                if(data!=null){
                    // The name comes back under the key modify_return_data.
                    String name = data.getStringExtra("modify_return_data");
                        UserModifySignBean moLiaoSignBean=new UserModifySignBean();
                        moLiaoSignBean.setSelection(true);
                        moLiaoSignBean.setName(name);
                        String color = MoLiaoRepository.getInstance().getUserTagColor(name);
                        moLiaoSignBean.setColor(color);
                        selectApply.add(name);
                        // The new tag is inserted at the front as a selected chip and appended to
                        // selectApply. The 10-tag limit was checked before the create screen
                        // opened, not here.
                        applyAdapter.addData(0, moLiaoSignBean);
                        updateTitle();

                }
                break;
        }
    }
}
