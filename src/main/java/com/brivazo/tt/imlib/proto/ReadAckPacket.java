package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

/** Marks every message from one contact as read; body: the contact id; no reply. */
public class ReadAckPacket extends IMPacket {
    private final String contactId;

    public ReadAckPacket(String contactId) {
        super(ProtocolConstant.SID_MSG, ProtocolConstant.CID_READ_ACK, false);
        this.contactId = contactId;
    }

    @Override
    protected void writeBody(DataBuffer body) {
        body.writeString(contactId);
    }
}
