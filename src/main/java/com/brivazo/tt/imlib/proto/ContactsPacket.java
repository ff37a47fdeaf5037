package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

import java.util.List;

/** Asks for every contact id of the login user; reply: a string list of ids. */
public class ContactsPacket extends IMPacket {
    public ContactsPacket() {
        super(ProtocolConstant.SID_BUDDY, ProtocolConstant.CID_ALL_CONTACTS_REQ, true);
    }

    @Override
    protected Response readBody(DataBuffer body) {
        PacketResponse res = new PacketResponse();
        res.idList = readStringList(body);
        return res;
    }

    public static class PacketResponse extends Response {
        public List<String> idList;
    }
}
