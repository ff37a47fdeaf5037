/*
 * Lets the user pick images in two steps: a list of album folders, then a grid of one folder's
 * images. Groups come from the launching Intent's "filegroupList" extra. When that extra is absent
 * or empty, they come from a background media scan, whose result reaches the list through a
 * main-thread Handler. Tapping a folder stores it in mFileGroup and swaps the list for the grid,
 * and isShowPick records which view is showing. Either a tile tap or the OK button ends the screen
 * with a FileGroup result under "return".
 */
package com.camera.pick.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cydalin.client.common.base.activity.AbsBaseActivity;

import java.util.List;

/**
 * 从图库快速选择图片页面
 * 
 * 
 */
public class PickImgsActivity extends AbsBaseActivity {

	private static String TAG = "PickImgsActivty";

	/**
	 * Starts cls with no extras, so if cls is this activity it runs its own media scan.
	 */
	public static void lanuch(Activity act, Class<?> cls) {
		Intent intent = new Intent(act, cls);
		act.startActivity(intent);
	}

	public static void lanuchForResult(Activity act, Class<?> cls,
			int requestCode) {
		Intent intent = new Intent(act, cls);
		act.startActivityForResult(intent, requestCode);
	}

	
	/**
	 * Passes ready-made groups under the key that init reads, which skips the media scan.
	 */
	public static void lanuchForResult(Activity act, Class<?> cls,
			FileGroupList fileGroupList, int requestCode) {
		Intent intent = new Intent(act, cls);
		intent.putExtra("filegroupList", fileGroupList);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * mFileGroups feeds the folder list. mFileGroup is the folder shown in the grid and stays null
	 * until a row is tapped.
	 */
	private List<FileGroup> mFileGroups;
	private FileGroup mFileGroup;
	/* file list table */
	ListView listView;
	/* file pick grid */
	private GridView gridView;
	/* ok button */
	private TextView tv_ok;
	private View rl_btns;
	/* image loader */
	ImageLoader imgLoader;
	/* loader options(default) */
	DisplayImageOptions options;

	private ListAdapter adapter;
	private Gridadaper mGridAdapter;

	/**
	 * True while the grid is showing; onBackPressed reads it to choose between returning to the
	 * list and leaving.
	 */
	private boolean isShowPick = false;

	@Override
	public int getLayoutId() {
		return R.layout.pick_imgs_layout;
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		gridView = (GridView) findViewById(R.id.gridView);
		rl_btns = findViewById(R.id.rl_btns);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// This key must match the one lanuchForResult writes, or the groups are rescanned.
		FileGroupList fileGroupList = (FileGroupList) getIntent()
				.getSerializableExtra("filegroupList");
		if (fileGroupList != null) {
			mFileGroups = fileGroupList.mFileGroups;
		}
		adapter = new ListAdapter();
		listView.setAdapter(adapter);

		imgLoader = ImageLoader.getInstance();
		options = configDisplayDefault();

		mGridAdapter = new Gridadaper();
		gridView.setAdapter(mGridAdapter);

		// The screen opens on the folder list, with the grid and buttons hidden.
		gridView.setVisibility(View.GONE);
		rl_btns.setVisibility(View.GONE);

		// 刷新所有文件列表
		if (mFileGroups == null || mFileGroups.size() == 0) {
			// Scans only when no groups were handed in, and an empty handed-in list also triggers
			// a scan.
			getFiles();
		}
	}

	@Override
	public void setListener() {
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK returns the whole tapped group, unselected images included, each carrying its
				// isSelected flag.
				proccessPickOk(mFileGroup);
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the adapter; the
	 * message content is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			dissmissLoadingDialog();
		};
	};

