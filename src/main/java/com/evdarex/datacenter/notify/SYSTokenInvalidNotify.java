package com.evdarex.datacenter.notify;

/**
 * Message of the $SYS/tokenInvalidNotice topic; it is posted as parsed and nothing reads its fields.
 */
public class SYSTokenInvalidNotify {
}
