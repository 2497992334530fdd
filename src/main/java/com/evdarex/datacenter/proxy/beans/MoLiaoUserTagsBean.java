/*
 * Holds the selectable tags with their colours and a fallback tag; values come from Gson, since
 * the class has no setters of its own.
 */
package com.evdarex.datacenter.proxy.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tags a user can choose, with their colours, and the colour of a tag not in the list.
 */
public class MoLiaoUserTagsBean {
    /**
     * The JSON key is "default", a reserved word in Java, so the annotation maps it onto
     * defaultTag; changing the annotation value would stop that key from being read.
     */
    @SerializedName("default")
    private TagBean defaultTag;
    private List<TagBean> tags;

    public List<TagBean> getTags() {
        return tags;
    }

    /**
     * Named after the JSON key rather than the field, so callers ask for getDefault.
     */
    public TagBean getDefault() {
        return defaultTag;
    }

    public static class TagBean {
        private String name;
        private String color;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }
}
