/*
 * Shows one user's received comments as a paged list in a sheet with no title bar, closed by its
 * own close button. lanuch passes the user's ID and a header text as extras, and init reads them
 * back, attaches ListAdapter and starts the first load. requestDataList asks the server for one
 * page per call, and its handler's callbacks write into dataList, the list that ListAdapter reads.
 * A refresh replaces dataList, while a load-more appends to it. The list on screen only updates
 * when onLoadFinish calls notifyDataSetChanged.
 */
package cn.cydalin.client.expertmain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.ListDataResponseHandler;

import cn.cydalin.client.common.entity.Comment;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.common.widget.UserAvatar;
import com.cydalin.client.lib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 专家所有评论列表页面
 */
public class ExpertCommentActivity2 extends AbsBaseListActivity {

	/**
	 * Also serves as the preferences key looked up for cached data before the first load.
	 */
	private final String TAG = "ExpertCommentActivity";

	private TextView tv_comment_count;//评论提示
	/**
	 * Sent as the usn query parameter of every page request.
	 */
	private String cydalin_sn;//导游ID号
	private String commentdes;//评论提示文字
	private ListAdapter adapter;
	private TextView tv_close;

	/**
	 * Shared by the response handler, which fills it, and ListAdapter, which reads it by position.
	 */
	protected List<Comment> dataList = new ArrayList<Comment>();
	
	/**
	 * 启动专家评论列表页面
	 * @param act 启动该页面的Activity
	 * @param cls 要启动的Activity.class
	 * @param cydalin_sn 所要浏览谁的评论列表的ID号
	 * @param comment_count 所要浏览谁的评论列表的标题
	 */
	public static void lanuch(Activity act,Class<?> cls,
			String cydalin_sn,String comment_count){
		// The extra keys set here must match the ones init reads back.
		Intent intent=new Intent(act.getApplicationContext(),cls);
		intent.putExtra("cydalin_sn",cydalin_sn);
		intent.putExtra("commentdes",comment_count);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_cmn_expert_cmt_list_layout;
	}


	@Override
	public void initView() {
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		tv_close= (TextView) findViewById(R.id.tv_close);
		// With the title bar hidden, the header text is shown through tv_comment_count instead.
		hideTitleBar(true);
	}


	@Override
	public void init(Bundle savedInstanceState) {
		setContainerBgColor(Color.TRANSPARENT);//设置背景色
		
		//获取页面参数
		cydalin_sn = getIntent().getStringExtra("cydalin_sn");
		commentdes = getIntent().getStringExtra("commentdes");
		// A null extra simply leaves the header empty.
		tv_comment_count.setText(commentdes);
		setTitleName(commentdes);
		//创建列表适配器
		adapter = new ListAdapter();
		// The adapter field must be set before the first request, because onLoadFinish calls
		// notifyDataSetChanged on it.
		setAdapter(adapter);
		//从网络加载数据
		doRefresh();
	}


	//控件ID方法(下拉列表需要)
	@Override
	public int getListViewId() {
		// The base list activity uses this ID to find its pull-down list view.
		return R.id.ddlistView;
	}


	//设置监听
	@Override
	public void setListener() {
		//关闭
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}


