/*
 * Only its generic types carry meaning: SearchHistory entities keyed by Long. The private
 * constructor prevents creation and subclassing.
 */
package cn.cydalin.client.db.dao;

import cn.cydalin.client.entity.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The type SearchHistory casts its DAO to; no screen stores a search history, so there is no table.
 */
public abstract class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {
	private SearchHistoryDao(DaoConfig config) {
		super(config);
	}
}
