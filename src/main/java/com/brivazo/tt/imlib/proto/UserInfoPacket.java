/*
 * Builds a buddy-service request that asks for contact info on a list of user or group ids, and
 * parses the reply into ContactEntity objects. The constructor wraps the id list in a
 * PacketRequest whose header length is fixed up front. encode then writes that header followed by
 * the id list. decode reads a header, an entry count and then each entry, and stores a
 * PacketResponse only if the whole read succeeds.
 */
package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.log.Logger;
import com.brivazo.tt.packet.base.DataBuffer;
import com.brivazo.tt.packet.base.DefaultHeader;
import com.brivazo.tt.packet.base.Header;
import com.brivazo.tt.packet.base.Packet;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPacket extends Packet {

    private Logger logger = Logger.getLogger(UserInfoPacket.class);

    public UserInfoPacket(PacketRequest.Entity entity) {
        mRequest = new PacketRequest(entity);
        setNeedMonitor(true);
    }

    @Override
    public DataBuffer encode() {
        Header header = mRequest.getHeader();
        DataBuffer headerBuffer = header.encode();

        DataBuffer bodyBuffer = new DataBuffer();
        PacketRequest req = (PacketRequest) mRequest;
        DataBuffer buffer = null;


        if (req == null) {
            return null;
        }
        writeStringList(req.entity.memberList, bodyBuffer);

        int headLength = headerBuffer.readableBytes();
        int bodyLength = bodyBuffer.readableBytes();
        // The result buffer is sized to hold exactly the header bytes followed by the body bytes.
        buffer = new DataBuffer(headLength + bodyLength);
        buffer.writeDataBuffer(headerBuffer);
        buffer.writeDataBuffer(bodyBuffer);


        return buffer;
    }

    @Override
    public void decode(DataBuffer buffer) {
        if (buffer != null) {

            try {
                PacketResponse res = new PacketResponse();
                Header header = new Header();
                header.decode(buffer);
                res.setHeader(header);

                // The count prefix drives the loop; with a count of 0 the response holds an empty
                // list.
                int cnt = buffer.readInt();

                for (int i = 0; i < cnt; i++) {

                    ContactEntity entity = new ContactEntity();

                    entity.id = buffer.readString();
                    entity.name = buffer.readString();
                    entity.nickName = buffer.readString();
                    // Each entry is four strings followed by one int. userType is not on the wire,
                    // so it stays 0.
                    entity.avatarUrl = buffer.readString();

                    entity.roleStatus = buffer.readInt();
                    res.entityList.add(entity);
                }

                // This is reached only if every read succeeded. On an exception mResponse keeps
                // its earlier value and the error is only logged.
                mResponse = res;
            } catch (Exception e) {
                logger.e(e.getMessage());
            }

        }

    }

    public static class PacketRequest extends Request {

        public Entity entity;

        public PacketRequest(Entity entity) {
            this.entity = entity;
            // Service id SID_BUDDY, command 11.
            Header header = new DefaultHeader(ProtocolConstant.SID_BUDDY, 11);
            // The length comes from the same member list that encode later writes, plus the fixed
            // header size.
            int contentLength = UserInfoPacket.getStringListLen(entity.memberList);
            // 12为包头长度
            header.setLength(contentLength + Header.HEADER_LENGTH);
            setHeader(header);
        }

        public static class Entity {
            /**
             * 被请求个人与群信息的列表
             */
            public List<String> memberList;

        }
    }

    public static class PacketResponse extends Response {

        public List<ContactEntity> entityList;


        public PacketResponse() {
            // The list starts empty so decode can append entries directly.
            entityList = new ArrayList<>();
        }

    }
}
