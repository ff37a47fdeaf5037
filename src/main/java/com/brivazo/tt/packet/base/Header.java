/*
 * encode writes the five fields into a fresh 12-byte buffer and decode reads them back in the same
 * order, so the two methods must change together. Setters take an int and cast it to short, which
 * keeps only the low 16 bits: setServiceId(65537) stores 1.
 */
package com.brivazo.tt.packet.base;

/**
 * 12-byte frame header, big-endian: int32 length (header + body), int16 serviceId, int16 commandId,
 * int16 version, int16 seq. A reply carries the seq of its request.
 */
public class Header {
	public static final int HEADER_LENGTH = 12;

	private int length;
	private short serviceId;
	private short commandId;
	private short version;
	private short seq;

	public DataBuffer encode() {
		DataBuffer buffer = new DataBuffer(HEADER_LENGTH);
		buffer.writeInt(length);
		buffer.writeShort(serviceId);
		buffer.writeShort(commandId);
		buffer.writeShort(version);
		buffer.writeShort(seq);
		return buffer;
	}

	public void decode(DataBuffer buffer) {
		length = buffer.readInt();
		serviceId = buffer.readShort();
		commandId = buffer.readShort();
		version = buffer.readShort();
		seq = buffer.readShort();
	}

	public int getLength() {
		return length;
	}

	/**
	 * The length counts the header too: a 20-byte body gives 32.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	public short getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = (short) serviceId;
	}

	public short getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = (short) commandId;
	}

	public void setVersion(int version) {
		this.version = (short) version;
	}

	public short getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = (short) seq;
	}

	/**
	 * The version is left out of this text.
	 */
	public String toString() {
		return "Header[len=" + length + ", sid=" + serviceId + ", cid=" + commandId + ", seq=" + seq + "]";
	}
}