	private void getFiles() {
		showLoadingDialog("加载中");
		// Scanning and grouping run off the main thread, which assigns mFileGroups; only an empty
		// message is posted back to refresh the UI.
		new Thread() {
			public void run() {
				List<com.camera.pick.pic.FileMode> srcList = ImageFileUtils.getImageFilepathes(
						getApplication(), ImageFileUtils.POSITION_EXTENAL);
				mFileGroups = ImageFileUtils.groupByFolder(srcList);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * Shows pink_light while loading and for empty URIs, caches both in memory and on disk, and
	 * fades images in over 300 ms.
	 */
	public DisplayImageOptions configDisplayDefault() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(null)
				// 空的Uri
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.pink_light)
				// 加载中
				.showImageForEmptyUri(R.drawable.pink_light)
				// 空Uri时的图
				.displayer(new FadeInBitmapDisplayer(300)).build();
		return options;
	}

	private void displayImage(String uri, ImageView imageView,
			View containLayout) {
		// A null or empty URI hides the tile but keeps its space, because INVISIBLE is used rather
		// than GONE.
		if (TextUtils.isEmpty(uri)) {
			containLayout.setVisibility(View.INVISIBLE);
		} else {
			containLayout.setVisibility(View.VISIBLE);
			// Resetting to the placeholder first stops a recycled view from briefly showing its
			// earlier bitmap.
			imageView.setImageResource(R.drawable.pink_light); // clear
			imgLoader.displayImage(uri, imageView, options);
		}
	}

	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFileGroups != null ? mFileGroups.size() : 0;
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
		public View getView(final int position, View converView, ViewGroup arg2) {
			Holder holder;
			// Reuses the Holder stored as a recycled row's tag, or inflates a new row and caches
			// its child views.
			if (converView != null) {
				holder = (Holder) converView.getTag();
			} else {
				converView = View.inflate(PickImgsActivity.this,
						R.layout.pick_img_group_item, null);
				holder = new Holder();
				converView.setTag(holder);

				holder.tv_file_descript = (TextView) converView
						.findViewById(R.id.tv_file_descript);
				holder.tv_file_count = (TextView) converView
						.findViewById(R.id.tv_file_count);

				holder.iv_image1 = (ImageView) converView
						.findViewById(R.id.iv_image1);
				holder.iv_image2 = (ImageView) converView
						.findViewById(R.id.iv_image2);
				holder.iv_image3 = (ImageView) converView
						.findViewById(R.id.iv_image3);

				holder.rl_image1 = converView.findViewById(R.id.rl_image1);
				holder.rl_image2 = converView.findViewById(R.id.rl_image2);
				holder.rl_image3 = converView.findViewById(R.id.rl_image3);
			}
			FileGroup fileGroup = mFileGroups.get(position);
			holder.tv_file_descript.setText(fileGroup.getFilesFolder());
			holder.tv_file_count
					.setText("(" + fileGroup.getCount() + ")");

			// For a folder with two images, position 2 gives a null path, which proccSDFileUrl
			// passes through, so the third tile is hidden.
			displayImage(
					ImageFileUtils.proccSDFileUrl(fileGroup.getFilepath(0)),
					holder.iv_image1, holder.rl_image1);
			displayImage(
					ImageFileUtils.proccSDFileUrl(fileGroup.getFilepath(1)),
					holder.iv_image2, holder.rl_image2);
			displayImage(
					ImageFileUtils.proccSDFileUrl(fileGroup.getFilepath(2)),
					holder.iv_image3, holder.rl_image3);

			// The listener is set again on each bind so that it captures this row's current
			// position.
			converView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowPick = true;
					mFileGroup = mFileGroups.get(position);
					listView.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					rl_btns.setVisibility(View.VISIBLE);
					// Switching folders relies on this call to rebind the grid to the new
					// mFileGroup.
					mGridAdapter.notifyDataSetChanged();
				}
			});
			return converView;
		}

		class Holder {
			public TextView tv_file_descript;
			public TextView tv_file_count;

			public View rl_image1;
			public View rl_image2;
			public View rl_image3;
			public ImageView iv_image1;
			public ImageView iv_image2;
			public ImageView iv_image3;
		}
	}

	/**
	 * image gridView
	 * 
	 * 
	 */
	public class Gridadaper extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until a folder is chosen, since mFileGroup starts null.
			return mFileGroup != null ? mFileGroup.getCount() : 0;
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
		public View getView(final int position, View converView, ViewGroup arg2) {
			Holder holder;
			if (converView != null) {
				holder = (Holder) converView.getTag();
			} else {
				converView = View.inflate(getApplication(),
						R.layout.pick_img_item, null);
				holder = new Holder();
				converView.setTag(holder);
				holder.imageView1 = (ImageView) converView
						.findViewById(R.id.imageView1);
				holder.cb_image1 = (CheckBox) converView
						.findViewById(R.id.cb_image1);
			}
			// getFileMode returns null past the list end, and the recycled view is then left as it
			// was.
			com.camera.pick.pic.FileMode fileMode = mFileGroup.getFileMode(position);
			if (fileMode != null) {
				imgLoader.displayImage(
						ImageFileUtils.proccSDFileUrl(fileMode.getFilepath()),
						holder.imageView1, options);
				holder.cb_image1.setChecked(fileMode.isSelected);
			}
			
			final Holder holder1 = holder;
			converView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.camera.pick.pic.FileMode fileMode = mFileGroup.getFileMode(position);
					// The checkbox is toggled first, and its new state is then copied to the file.
					holder1.cb_image1.setChecked(!holder1.cb_image1.isChecked());
					fileMode.setSelected(holder1.cb_image1.isChecked());
					// getSelectedFiles trims mFileGroup to its selected files, and the screen
					// finishes at once, so a single tap returns the selection.
					proccessPickOk(mFileGroup.getSelectedFiles());
				}
			});
			return converView;
		}

		class Holder {
			public ImageView imageView1;
			public CheckBox cb_image1;
		}
	}

	
	/**完成图片选择操作*/
	public void proccessPickOk(FileGroup filegroup) {
		Intent intent = new Intent();
		// The FileGroup travels back to the caller as a Serializable extra under "return".
		intent.putExtra("return", filegroup);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed" + isShowPick);
		// In grid mode, Back restores the folder list instead of closing, and mFileGroup keeps its
		// last value.
		if (isShowPick) {
			isShowPick = false;
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			rl_btns.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public String setTitleName() {
		return null;
	}
	
	
}
