/*
 * Shows a list screen of a hundred rows, each showing a map widget centred on the same fixed
 * coordinates with the row's text view hidden. The adapter inflates a message item layout only
 * when no recycled view is passed in, initialises its map with the activity's saved-state bundle,
 * and caches the two views in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package cn.cydalin.client.expert.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydalin.client.expert.R;

import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.widget.MsgMapView;

public class MapListActivity2 extends AbsBaseListActivity {
	private Bundle saveBundle;
	ListAdapter mAdapter;
	/**
	 * Coordinates passed to every row's map in getView.
	 */
	double lat =22.489775;
	double lon = 113.915628;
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
	private class ListAdapter extends BaseAdapter {
		public ListAdapter() {
		}

		@Override
		public int getCount() {
			return 100;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = View.inflate(getApplicationContext(), R.layout.tt_other_text_message_item, null);
				holder = new ViewHolder();
				
				holder.message_content = (TextView) view.findViewById(R.id.message_content);
				holder.mmv = (MsgMapView) view.findViewById(R.id.mmv);
				// initMap runs once per inflated view, using the bundle stored in init, so init
				// must run before the list asks for rows; recycled views keep their already
				// initialised map.
				holder.mmv.initMap(saveBundle);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Visibility and location are set on every bind, new or recycled, so a reused row
			// always shows the same state.
			holder.message_content.setVisibility(View.GONE);
			holder.mmv.setVisibility(View.VISIBLE);
			holder.mmv.setLocat(lat, lon);
			return view;
		}
		class ViewHolder {
			private TextView message_content;
			private MsgMapView mmv;
		}

	}
}
