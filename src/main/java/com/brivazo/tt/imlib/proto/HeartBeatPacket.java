package com.brivazo.tt.imlib.proto;

/** Heartbeat, empty body; the server answers with the same ids. */
public class HeartBeatPacket extends IMPacket {
    public HeartBeatPacket() {
        super(ProtocolConstant.SID_OTHER, ProtocolConstant.CID_HEARTBEAT, false);
    }
}
