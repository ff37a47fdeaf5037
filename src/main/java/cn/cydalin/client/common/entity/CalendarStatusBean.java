/*
 * Tracks one date's stock together with a temporary count of places claimed on the client.
 * increaseTempSubCount and decreaseTempSubCount move that count by one while keeping it between 0
 * and stock, canIncrease and canDecrease test the same bounds beforehand, and getSurplus reports
 * what is left.
 */
package cn.cydalin.client.common.entity;

import android.util.Log;

public class CalendarStatusBean{
	private static final String TAG="CalendarStatusBean";
	public String date;
	public int stock;
	private boolean cancleOutGroup=false;
	public String sale_num;//已订购数字符串
	
	
	public boolean isCancleOutGroup() {
		return cancleOutGroup;
	}
	public void setCancleOutGroup(boolean cancleOutGroup) {
		this.cancleOutGroup = cancleOutGroup;
	}
	
	public String getSale_num() {
		return sale_num;
	}
	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
	/**
	 * Kept within 0..stock by the increase and decrease methods, but setTempSubCount, or lowering
	 * stock afterwards, can leave it outside that range.
	 */
	private int tempSubCount;//临时计算数
	
	public int getTotalSurplus() {
		return stock;
	}
	public void setTotalSurplus(int totalSurplus) {
		this.stock = totalSurplus;
	}
	
	public CalendarStatusBean(){
		
	}
	public CalendarStatusBean(String date,int totalSurplus){
		this.date=date;
		this.stock=totalSurplus;
	}
	
	/**
	 * Returns the count after the attempt; when it already equals stock, for example 3 of 3, it
	 * stays 3 and no error is raised.
	 */
	public int increaseTempSubCount(){//占位，表示报名
		Log.i(TAG, "increaseTempSubCount :"+tempSubCount+":"+stock);
		if(this.tempSubCount<this.stock)
		{
			this.tempSubCount++;
		}
		Log.i(TAG, "tempSubCount:"+tempSubCount);
		return tempSubCount;
	}
	public int decreaseTempSubCount(){
		Log.i(TAG, "decreaseTempSubCount :"+tempSubCount+":"+stock);
		if(this.tempSubCount>0){
			this.tempSubCount--;
		}
		Log.i(TAG, "tempSubCount:"+tempSubCount);
		return tempSubCount;
	}
	
	public boolean canIncrease(){
		return tempSubCount<stock;
	}
	public boolean canDecrease(){
		return tempSubCount>0;
	}
	
	public int getTempSubCount() {
		return tempSubCount;
	}
	public void setTempSubCount(int tempSubCount) {
		this.tempSubCount = tempSubCount;
	}
	public String getDateString() {
		return date;
	}
	public void setDateString(String dateString) {
		this.date = dateString;
	}
	private boolean isSelected;
	public boolean isOperated=false;//是否操作过
	
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Floored at 0: with stock 2 and tempSubCount set to 5 through the setter, 2-5=-3 becomes 0.
	 */
	public int getSurplus(){
		int surplus=stock-tempSubCount;
		if(surplus<0){
			surplus=0;
		}
		return surplus;
	}
	@Override
	public String toString() {
		
		return "dateString:"+date+"\ntotalSurplus:"+stock+"\ntempSubCount:"+tempSubCount;
	}
	
}
