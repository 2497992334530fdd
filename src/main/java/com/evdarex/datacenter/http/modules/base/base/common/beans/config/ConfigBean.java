/*
 * Application settings returned by the config call, held as plain fields with getters and setters
 * and passable between Android components as a Parcelable. Writing and reading follow one fixed
 * field order: writeToParcel emits each field in sequence and the private Parcel constructor reads
 * them back in the same sequence, so adding, removing or reordering a field must be done in both
 * places. Nested values are carried too, the shortcut through its own Parcelable and the contact
 * array through ContactBean.CREATOR.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigBean implements Parcelable {
    public ConfigBean() {
    }

    private String splashUrl;
    private String fileServerUrl;
    /**
     * Written with writeParcelable, so ShortcutBean must implement Parcelable; a null value
     * round-trips as null.
     */
    private ShortcutBean shortcut;
    private String platformCode;
    private String customerService;
    private String userAgreement;
    private String privacyPolicy;
    private String levelExplain;
    private String smallWorldNorm;
    private String mqttTopic;
    private String faq;
    /**
     * writeTypedArray records a length of -1 for null and createTypedArray returns null for it, so
     * a missing array stays null.
     */
    private ContactBean[] contacts;
    private String luckyGiftDesc;
    /**
     * Both flags default to false when not set.
     */
    private boolean showUserTaskBtn;
    private boolean showRedPacketBtn;

    /**
     * One contact entry, a type code and its value; Parcelable on its own so the array can be
     * parceled element by element.
     */
    public static class ContactBean implements Parcelable {
        public static final int TYPE_PHONE = 0;
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WE_CHAT = 3;
        public static final int TYPE_OFFICIAL_ACCOUNT = 4;

        /**
         * Lint-only restriction for type values; the field and setter take any int, and unknown
         * values pass through parceling unchanged.
         */
        @IntDef({TYPE_PHONE, TYPE_MAIL, TYPE_QQ, TYPE_WE_CHAT, TYPE_OFFICIAL_ACCOUNT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        private int type;
        private String value;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * The only declared constructor, so Java supplies no public no-argument one; new instances
         * come only through CREATOR or reflection.
         */
        private ContactBean(Parcel source) {
            type = source.readInt();
            value = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // type is written before value and read back in the same order.
            parcel.writeInt(type);
            parcel.writeString(value);
        }

        public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
            @Override
            public ContactBean createFromParcel(Parcel source) {
                return new ContactBean(source);
            }

            @Override
            public ContactBean[] newArray(int size) {
                return new ContactBean[size];
            }
        };
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setShortcut(ShortcutBean shortcut) {
        this.shortcut = shortcut;
    }

    public ShortcutBean getShortcut() {
        return shortcut;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setLevelExplain(String levelExplain) {
        this.levelExplain = levelExplain;
    }

    public String getLevelExplain() {
        return levelExplain;
    }

    public void setSmallWorldNorm(String smallWorldNorm) {
        this.smallWorldNorm = smallWorldNorm;
    }

    public String getSmallWorldNorm() {
        return smallWorldNorm;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getFaq() {
        return faq;
    }

    public void setContacts(ContactBean[] contacts) {
        this.contacts = contacts;
    }

    public ContactBean[] getContacts() {
        return contacts;
    }

    public void setLuckyGiftDesc(String luckyGiftDesc) {
        this.luckyGiftDesc = luckyGiftDesc;
    }

    public String getLuckyGiftDesc() {
        return luckyGiftDesc;
    }

    public void setShowUserTaskBtn(boolean showUserTaskBtn) {
        this.showUserTaskBtn = showUserTaskBtn;
    }

    public boolean getShowUserTaskBtn() {
        return showUserTaskBtn;
    }

    public void setShowRedPacketBtn(boolean showRedPacketBtn) {
        this.showRedPacketBtn = showRedPacketBtn;
    }

    public boolean getShowRedPacketBtn() {
        return showRedPacketBtn;
    }

    /**
     * Mirrors writeToParcel field by field; if a String were written after contacts but read
     * before it, every later field would be read from the wrong bytes.
     */
    private ConfigBean(Parcel source) {
        splashUrl = source.readString();
        fileServerUrl = source.readString();
        // The class loader is needed so the parcel can load ShortcutBean when rebuilding the
        // nested object.
        shortcut = source.readParcelable(ShortcutBean.class.getClassLoader());
        platformCode = source.readString();
        customerService = source.readString();
        userAgreement = source.readString();
        privacyPolicy = source.readString();
        levelExplain = source.readString();
        smallWorldNorm = source.readString();
        mqttTopic = source.readString();
        faq = source.readString();
        contacts = source.createTypedArray(ContactBean.CREATOR);
        luckyGiftDesc = source.readString();
        // Booleans travel as single bytes; a byte of 1 gives true and any other value false, so a
        // value written as true reads back as true.
        showUserTaskBtn = source.readByte() == 1;
        showRedPacketBtn = source.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(splashUrl);
        parcel.writeString(fileServerUrl);
        // The flags argument is passed on to nested writes unchanged.
        parcel.writeParcelable(shortcut, i);
        parcel.writeString(platformCode);
        parcel.writeString(customerService);
        parcel.writeString(userAgreement);
        parcel.writeString(privacyPolicy);
        parcel.writeString(levelExplain);
        parcel.writeString(smallWorldNorm);
        parcel.writeString(mqttTopic);
        parcel.writeString(faq);
        parcel.writeTypedArray(contacts, i);
        parcel.writeString(luckyGiftDesc);
        // Encodes true as 1 and false as 0, matching the == 1 check on read.
        parcel.writeByte((byte) (showUserTaskBtn ? 1 : 0));
        parcel.writeByte((byte) (showRedPacketBtn ? 1 : 0));
    }

    /**
     * Android uses this field to recreate ConfigBean from a Parcel; newArray returns an array of
     * nulls for the framework to fill.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel source) {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };
}
