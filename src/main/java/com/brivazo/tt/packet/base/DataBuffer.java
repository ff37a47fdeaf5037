/*
 * Writers append at writeIndex and grow the array as needed. Readers consume from readIndex and
 * throw before passing writeIndex. Bytes already read stay in the array, but readableBytes, array
 * and writeDataBuffer see only the unread part. Header and Packet build frames by writing fields
 * into one buffer and decode them by reading the fields back in the same order.
 */
package com.brivazo.tt.packet.base;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable big-endian byte buffer with a read and a write index. Strings travel as an int32 byte
 * length followed by UTF-8 bytes (a null string is written as an empty one).
 */
public class DataBuffer {
	private byte[] data;
	private int readIndex;
	private int writeIndex;

	public DataBuffer() {
		this(64);
	}

	public DataBuffer(int capacity) {
		// A capacity below 16 is raised to 16, so DataBuffer(0) still starts with a 16-byte array.
		data = new byte[Math.max(capacity, 16)];
	}

	/** A buffer whose readable bytes are a copy of the given ones. */
	public DataBuffer(byte[] bytes) {
		this(bytes.length);
		writeBytes(bytes);
	}

	public int readableBytes() {
		return writeIndex - readIndex;
	}

	private void ensure(int more) {
		if (writeIndex + more > data.length) {
			// Growth at least doubles: a 64-byte array with 60 bytes written and 10 more coming
			// grows to max(128, 70) = 128.
			data = Arrays.copyOf(data, Math.max(data.length * 2, writeIndex + more));
		}
	}

	private void need(int n) {
		if (readableBytes() < n) {
			// Throws before any index moves, so a short read leaves the buffer as it was.
			throw new IndexOutOfBoundsException("need " + n + " bytes, have " + readableBytes());
		}
	}

	public void writeBytes(byte[] bytes) {
		ensure(bytes.length);
		System.arraycopy(bytes, 0, data, writeIndex, bytes.length);
		writeIndex += bytes.length;
	}

	/** Appends the other buffer's readable bytes; the other buffer is left unchanged. */
	public void writeDataBuffer(DataBuffer other) {
		ensure(other.readableBytes());
		System.arraycopy(other.data, other.readIndex, data, writeIndex, other.readableBytes());
		writeIndex += other.readableBytes();
	}

	public void writeInt(int v) {
		ensure(4);
		data[writeIndex++] = (byte) (v >>> 24);
		data[writeIndex++] = (byte) (v >>> 16);
		data[writeIndex++] = (byte) (v >>> 8);
		data[writeIndex++] = (byte) v;
	}

	public void writeShort(int v) {
		ensure(2);
		data[writeIndex++] = (byte) (v >>> 8);
		data[writeIndex++] = (byte) v;
	}

	public void writeString(String s) {
		byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		writeBytes(bytes);
	}

	public int readInt() {
		need(4);
		// Masking each byte with 0xff stops sign extension before the byte is shifted into place.
		int v = ((data[readIndex] & 0xff) << 24) | ((data[readIndex + 1] & 0xff) << 16)
				| ((data[readIndex + 2] & 0xff) << 8) | (data[readIndex + 3] & 0xff);
		readIndex += 4;
		return v;
	}

	public short readShort() {
		need(2);
		// The cast keeps the sign, so the bytes FF FF read back as -1.
		short v = (short) (((data[readIndex] & 0xff) << 8) | (data[readIndex + 1] & 0xff));
		readIndex += 2;
		return v;
	}

	public byte[] readBytes(int len) {
		need(len);
		byte[] out = Arrays.copyOfRange(data, readIndex, readIndex + len);
		readIndex += len;
		return out;
	}

	public String readString() {
		// If the length prefix is larger than what remains, readBytes throws, and by then the four
		// prefix bytes are already consumed.
		int len = readInt();
		return new String(readBytes(len), StandardCharsets.UTF_8);
	}

	/** The readable bytes, without moving the read index. */
	public byte[] array() {
		return Arrays.copyOfRange(data, readIndex, writeIndex);
	}
}
