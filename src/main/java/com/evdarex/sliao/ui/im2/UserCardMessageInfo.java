/*
 * Wraps a UserCard in a message tagged with the user-card message type. UserCard is a mutable bag
 * of user id, distance, user and extended info, and a photo summary. None of these are set or
 * checked here, so any of its object fields may be null until a caller fills them.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;

import java.util.List;

public class UserCardMessageInfo extends MessageInfo {
    /**
     * Fixed at construction, but the UserCard it points to can still be changed through its
     * setters.
     */
    private final UserCard card;

    public UserCardMessageInfo(UserCard card) {
        setMsgType(Constants.MSG_TYPE_USER_CARD);
        this.card = card;
    }

    public UserCard getCard() {
        return card;
    }

    public static class UserCard {
        private long userId;
        /**
         * A boxed Double, so it can be null, unlike userId, which defaults to 0.
         */
        private Double distance;
        private TUser userInfo;
        private TUserExtendInfo extendInfo;
        /**
         * Groups a photo count with a photo list; nothing here ties count to the list's size.
         */
        private PhotoBean photo;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }


        public Double getDistance() {
            return distance;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setExtendInfo(TUserExtendInfo extendInfo) {
            this.extendInfo = extendInfo;
        }

        public TUserExtendInfo getExtendInfo() {
            return extendInfo;
        }

        public void setPhoto(PhotoBean photo) {
            this.photo = photo;
        }

        public PhotoBean getPhoto() {
            return photo;
        }


        /**
         * Photo summary for the card: a count kept separately from the list of ListBean.PhotoBean
         * entries.
         */
        public static class PhotoBean {
            /**
             * Defaults to 0 and is set independently of photos.
             */
            private int count;
            private List<ListBean.PhotoBean> photos;

            public void setCount(int count) {
                this.count = count;
            }

            public int getCount() {
                return count;
            }

            public void setPhotos(List<ListBean.PhotoBean> photos) {
                this.photos = photos;
            }

            public List<ListBean.PhotoBean> getPhotos() {
                return photos;
            }
        }
    }
}
