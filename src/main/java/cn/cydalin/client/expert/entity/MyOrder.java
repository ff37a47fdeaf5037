/*
 * Serializable order record whose fields are all public strings. It holds one product booking
 * (title, price, start time) plus an array of inner orders, each with a pay time and traveller
 * details.
 */
package cn.cydalin.client.expert.entity;

import java.io.Serializable;

public class MyOrder implements Serializable, Comparable<MyOrder> {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String price;
	public String person;
	public String is_all;
	public String product_id;
	public String start_time;

	/**
	 * Nothing here initialises this array, so it may be null or empty and readers must check
	 * before iterating.
	 */
	public InnerOrder[] orders;

	@Override
	public int compareTo(MyOrder arg0) {
		return 0;
	}

	public static class InnerOrder implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String duration;
		public String user_id;
		public String product_id;
		public String pay_time;
		public UserInfo traveller;

		public static class UserInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			public String first_name;
			public String mobile;
			public String mobile_prefix;
			public String cydalin_sn;
		}
	}

}
