/*
 * Plain holder of three public string fields, with no methods or logic.
 */
package cn.cydalin.client.common.entity;

public class SearchLocationResult {

	public String description;
	public String pac_appendix;
	public String pac_matched;

}
