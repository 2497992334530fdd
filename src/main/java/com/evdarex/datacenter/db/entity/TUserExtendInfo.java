/*
 * Holds a user's extended profile and keeps two pairs of fields in step. The attributes exist as a
 * long array and as a comma-joined string, and the tags exist as a list and as a JSON string read
 * and written with Gson. Setting either form of a pair rewrites the other, so whichever setter
 * runs last decides both forms. The full constructor goes through the array and list setters,
 * which fill in the string forms.
 */
package com.evdarex.datacenter.db.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TUserExtendInfo {
    private long userId;

    private String province;

    private String city;

    private String hometown;

    private String attributesDB;

    private long[] attributes;

    private String tagsDB;

    private List<String> tags;

    public TUserExtendInfo() {
    }

    public TUserExtendInfo(long userId, String province, String city, String hometown, long[] attributes, List<String> tags) {
        this.userId = userId;
        this.province = province;
        this.city = city;
        this.hometown = hometown;
        setAttributes(attributes);
        setTags(tags);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getHometown() {
        return hometown;
    }

    /**
     * Parses the comma-joined string back into the array; for example "3,17" gives {3, 17}, while
     * null or empty gives an empty array. Any piece that is not a long makes Long.parseLong throw
     * NumberFormatException.
     */
    public void setAttributesDB(String attributesDB) {
        this.attributesDB = attributesDB;
        if (TextUtils.isEmpty(attributesDB)) {
            this.attributes = new long[]{};
        } else {
            String[] array = attributesDB.split(",");
            // A string made only of commas splits to zero pieces, so it also yields an empty
            // array.
            if (array.length == 0) {
                this.attributes = new long[]{};
            } else {
                this.attributes = new long[array.length];
                for (int i = 0, len = array.length; i < len; ++i) {
                    this.attributes[i] = Long.parseLong(array[i]);
                }
            }
        }
    }

    public String getAttributesDB() {
        return attributesDB;
    }

    /**
     * Rebuilds the string form from the array; for example {3, 17} gives "3,17". A null array
     * throws NullPointerException at the length check.
     */
    public void setAttributes(long[] attributes) {
        this.attributes = attributes;
        if (attributes.length == 0) {
            this.attributesDB = "";
        } else {
            List<String> list = new ArrayList(attributes.length);
            for (long attribute : attributes) {
                list.add(String.valueOf(attribute));
            }
            this.attributesDB = String.join(",", list);
        }
    }

    public long[] getAttributes() {
        return attributes;
    }

    public void setTagsDB(String tagsDB) {
        this.tagsDB = tagsDB;
        // Gson reads the text as a JSON array of strings. A null or empty string yields null,
        // which leaves tags null.
        String[] array = new Gson().fromJson(tagsDB, String[].class);
        // Arrays.asList gives a fixed-size list backed by the parsed array, so tags cannot be
        // added or removed through it.
        this.tags = array == null ? null : Arrays.asList(array);
    }

    public String getTagsDB() {
        return tagsDB;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        // Serializes the list as a JSON array; for example the tags a and b become ["a","b"].
        this.tagsDB = new Gson().toJson(tags);
    }

    public List<String> getTags() {
        return tags;
    }
}
