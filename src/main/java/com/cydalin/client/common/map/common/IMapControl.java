/*
 * Declares map operations callers can request: built-in location and zoom controls, zooming,
 * recentring on coordinates passed as strings, and showing the current marker's info window.
 */
package com.cydalin.client.common.map.common;

public interface IMapControl
{
	
	//启用系统自带的我的位置图标
	boolean enableSysMyLocation();
	//设置是否启用系统自带的放大和缩小控件
	void setSysZoomControlsEnabled(boolean enabled);
	void setSysMyLocationButtonEnabled(boolean enabled);
	
	void requestMyLocation();
	
	//放大
	void zoomIn();
	//缩小
	void zoomOut();
	//设置缩放级别
	void setZoom(int level);
	//移动中心点
	void moveCenter(String latitude,String longitude);
	//恢复中心点
	void resetMyLocation();
	//显示当前marker信息窗口
	void showCurMarkerWindow();
}
