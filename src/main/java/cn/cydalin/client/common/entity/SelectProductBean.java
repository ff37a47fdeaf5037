/*
 * Serializable product summary with public string fields and read accessors for some of them. Its
 * comparison reports every pair as equal, so a stable sort such as Collections.sort leaves the
 * list order unchanged.
 */
package cn.cydalin.client.common.entity;

import java.io.Serializable;

public class SelectProductBean implements Serializable, Comparable<SelectProductBean> {

	private static final long serialVersionUID = 1L;

	public String id;
	public String cover_img;
	public String title;
	public String place;
	public String trip_introduce;
	public String price;
	public String currency;
	public String curr_show;

	public String getId() {
		return id;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getTitle() {
		return title;
	}

	public String getPlace() {
		return place;
	}

	public String getCurr_show() {
		return curr_show;
	}

	@Override
	public int compareTo(SelectProductBean another) {
		return 0;
	}

}
