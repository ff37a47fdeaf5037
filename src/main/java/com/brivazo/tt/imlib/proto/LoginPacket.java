package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

/**
 * Login with the platform sn and login token. Reply: int result (0 ok), int server code, then the
 * user's id (user_id), name (sn), nickName and avatarUrl.
 */
public class LoginPacket extends IMPacket {
    private final String sn;
    private final String loginToken;

    public LoginPacket(String sn, String loginToken) {
        super(ProtocolConstant.SID_LOGIN, ProtocolConstant.CID_LOGIN_REQ, true);
        this.sn = sn;
        this.loginToken = loginToken;
    }

    @Override
    protected void writeBody(DataBuffer body) {
        body.writeString(sn);
        body.writeString(loginToken);
    }

    @Override
    protected Response readBody(DataBuffer body) {
        PacketResponse res = new PacketResponse();
        res.result = body.readInt();
        res.serverCode = body.readInt();
        res.user = new ContactEntity();
        res.user.id = body.readString();
        res.user.name = body.readString();
        res.user.nickName = body.readString();
        res.user.avatarUrl = body.readString();
        return res;
    }

    public static class PacketResponse extends Response {
        public int result;
        public int serverCode;
        public ContactEntity user;
    }
}
