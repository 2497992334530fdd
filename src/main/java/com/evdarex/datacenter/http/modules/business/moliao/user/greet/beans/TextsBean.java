/*
 * Holds a list of mutable text records, each an id, the text and an int state, changeable through
 * setters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

/**
 * The user's text greetings; state 1 is under review, 2 approved.
 */
public class TextsBean {
    private List<TextBean> texts;

    public List<TextBean> getTexts() {
        return texts;
    }

    public static class TextBean {
        private long id;
        private String text;
        /**
         * No check on set values; 0, the unset value, matches neither documented state.
         */
        private int state;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
