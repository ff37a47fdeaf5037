/*
 * Holds one trip row as public string fields that the JSON parser fills and the getters return as
 * they are. Price and the click, comment and order counts stay text, so callers must parse them
 * before doing arithmetic. Status is a string too, so the codes in the class comment are matched
 * as text.
 */
package cn.cydalin.client.expert.entity;

import java.io.Serializable;

/**
 * One of the guide's own trips as the trip-management list returns it. status: "1" on sale,
 * "2" taken off sale, "4" under review, "5" rejected (audit_result then says why); any other
 * value is still being edited.
 */
public class MyProduct implements Serializable, Comparable<MyProduct> {

	private static final long serialVersionUID = 1L;

	public String id;
	public String product_sn;
	public String status;
	public String title;
	public String price;
	public String click_count;
	public String comment_count;
	public String order_count;
	public String audit_result;

	public String getId() {
		return id;
	}

	public String getProduct_sn() {
		return product_sn;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getClick_count() {
		return click_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getOrder_count() {
		return order_count;
	}

	public String getAudit_result() {
		return audit_result;
	}

	/**
	 * All trips rank equal, so sorting keeps the server's order.
	 */
	@Override
	public int compareTo(MyProduct another) {
		return 0;
	}
}
