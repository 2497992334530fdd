package com.evdarex.datacenter.notify.base;

/**
 * Red packet carried by club red packet notifications; nothing reads its fields.
 */
public class RedPacketBaseInfo {
}
