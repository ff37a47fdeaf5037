/*
 * Shows one travel product. It reads the product id and role flags from the launching Intent,
 * fetches the product's details over HTTP to fill the native views, and loads the product's mobile
 * web page in an embedded WebView whose script can open an expert's profile. When the caller may
 * operate the product, the top-right button toggles a menu for listing, delisting, deleting and
 * sharing; otherwise that button shares directly. The pay button hands the parsed Product to a
 * date-selection screen for logged-in, non-expert users. Server-confirmed changes are recorded in
 * productChange so the back path can report them to a caller that asked for a result.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.ProductTask;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.cydalin.client.common.entity.Product;
import cn.cydalin.client.expertmain.ExpertDetailActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseListActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PriceTextDisplayUtils;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.MyRelativeLayout;
import com.cydalin.client.lib.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 行程详情，展示行程信息和服务信息，提供付款入口<br>
 */
public class ProductDetailActivity2 extends AbsBaseListActivity implements
		View.OnClickListener {
	private static final int FILECHOOSER_RESULTCODE = 2888;
	protected static final String TAG = "ProductDetailActivity";
	/**
	 * Links on this host stay inside the WebView; any other host is handed to an external app. The
	 * comparison ignores case.
	 */
	private static final String PRODUCT_WEB_HOST = "m.tripapp.example";

	private ImageView iv_up_down;
	private ImageView item_image;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_location;
	private TextView tv_suitable_people_num;
	private TextView tv_suitable_group;
	private TextView tv_suitable_season;
	private TextView tv_suitable_duration;
	private TextView tv_total_money;
	private TextView tv_pay;

	private View ll_online;
	private View ll_delete;

	private DisplayImageOptions norOptions;
	ImageLoader imageLoader;
	private String product_id;
	private View rl_main;
	private View ll_menu_layout;
	private TextView tv_menu_share;
	private TextView tv_menu_online;
	private TextView tv_menu_delete;

	/**
	 * Starts from the Intent extra and is flipped only after the server answers ret "0"; it
	 * decides whether the menu item delists or lists.
	 */
	private boolean isProductOnline = false;// 上线
	private boolean isMyProduct = false;// 是否是自己的产品
	/**
	 * Only lanuchForResult passes this extra; screens opened through lanuch read the default false
	 * and get the share-only top-right button.
	 */
	private boolean canOperateProduct = false;// 行程上下线
	/**
	 * Set true by any successful list, delist or delete, and read by proccessBack to choose the
	 * result code.
	 */
	private boolean productChange = false;// 产品是否有上下线操作,返回界面时是否需要刷新

	private MyRelativeLayout my_rl_container;
	private PopupWindow mPop = null;
	private View mPopView;
	/**
	 * Stays null until the detail response parses; while null, showShare returns early and the pay
	 * button passes a null extra.
	 */
	private Product mProduct;
	private boolean isPinYou;
	private View listFoot;

	/**
	 * Uses request code 100 so the caller's onActivityResult can recognise the result that
	 * proccessBack sets. The Intent is built on the application context but started from act.
	 */
	public static void lanuchForResult(Activity act, Class<?> cls,
			String product_id, boolean isProductOnLine, boolean isMyProduct,
			boolean canOperateProduct) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("product_id", product_id);
		intent.putExtra("isProductOnLine", isProductOnLine);
		intent.putExtra("isMyProduct", isMyProduct);
		intent.putExtra("canOperateProduct", canOperateProduct);
		act.startActivityForResult(intent, 100);
	}

	/**
	 * Sends the same extras except canOperateProduct and expects no result, so whatever
	 * proccessBack sets is never delivered to the caller.
	 */
	public static void lanuch(Activity act, Class<?> cls, String product_id,
			boolean isProductOnLine, boolean isMyProduct) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("product_id", product_id);
		intent.putExtra("isProductOnLine", isProductOnLine);
		intent.putExtra("isMyProduct", isMyProduct);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_travel_circle_product_detail_web2;
	}

	/**
	 * initWebView depends on myWebView being assigned here. The menu starts hidden, and init
	 * replaces the top-right icon set here according to canOperateProduct.
	 */
	@Override
	public void initView() {
		my_rl_container = (MyRelativeLayout) findViewById(R.id.my_rl_container);
		rl_main = findViewById(R.id.rl_main);
		ll_menu_layout = findViewById(R.id.ll_menu_layout);
		ll_online = findViewById(R.id.ll_online);
		ll_delete = findViewById(R.id.ll_delete);
		iv_up_down = (ImageView) findViewById(R.id.iv_up_down);
		ll_menu_layout.setVisibility(View.GONE);
		tv_menu_share = (TextView) findViewById(R.id.tv_menu_share);
		tv_menu_online = (TextView) findViewById(R.id.tv_menu_online);
		tv_menu_delete = (TextView) findViewById(R.id.tv_menu_delete);

		item_image = (ImageView) findViewById(R.id.item_image);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_suitable_people_num = (TextView) findViewById(R.id.tv_suitable_people_num);
		tv_suitable_group = (TextView) findViewById(R.id.tv_suitable_group);
		tv_suitable_season = (TextView) findViewById(R.id.tv_suitable_season);
		tv_suitable_duration = (TextView) findViewById(R.id.tv_suitable_duration);
		// 付款信息
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);

		myWebView = (WebView) findViewById(R.id.webview);

		setTopRightIcon(R.drawable.icon_more);
	}

	/**
	 * After the extras are read, two loads run side by side: the asynchronous detail request
	 * behind the progress bar, and the web page for the same id. A missing id becomes the text
	 * "null" in the page URL, while getProductDetailInfo shows its error dialog instead of sending
	 * a request.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		product_id = getIntent().getStringExtra("product_id");
		isProductOnline = getIntent().getBooleanExtra("isProductOnLine", false);
		isMyProduct = getIntent().getBooleanExtra("isMyProduct", false);
		canOperateProduct = getIntent().getBooleanExtra("canOperateProduct",
				false);
		product_id = getIntent().getStringExtra("product_id");

		imageLoader = ImageLoader.getInstance();
		norOptions = ImageHelper.configDisplayDefault();

		initWebView();

		// Operators get the more icon and the online/delete rows; everyone else gets the share
		// icon, which setListener wires straight to showShare.
		if (canOperateProduct) {
			ll_online.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.VISIBLE);
			setTopRightIcon(R.drawable.icon_more);
		} else {
			ll_online.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			setTopRightIcon(R.drawable.share_ic);
		}
		// The label names the action a tap will perform: an online product offers 下架 and an
		// offline one offers 上架.
		if (isProductOnline) {
			tv_menu_online.setText("下架");
		} else {
			tv_menu_online.setText("上架");
		}

		showProgressBar(null, true);
		getProductDetailInfo();

		String url = "https://m.tripapp.example/tourism_product/app/" + product_id;
		Logger.i(TAG, "product url:" + url);
		myWebView.loadUrl(url);
	}

	protected WebView myWebView;

	/**
	 * JavaScript is enabled because the page calls back through the clientObj bridge; image and
	 * network loads are explicitly unblocked.
	 */
	private void initWebView() {

		myWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		myWebView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
		myWebView.setHorizontalFadingEdgeEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setHorizontalScrollbarOverlay(false);

		// 设置支持Javascript
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 是否支持Js
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true); // 自动加载图片
		webSettings.setBlockNetworkLoads(false);
		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				// Every branch returns true, so the WebView never navigates on its own. Same-host
				// URLs are reloaded explicitly, and others go to any app handling ACTION_VIEW. A
				// URI with no host, such as a tel: link, makes getHost return null, so
				// equalsIgnoreCase is false and the link is sent outside. If no app can take it,
				// the exception is only logged and the page stays where it is.
				Uri uri = Uri.parse(url);
				if (PRODUCT_WEB_HOST.equalsIgnoreCase(uri.getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						Logger.e(TAG, "shouldOverrideUrlLoading Ex:" + e.toString());
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				Logger.i("loadHtml", "onPageFinished");
			}
		});

		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(final WebView view, final int newProgress) {

				super.onProgressChanged(view, newProgress);
				if (newProgress <= 0 || newProgress >= 100) {
					ToastUtils.show(mAppContext,
							"setWebChromeClient onPageFinished");
				}
			}
		});
		// Page script reaches this object as clientObj; on newer Android versions, only methods
		// annotated @JavascriptInterface can be called from the page.
		myWebView.addJavascriptInterface(new JaveJsInvokeInterface(),
				"clientObj");
	}

	/**
	 * Bridge called by page script. Its methods run on a WebView thread rather than the UI thread;
	 * moreExpertInfo passes the uid from the page unchanged to ExpertDetailActivity.lanuch.
	 */
	private class JaveJsInvokeInterface {
		/**
		 * 跳转到专家详情
		 * 
		 * @param uid
		 */
		@JavascriptInterface
		public void moreExpertInfo(String uid) {
			Logger.i(TAG, "moreExpertInfo:" + uid);
			ExpertDetailActivity.lanuch(ProductDetailActivity2.this,
					ExpertDetailActivity.class, uid);
		}

	}

	@Override
	public void setListener() {
		tv_menu_share.setOnClickListener(this);
		tv_menu_online.setOnClickListener(this);
		tv_menu_delete.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		// Operators toggle the menu according to whether it is currently shown; other users share
		// at once, which does nothing until the product details have loaded.
		setTopRightBtnListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (canOperateProduct) {
					if (ll_menu_layout.isShown()) {
						ll_menu_layout.setVisibility(View.GONE);
					} else {
						ll_menu_layout.setVisibility(View.VISIBLE);
					}
				} else {
					showShare();
				}
				initPopView();
			}
		});

		setTopLeftBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				proccessBack();
			}
		});
		my_rl_container.setOnTouchListener(new MyRelativeLayout.OnTouchListener() {

			public void OnTouch() {
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "行程详情";
	}

	/**
	 * Dispatches by view id. The online item calls offlineProudt or onlineProudt based on the
	 * current isProductOnline, so repeated taps alternate only after each server success.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_menu_share) {
			showShare();
		} else if (v.getId() == R.id.tv_menu_online) {
			if (isProductOnline) {
				offlineProudt();
			} else {
				onlineProudt();
			}
		} else if (v.getId() == R.id.tv_menu_delete) {
			deleteProudt();
		} else if (v.getId() == R.id.tv_pay) {
			// Expert clients get no action here, matching the grey background that updateUI gives
			// the button. Logged-in users reach the date-selection screen by class name, carrying
			// mProduct; logged-out users get the login prompt.
			if (mAppHttpContext.isExpertClient()) {
				return;
			}
			if (GlobalParams.isLogin) {
				Intent intent = new Intent();
				intent.setClassName("cn.cydalin.client",
						"cn.cydalin.client.circle.SelectStartDatesActivity");
				intent.putExtra("product", mProduct);
				startActivity(intent);
			} else {
				mAppHttpContext.showLogin(HttpClientApplication.LOGIN_TYPE_NORMAL);
			}
		}
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	protected void doLoadMore() {

	}

	@Override
	protected void doRefresh() {

	}

	/**
	 * With an empty id, the request is never sent: confirming the dialog finishes the screen, and
	 * the progress bar shown by init is not hidden here.
	 */
	private void getProductDetailInfo() {
		Logger.i(TAG, "getProductDetailInfo product_id:" + product_id);
		if (TextUtils.isEmpty(product_id)) {
			showAlertDialog("访问错误", "没找到行程id",
					new CustomAlertDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
			return;
		}
		ProductTask.getProductDetailInfo(mAppHttpContext, product_id,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "getProductDetailInfo onSuccess:"
								+ responseString);
						// Only ret "0" is parsed. The experience field holds a JSON string that is
						// turned into a Product; a parse exception is logged and the views keep
						// their layout defaults. The progress bar is hidden after any successful
						// response, whatever its ret.
						if ("0".equals(response.getString("ret"))) {
							String prd = response.getString("experience");
							try {
								mProduct = JSON.parseObject(prd, Product.class);
								updateUI();
							} catch (Exception e) {
								Logger.e(TAG,
										"getProductDetailInfo onSuccess Ex:"
												+ e.toString());
							}
						}
						hideProgressBar();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						// Transport failures leave the screen to showLoadFailure and set no
						// mProduct.
						showLoadFailure();
					}
				});
	}

	/**
	 * Fills the native views from mProduct and styles the pay button. The styling runs even when
	 * mProduct is null.
	 */
	private void updateUI() {
		if (mProduct != null) {
			// 内容信息
			String firstImage = mProduct.getFirstImage();
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(firstImage),
					item_image, norOptions);
			tv_title.setText(mProduct.getTitle());
			// Replaces the default title from setTitleName with the product title.
			setTitleName(mProduct.getTitle());
			tv_content.setText(mProduct.getTrip_introduce());
			tv_location.setText(mProduct.getPlace());

			PriceTextDisplayUtils.handlerPriceText(tv_total_money,
					mProduct.getPrice_show());
			tv_suitable_people_num.setText(mProduct.getPeople_num_least() + "-"
					+ mProduct.getPeople_num_most() + "人");
			tv_suitable_group.setText(mProduct.getSuitable_group());
			tv_suitable_season.setText(mProduct.getSuitable_season());
			tv_suitable_duration.setText(mProduct.getSuggest_duration());

			tv_suitable_people_num.setText(mProduct.getPeople_num_least() + "-"
					+ mProduct.getPeople_num_most());
			tv_suitable_group.setText(mProduct.getSuitable_group());
			tv_suitable_season.setText(mProduct.getSuitable_season());
			tv_suitable_duration.setText(mProduct.getSuggest_duration());
		}

		// 立即付款
		if (mAppHttpContext.isExpertClient()) {
			tv_pay.setBackgroundResource(R.drawable.round_btn_gray_disable);
		} else {
			tv_pay.setBackgroundResource(R.drawable.ta_selector_round_btn_red);
		}
	}

	@Override
	protected void requestDataList(final int current_page, final int scrollTag) {

	}

	/**
	 * On ret "0", the flag is flipped rather than set and productChange is marked. Any other ret
	 * shows the server msg. The label is then recomputed from the flag either way, so a refused
	 * request leaves the menu as it was. Network failures are only logged.
	 */
	private void onlineProudt() {
		ProductTask.onlineProudt(mAppHttpContext, product_id,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "onlineProudt onSuccess:"
								+ responseString);
						if ("0".equals(response.getString("ret"))) {
							productChange = true;
							isProductOnline = !isProductOnline;
							ToastUtils.show(mAppContext, "成功上架");
						} else {
							String msg = response.getString("msg");
							ToastUtils.show(mAppContext, "上架失败:" + msg);
						}
						if (isProductOnline) {
							tv_menu_online.setText("下架");
							iv_up_down.setImageResource(R.drawable.ic_download);
						} else {
							tv_menu_online.setText("上架");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						Logger.e(TAG, "onlineProudt onFailure:"
								+ responseString);
					}
				});
	}

	/**
	 * Same flow as onlineProudt, but it also sets the icon in both branches. For example, an
	 * online product whose delist returns ret "0" ends with isProductOnline false, label 上架 and
	 * the upload icon.
	 */
	private void offlineProudt() {
		ProductTask.offlineProudt(mAppHttpContext, product_id,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "getProductDetailInfo onSuccess:"
								+ responseString);
						if ("0".equals(response.getString("ret"))) {
							isProductOnline = !isProductOnline;
							productChange = true;
							ToastUtils.show(mAppContext, "成功下架");
						} else {
							String msg = response.getString("msg");
							ToastUtils.show(mAppContext, "下架失败:" + msg);
						}
						if (isProductOnline) {
							tv_menu_online.setText("下架");
							iv_up_down.setImageResource(R.drawable.ic_download);
						} else {
							tv_menu_online.setText("上架");
							iv_up_down.setImageResource(R.drawable.ic_upload);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						Logger.e(TAG, "offlineProudt onFailure:"
								+ responseString);
					}
				});
	}

	/**
	 * Success only marks productChange and shows a toast; the screen stays open and
	 * isProductOnline is untouched.
	 */
	private void deleteProudt() {
		ProductTask.deleteProudt(mAppHttpContext, product_id,
				new CommonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response, String responseString) {
						Logger.i(TAG, "deleteProudt onSuccess:"
								+ responseString);
						if ("0".equals(response.getString("ret"))) {
							productChange = true;
							ToastUtils.show(mAppContext, "已删除");
						} else {
							String msg = response.getString("msg");
							ToastUtils.show(mAppContext, "删除失败:" + msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse,
							String responseString) {
						Logger.e(TAG, "deleteProudt onFailure:"
								+ responseString);
					}
				});
	}

	@Override
	public void onBackPressed() {
		proccessBack();
	}

	/**
	 * For the caller's own product after a confirmed change, the result is RESULT_OK. Otherwise
	 * the second setResult replaces the first, so the caller receives RESULT_CANCELED. The Intent
	 * carries no extras either way.
	 */
	private void proccessBack() {
		Intent intent = new Intent();
		if (isMyProduct && productChange) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_OK, intent);
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	/**
	 * Shares the preview page rather than the in-app page URL.
	 */
	private void showShare() {
		// 行程详情尚未加载完成时无法分享
		if (mProduct == null) {
			return;
		}
		String product_url = "http://m.tripapp.example/tourism_product/preview/" + product_id;
		Logger.i(TAG, "showShare url:" + product_url);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setDialogMode();
		oks.setNotification(R.drawable.ic_notificaton, "旅行家");
		// title标题：微信、QQ、QQ空间等使用
		oks.setTitle(mProduct.getTitle() + "--旅行家");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(product_url);
		// text是分享文本，所有平台都需要这个字段
		String trip_introduce = mProduct.getTrip_introduce();
		// The introduction is cut to its first 60 characters: a 100-character text keeps
		// characters 0 to 59, then a space and the URL. A null introduction skips the cut, and
		// string concatenation writes it as "null".
		if (!TextUtils.isEmpty(trip_introduce)
				&& trip_introduce.length() > 60) {
			trip_introduce = trip_introduce.substring(0, 60);
		}
		oks.setText(trip_introduce + " " + product_url);
		String firstImage = mProduct.getFirstImage();
		
		oks.setImageUrl(ImageUrlUtils.proccessNetUrl(firstImage));
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(product_url);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_web_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(product_url);
		// 启动分享GUI
		oks.setSilent(false);
		oks.show(this);
	}

	/**
	 * Analytics session tracking is paired with the lifecycle: onResume here and onPause below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initPopView() {
	}

}