	//设置标题(因本Activity隐藏了标题栏,本方法返回null)
	@Override
	protected String setTitleName() {
		return null;
	}


	
	/**
	 * 加载数据方法，统一用来处理刷新和加载更多数据
	 * @param current_page 当前页数
	 * @param scrollTag 当前的数据操作标注位
	 */
	@Override
	protected void requestDataList(final int current_page,final int scrollTag) {
		// For example, a current_page of 2 builds "...current_page=2&usn=" followed by the stored
		// ID.
		String url="/users/get_reviews_from_traveller?current_page="+current_page+"&usn="+cydalin_sn;
		ClientHttpUtil.get(url, new ListDataResponseHandler<Comment>() {
			//此数值代表何种方式获取数据
			@Override
			public int getScrollTag() {return scrollTag;}
			
			@Override
			public void onStart() {
				// Only the first load shows the refreshing indicator, and it adds a full progress
				// bar only when no cached text is stored under TAG.
				if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
					//读取此页面之前的缓存数据，无缓存时显示进度条
					dropDownListView.showReflesting();
					String cacheData = PreferencesUtils.getString(mAppContext, TAG, "");
					if (TextUtils.isEmpty(cacheData)) {
						showProgressBar(null,false);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				Logger.e(TAG,"onFailure :"+response);
				showLoadFailure();
			}

			@Override
			public void onFirstOrRefreshFinish(String result,List<Comment> response) {
				Logger.i(TAG,"onFirstOrRefreshFinish:"+result);
				// A first load or refresh replaces the old rows rather than appending to them.
				ListUtils.clear(dataList);
				// Sorts this page into reverse natural order, so Comment must be Comparable, and
				// the order holds only within one page.
				Collections.sort(response,Collections.reverseOrder());
				dataList.addAll(response);
				// Advances the page counter so the next load-more asks for the following page.
				setCurrPage(getCurrPage()+1);
				hideProgressBar();
			}

			@Override
			public void onFirstOrRefreshNoData() {
				showNoDataTip("暂无收到用户评价");
				// The sheet's header and its close button stay above the tip.
				rl_layout_container.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadMoreDataFinish(List<Comment> response) {
				// Logs the whole received list.
				Logger.i(TAG,"onLoadMoreDataFinish:"+response.toString());
				// Like a refresh, each appended page is sorted on its own, so pages stay in the
				// order they arrived.
				Collections.sort(response,Collections.reverseOrder());
				dataList.addAll(response);
				setCurrPage(getCurrPage()+1);
				hideProgressBar();
			}

			@Override
			public void onLoadMoreNoData() {
				// dataList is left unchanged here.
				Logger.i(TAG,"onLoadMoreNoData");
			}

			@Override
			public void onLoadFinish() {
				// Any exception while finishing is logged and swallowed, so a failure here leaves
				// the list as it was.
				try {
					// Both the refresh and load-more completions are signalled whichever operation
					// ran, and the no-more-data footer is decided from the current row count.
					Logger.i(TAG,"onLoadFinish:"+dataList.size());
					//检测是否需要添加没有更多数据提示
					setLastData(isNoMordData(dataList.size()));
					//刷新或加载更多完成后需要调用手动调用该方法
					dropDownListView.onRefreshComplete();
					dropDownListView.onLoadMoreComplete();
					//数据改变后需要手动调用下adapter的该方法刷新列表
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.e(TAG,"onLoadFinish Ex:"+e.toString());
				}
			}

			@Override
			public Class<Comment> getDataClassName() {
				return Comment.class;
			}
		});
	}


	//列表适配器
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return dataList!=null ? dataList.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return placeholders, because getView reads rows straight from
			// dataList.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		//使用ViewHolder复用convertView
		@Override
		public View getView(int position, View converView, ViewGroup parentView) {
			ViewHolder holder;
			// A recycled row takes its holder from the view tag, and its child views are looked up
			// again.
			if(converView !=null){
				holder=(ViewHolder) converView.getTag();
				findViews(holder, converView);
			}else{
				// Inflated with no parent, and the holder is stored as the tag so later reuse can
				// find it.
				converView=View.inflate(ExpertCommentActivity2.this, R.layout.ta_cmn_expert_comment_item, null);
				holder=new ViewHolder();
				converView.setTag(holder);
				
				findViews(holder, converView);
			}
			
			Comment item=dataList.get(position);
			fillData2View(holder, item);
			return converView;
		}
		
		
		/**
		 * Holds one row's child views, which findViews assigns from the item layout.
		 */
		class ViewHolder{
			TextView tv_user_name;//用户姓名
			TextView tv_time;//评论时间
			TextView tv_content;//评论内容
			RatingBar rtb_grade;//服务评级
			UserAvatar ua_user_photo;//用户头像
			TextView tv_person;//人数
			TextView tv_server_hour;//服务小时
		}
		
		private void findViews(ViewHolder holder, View converView) {
			holder.ua_user_photo=(UserAvatar) converView.findViewById(R.id.ua_user_photo);
			holder.tv_user_name=(TextView) converView.findViewById(R.id.tv_user_name);
			holder.tv_time=(TextView) converView.findViewById(R.id.tv_time);
			holder.tv_content=(TextView) converView.findViewById(R.id.tv_content);
			holder.rtb_grade=(RatingBar) converView.findViewById(R.id.rtb_grade);
			holder.tv_server_hour = (TextView) converView.findViewById(R.id.tv_server_hour);
		}
		
		/**
		 * An error in one row is only logged, so getView still returns the view.
		 */
		private void fillData2View(ViewHolder holder, Comment item) {
			try { 
				// The avatar is drawn from the picture plus the basic-verification flag.
				holder.ua_user_photo.setData(item.getProfile_pic(),item.isBasic_verified());
				holder.tv_user_name.setText(item.getFirst_name());
				//转换具体时间戳为相对时间,如“一月前”
				RelativeDateFormat.converRelateDate(holder.tv_time,item.getCreate_time());
				holder.tv_content.setText(item.getComment());
				holder.rtb_grade.setRating(item.getRate());
			} catch (Exception e) {
				Logger.e(TAG,"fillData2View Ex:"+e.toString());
			}
			
		}
		
	}
	
	
	


	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
