/*
 * Turns a chat custom message of the fate type into a card. The card always has an income entry,
 * and has an edit-info entry only while the user-detail task is incomplete. resolveMessageInfo
 * decodes the message's custom-element bytes as UTF-8 JSON and keeps only the completion flag.
 * createViewHolder and bindViewHolder then inflate the task-reward layout and add it to the
 * holder. Taps are forwarded to one listener set through setListener, which all cards share
 * because the helper is a lazily created singleton.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_FATE;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMFateNotify;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class FateRecommendHelper extends BaseCustomHelper<FateRecommendMessageInfo, FateRecommendViewHolder> {
    /**
     * Created on the first getInstance call and reused afterwards, so mListener is one value for
     * every fate card.
     */
    private static FateRecommendHelper sInstance;

    private FateRecommendHelper() {
    }

    public static FateRecommendHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FateRecommendHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // Only this single custom type is routed to this helper.
        return Collections.singletonList(TYPE_MO_LIAO_IM_FATE);
    }

    @Override
    public FateRecommendMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveFateRecommend(message);
    }

    @Override
    public FateRecommendViewHolder createViewHolder(ViewGroup parent) {
        return new FateRecommendViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(FateRecommendViewHolder viewHolder, FateRecommendMessageInfo msg, int position, List<Object> payloads) {
        // A bind with payloads is a partial refresh, so no new content view is added, yet the bind
        // is still reported as handled.
        if (!payloads.isEmpty()) {
            return true;
        }

        // A full bind inflates a fresh card view each time rather than reusing a previous one.
        viewHolder.addMessageContentViewByItem(initView(viewHolder, msg));
        return true;
    }

    private FateRecommendMessageInfo resolveFateRecommend(V2TIMMessage msg) {
        FateRecommendMessageInfo result = null;

        // The custom element carries raw bytes, which are decoded as UTF-8 and parsed by a new
        // Gson into the notify class.
        MoLiaoIMFateNotify notify = new Gson().fromJson(
                new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMFateNotify.class
        );

        // Only the user-detail-task flag is kept, and the rest of the notify is dropped here.
        result = new FateRecommendMessageInfo(notify.getData().isUserDetailTaskCompleted());

        return result;
    }

    private View initView(FateRecommendViewHolder viewHolder, FateRecommendMessageInfo msg) {
        // Inflated with no parent, which is why explicit match-parent by wrap-content layout
        // params are set before returning.
        View inflate = View.inflate(viewHolder.itemView.getContext(), R.layout.app_im_task_reward_item, null);
        ConstraintLayout secondLayout =inflate.findViewById(R.id.second_layout);
        ConstraintLayout thirdLayout =inflate.findViewById(R.id.third_layout);
        TextView secondTitle = inflate.findViewById(R.id.second_title);
        TextView thirdTitle = inflate.findViewById(R.id.third_title);
        ImageView secondIv = inflate.findViewById(R.id.second_iv);
        ImageView thirdIv = inflate.findViewById(R.id.third_iv);
        secondTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_look_income));
        // mListener is read when the tap happens, so a listener set after binding still gets it,
        // and a null listener makes the tap do nothing.
        secondLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.toIncome();
            }
        });
        ImageUtil.getInstance().loadBackgroundLocal(viewHolder.itemView.getContext(),R.mipmap.app_im_custom_message_incom,secondIv,null);
        // A completed task hides the third entry entirely, and its title, icon and click listener
        // are set only when it is shown; for example, a true flag gives GONE and no listener.
        thirdLayout.setVisibility(msg.isUserDetailTaskCompleted()?View.GONE:View.VISIBLE);
        if(!msg.isUserDetailTaskCompleted()){
            thirdTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_complete_information));
            ImageUtil.getInstance().loadBackgroundLocal(viewHolder.itemView.getContext(),R.mipmap.app_im_custom_message_edit_information,thirdIv,null);
            thirdLayout.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.toEditInfo();
                }
            });
        }
        SpanUtils viewSpan = new SpanUtils();
        viewSpan.append(Utils.getApp().getString(R.string.app_im_custom_message_complete_answer_soon)).setForegroundColor(Color.WHITE);
        ((TextView) inflate.findViewById(R.id.title)).setText(viewSpan.create());
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return inflate;
    }

    /**
     * Null until setListener is called, and every click handler checks it before use.
     */
    private IMFateRecommendHelperListener mListener;

    public void setListener(IMFateRecommendHelperListener listener) {
        mListener= listener;
    }


    public interface IMFateRecommendHelperListener {
        void  toIncome();
        void  toEditInfo();
    }

    @Override
    public int getMsgType() {
        // Same constant the message info sets in its constructor, so the helper and its model
        // agree on the message type.
        return Constants.MSG_TYPE_FATE_RECOMMEND;
    }
}
