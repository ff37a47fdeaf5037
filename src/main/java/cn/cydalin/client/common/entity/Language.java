package cn.cydalin.client.common.entity;

/**
 * 语言对象
 * 
 */
public class Language {
	/** ID **/
	public String id;
	/** 名称 **/
	public String name;
	/** 是否被选中 **/
	public boolean isSelected;
}
