/*
 * Holds one request row as public string fields that the JSON parser fills by name and the getters
 * return unchanged. Numbers and flags stay strings, so checks such as the traded status need a
 * parse or a text compare. travellerInfo is private and stays null until setTravellerInfo is
 * called.
 */
package cn.cydalin.client.common.entity;

import java.io.Serializable;

/**
 * A traveller's request as the request list returns it. traveller is the traveller's profile as
 * a JSON string; screens parse it into travellerInfo. is_accepted is "true" once this guide has
 * taken the request, and a status of 29 or more means it has been traded.
 */
public class Request implements Serializable, Comparable<Request> {

	/**
	 * Fixed so that serialized copies still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String order_sn;
	public String user_id;
	public String traveller;
	public String is_accepted;
	/**
	 * Kept as text, so the threshold of 29 needs it parsed as a number first.
	 */
	public String status;
	public String budget;
	public String person;
	public String duration;
	public String service_start_time;
	public String time_text;
	/** Tags separated by spaces. */
	public String interests;
	public String message;

	private UserInfo travellerInfo;

	public String getOrder_sn() {
		return order_sn;
	}

	/** The traveller's platform user id, which is also the chat session id. */
	public String getUser_id() {
		return user_id;
	}

	public String getTraveller() {
		return traveller;
	}

	public UserInfo getTravellerInfo() {
		return travellerInfo;
	}

	public void setTravellerInfo(UserInfo travellerInfo) {
		this.travellerInfo = travellerInfo;
	}

	public String getIs_accepted() {
		return is_accepted;
	}

	public String getStatus() {
		return status;
	}

	public String getBudget() {
		return budget;
	}

	public String getPerson() {
		return person;
	}

	public String getDuration() {
		return duration;
	}

	public String getService_start_time() {
		return service_start_time;
	}

	public String getTime_text() {
		return time_text;
	}

	public String getInterests() {
		return interests;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * All requests rank equal, so sorting keeps the server's order.
	 */
	@Override
	public int compareTo(Request another) {
		return 0;
	}
}
