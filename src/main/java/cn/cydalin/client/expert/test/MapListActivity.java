/*
 * Shows a list screen whose adapter supplies fifty rows, all inflated from the same message item
 * layout, with no data behind them. The base list activity takes the layout, the list view id and
 * the adapter from the overrides here. init creates the inflater before the adapter, so getView
 * can use it. The refresh, load-more and request hooks do nothing.
 */
package cn.cydalin.client.expert.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cydalin.client.expert.R;

import com.brivazo.tt.ui.utils.ChatMsgHelper;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.Logger;

import java.util.Random;

public class MapListActivity extends AbsBaseListActivity {
	private static final String TAG = "MapListActivity";
	private Bundle saveBundle;
	private LayoutInflater inflater = null;
	private ChatMsgHelper msgHelper;
	ListAdapter mAdapter;
	@Override
	public int getLayoutId() {
		return R.layout.ta_travel_circle_layout;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		this.saveBundle = savedInstanceState;
		inflater = getLayoutInflater();
		mAdapter = new ListAdapter();
		this.setAdapter(mAdapter);
	}

	@Override
	protected String setTitleName() {
		return null;
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	protected void requestDataList(int page, int autoRefresh) {
		
	}

	@Override
	protected void doLoadMore() {
		
	}

	@Override
	protected void doRefresh() {
		
	}
	/**
	 * Adapter with a fixed row count whose getView reuses the recycled convertView, inflating a
	 * message row when there is none.
	 */
	private class ListAdapter extends BaseAdapter {
		Random r = new Random();
		public ListAdapter() {
		}

		@Override
		public int getCount() {
			// Fixed row count; getItem and getItemId return placeholders, so rows carry no data.
			return 50;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getViewTypeCount() {
			// Must stay above every value getItemViewType can return, which here is at most 13.
			return 14;
		}

		@Override
		public int getItemViewType(int position) {
			// Picks a random type from 0 to 13 on each call, so the same position can report
			// different types on different calls.
			int type = r.nextInt(14);
			
			Logger.i(TAG, "getItemViewType type:"+type);
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The type returned here is discarded; the layout inflated below is the same whatever
			// the type.
			getItemViewType(position);
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.tt_other_text_message_item, parent, false);
			}

			Logger.i(TAG, "getView :"+view);
			return view;
		}

	}
}
