package com.evdarex.datacenter.notify.base;

/**
 * Declares a type with no fields or methods, so its instances carry no data.
 */
public class PacketInfo {
}
