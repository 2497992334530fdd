/*
 * Holds the hall configuration: arrays of gift and dress definitions, a set of int shop ids, two
 * strings and a few counters, each with a getter and setter. Two lookup methods scan the gift and
 * dress arrays linearly for a matching id. The class and its nested GiftBean, AnimationBean and
 * DressBean are all Parcelable. Each constructor that takes a Parcel reads fields in exactly the
 * order its writeToParcel writes them, so the two must always change together. GiftBean,
 * AnimationBean and DressBean also define value equality and hashing over all their fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class ConfigBean implements Parcelable
{
    /**
     * Searched by getGiftById. setGifts stores the caller's array reference, so later changes to
     * its elements show up here.
     */
    private GiftBean[] gifts;
    private String notice;
    private int giftShopId;
    private int exchangeShopId;
    private int chargeShopId;
    private String worldChatRoom;
    private int eggShopId;
    /**
     * A long, the same type as GiftBean.giftId and the argument of getGiftById, unlike the int
     * shop ids around it.
     */
    private long packetGiftId;
    private int luckyGiftShopId;
    /**
     * Searched by getDressById; like gifts, it stays null until set.
     */
    private DressBean[] dresses;
    private int avatarFrameShopId;
    private int carShopId;
    private int bubbleShopId;
    private int taillightShopId;
    private int publicScreenShopId;
    private int luckyGiftMinLottery;
    private int noticeQueueSize;
    private int permanentGiftShopId;
    private int interestingGiftShopId;

    /**
     * Leaves both arrays and both strings null and every number zero. The arrays must be set
     * before getGiftById or getDressById is called.
     */
    public ConfigBean()
    {
    }

    public void setGifts(GiftBean[] gifts)
    {
        this.gifts = gifts;
    }

    /**
     * Returns the internal array itself, not a copy, so writes to its slots change this bean.
     */
    public GiftBean[] getGifts()
    {
        return gifts;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setGiftShopId(int giftShopId)
    {
        this.giftShopId = giftShopId;
    }

    public int getGiftShopId()
    {
        return giftShopId;
    }

    public void setExchangeShopId(int exchangeShopId)
    {
        this.exchangeShopId = exchangeShopId;
    }

    public int getExchangeShopId()
    {
        return exchangeShopId;
    }

    public void setChargeShopId(int chargeShopId)
    {
        this.chargeShopId = chargeShopId;
    }

    public int getChargeShopId()
    {
        return chargeShopId;
    }

    public void setWorldChatRoom(String worldChatRoom)
    {
        this.worldChatRoom = worldChatRoom;
    }

    public String getWorldChatRoom()
    {
        return worldChatRoom;
    }

    public void setEggShopId(int eggShopId)
    {
        this.eggShopId = eggShopId;
    }

    public int getEggShopId()
    {
        return eggShopId;
    }

    public void setPacketGiftId(long packetGiftId)
    {
        this.packetGiftId = packetGiftId;
    }

    public long getPacketGiftId()
    {
        return packetGiftId;
    }

    public void setLuckyGiftShopId(int luckyGiftShopId)
    {
        this.luckyGiftShopId = luckyGiftShopId;
    }

    public int getLuckyGiftShopId()
    {
        return luckyGiftShopId;
    }

    public void setDresses(DressBean[] dresses)
    {
        this.dresses = dresses;
    }

    public DressBean[] getDresses()
    {
        return dresses;
    }
    
    public void setAvatarFrameShopId(int avatarFrameShopId)
    {
        this.avatarFrameShopId = avatarFrameShopId;
    }
    
    public int getAvatarFrameShopId()
    {
        return avatarFrameShopId;
    }

    public void setCarShopId(int carShopId)
    {
        this.carShopId = carShopId;
    }

    public int getCarShopId()
    {
        return carShopId;
    }

    public void setBubbleShopId(int bubbleShopId)
    {
        this.bubbleShopId = bubbleShopId;
    }

    public int getBubbleShopId()
    {
        return bubbleShopId;
    }

    public void setTaillightShopId(int taillightShopId)
    {
        this.taillightShopId = taillightShopId;
    }

    public int getTaillightShopId()
    {
        return taillightShopId;
    }

    public void setPublicScreenShopId(int publicScreenShopId)
    {
        this.publicScreenShopId = publicScreenShopId;
    }

    public int getPublicScreenShopId()
    {
        return publicScreenShopId;
    }
    
    public void setLuckyGiftMinLottery(int luckyGiftMinLottery)
    {
        this.luckyGiftMinLottery = luckyGiftMinLottery;
    }
    
    public int getLuckyGiftMinLottery()
    {
        return luckyGiftMinLottery;
    }
    
    public void setNoticeQueueSize(int noticeQueueSize)
    {
        this.noticeQueueSize = noticeQueueSize;
    }
    
    public int getNoticeQueueSize()
    {
        return noticeQueueSize;
    }
    
    public void setPermanentGiftShopId(int permanentGiftShopId)
    {
        this.permanentGiftShopId = permanentGiftShopId;
    }
    
    public int getPermanentGiftShopId()
    {
        return permanentGiftShopId;
    }
    
    public void setInterestingGiftShopId(int interestingGiftShopId)
    {
        this.interestingGiftShopId = interestingGiftShopId;
    }
    
    public int getInterestingGiftShopId()
    {
        return interestingGiftShopId;
    }
    
    /**
     * Walks gifts in order and returns the first element whose giftId equals the argument, or null
     * when none match. For ids 5, 7, 7 and giftId 7, the element at index 1 is returned and the
     * later duplicate is never reached. An empty array returns null at once, while a null gifts
     * array or a null element throws NullPointerException.
     */
    public GiftBean getGiftById(long giftId)
    {
        for (GiftBean giftBean : gifts)
        {
            if (giftBean.getGiftId() == giftId)
                return giftBean;
        }
        return null;
    }
    
    /**
     * Uses the same first-match linear scan as getGiftById, keyed on DressBean.itemId. No match or
     * an empty array gives null; a null dresses array throws NullPointerException.
     */
    public DressBean getDressById(long itemId)
    {
        for (DressBean dressBean : dresses)
        {
            if (dressBean.getItemId() == itemId)
                return dressBean;
        }
        return null;
    }

    /**
     * One gift definition. It declares only a private constructor taking a Parcel, so code outside
     * ConfigBean gets new instances from CREATOR.createFromParcel.
     */
    public static class GiftBean implements Parcelable
    {
        /**
         * Values stored in type. setType accepts any int, so these four values are a convention
         * rather than something checked at runtime.
         */
        public static final int GIFT_TYPE_NORMAL = 0;       //礼物
        public static final int GIFT_TYPE_LUCKY = 1;        //幸运礼物
        public static final int GIFT_TYPE_PACKAGE = 2;      //礼包
        public static final int GIFT_TYPE_DRESS = 3;        //主题换装礼物

        /**
         * SOURCE retention keeps this annotation out of class files, so it can only guide
         * compile-time checks where it is applied. No field, getter or setter in this class
         * carries it.
         */
        @IntDef(value =
                {
                        GIFT_TYPE_NORMAL,
                        GIFT_TYPE_LUCKY,
                        GIFT_TYPE_PACKAGE,
                        GIFT_TYPE_DRESS,
                })
        @Retention(RetentionPolicy.SOURCE)
        public @interface GiftType
        {
        }

        /**
         * Values for animationType. Like the type constants, they are plain ints that nothing here
         * enforces.
         */
        public static final int GIFT_ANIMATION_TYPE_NONE = 0;       //无动画
        public static final int GIFT_ANIMATION_TYPE_BOX = 1;        //宝箱动画
        public static final int GIFT_ANIMATION_TYPE_FACE_MASK = 2;  //面具动画

        /**
         * Uses the same source-only pattern as GiftType, covering the three animation constants.
         */
        @IntDef(value =
                {
                        GIFT_ANIMATION_TYPE_NONE,
                        GIFT_ANIMATION_TYPE_BOX,
                        GIFT_ANIMATION_TYPE_FACE_MASK,
                })
        @Retention(RetentionPolicy.SOURCE)
        public @interface GiftAnimationType
        {
        }

        /**
         * The key that ConfigBean.getGiftById compares against.
         */
        private long giftId;
        private String name;
        private String icon;
        private String effect;
        private int pondLevel;
        private long income;
        private int type;
        private String desc;
        private int animationType;
        /**
         * A nested Parcelable that may be null; writeParcelable and readParcelable carry a null
         * through as null.
         */
        private AnimationBean animation;

        public void setGiftId(long giftId)
        {
            this.giftId = giftId;
        }

        public long getGiftId()
        {
            return giftId;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public String getIcon()
        {
            return icon;
        }

        public void setEffect(String effect)
        {
            this.effect = effect;
        }

        public String getEffect()
        {
            return effect;
        }

        public void setPondLevel(int pondLevel)
        {
            this.pondLevel = pondLevel;
        }

        public int getPondLevel()
        {
            return pondLevel;
        }

        public void setIncome(long income)
        {
            this.income = income;
        }

        public long getIncome()
        {
            return income;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setAnimationType(int animationType)
        {
            this.animationType = animationType;
        }

        public int getAnimationType()
        {
            return animationType;
        }

        public void setAnimation(AnimationBean animation)
        {
            this.animation = animation;
        }

        public AnimationBean getAnimation()
        {
            return animation;
        }

        /**
         * Value equality over all ten fields. The getClass comparison means an instance of a
         * subclass is never equal to a plain GiftBean. Object fields go through Objects.equals, so
         * two null names count as equal, and animation is compared by AnimationBean.equals.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }
            GiftBean giftBean = (GiftBean) o;
            return giftId == giftBean.giftId &&
                    pondLevel == giftBean.pondLevel &&
                    income == giftBean.income &&
                    type == giftBean.type &&
                    animationType == giftBean.animationType &&
                    Objects.equals(name, giftBean.name) &&
                    Objects.equals(icon, giftBean.icon) &&
                    Objects.equals(effect, giftBean.effect) &&
                    Objects.equals(desc, giftBean.desc) &&
                    Objects.equals(animation, giftBean.animation);
        }

        /**
         * Hashes the same ten fields that equals compares, so equal beans get equal hash codes.
         * Changing a field after the bean is placed in a HashSet changes its hash and can make it
         * unfindable there.
         */
        @Override
        public int hashCode()
        {
            return Objects.hash(giftId, name, icon, effect, pondLevel, income, type, desc, animationType, animation);
        }

        /**
         * Reads in exactly the order writeToParcel writes: a long, three strings, an int, a long,
         * an int, a string, an int, then the nested parcelable. Changing one side without the
         * other shifts every later read onto the wrong bytes.
         */
        private GiftBean(Parcel in)
        {
            giftId = in.readLong();
            name = in.readString();
            icon = in.readString();
            effect = in.readString();
            pondLevel = in.readInt();
            income = in.readLong();
            type = in.readInt();
            desc = in.readString();
            animationType = in.readInt();
            // Passing AnimationBean's class loader lets the platform find that class's CREATOR
            // when unparcelling the nested object.
            animation = in.readParcelable(AnimationBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(giftId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(effect);
            dest.writeInt(pondLevel);
            dest.writeLong(income);
            dest.writeInt(type);
            dest.writeString(desc);
            dest.writeInt(animationType);
            // Written last to match the final read in the Parcel constructor.
            dest.writeParcelable(animation, flags);
        }

        /**
         * Returns zero because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild GiftBean objects and
         * arrays, including in the createTypedArray call in ConfigBean's Parcel constructor.
         */
        public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>()
        {
            @Override
            public GiftBean createFromParcel(Parcel source)
            {
                return new GiftBean(source);
            }

            @Override
            public GiftBean[] newArray(int size)
            {
                return new GiftBean[size];
            }
        };

        /**
         * Wraps a single effect string. GiftBean.equals and hashCode rely on this class's own
         * equals and hashCode.
         */
        public static class AnimationBean implements Parcelable
        {
            private String effect;

            public AnimationBean()
            {
            }

            public void setEffect(String effect)
            {
                this.effect = effect;
            }

            public String getEffect()
            {
                return effect;
            }

            /**
             * Two instances are equal when their effect strings are equal, with two nulls counting
             * as equal.
             */
            @Override
            public boolean equals(Object o)
            {
                if (this == o)
                {
                    return true;
                }
                if (o == null || getClass() != o.getClass())
                {
                    return false;
                }
                AnimationBean that = (AnimationBean) o;
                return Objects.equals(effect, that.effect);
            }

            @Override
            public int hashCode()
            {
                return Objects.hash(effect);
            }

            /**
             * Reads back the single string that writeToParcel writes.
             */
            private AnimationBean(Parcel in)
            {
                effect = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeString(effect);
            }

            @Override
            public int describeContents()
            {
                return 0;
            }

            /**
             * Reached through readParcelable in GiftBean's Parcel constructor.
             */
            public static final Parcelable.Creator<AnimationBean> CREATOR = new Parcelable.Creator<AnimationBean>()
            {
                @Override
                public AnimationBean createFromParcel(Parcel source)
                {
                    return new AnimationBean(source);
                }

                @Override
                public AnimationBean[] newArray(int size)
                {
                    return new AnimationBean[size];
                }
            };
        }
    }

    /**
     * One dress item, looked up by itemId in getDressById. Unlike GiftBean, it also has a public
     * no-arg constructor.
     */
    public static class DressBean implements Parcelable
    {
        private long itemId;
        private String name;
        private String icon;
        private String resource;
        private String effect;

        public DressBean()
        {
        }

        public void setItemId(long itemId)
        {
            this.itemId = itemId;
        }

        public long getItemId()
        {
            return itemId;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public String getIcon()
        {
            return icon;
        }

        public void setResource(String resource)
        {
            this.resource = resource;
        }

        public String getResource()
        {
            return resource;
        }

        public void setEffect(String effect)
        {
            this.effect = effect;
        }

        public String getEffect()
        {
            return effect;
        }

        /**
         * Value equality over itemId and the four strings, following the same getClass and
         * Objects.equals pattern as GiftBean.equals.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }
            DressBean dressBean = (DressBean) o;
            return itemId == dressBean.itemId &&
                    Objects.equals(name, dressBean.name) &&
                    Objects.equals(icon, dressBean.icon) &&
                    Objects.equals(resource, dressBean.resource) &&
                    Objects.equals(effect, dressBean.effect);
        }

        /**
         * Consistent with equals because it hashes the same five fields.
         */
        @Override
        public int hashCode()
        {
            return Objects.hash(itemId, name, icon, resource, effect);
        }

        /**
         * The read order, one long then four strings, must mirror writeToParcel.
         */
        private DressBean(Parcel in)
        {
            itemId = in.readLong();
            name = in.readString();
            icon = in.readString();
            resource = in.readString();
            effect = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(itemId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(resource);
            dest.writeString(effect);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Used by ConfigBean's Parcel constructor to rebuild the dresses array.
         */
        public static final Parcelable.Creator<DressBean> CREATOR = new Parcelable.Creator<DressBean>()
        {
            @Override
            public DressBean createFromParcel(Parcel source)
            {
                return new DressBean(source);
            }

            @Override
            public DressBean[] newArray(int size)
            {
                return new DressBean[size];
            }
        };
    }

    /**
     * Protected, so subclasses can call it. It reads every field in the same order writeToParcel
     * writes them. createTypedArray returns null when a null array was written; otherwise it
     * builds each element through the CREATOR it is given.
     */
    protected ConfigBean(Parcel in)
    {
        gifts = in.createTypedArray(GiftBean.CREATOR);
        notice = in.readString();
        giftShopId = in.readInt();
        exchangeShopId = in.readInt();
        chargeShopId = in.readInt();
        worldChatRoom = in.readString();
        eggShopId = in.readInt();
        packetGiftId = in.readLong();
        luckyGiftShopId = in.readInt();
        // The second typed array sits between luckyGiftShopId and avatarFrameShopId, exactly where
        // writeToParcel places it.
        dresses = in.createTypedArray(DressBean.CREATOR);
        avatarFrameShopId = in.readInt();
        carShopId = in.readInt();
        bubbleShopId = in.readInt();
        taillightShopId = in.readInt();
        publicScreenShopId = in.readInt();
        luckyGiftMinLottery = in.readInt();
        noticeQueueSize = in.readInt();
        permanentGiftShopId = in.readInt();
        interestingGiftShopId = in.readInt();
    }

    /**
     * A field added here must be read at the same position in the Parcel constructor; otherwise
     * every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeTypedArray writes the array length and then each element through
        // GiftBean.writeToParcel, or a null marker that createTypedArray turns back into null.
        dest.writeTypedArray(gifts, flags);
        dest.writeString(notice);
        dest.writeInt(giftShopId);
        dest.writeInt(exchangeShopId);
        dest.writeInt(chargeShopId);
        dest.writeString(worldChatRoom);
        dest.writeInt(eggShopId);
        dest.writeLong(packetGiftId);
        dest.writeInt(luckyGiftShopId);
        dest.writeTypedArray(dresses, flags);
        dest.writeInt(avatarFrameShopId);
        dest.writeInt(carShopId);
        dest.writeInt(bubbleShopId);
        dest.writeInt(taillightShopId);
        dest.writeInt(publicScreenShopId);
        dest.writeInt(luckyGiftMinLottery);
        dest.writeInt(noticeQueueSize);
        dest.writeInt(permanentGiftShopId);
        dest.writeInt(interestingGiftShopId);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Rebuilds a ConfigBean through the protected Parcel constructor; newArray supplies typed
     * arrays when the platform needs them.
     */
    public static final Parcelable.Creator<ConfigBean> CREATOR = new Parcelable.Creator<ConfigBean>()
    {
        @Override
        public ConfigBean createFromParcel(Parcel source)
        {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size)
        {
            return new ConfigBean[size];
        }
    };
}
