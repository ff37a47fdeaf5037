/*
 * Subclasses write a request body, wrap it with frame and read replies in decode. The static
 * helpers write and read string lists with an int32 count followed by strings in DataBuffer's own
 * format. needMonitor is only a flag, read by whoever sends the packet.
 */
package com.brivazo.tt.packet.base;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A request the client sends and the response it decodes. A monitored packet waits for its reply
 * (matched by seq) and times out when none comes.
 */
public abstract class Packet {
	protected Request mRequest;
	protected Response mResponse;
	private boolean needMonitor;

	public abstract DataBuffer encode();

	public abstract void decode(DataBuffer buffer);

	public Request getRequest() {
		return mRequest;
	}

	public Response getResponse() {
		return mResponse;
	}

	public boolean isNeedMonitor() {
		return needMonitor;
	}

	public void setNeedMonitor(boolean needMonitor) {
		this.needMonitor = needMonitor;
	}

	/** Bytes writeStringList writes: an int32 count, then per string an int32 length and UTF-8. */
	public static int getStringListLen(List<String> list) {
		// For example, ["ab", null] gives 4 + (4 + 2) + (4 + 0) = 14 bytes, which is exactly what
		// writeStringList writes for it.
		int len = 4;
		if (list != null) {
			for (String s : list) {
				len += 4 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
			}
		}
		return len;
	}

	public void writeStringList(List<String> list, DataBuffer buffer) {
		// A null list and an empty list both go out as count 0.
		if (list == null) {
			buffer.writeInt(0);
			return;
		}
		buffer.writeInt(list.size());
		for (String s : list) {
			buffer.writeString(s);
		}
	}

	public static List<String> readStringList(DataBuffer buffer) {
		// A count of zero or less yields an empty list, never null. A count larger than the data
		// throws once the bytes run out.
		int cnt = buffer.readInt();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < cnt; i++) {
			list.add(buffer.readString());
		}
		return list;
	}

	/** Header followed by the body; the header's length is set to the total. */
	protected static DataBuffer frame(Header header, DataBuffer body) {
		// The length must be set before encode, because encode writes the length as it stands at
		// that moment.
		header.setLength(Header.HEADER_LENGTH + body.readableBytes());
		DataBuffer headerBuffer = header.encode();
		DataBuffer buffer = new DataBuffer(header.getLength());
		buffer.writeDataBuffer(headerBuffer);
		// Both buffers are copied rather than consumed, so body can still be read afterwards.
		buffer.writeDataBuffer(body);
		return buffer;
	}

	public static class Request {
		private Header header;

		public Header getHeader() {
			return header;
		}

		public void setHeader(Header header) {
			this.header = header;
		}
	}

	public static class Response {
		private Header header;

		public void setHeader(Header header) {
			this.header = header;
		}
	}
}
