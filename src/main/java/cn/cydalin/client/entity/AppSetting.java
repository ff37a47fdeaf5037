/*
 * Stored key/value setting row with a nullable Long id, plus a DAO created on first use. The first
 * getAppSettingDao call initialises the shared DataPersistence for AppSetting.class and caches the
 * cast result in a static field. Later calls return that same DAO whatever context they pass.
 */
package cn.cydalin.client.entity;

import android.content.Context;

import cn.cydalin.client.db.DataPersistence;
import cn.cydalin.client.db.Storable;
import cn.cydalin.client.db.dao.AppSettingDao;
import cn.cydalin.client.traveller.init.GlobalParams;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

public class AppSetting implements Storable,Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;

	private String setting_key;
	private String setting_value;

	public AppSetting(Long id, String setting_key, String setting_value) {
		this.id = id;
		this.setting_key = setting_key;
		this.setting_value = setting_value;
	}

	public AppSetting() {
	}

	public AppSetting(Long id) {
		this.id = id;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSetting_key() {
		return this.setting_key;
	}

	public void setSetting_key(String setting_key) {
		this.setting_key = setting_key;
	}

	public String getSetting_value() {
		return this.setting_value;
	}

	public void setSetting_value(String setting_value) {
		this.setting_value = setting_value;
	}

	/**
	 * Null until the first request; shared by all instances.
	 */
	private static AppSettingDao _dao = null;

	public static AppSettingDao getAppSettingDao(Context ctx) {
		if (_dao == null) {
			DataPersistence dp = GlobalParams.getDataPersistence();
			dp.init(ctx, GlobalParams.DB_NAME, AppSetting.class);
			_dao = (AppSettingDao) dp.getDao();
		}
		return _dao;
	}

	/**
	 * Lets Storable callers reach the same cached DAO.
	 */
	@Override
	public AbstractDao<?, ?> getDao(Context ctx) {
		return getAppSettingDao(ctx);
	}
}
