/*
 * Carries the data for a club task submission: the operating user, the task info and a URL, held
 * in a nested bean that serves as the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.TaskBaseInfo;

public class ClubTaskSubmittedNotify extends BaseNotify<ClubTaskSubmittedNotify.ClubTaskSubmittedData>{
    public static class ClubTaskSubmittedData {
        private TUser operator;
        private TaskBaseInfo task;
        /**
         * Stored as given with no format check, and null until set.
         */
        private String url;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setTask(TaskBaseInfo task) {
            this.task = task;
        }

        public TaskBaseInfo getTask() {
            return task;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
