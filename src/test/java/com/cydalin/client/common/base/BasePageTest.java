/*
 * Drives real screens built on the shared base activity and base fragment, with AppTest supplying
 * app, waitFor and started. The first test loads an expert's trip list and checks the bar title,
 * the progress overlay and the no-data toggle. It then opens a trip from a row picture and builds
 * a detail screen without an id to close its error dialog. The second test hosts a minimal
 * fragment page to check the progress text and the no-data toggle. It also checks that a
 * back-stack round trip leaves one copy of the page content.
 */
package com.cydalin.client.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.activity.ProductDetailActivity2;
import cn.cydalin.client.expertmain.ExpertProductListActivity;

import com.custom.dialog.CustomAlertDialog;
import com.cydalin.client.common.base.fragment.AbsBaseFragment;
import com.cydalin.client.common.widget.DropDownListView;
import com.cydalin.client.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

/** Screens on the base page (AbsBaseActivity): bar and overlays, a DropDownListView list, the alert dialog. */
@RunWith(RobolectricTestRunner.class)
public class BasePageTest extends AppTest {

	/** J56: the expert's trips fill the list under its one header row; a picture opens the trip. J53: no id → dialog, OK closes. */
	@Test
	public void listPageAndAlertDialog() {
		// The list screen takes the expert's sn from the "cydalin_sn" extra.
		Intent intent = new Intent(app, ExpertProductListActivity.class).putExtra("cydalin_sn", "10001");
		ExpertProductListActivity list = Robolectric.buildActivity(ExpertProductListActivity.class, intent).setup().get();
		assertEquals("行程列表", ((TextView) list.findViewById(R.id.tv_top_bar_title)).getText().toString());
		final DropDownListView lv = list.getListView();
		// More than one child means at least one trip row beyond the header at child 0. Loading
		// does not finish on the test thread, hence the wait.
		waitFor(() -> lv.getChildCount() > 1);
		// Once rows are in, the progress overlay must be gone.
		assertEquals(View.GONE, list.findViewById(R.id.rl_progress_layout).getVisibility());
		list.showNoDataTip();
		list.hideNoDataTip();
		// Hiding the no-data tip after showing it must leave the content container visible again.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_layout_container).getVisibility());
		// Child 1 is the first trip row, because child 0 is the header.
		View row = lv.getChildAt(1);
		assertEquals("深圳一日游", ((TextView) row.findViewById(R.id.tv_product_title)).getText().toString());
		row.findViewById(R.id.item_image).performClick();
		// The picture tap must have started ProductDetailActivity with trip id 101.
		Intent next = started();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("product_id"));

		// Built without extras, the detail screen has no product id and must show the error
		// dialog.
		Activity detail = Robolectric.buildActivity(ProductDetailActivity2.class).setup().get();
		// ShadowDialog keeps the most recently shown dialog. The cast holds only if that dialog is
		// a CustomAlertDialog.
		CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("访问错误", ((TextView) dialog.findViewById(com.zenravik.custom.component.R.id.title)).getText().toString());
		dialog.findViewById(com.zenravik.custom.component.R.id.bt_ok).performClick();
		// Tapping OK must both finish the screen and dismiss the dialog.
		assertTrue(detail.isFinishing());
		assertFalse(dialog.isShowing());
	}

	/** A page on the base fragment. */
	public static class Page extends AbsBaseFragment {
		public int getLayoutId() {
			return R.layout.switch_layout;
		}

		public void init(Bundle savedInstanceState) {
		}

		public void initView() {
		}

		protected String setTitleName() {
			return "页";
		}

		public void onClick(View v) {
		}
	}

	/** A fragment page shows its progress text, comes back from the back stack with one copy of its content. */
	@Test
	public void fragmentPageTipsAndBackStack() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = host.getSupportFragmentManager();
		Page page = new Page();
		// executePendingTransactions runs the commit now, so the page's views exist before the
		// calls below.
		fm.beginTransaction().add(android.R.id.content, page).commit();
		fm.executePendingTransactions();
		page.showProgressBar("加载中", true);
		assertEquals("加载中", ((TextView) host.findViewById(R.id.tv_progress_tip)).getText().toString());
		page.showNoDataTip();
		page.hideNoDataTip();
		assertEquals(View.VISIBLE, host.findViewById(R.id.rl_layout_container).getVisibility());

		// Replacing the page with a second one on the back stack tears down the first page's view.
		// Popping brings the first page back and builds its view again.
		fm.beginTransaction().replace(android.R.id.content, new Page()).addToBackStack(null).commit();
		fm.executePendingTransactions();
		fm.popBackStackImmediate();
		ViewGroup content = (ViewGroup) page.getContainView().findViewById(R.id.rl_layout_container);
		// After the rebuild the content holder must hold exactly one child. A count of 2 would
		// mean the page layout was added twice.
		assertEquals(1, content.getChildCount());
		assertTrue(page.getView() != null && page.getView().isShown());
	}
}
