package cn.cydalin.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.db.dao.AppSettingDao;
import cn.cydalin.client.db.dao.SearchHistoryDao;
import cn.cydalin.client.entity.AppAccount;
import cn.cydalin.client.entity.AppSetting;
import cn.cydalin.client.entity.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Opens (creating if needed) the app database and the table of one entity class, and holds the
 * DAO for it.
 */
public class DataPersistence {

	private AbstractDao<?, ?> dao;

	/**
	 * Opens database dbName, creates entity's table when it does not exist yet and makes its DAO.
	 * An entity class without a table leaves getDao() null.
	 */
	public void init(Context context, String dbName, Class<?> entity) {
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		if (entity == AppAccount.class) {
			AppAccountDao.createTable(db, true);
			dao = new AppAccountDao(new DaoConfig(db, AppAccountDao.class));
		} else if (entity == AppSetting.class) {
			AppSettingDao.createTable(db, true);
			dao = new AppSettingDao(new DaoConfig(db, AppSettingDao.class));
		} else if (entity == SearchHistory.class) {
			SearchHistoryDao.createTable(db, true);
			dao = new SearchHistoryDao(new DaoConfig(db, SearchHistoryDao.class));
		}
	}

	public AbstractDao<?, ?> getDao() {
		return dao;
	}
}
