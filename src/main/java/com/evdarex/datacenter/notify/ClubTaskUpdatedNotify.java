/*
 * Carries only the task info of a club task update, in a one-field bean used as the BaseNotify
 * data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.TaskBaseInfo;

public class ClubTaskUpdatedNotify extends BaseNotify<ClubTaskUpdatedNotify.ClubTaskUpdatedData>{
    public static class ClubTaskUpdatedData {
        private TaskBaseInfo task;

        public void setTask(TaskBaseInfo task) {
            this.task = task;
        }

        public TaskBaseInfo getTask() {
            return task;
        }
    }
}
