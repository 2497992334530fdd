package com.evdarex.datacenter.manager.task;

/**
 * The task shown in the chat page: a message task (name, type, reward type and amount).
 */
public class MoLiaoChatTaskInfo extends MoLiaoMessageTaskInfo {
}
