/*
 * Every request header takes the next value of one counter shared by the whole process, so the
 * caller never picks a seq.
 */
package com.brivazo.tt.packet.base;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Header of a client request: version 1 and the next sequence number, which the reply echoes.
 */
public class DefaultHeader extends Header {
	public static final int VERSION = 1;
	private static final AtomicInteger SEQ = new AtomicInteger();

	public DefaultHeader(int serviceId, int commandId) {
		setServiceId(serviceId);
		setCommandId(commandId);
		setVersion(VERSION);
		// seq stays within a positive int16; 0 is never used
		setSeq(SEQ.incrementAndGet() % Short.MAX_VALUE + 1);
		// This counts only the header itself; Packet.frame overwrites it with the header plus the
		// body.
		setLength(HEADER_LENGTH);
	}
}
