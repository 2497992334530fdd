/*
 * Payload for a received match order, holding the order id, the ordering user and an end time. It
 * implements Android Parcelable, so it can be written to a Parcel and rebuilt from one.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order.
 * CREATOR is how the platform rebuilds instances.
 */
package com.evdarex.datacenter.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomMatchOrderReceivedNotify extends BaseNotify<RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData>
{
    public static class RoomMatchOrderReceivedData implements Parcelable
    {
        private long orderId;
        private TUser user;
        private long endTime;

        public void setOrderId(long orderId)
        {
            this.orderId = orderId;
        }

        public long getOrderId()
        {
            return orderId;
        }

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setEndTime(long endTime)
        {
            this.endTime = endTime;
        }

        public long getEndTime()
        {
            return endTime;
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them: long, parcelable, long.
         * Reordering one side alone corrupts every later read.
         */
        private RoomMatchOrderReceivedData(Parcel source)
        {
            orderId = source.readLong();
            // Passes the class loader of TUser so the nested parcelable class can be found when it
            // is rebuilt.
            user = source.readParcelable(TUser.class.getClassLoader());
            endTime = source.readLong();
        }

        @Override
        public int describeContents()
        {
            // 0 means no special objects, such as file descriptors, are flattened into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(orderId);
            dest.writeParcelable(user, flags);
            dest.writeLong(endTime);
        }

        /**
         * The public static CREATOR field is what the Parcelable contract requires for
         * unmarshalling. createFromParcel delegates to the private constructor.
         */
        public static final Creator<RoomMatchOrderReceivedData> CREATOR = new Creator<RoomMatchOrderReceivedData>()
        {
            @Override
            public RoomMatchOrderReceivedData createFromParcel(Parcel source)
            {
                return new RoomMatchOrderReceivedData(source);
            }

            @Override
            public RoomMatchOrderReceivedData[] newArray(int size)
            {
                return new RoomMatchOrderReceivedData[size];
            }
        };
    }
}
