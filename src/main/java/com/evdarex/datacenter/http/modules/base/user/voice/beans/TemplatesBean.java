/*
 * Response of the voice templates call: an array of copy templates. The getter returns the stored
 * array, not a copy.
 */
package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class TemplatesBean {
    /**
     * 文案模板列表
     */
    private String[] templates;

    public void setTemplates(String[] templates) {
        this.templates = templates;
    }
    public String[] getTemplates() {
        return this.templates;
    }

}
