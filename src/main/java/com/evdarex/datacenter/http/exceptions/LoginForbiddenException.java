/*
 * Exception carrying code 18, plus Parcelable ban details, so the ban's end time, reason and user
 * can be put into a Parcel.
 */
package com.evdarex.datacenter.http.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Server code 18: the account may not log in. Data tells until when, why, and who.
 */
public class LoginForbiddenException extends ApiException {
    private final Data mData;

    /**
     * Every instance gets code 18; the message comes from the caller, and data may be null.
     */
    public LoginForbiddenException(String msg, Data data) {
        super(18, msg);
        mData = data;
    }

    public Data getData() {
        return mData;
    }

    /**
     * Parcelable, so the details can be written into and read back from a Parcel.
     */
    public static class Data implements Parcelable {
        /**
         * 解封时间（毫秒），小于等于0表示永久
         */
        private long endTime;
        /**
         * 封禁原因
         */
        private String reason;
        /**
         * 被封禁的用户
         */
        private TUser user;

        public Data() {
        }

        /**
         * Fields are read in the order writeToParcel writes them: endTime, then reason, then user.
         * Changing one order without the other scrambles the data.
         */
        protected Data(Parcel in) {
            endTime = in.readLong();
            reason = in.readString();
            // Uses TUser's class loader so the nested Parcelable can be found; a user written as
            // null is read back as null.
            user = in.readParcelable(TUser.class.getClassLoader());
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(endTime);
            dest.writeString(reason);
            // Nested as a Parcelable, so TUser implements Parcelable.
            dest.writeParcelable(user, flags);
        }

        /**
         * The static field Android looks up to rebuild Data from a Parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
