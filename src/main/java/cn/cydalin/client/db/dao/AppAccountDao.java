/*
 * Maps AppAccount to the APP_ACCOUNT table for greenDAO. createTable makes the schema, bindValues
 * writes an entity into an insert or update statement, and the read methods rebuild an entity from
 * a cursor row. Column order is the same in four places: the Properties ordinals, the CREATE
 * statement, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal). Changing
 * one means changing all four.
 */
package cn.cydalin.client.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cydalin.client.entity.AppAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table APP_ACCOUNT: the accounts that logged in on this device.
 */
public class AppAccountDao extends AbstractDao<AppAccount, Long> {

	public static final String TABLENAME = "APP_ACCOUNT";

	/** Columns, in constructor order of AppAccount. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
		public final static Property UserSN = new Property(2, String.class, "userSN", false, "USER_SN");
		public final static Property LoginToken = new Property(3, String.class, "loginToken", false, "LOGIN_TOKEN");
		public final static Property Custom_logout = new Property(4, Integer.class, "Custom_logout", false,
				"CUSTOM_LOGOUT");
	}

	public AppAccountDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists false, the CREATE fails if the table already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'APP_ACCOUNT' (" //
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "'USER_NAME' TEXT," //
				+ "'USER_SN' TEXT," //
				+ "'LOGIN_TOKEN' TEXT," //
				+ "'CUSTOM_LOGOUT' INTEGER);");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, AppAccount entity) {
		// Clears the previous entity's values so that a null field is written as SQL NULL instead
		// of a stale binding.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(2, userName);
		}
		String userSN = entity.getUserSN();
		if (userSN != null) {
			stmt.bindString(3, userSN);
		}
		String loginToken = entity.getLoginToken();
		if (loginToken != null) {
			stmt.bindString(4, loginToken);
		}
		Integer customLogout = entity.getCustom_logout();
		if (customLogout != null) {
			// The Integer is widened to long for binding.
			stmt.bindLong(5, customLogout);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The key is the first column read at offset.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected AppAccount readEntity(Cursor cursor, int offset) {
		AppAccount entity = new AppAccount();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, AppAccount entity, int offset) {
		// offset is the cursor index of _id; the other columns follow it in Properties order.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUserSN(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setLoginToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setCustom_logout(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
	}

	@Override
	protected Long updateKeyAfterInsert(AppAccount entity, long rowId) {
		// Writes the new row id back so the entity can later be updated or deleted by key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(AppAccount entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
