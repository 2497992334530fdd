/*
 * Holds an array of templates, each a type code and a content string, and makes both the holder
 * and each entry Parcelable so they can be passed through a Parcel. The outer bean writes its
 * array with writeTypedArray, which calls each TemplateBean's writeToParcel in turn, and reading
 * rebuilds them through the two CREATOR fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplatesBean implements Parcelable {
    private TemplateBean[] templates;

    public TemplatesBean() {
    }

    public void setTemplates(TemplateBean[] templates) {
        this.templates = templates;
    }

    public TemplateBean[] getTemplates() {
        return templates;
    }

    private TemplatesBean(Parcel in) {
        // createTypedArray needs the element CREATOR to rebuild each entry; a null array written
        // by writeTypedArray comes back as null.
        templates = in.createTypedArray(TemplateBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(templates, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class TemplateBean implements Parcelable{
        private int type;
        private String content;

        public TemplateBean() {
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        /**
         * The reads must stay in the same order as writeToParcel, the int first and then the
         * string; changing the order on only one side misreads the parcel.
         */
        private TemplateBean(Parcel in) {
            type = in.readInt();
            content = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this public static CREATOR field to unparcel a TemplateBean, and the
         * outer constructor passes it to createTypedArray.
         */
        public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
            @Override
            public TemplateBean createFromParcel(Parcel in) {
                return new TemplateBean(in);
            }

            @Override
            public TemplateBean[] newArray(int size) {
                return new TemplateBean[size];
            }
        };
    }

    /**
     * The outer CREATOR calls the private Parcel constructor, which reads the array back with the
     * element CREATOR.
     */
    public static final Creator<TemplatesBean> CREATOR = new Creator<TemplatesBean>() {
        @Override
        public TemplatesBean createFromParcel(Parcel in) {
            return new TemplatesBean(in);
        }

        @Override
        public TemplatesBean[] newArray(int size) {
            return new TemplatesBean[size];
        }
    };
}
