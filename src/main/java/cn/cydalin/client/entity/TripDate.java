/*
 * Holds one trip day as seven strings set once by the constructor. With private fields and no
 * setters, a TripDate never changes after it is built. Arguments go in field order: id, trip_id,
 * date, starttime, endtime, hour, price.
 */
package cn.cydalin.client.entity;

import java.io.Serializable;

/**
 * One bookable day of a trip: the date (yyyy-MM-dd), its start and end hour, the hours between
 * them and the price for that day.
 */
public class TripDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String trip_id;
	private String date;
	private String starttime;
	private String endtime;
	private String hour;
	private String price;

	public TripDate(String id, String trip_id, String date, String starttime, String endtime, String hour,
			String price) {
		this.id = id;
		this.trip_id = trip_id;
		this.date = date;
		this.starttime = starttime;
		this.endtime = endtime;
		this.hour = hour;
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getPrice() {
		return price;
	}
}
