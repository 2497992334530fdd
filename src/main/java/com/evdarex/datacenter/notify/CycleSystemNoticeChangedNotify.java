/*
 * Declares a notice whose data class has no fields, so it carries no payload of its own.
 */
package com.evdarex.datacenter.notify;

public class CycleSystemNoticeChangedNotify extends BaseNotify<CycleSystemNoticeChangedNotify.CycleSystemNoticeChangedData>{
    public static class CycleSystemNoticeChangedData {

    }
}
