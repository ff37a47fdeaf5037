/*
 * Declares only its serialization id, so an instance carries no data of its own.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;

/**
 * A place on a booked trip. Only held in lists by SendBooking; no members are read.
 */
public class TripAddress implements Serializable {

	private static final long serialVersionUID = 1L;
}
