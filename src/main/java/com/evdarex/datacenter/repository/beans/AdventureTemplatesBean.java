/*
 * Groups two lists of TemplateBean in one object, one for adventure templates and one for
 * real-voice templates. Both lists are stored by reference and stay null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

import java.util.List;

public class AdventureTemplatesBean {
    private List<TemplatesBean.TemplateBean> adventureTemplates;
    private List<TemplatesBean.TemplateBean> realVoiceTemplates;

    public void setAdventureTemplates(List<TemplatesBean.TemplateBean> adventureTemplates) {
        this.adventureTemplates = adventureTemplates;
    }

    public List<TemplatesBean.TemplateBean> getAdventureTemplates() {
        return adventureTemplates;
    }

    public void setRealVoiceTemplates(List<TemplatesBean.TemplateBean> realVoiceTemplates) {
        this.realVoiceTemplates = realVoiceTemplates;
    }

    public List<TemplatesBean.TemplateBean> getRealVoiceTemplates() {
        return realVoiceTemplates;
    }
}
