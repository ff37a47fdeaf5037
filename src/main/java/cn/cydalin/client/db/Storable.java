/*
 * Each implementer supplies the DAO for its own table, given a Context.
 */
package cn.cydalin.client.db;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;

/**
 * An entity kept in the local database; getDao hands out the DAO for its table.
 */
public interface Storable {
	AbstractDao<?, ?> getDao(Context ctx);
}
