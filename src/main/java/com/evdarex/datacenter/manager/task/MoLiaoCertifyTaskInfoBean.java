/*
 * Plain data holder for two task entries, realNameCertify and realPersonCertify. Each entry
 * carries only a content string, and either field stays null until its setter is called.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoCertifyTaskInfoBean {
    private TaskBean realNameCertify;
    private TaskBean realPersonCertify;

    public void setRealNameCertify(TaskBean realNameCertify) {
        this.realNameCertify = realNameCertify;
    }

    public TaskBean getRealNameCertify() {
        return realNameCertify;
    }

    public void setRealPersonCertify(TaskBean realPersonCertify) {
        this.realPersonCertify = realPersonCertify;
    }

    public TaskBean getRealPersonCertify() {
        return realPersonCertify;
    }

    /**
     * Wraps a single content string. It has no equals override, so instances compare by identity.
     */
    public static class TaskBean {
        private String content;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
