package cn.cydalin.client.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cydalin.client.entity.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SEARCH_HISTORY: searched city names and how often each was visited.
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

	public static final String TABLENAME = "SEARCH_HISTORY";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Cityname = new Property(1, String.class, "cityname", false, "CITYNAME");
		public final static Property Visitnum = new Property(2, Integer.class, "visitnum", false, "VISITNUM");
	}

	public SearchHistoryDao(DaoConfig config) {
		super(config);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HISTORY' (" //
				+ "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ "'CITYNAME' TEXT," //
				+ "'VISITNUM' INTEGER);");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String cityname = entity.getCityname();
		if (cityname != null) {
			stmt.bindString(2, cityname);
		}
		Integer visitnum = entity.getVisitnum();
		if (visitnum != null) {
			stmt.bindLong(3, visitnum);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected SearchHistory readEntity(Cursor cursor, int offset) {
		SearchHistory entity = new SearchHistory();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, SearchHistory entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setCityname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setVisitnum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(SearchHistory entity) {
		return entity != null ? entity.getId() : null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
