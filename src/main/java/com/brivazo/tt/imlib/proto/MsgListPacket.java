package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

import java.util.List;

/**
 * Asks for a list of messages; reply: int count, then the messages.
 * {@link #unread()}: every unread message of the login user (empty body).
 * {@link #history(String, int)}: the last messages exchanged with one peer (peer id, int count).
 */
public class MsgListPacket extends IMPacket {
    private final String peerId;
    private final int count;

    private MsgListPacket(int commandId, String peerId, int count) {
        super(ProtocolConstant.SID_MSG, commandId, true);
        this.peerId = peerId;
        this.count = count;
    }

    public static MsgListPacket unread() {
        return new MsgListPacket(ProtocolConstant.CID_UNREAD_REQ, null, 0);
    }

    public static MsgListPacket history(String peerId, int count) {
        return new MsgListPacket(ProtocolConstant.CID_HISTORY_REQ, peerId, count);
    }

    @Override
    protected void writeBody(DataBuffer body) {
        if (peerId != null) {
            body.writeString(peerId);
            body.writeInt(count);
        }
    }

    @Override
    protected Response readBody(DataBuffer body) {
        PacketResponse res = new PacketResponse();
        res.msgList = MessageEntity.readList(body);
        return res;
    }

    public static class PacketResponse extends Response {
        public List<MessageEntity> msgList;
    }
}
