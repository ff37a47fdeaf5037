package cn.cydalin.client.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cydalin.client.entity.AppSetting;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table APP_SETTING: key/value settings.
 */
public class AppSettingDao extends AbstractDao<AppSetting, Long> {

	public static final String TABLENAME = "APP_SETTING";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Setting_key = new Property(1, String.class, "setting_key", false, "SETTING_KEY");
		public final static Property Setting_value = new Property(2, String.class, "setting_value", false,
				"SETTING_VALUE");
	}

	public AppSettingDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'APP_SETTING' (" //
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "'SETTING_KEY' TEXT," //
				+ "'SETTING_VALUE' TEXT);");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, AppSetting entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String key = entity.getSetting_key();
		if (key != null) {
			stmt.bindString(2, key);
		}
		String value = entity.getSetting_value();
		if (value != null) {
			stmt.bindString(3, value);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected AppSetting readEntity(Cursor cursor, int offset) {
		AppSetting entity = new AppSetting();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, AppSetting entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setSetting_key(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSetting_value(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(AppSetting entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(AppSetting entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
