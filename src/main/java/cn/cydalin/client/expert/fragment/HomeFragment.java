/*
 * Home list screen for an expert account. It pages service requests from OrderTask.myServiceList
 * into dataList through the base list fragment's hooks, shows the expert's service city, and lets
 * the expert turn order acceptance on or off with sw_btn. isReceiRequest holds that acceptance
 * state: getOrderReceiveStatus loads it from the server, a successful changeOrderReceiveStatus
 * flips it, and sw_btn is set to it after each reply. initIM connects imServiceHelper to
 * broadcasts. A received text message is either spoken, with a throttled list refresh, or used to
 * move the sender's accepted requests to the top of the list. The network and IM callbacks write
 * to views and to mAdapter directly, and those are set up in initView and init.
 */
package cn.cydalin.client.expert.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExpertTask;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.ExpertInfo;
import cn.cydalin.client.common.entity.Request;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.adapter.HomeRequestOrderListAdapter;
import cn.cydalin.client.expert.invite.InviteDownAppActivity;
import cn.cydalin.client.traveller.init.GlobalParams;
import cn.cydalin.config.CacheConfig;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.imlib.IMContactManager;
import com.brivazo.tt.imlib.IMMessageManager;
import com.brivazo.tt.imlib.IMRecentSessionManager;
import com.brivazo.tt.imlib.IMUnreadMsgManager;
import com.brivazo.tt.imlib.proto.ContactEntity;
import com.brivazo.tt.imlib.proto.MessageEntity;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.cydalin.client.common.base.fragment.AbsBaseListFragment;
import com.cydalin.client.common.util.AddressLocalUtil;
import com.cydalin.client.common.util.ListUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PreferencesUtils;
import com.cydalin.client.common.util.TTSUtil;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.Switcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements OnIMServiceListner so that imServiceHelper can deliver broadcasts to onAction and the
 * connection event to onIMServiceConnected.
 */
public class HomeFragment extends AbsBaseListFragment implements IMServiceHelper.OnIMServiceListner {

	/**
	 * Besides tagging logs, TAG is the preferences key for the cached raw list JSON and the page
	 * name passed to MobclickAgent.
	 */
	protected static final String TAG = "home_page";
	public static final int REQUEST_CODE_LOCATION = 0x01;
	private HomeRequestOrderListAdapter mAdapter;
	private List<Request> dataList;
	View ll_no_request,home_action_bar,rl_erweima;
	Switcher sw_btn;
	/**
	 * init reads this flag to choose between showing the list and showing the empty-state view.
	 */
	private boolean hasRequest = true;
	TextView tv_home_title,tv_service_city;
	/**
	 * Starts as true until getOrderReceiveStatus replaces it with the server's value.
	 */
	private boolean isReceiRequest=true;
	/**
	 * Created with the fragment, connected in initIM and disconnected in onDestroy.
	 */
	private IMServiceHelper imServiceHelper = new IMServiceHelper();

	@Override
	public int getLayoutId() {
		return R.layout.home_order_list_layout;
	}

	@Override
	public void initView() {
		
		tv_home_title = (TextView) findViewById(R.id.tv_home_title);
		tv_service_city = (TextView) findViewById(R.id.tv_service_city);
		rl_erweima = findViewById(R.id.rl_erweima);
		ll_no_request = findViewById(R.id.ll_no_request);
		ll_no_request.setVisibility(View.GONE);
		tv_service_city = (TextView) findViewById(R.id.tv_service_city);
		initTopActionBar();
	}
	
	/**
	 * The views inflated here replace the references found in initView, so tv_home_title, sw_btn
	 * and rl_erweima point into the bar that init installs with setTopBar.
	 */
	private void initTopActionBar() {
		home_action_bar = View.inflate(mAct, R.layout.home_top_actionbar, null);
		tv_home_title = (TextView) home_action_bar.findViewById(R.id.tv_home_title);
		sw_btn = (Switcher) home_action_bar.findViewById(R.id.sw_btn);
		rl_erweima = home_action_bar.findViewById(R.id.rl_erweima);
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		setNODataIConRes(R.drawable.no_xuqiu_icon);
		tv_home_title.setText("同游");
		// home_action_bar is inflated in initTopActionBar, so initView must run before init.
		setTopBar(home_action_bar);
		if (dataList == null) {
			dataList = new ArrayList<Request>();
		}
		mAdapter = new HomeRequestOrderListAdapter(getActivity(),dataList);
		setAdapter(mAdapter);
		if(hasRequest){
			ll_no_request.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}else {
			ll_no_request.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		}
		tv_service_city.setText("您目前的服务城市:-");
		// The request is asynchronous. sw_btn keeps its default look until the reply sets it.
		getOrderReceiveStatus();//获取接收订单的状态-默认是开始接单
		initServiceCity();
		
		initIM();
	}

 
	@Override
	protected String setTitleName() {
		return "同游";
	}
	
