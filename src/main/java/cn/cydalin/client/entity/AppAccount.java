/*
 * Stored account record holding an id, user name, serial number, login token and logout marker,
 * plus a DAO for its table that is created on first use. The first DAO request initialises the
 * shared DataPersistence for this class and caches the result in a static field. Every later call
 * returns that cached DAO.
 */
package cn.cydalin.client.entity;

import android.content.Context;

import cn.cydalin.client.db.DataPersistence;
import cn.cydalin.client.db.Storable;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.traveller.init.GlobalParams;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

public class AppAccount implements Storable,Serializable{

	private static final long serialVersionUID = 1L;
	private Long id;
	private String userName;
	private String userSN;
	private String loginToken;
	/**
	 * A boxed Integer, so it can stay null when the record has no value.
	 */
	private Integer Custom_logout;
	
	public AppAccount(Long id, String userName, String userSN, String loginToken,
					  Integer Custom_logout) {
		this.id = id;
		this.userName = userName;
		this.userSN = userSN;
		this.loginToken = loginToken;
		this.Custom_logout = Custom_logout;
	}
	public AppAccount() {
	}
	public AppAccount(Long id) {
		this.id = id;
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getUserName() {
		return this.userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSN() {
		return this.userSN;
	}
	public void setUserSN(String userSN) {
		this.userSN = userSN;
	}
	public String getLoginToken() {
		return this.loginToken;
	}
	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}
	public Integer getCustom_logout() {
		return this.Custom_logout;
	}
	public void setCustom_logout(Integer custom_logout) {
		this.Custom_logout = custom_logout;
	}
	
	/**
	 * Shared by all instances; it stays null until the first getAppAccountsDao call.
	 */
	private static AppAccountDao _dao = null;
	/**
	 * init must run before getDao, because the cast expects the DAO built for AppAccount.class.
	 * Once the DAO is cached, later calls skip both steps and ignore the ctx they pass.
	 */
	public static AppAccountDao getAppAccountsDao(Context ctx){
		if(_dao == null)
		{
			DataPersistence dp=GlobalParams.getDataPersistence();
			dp.init(ctx, GlobalParams.DB_NAME, AppAccount.class);
			_dao = (AppAccountDao)dp.getDao();
		}
		return _dao;
	}
	/**
	 * Satisfies Storable by returning the same cached DAO.
	 */
	@Override
	public AbstractDao<?, ?> getDao(Context ctx) {
		return getAppAccountsDao(ctx);
	}
}
