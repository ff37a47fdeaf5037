package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;
import com.brivazo.tt.packet.base.DefaultHeader;
import com.brivazo.tt.packet.base.Header;
import com.brivazo.tt.packet.base.Packet;

/**
 * Base of the packets below: a request with a DefaultHeader and a body, and a reply decoded after
 * its header.
 */
public abstract class IMPacket extends Packet {

    protected IMPacket(int serviceId, int commandId, boolean needMonitor) {
        mRequest = new Request();
        mRequest.setHeader(new DefaultHeader(serviceId, commandId));
        setNeedMonitor(needMonitor);
    }

    protected void writeBody(DataBuffer body) {
    }

    protected Response readBody(DataBuffer body) {
        return new Response();
    }

    @Override
    public DataBuffer encode() {
        DataBuffer body = new DataBuffer();
        writeBody(body);
        return frame(mRequest.getHeader(), body);
    }

    @Override
    public void decode(DataBuffer buffer) {
        Header header = new Header();
        header.decode(buffer);
        Response res = readBody(buffer);
        res.setHeader(header);
        mResponse = res;
    }
}
