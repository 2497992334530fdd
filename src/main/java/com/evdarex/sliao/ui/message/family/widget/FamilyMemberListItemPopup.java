/*
 * Popup menu of actions for one family member: change the manager role, remove the member, open
 * their home page, and mute or unmute. show fills the menu from the member bean and a type, then
 * moves the inner layout so it sits at the tapped view. Each action forwards the bean to the
 * listener given through setListener, if there is one, and then dismisses the popup. The views are
 * found once in the constructor, so each show updates the same views.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.family.bean.FamilyMemberBeanPopup;
import com.evdarex.uikit.util.ThrottleClickListener;

public class FamilyMemberListItemPopup extends PopupWindow {

    private View rootView ;
    /**
     * May be null; the actions then only dismiss the popup.
     */
    private PopupWindowListener popupWindowListener;

    private TextView exchangePatriarchTV;
    private TextView outMemberTV;
    private TextView toUserHomeTV;
    private TextView noSpeakingTV;
    private LinearLayout rootLL;

    public FamilyMemberListItemPopup(Context context) {
        super(context);
        // initShowLocation casts the layout params of ll_root, so its parent in this layout must
        // be a FrameLayout.
        rootView = View.inflate(context, R.layout.app_widget_item_family_member_user_list, null);
        setContentView(rootView);
        exchangePatriarchTV = rootView.findViewById(R.id.tv_exchange_patriarch);
        outMemberTV = rootView.findViewById(R.id.tv_out_member);
        toUserHomeTV = rootView.findViewById(R.id.tv_to_user_home);
        noSpeakingTV = rootView.findViewById(R.id.tv_no_speaking);
        rootLL = rootView.findViewById(R.id.ll_root);
    }

    /**
     * MATCH_PARENT makes the content span the window, so the margins set in initShowLocation
     * decide where the menu appears.
     */
    public void show(View view,int type, FamilyMemberBeanPopup familyMemberBeanPopup){
        initView(type,familyMemberBeanPopup);
        initShowLocation(view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
    }

    public void setListener(PopupWindowListener popupWindowListener){
        this.popupWindowListener = popupWindowListener;
    }

    private void initShowLocation(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLL.getLayoutParams();
        // The status bar height is subtracted from the anchor's global top: an anchor at 500 px
        // with a 60 px status bar gives topMargin 440. The left margin is the anchor's global
        // left, unchanged.
        layoutParams.topMargin = rect.top - BarUtils.getStatusBarHeight();
        int appScreenWidth = ScreenUtils.getAppScreenWidth();
        layoutParams.leftMargin = rect.left;
        rootLL.setLayoutParams(layoutParams);
    }



    private void initView(int type, FamilyMemberBeanPopup familyMemberBeanPopup) {
        // Type 0 shows the role toggle only when the member has a role, type 1 always hides it,
        // and any other type leaves it as the previous show set it.
        switch (type){
            case 0:{
                exchangePatriarchTV.setVisibility(familyMemberBeanPopup.getRole() == null? View.GONE : View.VISIBLE);
                // Role 1 offers to unset manager and role 2 to set manager; any other non-null
                // role keeps the view visible with its earlier text.
                if( familyMemberBeanPopup.getRole() != null && familyMemberBeanPopup.getRole() == 1){
                    exchangePatriarchTV.setText(Utils.getApp().getString(R.string.app_activity_family_unset_manager));
                }else if ( familyMemberBeanPopup.getRole() != null && familyMemberBeanPopup.getRole() == 2 ){
                    exchangePatriarchTV.setText(Utils.getApp().getString(R.string.app_activity_family_set_manager));
                }
                // This handler is attached only for type 0; a later type 1 show hides the view but
                // keeps the handler.
                exchangePatriarchTV.setOnClickListener((ThrottleClickListener)view->{
                    if(popupWindowListener != null){
                        popupWindowListener.exchangePatriarch(familyMemberBeanPopup);
                    }
                    this.dismiss();
                });
                break;
            }
            case 1:{
                exchangePatriarchTV.setVisibility(View.GONE);
                break;
            }
        }
        // The label offers the opposite of the current state, so a muted member shows unmute.
        noSpeakingTV.setText(familyMemberBeanPopup.isMute() ?Utils.getApp().getString(R.string.app_activity_family_unmute) : Utils.getApp().getString(R.string.app_activity_family_mute));
        outMemberTV.setOnClickListener((ThrottleClickListener) view->{
            if(popupWindowListener != null){
                popupWindowListener.outMember(familyMemberBeanPopup);
            }
            this.dismiss();
        });
        toUserHomeTV.setOnClickListener((ThrottleClickListener) view->{
            if(popupWindowListener != null){
                popupWindowListener.toUserHome(familyMemberBeanPopup);
            }
            this.dismiss();
        });
        noSpeakingTV.setOnClickListener((ThrottleClickListener) view->{
            if(popupWindowListener != null){
                popupWindowListener.noSpeakingTV(familyMemberBeanPopup);
            }
            this.dismiss();
        });
    }

    /**
     * Each callback receives the bean from the latest show, and the popup dismisses itself right
     * after the call.
     */
    public interface PopupWindowListener{
        void exchangePatriarch(FamilyMemberBeanPopup familyMemberBeanPopup);
        void outMember(FamilyMemberBeanPopup familyMemberBeanPopup);
        void toUserHome(FamilyMemberBeanPopup familyMemberBeanPopup);
        void noSpeakingTV(FamilyMemberBeanPopup familyMemberBeanPopup);

    }
}
