package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the login user's sessions; reply: int count, then per session the peer id, int session
 * type (0 one-to-one), last content, int display type of the last message, int last time (seconds)
 * and int unread count.
 */
public class RecentSessionPacket extends IMPacket {
    public RecentSessionPacket() {
        super(ProtocolConstant.SID_BUDDY, ProtocolConstant.CID_RECENT_SESSION_REQ, true);
    }

    @Override
    protected Response readBody(DataBuffer body) {
        PacketResponse res = new PacketResponse();
        int cnt = body.readInt();
        for (int i = 0; i < cnt; i++) {
            SessionEntity s = new SessionEntity();
            s.peerId = body.readString();
            s.type = body.readInt();
            s.lastContent = body.readString();
            s.lastDisplayType = body.readInt();
            s.lastTime = body.readInt();
            s.unreadCount = body.readInt();
            res.sessions.add(s);
        }
        return res;
    }

    public static class SessionEntity {
        public String peerId;
        public int type;
        public String lastContent;
        public int lastDisplayType;
        public int lastTime;
        public int unreadCount;
    }

    public static class PacketResponse extends Response {
        public List<SessionEntity> sessions = new ArrayList<SessionEntity>();
    }
}
