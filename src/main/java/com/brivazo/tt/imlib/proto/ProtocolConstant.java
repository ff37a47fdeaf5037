package com.brivazo.tt.imlib.proto;

/**
 * Service and command ids of the IM protocol (frame header, see packet.base.Header). A reply
 * carries the seq of its request; pushes carry seq 0.
 */
public class ProtocolConstant {
    public static final int SID_LOGIN = 1;
    public static final int CID_LOGIN_REQ = 1;
    public static final int CID_LOGOUT_REQ = 3;
    public static final int CID_KICK_OUT = 4;

    public static final int SID_BUDDY = 2;
    public static final int CID_ALL_CONTACTS_REQ = 1;
    public static final int CID_RECENT_SESSION_REQ = 3;

    public static final int SID_MSG = 3;
    public static final int CID_MSG_DATA = 1;
    public static final int CID_MSG_PUSH = 3;
    public static final int CID_UNREAD_REQ = 4;
    public static final int CID_READ_ACK = 6;
    public static final int CID_HISTORY_REQ = 7;

    public static final int SID_OTHER = 7;
    public static final int CID_HEARTBEAT = 1;

    /** login reply result: ok */
    public static final int LOGIN_OK = 0;
}
