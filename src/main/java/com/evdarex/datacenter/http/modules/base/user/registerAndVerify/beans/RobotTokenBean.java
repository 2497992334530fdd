package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Reply of /api/user/passport/robotToken. No field of it is read.
 */
public class RobotTokenBean {
}
