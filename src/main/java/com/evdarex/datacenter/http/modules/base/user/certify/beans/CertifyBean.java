package com.evdarex.datacenter.http.modules.base.user.certify.beans;

/**
 * Reply of /api/user/certify. No field of it is read.
 */
public class CertifyBean {
}
