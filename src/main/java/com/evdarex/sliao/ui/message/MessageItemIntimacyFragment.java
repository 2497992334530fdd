/*
 * Shows the intimacy conversation list (helper type 2) and lets the user switch between the
 * repository's order and an intimacy-based sort, and limit the list to online private chats. The
 * views and the MessageListHelper are built once, on the first onResume. The filter lambda given
 * to the helper reads sortType and filterOnline every time the helper loads data, so each click
 * handler only flips its field and calls reloadConversations. A banner linking to the system
 * notification settings is shown or hidden on every resume.
 */
package com.evdarex.sliao.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.SettingUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class MessageItemIntimacyFragment extends BaseFragment {
    // 排序方式
    private int sortType = 0;
    // 是否过滤在线
    private boolean filterOnline = false;

    private ConstraintLayout notificationCL;
    private TextView notificationOpenTV;
    private TextView tvSort;
    private TextView onlineTV;
    private ImageView onlineIV;
    /**
     * Guards init so views, listeners and the helper are created only once, because onResume runs
     * again each time the fragment returns to the foreground.
     */
    private boolean isInited = false;
    private MessageListHelper mHelper;

    public static MessageItemIntimacyFragment newInstance() {
        return new MessageItemIntimacyFragment();
    }

    private void init() {
        notificationCL = findViewById(R.id.cl_notification);
        notificationOpenTV = notificationCL.findViewById(R.id.tv_notification_open);
        tvSort = findViewById(R.id.tv_sort);
        LinearLayout llOnlineFilter = findViewById(R.id.ll_online);
        onlineTV = findViewById(R.id.tv_online);
        onlineIV = findViewById(R.id.iv_btn_online);

        notificationOpenTV.setOnClickListener((ThrottleClickListener) v -> SettingUtil.launchAppNotificationSettings());

        SmartRefreshLayout srlRefresh = findViewById(R.id.srl_refresh);
        RecyclerView rvConversation = srlRefresh.findViewById(R.id.rv_conversation);
        // 2: 亲密会话列表
        mHelper = new MessageListHelper(getActivity(), this, srlRefresh, rvConversation, 2, null,
                (helper, conversations) -> {
                    // The helper calls this on every reload and on every intimacy change event, so
                    // it must not depend on earlier calls.
                    if(conversations.isEmpty())
                        return conversations;

                    // Default order with no filter hands back the same list instance, so the
                    // repository order is kept as is.
                    if(sortType == 0 && !filterOnline)
                        return conversations;

                    List<MoLiaoConversation> temp;

                    // Keeps only private conversations whose user is online; group conversations
                    // (no c2c) are always dropped here.
                    if(filterOnline){
                        temp = new LinkedList<>();

                        for(MoLiaoConversation conver : conversations){
                            if(conver.getC2c() == null || !conver.getC2c().isOnline())
                                continue;
                            temp.add(conver);
                        }
                    }else{
                        // Sorting works on a copy so the list passed in by the helper is never
                        // reordered.
                        temp = new ArrayList<>(conversations);
                    }

                    if(sortType == 1){
                        // Pinned rows come first, then higher intimacy with null intimacy last,
                        // then newer time with null time last, then conversationId ascending so
                        // the order is total. Example: intimacy 5.0 vs 3.2 gives 5.0 < 3.2 false,
                        // so i = -1 and the 5.0 row goes first.
                        Collections.sort(temp, (o1, o2) -> {
                            int i;
                            if (o1.isTop() != o2.isTop()) {
                                i = o1.isTop() ? -1 : 1;
                            } else {
                                if (Objects.equals(o1.getC2c().getIntimacy(), o2.getC2c().getIntimacy())) {
                                    if (Objects.equals(o1.getTime(), o2.getTime())) {
                                        i = o1.getConversationId().compareTo(o2.getConversationId());
                                    } else {
                                        // Larger time sorts first: with times 200 and 100, 200 <
                                        // 100 is false, so i = -1 and the 200 row goes before the
                                        // 100 row.
                                        if (o1.getTime() == null) i = 1;
                                        else if (o2.getTime() == null) i = -1;
                                        else if (o1.getTime() < o2.getTime()) i = 1;
                                        else i = -1;
                                    }
                                } else {
                                    // 更高亲密度排前面
                                    if (o1.getC2c().getIntimacy() == null) i = 1;
                                    else if (o2.getC2c().getIntimacy() == null) i = -1;
                                    else if (o1.getC2c().getIntimacy() < o2.getC2c().getIntimacy()) i = 1;
                                    else i = -1;
                                }
                            }
                            return i;
                        });
                    }

                    return temp;
                });



        tvSort.setOnClickListener(v -> {
            // Toggles between 0 (repository order) and 1 (intimacy sort); the label is set to the
            // mode now in force.
            sortType = sortType == 0 ? 1 : 0;
            tvSort.setText(sortType == 0 ? R.string.app_message_intimacy_sort_time : R.string.app_message_intimacy_sort_intimacy);
            mHelper.reloadConversations();
        });

        llOnlineFilter.setOnClickListener(v -> {
            // The orange text and selected icon mark the filter as on, and the grey pair marks it
            // as off; reloading then runs the filter again with the new flag.
            filterOnline = !filterOnline;
            if(filterOnline){
                onlineTV.setTextColor(0xFFEF6643);
                onlineIV.setImageResource(R.mipmap.app_message_intimacy_filter_select);
            }else{
                onlineTV.setTextColor(0xFF8C8F9A);
                onlineIV.setImageResource(R.mipmap.app_message_intimacy_filter_unselect);
            }
            mHelper.reloadConversations();
        });
    }

    @Override
    public void onResume() {
        if(!isInited){
            isInited = true;
            init();
        }
        // Checked on every resume, so the banner hides after the user turns notifications on in
        // settings and comes back.
        notificationCL.setVisibility(LocalNotificationManager.getInstance().isNotificationEnabled() ? View.GONE : View.VISIBLE);
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_item_intimacy_message;
    }
}
