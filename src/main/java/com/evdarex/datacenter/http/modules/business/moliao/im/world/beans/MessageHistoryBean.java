/*
 * Holds a list of read-only message records, each with an id, the content string and a recall
 * flag.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import java.util.List;

/**
 * One page of the world chat history; content is the message JSON as a string.
 */
public class MessageHistoryBean {
    private List<MessageBean> messages;

    public List<MessageBean> getMessages() {
        return messages;
    }

    public static class MessageBean {
        private long id;
        private String content;
        private boolean isRecall;

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        /**
         * Getter named isRecall for a field of the same name; false when never set.
         */
        public boolean isRecall() {
            return isRecall;
        }
    }
}
