/*
 * Hosts two order lists under a two-tab bar. The left tab shows a TransactionListFragment and the
 * right tab a ReqOrderListFragment, both placed in the order_main_fragment container. init reads
 * the tab colors, adds the left list and paints the bar. Each tab tap sets isLeftBarSelected,
 * repaints the bar through changeBarStatues and calls switchFragment. The lists are hidden and
 * shown rather than replaced, so each keeps its loaded state after its first visit.
 */
package cn.cydalin.client.expert.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.cydalin.client.expert.R;

import com.cydalin.client.common.base.fragment.AbsBaseFragment;
import com.cydalin.client.common.util.Logger;

public class MyOrderTabFragment extends AbsBaseFragment {
	protected static final String TAG = "MyOrdersFragment";

	private TextView tv_right_bar;
	private TextView tv_left_bar;
	private View v_left_indicate;
	private View v_right_indicate;

	// 当前是否选择了左边的选项卡
	private boolean isLeftBarSelected = true;
	private Fragment productFragemnt;
	/**
	 * Not in the container until the right tab is first tapped; switchFragment adds it then and
	 * only shows it on later taps.
	 */
	private Fragment reqFragment;
	private FragmentManager mFragmentManager; // fragment管理器
	private Fragment mCurFragment; // 当前界面
	private int unSelectedColor;
	private int selectedColor;

	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_orders_layout;
	}

	@Override
	public void initView() {
		initTopActionBar();
	}

	// 初始条
	private void initTopActionBar() {
		rl_btn_back = findViewById(R.id.rl_btn_back);// 返回按钮
		tv_right_bar = (TextView) findViewById(R.id.tv_right_bar);
		tv_left_bar = (TextView) findViewById(R.id.tv_left_bar);
		v_left_indicate = findViewById(R.id.v_left_indicate);
		v_right_indicate = findViewById(R.id.v_right_indicate);

	}

	// 第一次进来时加载初始的fragment
	private void initFragments() {
		productFragemnt = new TransactionListFragment();
		reqFragment = new ReqOrderListFragment();
		// Uses the host activity's fragment manager, so both lists are managed by the activity
		// rather than as children of this fragment.
		mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		mCurFragment = productFragemnt;
		if (mCurFragment != null) {
			Logger.e(TAG, "create fragems");
			transaction.add(R.id.order_main_fragment, mCurFragment);
			transaction.commit();
		}

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The colors are read before changeBarStatues runs below; if they were read later, the
		// first paint would set the tab text to 0, which is fully transparent.
		unSelectedColor = mAppContext.getResources().getColor(
				R.color.assist_color);
		selectedColor = mAppContext.getResources().getColor(
				R.color.pink_red_press);
		enableTopBackBtn(false);
		initFragments();
		// isLeftBarSelected starts true, so the first paint highlights the left tab, which matches
		// the list just added.
		changeBarStatues();// 初始状态

	}

	@Override
	protected String setTitleName() {
		return "订单管理";
	}

	@Override
	public void setListener() {
		tv_left_bar.setOnClickListener(this);
		tv_right_bar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_left_bar:
			// 左边的选项卡
			this.isLeftBarSelected = true;
			changeBarStatues();
			switchFragment();
			break;

		case R.id.tv_right_bar:
			// 右边的选项卡
			this.isLeftBarSelected = false;
			changeBarStatues();
			switchFragment();
			break;

		default:
			break;
		}
	}

	// 切换两个选项卡的显示状态
	private void changeBarStatues() {
		if (isLeftBarSelected) {
			tv_left_bar.setTextColor(selectedColor);
			tv_right_bar.setTextColor(unSelectedColor);
			v_left_indicate.setBackgroundResource(R.color.pink_red_press);
			v_right_indicate.setBackgroundResource(R.color.global_gray);
		} else {
			tv_left_bar.setTextColor(unSelectedColor);
			tv_right_bar.setTextColor(selectedColor);
			v_left_indicate.setBackgroundResource(R.color.global_gray);
			v_right_indicate.setBackgroundResource(R.color.pink_red_press);
		}
	}

	/**
	 * 切换Fragment
	 * 
	 * 
	 */
	public void switchFragment() {
		// Returns early when the list on screen already matches the selected tab, for example a
		// tap on the left tab while productFragemnt is current.
		if (mCurFragment == productFragemnt && isLeftBarSelected
				|| mCurFragment == reqFragment && !isLeftBarSelected) {
			return;
		}
		Fragment from = mCurFragment;
		// With two lists, the target is whichever one is not current. For example, starting on the
		// left list, a tap on the right finds reqFragment not added, so the left list is hidden
		// and the right one added. A tap on the left then finds it added, so the right list is
		// hidden and the left one shown.
		Fragment to = (mCurFragment == productFragemnt) ? reqFragment
				: productFragemnt;

		if (from != null && to != null && from != to) {
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from)
						.add(R.id.order_main_fragment, to)
						.commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
			// Updated only after a transaction is built, so mCurFragment always names the list
			// last shown.
			mCurFragment = to;
		}
	}
}
