/*
 * Declares an IM notice whose data class has no fields, so no payload data travels with it.
 */
package com.evdarex.datacenter.notify;

public class IMInvitePersonAuthenticationNotify extends BaseNotify<IMInvitePersonAuthenticationNotify.InvitePersonAuthenticationData>{
    public static class InvitePersonAuthenticationData {
    }
}
