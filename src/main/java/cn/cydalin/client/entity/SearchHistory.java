/*
 * A searched city name with a visit count, stored as a greenDAO-backed Storable entity. The DAO is
 * created on first request: getSearchHistoryDao initialises the DataPersistence from GlobalParams
 * with the database name and this class, then caches the resulting SearchHistoryDao in a static
 * field. Every instance's getDao returns that shared DAO.
 */
package cn.cydalin.client.entity;

import android.content.Context;

import cn.cydalin.client.db.DataPersistence;
import cn.cydalin.client.db.Storable;
import cn.cydalin.client.db.dao.SearchHistoryDao;
import cn.cydalin.client.traveller.init.GlobalParams;

import de.greenrobot.dao.AbstractDao;

import java.io.Serializable;

public class SearchHistory implements Storable,Serializable {

    private static final long serialVersionUID = 1L;

	private Long id;
    private String cityname;
    private Integer visitnum;
    
    /**
     * This field is independent of the DataPersistence that getSearchHistoryDao takes from
     * GlobalParams; DAO creation never reads it.
     */
    private DataPersistence persistence;
    

    private static SearchHistoryDao _dao = null; 
    
    public SearchHistory() {
    }

    public SearchHistory(Long id) {
        this.id = id;
    }

    public SearchHistory(Long id, String cityname, Integer visitnum) {
        this.id = id;
        this.cityname = cityname;
        this.visitnum = visitnum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public Integer getVisitnum() {
        return visitnum;
    }

    public void setVisitnum(Integer visitnum) {
        this.visitnum = visitnum;
    }

	public DataPersistence getPersistence() {
		return persistence;
	}

	public void setPersistence(DataPersistence persistence) {
		this.persistence = persistence;
	}

	public static SearchHistoryDao getSearchHistoryDao(Context context) {
		// The context matters only on the first call; later calls return the cached DAO whatever
		// context is passed.
		if (_dao == null) {
			DataPersistence persistence = GlobalParams.getDataPersistence();
			persistence.init(context, GlobalParams.DB_NAME,
					SearchHistory.class);
			_dao = (SearchHistoryDao) persistence.getDao();
		}
		return _dao;
	}
    

	@Override
	public AbstractDao<?, ?> getDao(Context context) {
		return getSearchHistoryDao(context);
	}

}
