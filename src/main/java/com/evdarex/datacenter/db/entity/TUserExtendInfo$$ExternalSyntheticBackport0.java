/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.evdarex.datacenter.db.entity;

public final class TUserExtendInfo$$ExternalSyntheticBackport0 {
}
