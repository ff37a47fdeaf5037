/*
 * Ties a database name and an entity class to a greenDAO DAO: init opens the file, ensures the
 * table exists and builds the DAO that getDao then returns.
 */
package cn.cydalin.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;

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
	 * Only AppAccount has a table (the saved logins); for another class getDao() stays null.
	 */
	public void init(Context context, String dbName, Class<?> entity) {
		// Compared by class identity, so even a subclass of AppAccount gets no table.
		if (entity == AppAccount.class) {
			SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			// The if-not-exists form lets init run on every start without failing on an existing
			// table.
			AppAccountDao.createTable(db, true);
			dao = new AppAccountDao(new DaoConfig(db, AppAccountDao.class));
		}
	}

	public AbstractDao<?, ?> getDao() {
		return dao;
	}
}
