/*
 * Typed notification for a submitted game task, holding the operator, the task and an image
 * location.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.AdventureGameTaskBaseInfo;

/**
 * 提交了黑洞任务
 */

public class ClubAdventureGameTaskSubmittedNotify extends BaseNotify<ClubAdventureGameTaskSubmittedNotify.ClubAdventureGameTaskSubmittedData> {
    /**
     * The three fields are set separately and start null; a payload may carry a task with no url.
     */
    public static class ClubAdventureGameTaskSubmittedData {
        /**
         * 操作者
         */
        private TUser operator;
        /**
         * 任务
         */
        private AdventureGameTaskBaseInfo task;
        /**
         * 图片地址
         */
        private String url;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setTask(AdventureGameTaskBaseInfo task) {
            this.task = task;
        }

        public AdventureGameTaskBaseInfo getTask() {
            return task;
        }

        /**
         * Stored exactly as given, with no parsing, trimming or validation.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
