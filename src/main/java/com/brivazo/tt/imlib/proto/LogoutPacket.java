package com.brivazo.tt.imlib.proto;

/** Logout notice, empty body, no reply. */
public class LogoutPacket extends IMPacket {
    public LogoutPacket() {
        super(ProtocolConstant.SID_LOGIN, ProtocolConstant.CID_LOGOUT_REQ, false);
    }
}
