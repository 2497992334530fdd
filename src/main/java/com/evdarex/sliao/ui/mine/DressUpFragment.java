/*
 * Shows a three-column grid of dress-up items: shop goods when type is 0, or the user's own bag
 * when type is 1. The items are loaded by flag from a repository and wrapped in beans that carry a
 * selection mark. Each list keeps at most one selected item, remembered in oldShop or oldBag. A
 * click toggles that item, re-binds the affected rows and reports to the host activity, which must
 * implement DressUpFragmentListener. Selecting an item sends its details through
 * dressUpOnclickListener, and clearing a selection, by click or in onPause, sends
 * dressIsShow(false). The host can call refreshMydressInfo to reload the bag, and that reload
 * carries the current selection over to the new wrappers.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.model.VoiceMyDressBagItemBean;
import com.evdarex.sliao.ui.mine.model.VoiceShopDressUpItemBean;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DressUpFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use the
     * same strings.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_FLAG = "flag";
    /**
     * Chooses which list is built: 0 for the shop and 1 for the bag. Any other value leaves the
     * grid without an adapter and loads nothing.
     */
    private int type;
    /**
     * Passed unchanged to both repository queries and echoed back in every dressUpOnclickListener
     * call.
     */
    private int flag;
    private BaseQuickAdapter<VoiceShopDressUpItemBean, BaseViewHolder> dressAdapter;
    private BaseQuickAdapter<VoiceMyDressBagItemBean, BaseViewHolder> myDressAdapter;
    private DressUpFragmentListener mListener;
    /**
     * The selected bag wrapper. After a reload, getMyDressInfo swaps it for the matching new
     * wrapper, so a later deselection touches a row that is still in the list.
     */
    private VoiceMyDressBagItemBean oldBag;
    /**
     * The last selected shop wrapper, used to clear its mark when another item is picked and in
     * onPause.
     */
    private VoiceShopDressUpItemBean oldShop;

    public interface DressUpFragmentListener {
        /**
         * Called when an item becomes selected. Shop clicks pass isInUse false, the goods id, the
         * shop price and time, and a null bag bean. Bag clicks pass the bag's in-use state, id -1,
         * money 0, the end time and a null shop bean.
         */
        void dressUpOnclickListener(int type, int flag, boolean isInUse, long id, long itemId, String name, double money, long time, VoiceDressBagItemBean voiceMyDressBagItemBean, VoiceDressShopItemBean bean);
        /**
         * In this fragment it is only called with false, each time a selection is cleared.
         */
        void dressIsShow(boolean isShow);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_item_recycler_view;
    }

    /**
     * Stores type and flag in the arguments so they are still there when the system recreates the
     * fragment.
     */
    public static DressUpFragment newInstance(int type, int flag) {
        DressUpFragment fragment = new DressUpFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, so instances should
        // come from newInstance.
        type = requireArguments().getInt(ARG_TYPE);
        flag = requireArguments().getInt(ARG_FLAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView dressIR = findViewById(R.id.rv_item);
        // Three items per row for both list types.
        dressIR.setLayoutManager(new GridLayoutManager(requireContext(), 3));

        if(type==0){
            (dressAdapter = new BaseQuickAdapter<VoiceShopDressUpItemBean, BaseViewHolder>(R.layout.app_item_mine_dress_up) {
                @Override
                protected void convert(BaseViewHolder holder, VoiceShopDressUpItemBean bean) {
                    ImageUtil.getInstance().loadImage(requireContext(), bean.getShopItemBean().getDress().getIcon(), (ImageView) holder.getView(R.id.iv_dress), 0, null);
                    holder.setText(R.id.tv_dress_name, bean.getShopItemBean().getDress().getName());
                    // The price is cast to long before display, so a price of 12.9 shows as "12".
                    holder.setText(R.id.tv_dress_price, String.valueOf((long) bean.getShopItemBean().getPrice()));
                    // A time of -1 selects the permanent-validity text. Any other value is turned
                    // into whole days by getNowDay.
                    if(bean.getShopItemBean().getTime()==-1){
                        holder.setText(R.id.tv_dress_state,R.string.app_mine_dress_up_mall_everDay);
                    }else {
                        holder.setText(R.id.tv_dress_state, I18nUtil.formatString(getString(R.string.app_mine_dress_up_mall_state1),getNowDay(bean.getShopItemBean().getTime())));
                    }
                    // The selection overlay follows the wrapper's flag, so re-binding a row is
                    // what makes a selection change visible.
                    holder.setVisible(R.id.fl_selection,bean.isSelection());
                }
            }).setOnItemClickListener((baseQuickAdapter, itemView, i) -> {
                VoiceShopDressUpItemBean voiceShopDressUpItemBean = (VoiceShopDressUpItemBean) baseQuickAdapter.getItem(i);
                // Tapping the already selected item clears it instead of reporting it again.
                if (voiceShopDressUpItemBean.isSelection()){
                    voiceShopDressUpItemBean.setSelection(false);
                    refreshShopDressUp(voiceShopDressUpItemBean);
                    mListener.dressIsShow(false);
                }else {
                    // The previous selection is cleared first so that only one shop item is marked
                    // at a time.
                    if (oldShop != null){
                        oldShop.setSelection(false);
                        refreshShopDressUp(oldShop);
                    }
                    voiceShopDressUpItemBean.setSelection(true);
                    refreshShopDressUp(voiceShopDressUpItemBean);
                    oldShop = voiceShopDressUpItemBean;
                    mListener.dressUpOnclickListener(type,flag,false,voiceShopDressUpItemBean.getShopItemBean().getGoodsId(),
                            voiceShopDressUpItemBean.getShopItemBean().getDress().getItemId(),voiceShopDressUpItemBean.getShopItemBean().getDress().getName(),
                            voiceShopDressUpItemBean.getShopItemBean().getPrice(), voiceShopDressUpItemBean.getShopItemBean().getTime(),
                            null,voiceShopDressUpItemBean.getShopItemBean());
                }
            });
            dressIR.setAdapter(dressAdapter);
            // Loading starts after the adapter is attached because the subscriber writes into
            // dressAdapter.
            getDressShopInfo();
        }else if(type==1){
            (myDressAdapter = new BaseQuickAdapter<VoiceMyDressBagItemBean, BaseViewHolder>(R.layout.app_item_mine_dress_up) {
                @Override
                protected void convert(BaseViewHolder holder, VoiceMyDressBagItemBean myDressBagItemBean) {
                    ImageUtil.getInstance().loadImage(requireContext(), myDressBagItemBean.getDressBagItemBean().getDress().getIcon(), (ImageView) holder.getView(R.id.iv_dress), 0, null);
                    holder.setText(R.id.tv_dress_name, myDressBagItemBean.getDressBagItemBean().getDress().getName());
                    // Bag items carry no price, so the price view is hidden on every bag row.
                    holder.setVisible(R.id.tv_dress_price,false);
                    // Only items in use show a state label; the others hide it.
                    if(myDressBagItemBean.getDressBagItemBean().getIsInUse()){
                        holder.setVisible(R.id.tv_dress_state,true);
                        holder.setText(R.id.tv_dress_state, R.string.app_mine_dress_up_mall_state2);
                    }else {
                        holder.setVisible(R.id.tv_dress_state,false);
                    }
                    holder.setVisible(R.id.fl_selection,myDressBagItemBean.isSelection());
                }
            }).setOnItemClickListener((baseQuickAdapter, itemView, i) -> {
                VoiceMyDressBagItemBean myDressBagItemBean = (VoiceMyDressBagItemBean) baseQuickAdapter.getItem(i);
                if (myDressBagItemBean.isSelection()){
                    myDressBagItemBean.setSelection(false);
                    refreshBagDressUp(myDressBagItemBean);
                    mListener.dressIsShow(false);
                }else {
                    // Same single-selection rule as the shop list, tracked through oldBag.
                    if (oldBag != null){
                        oldBag.setSelection(false);
                        refreshBagDressUp(oldBag);
                    }
                    myDressBagItemBean.setSelection(true);
                    refreshBagDressUp(myDressBagItemBean);
                    oldBag = myDressBagItemBean;
                    mListener.dressUpOnclickListener(type,flag,myDressBagItemBean.getDressBagItemBean().getIsInUse(),-1,
                            myDressBagItemBean.getDressBagItemBean().getDress().getItemId(),myDressBagItemBean.getDressBagItemBean().getDress().getName(),
                            0f, myDressBagItemBean.getDressBagItemBean().getEndTime(),
                            myDressBagItemBean.getDressBagItemBean(),null);
                }
            });
            dressIR.setAdapter(myDressAdapter);
            getMyDressInfo();
        }
    }

    /**
     * Clearing the selection on pause means the user returns to a list with nothing selected, and
     * the host is told to hide whatever it showed for that item.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (oldBag!=null && oldBag.isSelection()){
            oldBag.setSelection(false);
            refreshBagDressUp(oldBag);
            mListener.dressIsShow(false);
        }
        if (oldShop!=null && oldShop.isSelection()){
            oldShop.setSelection(false);
            refreshShopDressUp(oldShop);
            mListener.dressIsShow(false);
        }
    }

    /**
     * 刷新装扮商城item
     * @param voiceShopDressUpItemBean
     */
    private void refreshShopDressUp(VoiceShopDressUpItemBean voiceShopDressUpItemBean){
        // This relies on the bean's own equals. A bean no longer in the list (indexOf gives -1)
        // is skipped.
        int index = dressAdapter.getData().indexOf(voiceShopDressUpItemBean);
        if (index < 0) return;
        // Setting the same bean back at its own index makes the adapter re-bind just that row.
        dressAdapter.setData(index, voiceShopDressUpItemBean);
    }

    /**
     * 刷新我的item
     * @param voiceMyDressBagItemBean
     */
    private void refreshBagDressUp(VoiceMyDressBagItemBean voiceMyDressBagItemBean){
        // Same lookup as refreshShopDressUp, against the bag adapter; a wrapper not in the current
        // list is skipped.
        int index = myDressAdapter.getData().indexOf(voiceMyDressBagItemBean);
        if (index < 0) return;
        myDressAdapter.setData(index, voiceMyDressBagItemBean);
    }

    /**
     * 刷新我的装扮
     */
    public void refreshMydressInfo(){
        // Reloads the bag list through myDressAdapter, which exists only when type is 1.
        getMyDressInfo();
    }

    /**
     * 获取装扮商城信息
     */
    private void getDressShopInfo(){
        // Queries shop items by flag and handles the result on the main thread. The subscription
        // is tied to this fragment's lifecycle, and any error is shown as a toast.
        VoiceRepository.getInstance()
                .getDressShopItems(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(dressShopItemBeans -> {
                    List<VoiceShopDressUpItemBean> voiceShopDressUpItemBeans = new ArrayList<>();
                    for (VoiceDressShopItemBean voiceDressShopItemBean : dressShopItemBeans) {
                        VoiceShopDressUpItemBean voiceShopDressUpItemBean = new VoiceShopDressUpItemBean();
                        // Every loaded shop item starts unselected.
                        voiceShopDressUpItemBean.setSelection(false);
                        voiceShopDressUpItemBean.setShopItemBean(voiceDressShopItemBean);
                        voiceShopDressUpItemBeans.add(voiceShopDressUpItemBean);
                    }
                    if(voiceShopDressUpItemBeans.isEmpty()){
                        // The empty view is installed only when none exists yet or the existing
                        // one has no children, so repeated empty loads do not set it again.
                        if(dressAdapter.getEmptyLayout()==null || dressAdapter.getEmptyLayout().getChildCount() ==0){
                            dressAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    }
                    // setList replaces the whole list, so earlier wrappers, including oldShop, are
                    // no longer among the adapter's data.
                    dressAdapter.setList(voiceShopDressUpItemBeans);

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
    /**
     * 获取我的装扮背包信息
     */
    private void getMyDressInfo(){
        SelfRepository.getInstance()
                .getDressBagItems(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(dressBagItemBeans -> {
                    List<VoiceMyDressBagItemBean> voiceMyDressBagItemBeans = new ArrayList<>();
                    for (VoiceDressBagItemBean voiceDressBagItemBean : dressBagItemBeans) {
                        VoiceMyDressBagItemBean voiceMyDressBagItemBean = new VoiceMyDressBagItemBean();
                        voiceMyDressBagItemBean.setSelection(false);
                        //选中的防止刷新列表时状态丢失
                        if (oldBag != null && oldBag.getDressBagItemBean().getDress().getItemId()
                                == voiceDressBagItemBean.getDress().getItemId()){
                            voiceMyDressBagItemBean.setSelection(oldBag.isSelection());
                            oldBag = voiceMyDressBagItemBean;
                        }
                        voiceMyDressBagItemBean.setDressBagItemBean(voiceDressBagItemBean);
                        voiceMyDressBagItemBeans.add(voiceMyDressBagItemBean);
                    }
                    if(voiceMyDressBagItemBeans.isEmpty()){
                        if(myDressAdapter.getEmptyLayout()==null || myDressAdapter.getEmptyLayout().getChildCount() == 0){
                            myDressAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    }
                    // As with the shop list, an empty result installs the empty view once and
                    // still clears the old rows.
                    myDressAdapter.setList(voiceMyDressBagItemBeans);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // The host activity must implement DressUpFragmentListener. Otherwise attaching fails
            // with a ClassCastException that names the context.
            mListener = (DressUpFragmentListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context+" must implement DressUpFragmentListener");
        }
    }

    /**
     * 时间转化为天数
     * @param time 时间戳
     * @return 天数
     */
    private int getNowDay(long time){

        // Divides by 86,400,000 milliseconds per day, a value that fits in an int. The integer
        // division truncates, so 172,800,000 gives 2 and 100,000,000 gives 1.
        return (int)(time / (1000 * 60 * 60 * 24));
    }
}
