/*
 * Abstract, serializable base for business messages; each subclass supplies a type name and a
 * wrapped JSON string.
 */
package cn.cydalin.client.business;

import java.io.Serializable;

public abstract class BaseBusiness implements Serializable {

	public static final String TAG = "BaseBusiness";
	private static final long serialVersionUID = 1L;

	/**
	 * 消息的业务类型
	 * @return
	 */
	public abstract String getBusinessType();
	/**
	 * 将消息实例封装成tag指定的字符串格式
	*/
	public abstract String packagingMsgContent();
 

}
