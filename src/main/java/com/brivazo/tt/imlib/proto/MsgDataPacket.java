package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

/**
 * Sends one message: receiver id, int display type, content. The server acks with the request's
 * seq: int result (0 ok), the message id and int time (seconds).
 */
public class MsgDataPacket extends IMPacket {
    private final String toId;
    private final int displayType;
    private final String content;

    public MsgDataPacket(String toId, int displayType, String content) {
        super(ProtocolConstant.SID_MSG, ProtocolConstant.CID_MSG_DATA, false);
        this.toId = toId;
        this.displayType = displayType;
        this.content = content;
    }

    @Override
    protected void writeBody(DataBuffer body) {
        body.writeString(toId);
        body.writeInt(displayType);
        body.writeString(content);
    }

    @Override
    protected Response readBody(DataBuffer body) {
        PacketResponse res = new PacketResponse();
        res.result = body.readInt();
        res.msgId = body.readString();
        res.createTime = body.readInt();
        return res;
    }

    public static class PacketResponse extends Response {
        public int result;
        public String msgId;
        public int createTime;
    }
}
