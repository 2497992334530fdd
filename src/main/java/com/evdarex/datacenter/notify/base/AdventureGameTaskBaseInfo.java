package com.evdarex.datacenter.notify.base;

/**
 * Adventure game task carried by the task-submitted notification; nothing reads its fields.
 */
public class AdventureGameTaskBaseInfo {
}
