package com.brivazo.tt.imlib.proto;

import com.brivazo.tt.packet.base.DataBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * A message as it travels: id, sender, receiver, display type, content and time (seconds).
 * Business messages (position, route, product) are text.
 */
public class MessageEntity {
    public static final int DISPLAY_TYPE_TEXT = 7;
    public static final int DISPLAY_TYPE_AUDIO = 8;
    public static final int DISPLAY_TYPE_IMAGE = 9;

    public String msgId;
    public String fromId;
    public String toId;
    public int displayType;
    public String content;
    public int createTime;

    public MessageEntity() {
    }

    public MessageEntity(MessageEntity other) {
        msgId = other.msgId;
        fromId = other.fromId;
        toId = other.toId;
        displayType = other.displayType;
        content = other.content;
        createTime = other.createTime;
    }

    public boolean isTextType() {
        return displayType == DISPLAY_TYPE_TEXT;
    }

    public static MessageEntity read(DataBuffer buffer) {
        MessageEntity m = new MessageEntity();
        m.msgId = buffer.readString();
        m.fromId = buffer.readString();
        m.toId = buffer.readString();
        m.displayType = buffer.readInt();
        m.content = buffer.readString();
        m.createTime = buffer.readInt();
        return m;
    }

    public static List<MessageEntity> readList(DataBuffer buffer) {
        int cnt = buffer.readInt();
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        for (int i = 0; i < cnt; i++) {
            list.add(read(buffer));
        }
        return list;
    }

    public String toString() {
        return String.format("msgId:%s, from:%s, to:%s, type:%d, content:%s, time:%d", msgId, fromId, toId,
                displayType, content, createTime);
    }
}
