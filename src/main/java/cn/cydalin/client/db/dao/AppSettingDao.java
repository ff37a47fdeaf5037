/*
 * Only its generic types carry meaning: AppSetting keyed by Long. The private constructor prevents
 * creation and subclassing.
 */
package cn.cydalin.client.db.dao;

import cn.cydalin.client.entity.AppSetting;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The type AppSetting casts its DAO to; no screen stores settings, so there is no table.
 */
public abstract class AppSettingDao extends AbstractDao<AppSetting, Long> {
	private AppSettingDao(DaoConfig config) {
		super(config);
	}
}