	/**
	 * 获取达人的服务城市并显示
	 */
	private void initServiceCity() {
		// Without a serial no request is made, and the label keeps the "-" placeholder set in
		// init.
		String cydalin_sn = GlobalParams.cydalin_sn;
		//如果同游号不为空,执行更新服务城市
		if(!TextUtils.isEmpty(cydalin_sn)){
		
			ExpertTask.getExpertInfo(mAppHttpContext,cydalin_sn,new CommonResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					Logger.i(TAG, "initServiceCity onSuccess:"+responseString);
					
					// A "ret" value of "0" means success. Any other value skips parsing.
					String code = response.getString("ret");
					if ("0".equals(code)) {
						try {

							ExpertInfo mExpertInfo = new ExpertInfo();
							// parseJson returns the populated instance, so its result replaces the
							// empty one.
							mExpertInfo = mExpertInfo.parseJson(response, responseString);
							mExpertInfo.parseComment(response, responseString);
							
							String service_range_json = mExpertInfo.getGuide_info().getService_range_json();
							// The range comes as a JSON array string of CityInfo; the first city is
							// shown and an empty array shows nothing. If parsing throws, the catch
							// leaves the "-" placeholder text in place.
							if (service_range_json != null && service_range_json.startsWith("[") && service_range_json.endsWith("]")) {
								CityInfo serviceCity = mExpertInfo.getGuide_info().getCityInfo();
								if (serviceCity != null) {
									String addressParames = serviceCity.getFormatParams();
									// The stored city is resolved again to get its locality for
									// display. On failure the label is left as it was.
									AddressLocalUtil.cityLocal(mAppHttpContext, addressParames, new AddressLocalUtil.LanguageLocalListener() {
										@Override
										public void onLocalSuccess(CityInfo cityInfo) {
											tv_service_city.setText("您目前的服务城市:" + cityInfo.getLocality());
										}

										@Override
										public void onLocalFailure(String errorMsg) {
										}
									});
								}
							}
						} catch (Exception e) {
						}
					}
				}
				
				// Failures are ignored, so the placeholder city text stays.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				}

			});
		}
	}
	
	@Override
	public void setListener(){

		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		
		sw_btn.setSwitchListener(new Switcher.SwitchListener() {
			
			@Override
			public void onChange(boolean isChecked) {
				// The switch does not set state itself. changeOrderReceiveStatus asks for the
				// opposite of the current state and then sets the switch from the reply.
				changeOrderReceiveStatus();
			}
		});
		
		// These clicks go to onClick. tv_service_city has no case there, so it falls to default
		// and does nothing.
		rl_erweima.setOnClickListener(this);
		tv_service_city.setOnClickListener(this);
		ll_no_request.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart(TAG);
		// The list is refreshed on every resume, but only while logged in.
		if(GlobalParams.isLogin){
			doRefresh();
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no_request:
			// Tapping the empty-state view shows progress and reloads from the first page.
			showProgressBar(null,true);
			doRefresh();
			break;
		case R.id.rl_erweima:
			
			Logger.i(TAG, "rl_erweima:"+GlobalParams.cydalin_sn);
			
			// The invite screen needs a logged-in user; otherwise a toast is shown and nothing
			// opens.
			if(!GlobalParams.isLogin){
				ToastUtils.show(mAppContext, "未登录");
				return;
			}
			
			InviteDownAppActivity.lanuch(mAct,InviteDownAppActivity.class);
			break;
		default:
			break;
		}
	}
 
	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	protected void requestDataList(int current_page,final int scrollTag) {
		// The page number is sent as a decimal string. scrollTag tells the handler whether this is
		// a first or refresh load or a load-more, and that picks which callbacks fire.
		OrderTask.myServiceList(mAppHttpContext,current_page+"",new ListDataResponseHandler<Request>() {

			@Override
			public int getScrollTag() {
				return scrollTag;
			}
            
			@Override
			public void onStart() {
				// Only on a first or refresh load: if JSON from a previous load is cached under
				// TAG, the old rows are cleared and an updating message is shown while the request
				// runs.
				if (scrollTag == GlobalParams.LISTVIEW_FIRST ) {
					dropDownListView.showReflesting();
					String cacheData = PreferencesUtils.getString(mAppContext, TAG,"");
					if(!TextUtils.isEmpty(cacheData)){
						showProgressBar("正在更新...", true);
						ListUtils.clear(dataList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFirstOrRefreshFinish(String rawJsonString,List<Request> response) {
				Logger.i(TAG, "onFirstOrRefreshFinish:"+rawJsonString);
				Logger.i(TAG, "onFirstOrRefreshFinish size:"+response.size());
				// Stores the raw reply so that the next onStart can tell a cached list exists.
				PreferencesUtils.putString(mAppContext, TAG,rawJsonString);
				ListUtils.clear(dataList);
				// Collections.reverseOrder uses Request's natural ordering reversed, so each page
				// is sorted descending. Later pages are appended, not merged, so the order holds
				// within a page only.
				Collections.sort(response,Collections.reverseOrder());
				dataList.addAll(response);
				// The page counter only moves forward after a page that returned rows.
				setCurrPage(getCurrPage() + 1);
				ll_no_request.setVisibility(View.GONE);//有数据就显示
				getListView().setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadMoreDataFinish(List<Request> response) {
				Logger.i(TAG, "onLoadMoreDataFinish:"+response.toString());

				Collections.sort(response,Collections.reverseOrder());
				dataList.addAll(response);
				setCurrPage(getCurrPage() + 1);
				ll_no_request.setVisibility(View.GONE);//有数据就显示
				getListView().setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFirstOrRefreshNoData() {
				Logger.i(TAG, "onFirstOrRefreshNoData");
				// An empty first page switches to the empty-state view, which reloads when tapped.
				showNoDataTip("目前还没有旅客发布需求,请耐心等待\n点击刷新");
				ll_no_request.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
			}

			@Override
			public void onLoadMoreNoData() {
				Logger.i(TAG, "onLoadMoreNoData ");
				// An empty load-more keeps the rows already loaded on screen.
				ll_no_request.setVisibility(View.GONE);//有数据就显示
				getListView().setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadFinish() {
				// isNoMordData judges from the current row count whether the last page was
				// reached, which sets the base list's last-data state.
				if (dataList != null) {
					setLastData(isNoMordData(dataList.size()));
				}
				hideProgressBar();
				setLastData(isNoMordData(dataList.size()));
				// Both the pull-to-refresh and the load-more indicators are reset, whichever one
				// was active, and then the adapter redraws.
				dropDownListView.onRefreshComplete();
				dropDownListView.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, String response) {
				Logger.e(TAG, "onFailure code:"+ statusCode);
				Logger.e(TAG, "onFailure response:"+ response);
				// The base class shows its failure view. dataList is left unchanged.
				showLoadFailure();
			}

			@Override
			public Class<Request> getDataClassName() {
				return Request.class;
			}
		});
	}
	
	/**
	 * 改变接单状态
	 */
	public void changeOrderReceiveStatus(){
		Logger.i(TAG, "expertReceiverOrderButton state :" + isReceiRequest);
		// Sends the opposite of the current state. For example, when isReceiRequest is true, "0"
		// is sent to stop accepting orders. When it is false, "1" is sent to start.
		String isAccept="1";//接单
		if(isReceiRequest){
			isAccept="0";//不接单
		}
		ExpertTask.expertReceiverOrderButton(mAppHttpContext, isAccept, new CommonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i(TAG, "expertReceiverOrderButton onSuccess:"+responseString);
				String code = response.getString("ret");
				if("0".equals(code)){
					// State flips only when "ret" is "0", and the spoken phrase confirms the new
					// state.
					isReceiRequest =! isReceiRequest;
					//播报
					if(isReceiRequest){//开始接单
						TTSUtil.speak(mAppContext, "开始接单", null);
					}else{//停止接单
						TTSUtil.speak(mAppContext, "停止接单了", null);
					}
				}else{
					
					String msg = response.getString("msg");
					// The toast picks its wording from the attempted direction. If not currently
					// accepting, the attempt was to start accepting.
					if(!isReceiRequest){
						ToastUtils.show(mAppContext, "开启接收需求失败"+msg);
					}else{
						ToastUtils.show(mAppContext, "关闭接收需求失败"+msg);
					}
				}
				// The switch is set from isReceiRequest after every reply, so a rejected toggle
				// snaps back to the old state.
				sw_btn.setSwitchStat(isReceiRequest);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				Logger.e(TAG, "expertReceiverOrderButton onFailure:"+responseString);
				if(!isReceiRequest){
					ToastUtils.show(mAppContext, "开启接收需求失败");
				}else{
					ToastUtils.show(mAppContext, "关闭接收需求失败");
				}
				// A transport failure likewise returns the switch to the unchanged state.
				sw_btn.setSwitchStat(isReceiRequest);
			}
		});
	}
	
	/**
	 * 读取接单状态
	 */
	public void getOrderReceiveStatus(){
		ExpertTask.readExperReceiverOrderStatus(mAppHttpContext, new CommonResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
				Logger.i("getOrderReceiveStatus", "getOrderReceiveStatus onSuccess:"+responseString);
				// "1" or "true" counts as accepting. Any other value, including a missing one,
				// counts as not accepting.
				if("1".equals(response.getString("is_accept"))||"true".equals(response.getString("is_accept"))){//正在接单
					isReceiRequest=true;
				}else{//非接单状态
					isReceiRequest=false;
				}
				sw_btn.setSwitchStat(isReceiRequest);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
				// On failure isReceiRequest and the switch keep their previous values.
				Logger.w("getOrderReceiveStatus", "getOrderReceiveStatus onFailure:"+responseString);
			}
		});
	}
	
	
	/**
	 * 达人更新位置
	 * @param aLocation
	 */
	public void updateExpertLocation(final AMapLocation aLocation) {
		// The coordinates are read before the login check. They are sent as decimal strings only
		// while logged in, and the reply is only logged.
		final double latitude = aLocation.getLatitude();//纬度
		final double longitude = aLocation.getLongitude();//经度
		if(GlobalParams.isLogin){
			Logger.i(TAG, "updateExpertLocation latitude :"+ latitude);
			Logger.i(TAG, "updateExpertLocation longitude:"+ longitude);
			ExpertTask.expertUpdateLocation(mAppHttpContext, latitude+"", longitude+"", new CommonResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
					Logger.i(TAG, "updateExpertLocation onSuccess:"+ responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
					Logger.e(TAG, "updateExpertLocation onFailure:"+responseString);
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		// Disconnects the helper connected in initIM before the fragment is destroyed.
		imServiceHelper.disconnect(getActivity());
		super.onDestroy();
	}
	
	private void initIM() {
		List<String> actions = new ArrayList<String>();
		// Four broadcast actions are subscribed to. onAction handles the received-message and
		// city-change actions, and the rest have no handling there.
		actions.add("com.brivazo.tt.imlib.action.add_recent_contact_or_group");
		actions.add("com.brivazo.tt.imlib.action.server_disconnected");
		actions.add("com.brivazo.tt.imlib.action.msg.recv");
		actions.add("cn.cydalin.client.change_city");
		imServiceHelper.connect(getActivity(), actions, -1,	this);
	}
	
	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
		
		// The recent-contact branch is empty. Only received messages reach handleMsgRecv.
		if (action.equals("com.brivazo.tt.imlib.action.add_recent_contact_or_group")) {
			// 1) 当被通知有最近联系人和联系群的时候
		} else if (action.equals("com.brivazo.tt.imlib.action.msg.recv")) {
			// 2）接收到新消息的广播
			handleMsgRecv(intent);
		}
		// This is a separate check from the IM branches. A city-change broadcast shows the cached
		// selected city name, and an empty name leaves the label unchanged.
		if (action.equals("cn.cydalin.client.change_city")) {
			String selectedCityName = CacheConfig.getSelectedCityName(mAppContext);
			if (!TextUtils.isEmpty(selectedCityName)){
				tv_service_city.setText("您目前的服务城市:" + selectedCityName);
			}
		}
	}
	
	@Override
	public void onIMServiceConnected() {
		// The service can be null here. Recent sessions are loaded only when contact data is
		// already ready.
		IMService imService = imServiceHelper.getIMService();
		if (imService != null) {
			if (imService.getContactManager().recentContactsDataReady()) {
				onRecentContactDataReady();
			}
		}
	}

	/**
	 * 初始化最近联系人|群 最近聊天数据ready
	 */
	private void onRecentContactDataReady() {
		Logger.i(TAG,"onRecentContactDataReady");
		IMRecentSessionManager recentSessionManager = imServiceHelper.getIMService().getRecentSessionManager();
		recentSessionManager.getRecentSessionList();
	}
	
	private void handleMsgRecv(Intent intent) {
		Logger.i(TAG,"notification#recv unhandled message");
		IMUIHelper.SessionInfo sessionInfo = IMUIHelper.getSessionInfoFromIntent(intent);
		String sessionId = sessionInfo.getSessionId();
		Logger.i(TAG, "notification#msg no one handled, sessionId:" + sessionId
				+ ", sessionType:" + sessionInfo.getSessionType());
				
		// Works on the latest unread message of the session named in the intent. With no such
		// message it returns without doing anything.
		MessageEntity msg = IMUnreadMsgManager.instance().getLatestMessage(sessionId);
        if (msg == null) {
            Logger.i(TAG, "notification#getLatestMessage failed for sessionId:" + sessionId);
            return;
        }
        MessageInfo msgInfo = new MessageInfo(msg);
		// Messages sent by this user are ignored, and so are non-text messages further down.
		if (msgInfo.isMyMsg()){
			return;
		}
		String content = msgInfo.getText();
		String from_id = msgInfo.getMsgFromUserId();
		Logger.i(TAG, "HomeFragment#content:"+content+"from_id："+from_id);
		if (msg.isTextType()) {
			ContactEntity contact = IMContactManager.instance().findContact(msg.fromId);
			Logger.i(TAG,"达人客户端语言播报的内容111:"+content);
			if (contact!=null) {
				// Text from the contact whose name is "1002" is spoken aloud and acknowledged.
				// Text from any other known contact reorders the list instead.
				if("1002".equals(contact.name)){
					// Every listener callback is empty, so the result of the speech is not
					// observed.
					TTSUtil.speak(mAppContext, content,new SpeechSynthesizerListener() {
						
						@Override
						public void onStartWorking(SpeechSynthesizer arg0) {
							
						}
						
						@Override
						public void onSpeechStart(SpeechSynthesizer arg0) {
							
						}
						
						@Override
						public void onSpeechResume(SpeechSynthesizer arg0) {
							
						}
						
						@Override
						public void onSpeechProgressChanged(SpeechSynthesizer arg0, int arg1) {
							
						}
						
						@Override
						public void onSpeechPause(SpeechSynthesizer arg0) {
							
						}
						
						@Override
						public void onSpeechFinish(SpeechSynthesizer arg0) {
							
						}
						
						@Override
						public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1, boolean arg2) {
							
						}
						
						@Override
						public void onError(SpeechSynthesizer arg0, SpeechError arg1) {
							
						}
						
						@Override
						public void onCancel(SpeechSynthesizer arg0) {
							
						}
						
						@Override
						public void onBufferProgressChanged(SpeechSynthesizer arg0, int arg1) {
							
						}
					});
					// 处理消息
					IMMessageManager.instance().ackContactUnreadMsgs(contact.id);
					long now = System.currentTimeMillis();
					// Refreshes at most once every 30,000 ms. With lastRefreshTime still 0, the
					// first message always refreshes. A second message 10 s later is skipped, and
					// one 31 s later refreshes again.
					if (now - lastRefreshTime > 30*1000) {
						doRefresh();
						lastRefreshTime = System.currentTimeMillis();
					}
					return;
				}else{
					// 把该发送者已接的需求移到列表最前
					List<Request> nList = new ArrayList<Request>();
					// The loop removes items while it iterates. The i-- makes it re-read the index
					// that the next item shifted into. For example, with [A match, B], removing A
					// at i=0 sets i back to -1, and the loop then reads B at 0.
					for (int i = 0; i < dataList.size(); i++) {
						Request mRequest = dataList.get(i);
						// An item matches when is_accepted is the string "true" and its user_id
						// equals the sender's id.
						if ("true".equals(mRequest.getIs_accepted()) && from_id.equals(mRequest.getUser_id())) {
							nList.add(mRequest);
							dataList.remove(i);
							i--;
						}
					}
					// The matches keep their original order and go first, followed by the
					// remaining rows. dataList is refilled in place because mAdapter holds that
					// same list.
					nList.addAll(dataList);
					dataList.clear();
					dataList.addAll(nList);
					
					mAdapter.notifyDataSetChanged();
					
				}
			}
		}
		return;
	}
	
	/**
	 * 上次刷新列表的时间
	 */
	private long lastRefreshTime = 0;
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing that onResume started under the same TAG.
		MobclickAgent.onPageEnd(HomeFragment.TAG);
	}
}
