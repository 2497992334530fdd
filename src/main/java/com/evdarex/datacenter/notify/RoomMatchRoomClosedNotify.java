/*
 * Carries the data of a room-match room-closed notification as a BaseNotify subclass typed by the
 * nested RoomMatchRoomClosedData. That data holds the two matched users and three long amounts. It
 * can be built empty and filled through setters, or rebuilt from an Android Parcel through
 * CREATOR.
 */
package com.evdarex.datacenter.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间配对房间关闭通知
 */
public class RoomMatchRoomClosedNotify extends BaseNotify<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> {
    public static class RoomMatchRoomClosedData implements Parcelable {
        private TUser server;
        private TUser customer;
        private long duration;
        private long income;
        private long payout;

        /**
         * Leaves both users null and all three longs at 0 until the setters fill them.
         */
        public RoomMatchRoomClosedData(){

        }

        public void setServer(TUser server) {
            this.server = server;
        }

        public TUser getServer() {
            return server;
        }

        public void setCustomer(TUser customer) {
            this.customer = customer;
        }

        public TUser getCustomer() {
            return customer;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }

        public void setPayout(long payout) {
            this.payout = payout;
        }

        public long getPayout() {
            return payout;
        }

        /**
         * Reached only through CREATOR. It reads in exactly the order writeToParcel writes:
         * server, customer, duration, income, payout. Adding or reordering a field on just one
         * side shifts every later read. TUser's class loader lets readParcelable find the TUser
         * type.
         */
        private RoomMatchRoomClosedData(Parcel source){
            this.server = source.readParcelable(TUser.class.getClassLoader());
            this.customer = source.readParcelable(TUser.class.getClassLoader());
            this.duration = source.readLong();
            this.income = source.readLong();
            this.payout = source.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeParcelable(this.server, i);
            dest.writeParcelable(this.customer, i);
            dest.writeLong(this.duration);
            dest.writeLong(this.income);
            dest.writeLong(this.payout);
        }
        /**
         * Android looks up this field by the exact name CREATOR. newArray only allocates an array
         * of the requested length, with every slot null.
         */
        public static final Creator<RoomMatchRoomClosedData> CREATOR = new Creator<RoomMatchRoomClosedData>() {

            @Override
            public RoomMatchRoomClosedData createFromParcel(Parcel parcel) {
                return new RoomMatchRoomClosedData(parcel);
            }

            @Override
            public RoomMatchRoomClosedData[] newArray(int i) {
                return new RoomMatchRoomClosedData[i];
            }
        };

        /**
         * 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
