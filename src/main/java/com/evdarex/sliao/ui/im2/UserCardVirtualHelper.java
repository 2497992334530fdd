/*
 * Builds a locally generated user-card chat message from a (userId, timestamp) pair and draws it
 * in the chat list. resolveMessageInfo returns the message at once, with only cached sender info.
 * It then starts five server requests and, when all of them succeed, fills the card and asks
 * C2CChatManagerKit to update the message so that it is bound again. bindViewHolder shows an empty
 * card until the user info and photo data are present. After that it builds the info line, the
 * photo strip and the click handlers, which report to one shared listener. The singleton holds the
 * listener, the message-id counter and the pending requests, and stopAsync cancels those requests.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCardVirtualHelper extends BaseHelper<UserCardMessageInfo, UserCardHolder, Pair<Long/*userId*/, Long/*时间*/>> {
    /**
     * Callbacks fired from the card's click handlers; toLookPhoto receives the whole photo list
     * (with on-screen bounds filled in), the card owner's id and the tapped index.
     */
    public static interface UserCardVirtualHelperListener {
        void toUserHome(long userId);

        void toUserAlbum(long userId);

        void toLookPhoto(List<HeartImageAndVideoBean> list, long userId, int position);
    }

    /**
     * Created by the first getInstance call and never cleared, so the listener, id counter and
     * disposables are shared by every chat that uses this helper.
     */
    private static UserCardVirtualHelper sInstance;

    private UserCardVirtualHelperListener mListener;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Source of local message ids: each resolveMessageInfo call uses the current value as the id
     * and then increments, giving "1", "2", … for the life of the instance.
     */
    private int nextMsgId = 1;

    private UserCardVirtualHelper() {

    }

    public static UserCardVirtualHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserCardVirtualHelper();
        }
        return sInstance;
    }

    public void setListener(UserCardVirtualHelperListener listener) {
        mListener = listener;
    }

    @Override
    public UserCardMessageInfo resolveMessageInfo(Pair<Long, Long> data) {
        long userId = data.first;
        long timestamp = data.second;


        UserCardMessageInfo.UserCard card = new UserCardMessageInfo.UserCard();
        card.setUserId(userId);

        UserCardMessageInfo msg = new UserCardMessageInfo(card);
        String msgId = String.valueOf(nextMsgId);
        nextMsgId++;
        msg.setId(msgId);
        msg.setGroup(false);
        msg.setPeerRead(true);
        msg.setFromUser(IDConverterUtil.getIMIdByUserId(userId));
        // Only one id is requested, so the first entry of the result is this user's cached info.
        List<TUser> userInfos = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId));
        TUser fromUserInfo = userInfos.get(0);
        msg.setFromUserInfo(fromUserInfo);
        msg.setMsgTime(timestamp);
        msg.setSelf(false);
        msg.setStatus(2);
        // Single.zip emits only once all five sources succeed; if any fails, the error handler
        // runs instead and none of the card fields are set. The distance is wrapped in Optional
        // because an RxJava 2 Single cannot emit null. Every subscription is kept in mDisposables
        // so that stopAsync can cancel it.
        mDisposables.add(Single.zip(
                        UserRepository.getInstance().getUserInfoFromServer(userId),
                        UserRepository.getInstance().getUserDistance(Collections.singletonList(userId)).map(bean -> Optional.ofNullable(bean.getUsers()[0].getDistance())),
                        UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)),
                        SelfRepository.getInstance().getPhotoList(1, 5, userId),
                        SelfRepository.getInstance().getPhotoInfo(userId),
                        (u, o, e, p, i) -> new Object[]{u, o, e, p, i}
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objects -> {
                    // The combiner packs the results into an Object[] in the same order as the zip
                    // sources, so each index is cast back to the type its source returns.
                    TUser userInfo = (TUser) objects[0];
                    Optional<Double> distance = (Optional<Double>) objects[1];
                    TUserExtendInfo extendInfo = ((List<TUserExtendInfo>) objects[2]).get(0);
                    ListBean photoList = (ListBean) objects[3];
                    InfoBean photoInfo = (InfoBean) objects[4];

                    card.setUserInfo(userInfo);
                    // The Optional is unwrapped back to a nullable distance for the card.
                    card.setDistance(distance.isPresent() ? distance.get() : null);
                    card.setExtendInfo(extendInfo);
                    UserCardMessageInfo.UserCard.PhotoBean photoBean = new UserCardMessageInfo.UserCard.PhotoBean();
                    photoBean.setCount(photoInfo.getCount());
                    photoBean.setPhotos(photoList.getPhotos());
                    card.setPhoto(photoBean);
                    // Triggers a rebind of this message; bindViewHolder then finds userInfo and
                    // photo non-null and draws the full card.
                    C2CChatManagerKit.getInstance().updateMessageInfo(msg);
                }, throwable -> {
                    // The failure is only printed, so the card stays without user info and keeps
                    // showing its empty state.
                    throwable.printStackTrace();
                }));


        return msg;
    }


    @Override
    public UserCardHolder createViewHolder(ViewGroup container) {
        return new UserCardHolder(createView(container));
    }

    @Override
    public boolean bindViewHolder(UserCardHolder holder, UserCardMessageInfo msgInfo, int position, List<Object> payloads) {
        UserCardMessageInfo.UserCard card = msgInfo.getCard();
        if (!payloads.isEmpty()) {
            return true;
        }
        View itemView = View.inflate(holder.itemView.getContext(), R.layout.app_im_user_card_virtual_item, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView empty = itemView.findViewById(R.id.tv_authentication_empty);
        ImageView isRealPerson = itemView.findViewById(R.id.iv_real_person);
        ImageView isRealName = itemView.findViewById(R.id.iv_real_name);
        TextView baseInfo = itemView.findViewById(R.id.tv_base_info);
        RecyclerView photoRecyclerView = itemView.findViewById(R.id.rv_photo);
        FrameLayout album = itemView.findViewById(R.id.fl_album);
        Group gp_user = itemView.findViewById(R.id.gp_user);


        TUser userInfo = card.getUserInfo();
        TUserExtendInfo extendInfo = card.getExtendInfo();
        UserCardMessageInfo.UserCard.PhotoBean photoBean = card.getPhoto();
        // gp_user is not made visible on this path, so it keeps whatever visibility the layout
        // gives it.
        if (userInfo == null || photoBean == null) {
            // data not loaded yet: show the empty card
            holder.addMessageContentViewByItem(itemView);
            return true;
        }
        // When the user is neither a real person nor certified, only the empty text is shown and
        // the two badges keep their layout visibility. Otherwise each badge follows its own flag.
        if (!userInfo.getIsRealPerson() && !userInfo.getIsCertified()) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            isRealPerson.setVisibility(userInfo.getIsRealPerson() ? View.VISIBLE : View.GONE);
            isRealName.setVisibility(userInfo.getIsCertified() ? View.VISIBLE : View.GONE);
        }


        // Joins age, height and job with " | " only between parts that are present. For example,
        // with an age and a job but no height, the result is "<age> | <job>", and with nothing
        // present the text is empty.
        StringBuffer info = new StringBuffer();
        if (userInfo.getAge() != null) {
            info.append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_common_format_age), userInfo.getAge()));
        }
        UserAttributesInfoBean attributes = null;
        if (extendInfo != null) {
            attributes = UserExtendInfoUtil.resolveUserAttributes(extendInfo.getAttributes());
        }

        if (attributes != null && attributes.getHeight() != null) {
            if (!TextUtils.isEmpty(info)) {
                info.append(" | ");
            }
            info.append(attributes.getHeight().getName());
        }

        if (userInfo.getJob() != null) {
            if (!TextUtils.isEmpty(info)) {
                info.append(" | ");
            }
            info.append(userInfo.getJob());
        }
        baseInfo.setText(info);

        // With no photos, the portrait becomes a single item of type 0. Otherwise every photo
        // becomes a type-1 item, in list order.
        List<HeartImageAndVideoBean> photos = new ArrayList<>();
        if (photoBean.getPhotos().isEmpty()) {
            HeartImageAndVideoBean heartImageAndVideoBean = new HeartImageAndVideoBean();
            heartImageAndVideoBean.setType(0);
            heartImageAndVideoBean.setiUrl(userInfo.getPortrait());
            photos.add(heartImageAndVideoBean);
        } else {
            for (ListBean.PhotoBean b : photoBean.getPhotos()) {
                HeartImageAndVideoBean heartImageAndVideoBean = new HeartImageAndVideoBean();
                heartImageAndVideoBean.setType(1);
                heartImageAndVideoBean.setiUrl(b.getUrl());
                photos.add(heartImageAndVideoBean);
            }
        }

        BaseQuickAdapter<HeartImageAndVideoBean, BaseViewHolder> photoAdapter = new BaseQuickAdapter<HeartImageAndVideoBean, BaseViewHolder>(R.layout.app_im_user_card_virtual_item_image, photos) {
            @Override
            protected void convert(BaseViewHolder holder, HeartImageAndVideoBean item) {
                ImageUtil.getInstance().loadImage(holder.itemView.getContext(),
                        item.getiUrl(), holder.getView(R.id.tv_image),
                        R.mipmap.app_today_star_moren, SizeUtils.dp2px(120),
                        SizeUtils.dp2px(120), null);
            }
        };
        // Before delegating, the handler stores the on-screen bounds of each photo that the
        // RecyclerView has laid out, shifted down by the status bar height. Items with no laid-out
        // holder keep whatever bounds they already had. pos is the index of the tapped item within
        // the same data list.
        photoAdapter.setOnItemClickListener((adapter, view, pos) -> {
            if (mListener != null) {

                int size = photoAdapter.getData().size();
                HeartImageAndVideoBean itemData = null;
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        itemData = photoAdapter.getData().get(i);

                        RecyclerView.ViewHolder viewHolder = photoRecyclerView.findViewHolderForLayoutPosition(i);
                        if (viewHolder != null) {
                            Rect viewBounds = new Rect();
                            viewHolder.itemView.getGlobalVisibleRect(viewBounds);
                            viewBounds.offset(0, BarUtils.getStatusBarHeight());
                            itemData.setItemBonds(viewBounds);
                        }
                    }
                }
                mListener.toLookPhoto(photoAdapter.getData(), userInfo.getUserId(), pos);
            }
        });
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoRecyclerView.setAdapter(photoAdapter);

        // The album entry shows only when the user's total photo count is more than 5.
        album.setVisibility(photoBean.getCount() > 5 ? View.VISIBLE : View.GONE);


        // Tapping anywhere on the card opens the user's home; the album frame has its own handler
        // for the album. Both go through ThrottleClickListener and do nothing while no listener is
        // set.
        itemView.setOnClickListener((ThrottleClickListener) view -> {
            if (mListener != null) {
                mListener.toUserHome(userInfo.getUserId());
            }
        });
        album.setOnClickListener((ThrottleClickListener) view -> {
            if (mListener != null) {
                mListener.toUserAlbum(userInfo.getUserId());
            }
        });

        // The user group is shown only here, once the data has loaded.
        gp_user.setVisibility(View.VISIBLE);
        holder.addMessageContentViewByItem(itemView);
        return true;

    }

    @Override
    public void stopAsync() {
        super.stopAsync();
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_USER_CARD;
    }


}
