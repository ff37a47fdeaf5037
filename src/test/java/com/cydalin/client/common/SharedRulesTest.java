package com.cydalin.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.cydalin.client.common.entity.SelectProductBean;
import cn.cydalin.client.db.dao.AppAccountDao;
import cn.cydalin.client.entity.AppAccount;

import com.cydalin.client.common.util.JsonListParser;
import com.cydalin.client.common.widget.DropDownListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the shared pieces that the login and list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedRulesTest {

	/** The saved-account queries LoginHelper makes: newest row, logout flag update, delete all. */
	@Test
	public void accountStoreKeepsNewestAccount() throws Exception {
		AppAccountDao dao = AppAccount.getAppAccountsDao(RuntimeEnvironment.getApplication());
		dao.insert(new AppAccount(null, "13800000001", "10001", "lt10001", 0));
		dao.insert(new AppAccount(null, "13800000002", "10002", "lt10002", 0));

		AppAccount newest = latest(dao);
		assertEquals("10002", newest.getUserSN());
		newest.setCustom_logout(1);
		dao.update(newest);
		assertEquals(1, (int) latest(dao).getCustom_logout());

		dao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		assertTrue(dao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0)).list().isEmpty());
	}

	private static AppAccount latest(AppAccountDao dao) {
		return dao.queryBuilder().where(AppAccountDao.Properties.Id.ge(0))
				.orderDesc(AppAccountDao.Properties.Id).limit(1).list().get(0);
	}

	/** A list may come as an array or as an object of items; the 3-argument form reads a key. */
	@Test
	public void listParserReadsArrayOrObject() {
		JsonListParser<SelectProductBean> parser = new JsonListParser<SelectProductBean>();
		List<SelectProductBean> fromArray = parser.parseJson2Array("[{\"id\":\"7\"},{\"id\":\"8\"}]",
				SelectProductBean.class);
		List<SelectProductBean> fromObject = parser.parseJson2Array("data",
				"{\"ret\":\"0\",\"data\":{\"b\":{\"id\":\"9\"},\"a\":{\"id\":\"3\"}}}", SelectProductBean.class);
		assertEquals("8", fromArray.get(1).getId());
		assertEquals(2, fromObject.size());
		assertEquals("9", fromObject.get(0).getId());
	}

	/** Lists sit under one header row; the load-more footer asks once per page, only while shown and allowed. */
	@Test
	public void listHeaderAndLoadMore() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		DropDownListView list = new DropDownListView(act, null);
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		assertEquals("a", list.getItemAtPosition(1));
		final int[] asked = {0};
		list.setOnLoadListener(new DropDownListView.OnLoadMoreListener() {
			public void onLoadMore() {
				asked[0]++;
			}
		});
		list.addLoadMore();
		View footer = list.getAdapter().getView(3, null, list);
		footer.performClick();
		footer.performClick();
		assertEquals(1, asked[0]);
		list.onLoadMoreComplete();
		list.setCanLoadMore(false);
		footer.performClick();
		list.setCanLoadMore(true);
		list.removeLoadMore();
		footer.performClick();
		assertEquals(1, asked[0]);
	}
}
