/*
 * Binds BaseNotify to an empty nested payload class, so this notification's data object carries no
 * fields at all.
 */
package com.evdarex.datacenter.notify;

public class IMRealPersonAuthenticationNotify extends BaseNotify<IMRealPersonAuthenticationNotify.RealPersonAuthenticationData> {
    public static class RealPersonAuthenticationData {

    }
}
