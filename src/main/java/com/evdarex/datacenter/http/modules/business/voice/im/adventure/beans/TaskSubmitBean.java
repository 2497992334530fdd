package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

/**
 * 冒险-任务-提交任务成果
 */
public class TaskSubmitBean {
}
