/*
 * Shows a traveller's request passed in by lanuch and lets an expert accept it with a note and,
 * optionally, one of their own products. init reads the serialized Request, connects the IM helper
 * and binds the session to the request's user id. It then calls initOrderView, which fills the
 * detail views and the interest tags that GirdAdapter draws from the shared tags list. Ticking the
 * checkbox or tapping the product rows opens SelectProductListActivity, and onActivityResult
 * stores its result in mRecmdProduct. The top-right button runs accept, which posts the acceptance
 * and, when ret is "0", sends the product as a chat message before finishing.
 */
package cn.cydalin.client.expert;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.business.ProductMsg;
import cn.cydalin.client.common.entity.Request;
import cn.cydalin.client.common.entity.SelectProductBean;
import cn.cydalin.client.common.entity.UserInfo;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.imlib.IMSession;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.ui.utils.IMServiceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.PriceTextDisplayUtils;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.CustomCheckBox;
import com.cydalin.client.common.widget.ExpandGridView;
import com.cydalin.client.common.widget.ExpandOrCloseBtn;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RobOrderActivity extends AbsBaseActivity implements View.OnClickListener,
		IMServiceHelper.OnIMServiceListner {
	/**
	 * Request code for SelectProductListActivity; onActivityResult only handles results that carry
	 * this code.
	 */
	public static final int REQUST_CODE_SELECT_PRODUCT = 1;
	private static final String TAG = "RobOrderActivity";
	private Request mRequest;
	private EditText et_expert_tip;
	private TextView tv_word_count;
	private View title_select_product;
	private View rl_recmd_content;
	private CustomCheckBox iv_check_recmd;
	ImageLoader imageLoader;
	private ImageView iv_recmd_image;
	private TextView tv_recmd_descript;
	private TextView tv_recmd_price;
	private ExpandGridView gv_tags;
	private TextView tv_beizhu;
	private TextView tv_budget;
	private TextView tv_time;
	private TextView tv_date;
	private TextView tv_people;
	private View ll_deatail_content;
	private ExpandOrCloseBtn iv_content_crl;
	private TextView tv_user_name;
	private List<String> tags;
	private DisplayImageOptions norOptions;

	/**
	 * Product picked in SelectProductListActivity; null until a pick returns. It is only attached
	 * to the acceptance and the chat message while iv_check_recmd is ticked.
	 */
	private SelectProductBean mRecmdProduct;
	private GirdAdapter adapter;
	
	private IMService imService;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	/**
	 * Built over imServiceHelper; init sets its type and peer id before any message is sent
	 * through it.
	 */
	private IMSession session = new IMSession(imServiceHelper);

	/**
	 * Character budget shown in tv_word_count; the text watcher subtracts the note's length from
	 * it.
	 */
	private int maxInput = 100;

	@Override
	public int getLayoutId() {
		return R.layout.rob_order_detail_layout;
	}
	
	/**
	 * Passes the Request as a Serializable extra under "request", the key init reads back; cls
	 * picks which activity is started.
	 */
	public static void lanuch(Activity act, Class<?> cls, Request mRequest) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		Bundle bundle = new Bundle();
		bundle.putSerializable("request", mRequest);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

	@Override
	public void initView() {

		et_expert_tip = (EditText) findViewById(R.id.et_expert_tip);
		tv_word_count = (TextView) findViewById(R.id.tv_word_count);

		title_select_product = findViewById(R.id.title_select_product);
		rl_recmd_content = findViewById(R.id.rl_recmd_content);
		iv_check_recmd = (CustomCheckBox) findViewById(R.id.iv_check_recmd);
		iv_recmd_image = (ImageView) findViewById(R.id.iv_recmd_image);
		tv_recmd_descript = (TextView) findViewById(R.id.tv_recmd_descript);
		tv_recmd_price = (TextView) findViewById(R.id.tv_recmd_price);

		ll_deatail_content = findViewById(R.id.ll_deatail_content);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_people = (TextView) findViewById(R.id.tv_people);
		iv_content_crl = (ExpandOrCloseBtn) findViewById(R.id.iv_content_crl);
		gv_tags = (ExpandGridView) findViewById(R.id.gv_tags);

		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_budget = (TextView) findViewById(R.id.tv_budget);

		// The product preview stays hidden until onActivityResult receives a product.
		rl_recmd_content.setVisibility(View.GONE);

	}

	@Override
	public void init(Bundle savedInstanceState) {

		tags = new ArrayList<String>();

		tv_word_count.setText(String.valueOf(maxInput));

		// A missing extra falls back to an empty Request, so the later getters have an object to
		// call on.
		mRequest = (Request) getIntent().getSerializableExtra("request");

		if (mRequest == null) {
			mRequest = new Request();
		}

		setTopRightText("提交");
		setTopRightTextColor(Color.RED);

		// The box is ticked and then cleared around the adapter setup, so the screen opens with it
		// unticked.
		iv_check_recmd.setChecked(true);
		adapter = new GirdAdapter(tags);

		gv_tags.setAdapter(adapter);
		iv_check_recmd.setChecked(false);

		imageLoader = ImageLoader.getInstance();

		norOptions = ImageHelper.configDisplayDefault();

		// IM broadcast actions the helper listens for; onAction receives them but does nothing
		// with them here.
		ArrayList<String> actions = new ArrayList<String>();

		actions.add("com.brivazo.tt.imlib.action.msg.ack");
		actions.add("com.brivazo.tt.imlib.action.msg.recv");
		actions.add("com.brivazo.tt.imlib.action.msg.unack_timeout");
		actions.add("com.brivazo.tt.imlib.action.msg.resent");
		actions.add("com.brivazo.tt.imlib.action.msg.status");

		// Connects with this activity as listener; onDestroy calls disconnect to pair with it.
		imServiceHelper.connect(this, actions, Integer.MAX_VALUE, this);

		session.setType(0);
		// Messages from sendProductMessage go to the request's user id as the peer.
		session.setSessionId(mRequest.getUser_id());

		initOrderView();
	}

	@Override
	public void setListener() {
		et_expert_tip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows maxInput minus the text length. Both ternary branches give the same value,
				// so the count goes negative past the limit: 30 characters show 70, and 105 show
				// -5.
				tv_word_count.setText(""
						+ (maxInput - s.length() < 0 ? (maxInput - s.length())
								: (maxInput - s.length())));
			}
		});

		iv_content_crl
				.setOnExpandStateChangeListener(new ExpandOrCloseBtn.OnExpandStateChangeListener() {

					@Override
					public void onCheckedChange(boolean isExpanded) {
						if (isExpanded) {
							ll_deatail_content.setVisibility(View.VISIBLE);

						} else {
							ll_deatail_content.setVisibility(View.GONE);
						}
					}
				});

		setTopRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accept();
			}
		});

		rl_recmd_content.setOnClickListener(this);
		iv_check_recmd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomCheckBox mCustomCheckBox = (CustomCheckBox) v;

				// When the box is not yet ticked and no product has been picked, the tap opens the
				// product list. The tick is then set anyway, and onActivityResult clears it again
				// if the pick is cancelled.
				if (!mCustomCheckBox.isChecked() && mRecmdProduct == null)
					SelectProductListActivity.lauchForResult(
							SelectProductListActivity.class, RobOrderActivity.this,
							"selectProdut", REQUST_CODE_SELECT_PRODUCT);

				mCustomCheckBox
						.setChecked(!mCustomCheckBox.isChecked());
			}
		});
		title_select_product.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "抢单";
	}

	private void initOrderView() {

		String traveller = mRequest.getTraveller();

		// The traveller field holds a JSON string that fastjson maps to UserInfo. That object is
		// stored back on the Request, and its first name is shown at the end.
		UserInfo mUserInfo = JSON.parseObject(traveller, UserInfo.class);

		mRequest.setTravellerInfo(mUserInfo);

		tv_beizhu.setText(mRequest.getMessage());

		String start_date = getResources().getString(R.string.request_start_date);
		// The resource string is a format pattern, filled with the start time here and with the
		// person count below.
		String start_date_str = String.format(start_date,
				mRequest.getService_start_time());
		tv_date.setText(start_date_str);

		String person_arr = getResources().getString(R.string.request_person);
		String person = String.format(person_arr, mRequest.getPerson());
		tv_people.setText(person);

		tv_budget.setText("￥"  + mRequest.getBudget());

		tv_time.setText(mRequest.getTime_text());

		String interests_str = mRequest.getInterests();

		// Interests come as one space-separated string. For example, " hiking  food " trims to
		// "hiking  food" and splits to [hiking, "", food]; the empty piece is skipped, giving two
		// tags.
		String[] interests = interests_str.trim().split(" ");

		for (int i = 0; i < interests.length; i++) {
			if (!"".equals(interests[i]))
				tags.add(interests[i]);
		}

		// The grid is hidden when no tag survives the filtering.
		if (tags.size() < 1)
			gv_tags.setVisibility(View.GONE);
		else
			gv_tags.setVisibility(View.VISIBLE);
		// The adapter holds this same tags list, so this refresh is enough to draw the tags added
		// above.
		adapter.notifyDataSetChanged();
		tv_user_name.setText(mUserInfo.getFirst_name());
	}

	/**
	 * Draws the read-only interest tags from the list handed in.
	 */
	class GirdAdapter extends BaseAdapter {
		private int size;
		private List<String> mTags;

		public GirdAdapter(List<String> tags) {
			this.mTags = tags;
			// Size at construction; getCount falls back to it only when the list reference is
			// null.
			this.size = tags.size();
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false makes every tag non-clickable.
			return false;
		}

		@Override
		public int getCount() {
			return mTags != null ? mTags.size() : size;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call, with no reuse of convertView.
			View view = View.inflate(RobOrderActivity.this, R.layout.home_tag_item,
					null);
			TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);

			String txtTag = mTags.get(position);
			tv_tag.setText(txtTag);

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the section title and the product preview reopen the product list; "selectProdut"
		// is the key onActivityResult reads.
		case R.id.title_select_product:
		case R.id.rl_recmd_content:
			SelectProductListActivity.lauchForResult(
					SelectProductListActivity.class, this, "selectProdut",
					REQUST_CODE_SELECT_PRODUCT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result clears the tick, so accept() will
		// not attach a product. An earlier mRecmdProduct is kept.
		if (RESULT_OK != resultCode) {
			iv_check_recmd.setChecked(false);
			return;
		}
		if (data == null) {
			iv_check_recmd.setChecked(false);
			return;
		}

		switch (requestCode) {
		case REQUST_CODE_SELECT_PRODUCT:
			// A result without the extra sets mRecmdProduct to null and hides the preview.
			mRecmdProduct = (SelectProductBean) data
					.getSerializableExtra("selectProdut");
			if (mRecmdProduct != null) {
				String img = mRecmdProduct.cover_img;
				imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(img),
						iv_recmd_image, norOptions);
				tv_recmd_descript.setText(mRecmdProduct.title);
				PriceTextDisplayUtils.handlerPriceText(tv_recmd_price,
						mRecmdProduct.curr_show);
				rl_recmd_content.setVisibility(View.VISIBLE);
			} else {
				rl_recmd_content.setVisibility(View.GONE);
			}
			Logger.i(TAG, "onActivityResult product:" + mRecmdProduct);

			break;
		default:
			break;
		}
	}

	private void accept() {
		// Both checks run, so each failing one shows its own toast before the request is skipped.
		boolean flag = true;
		String order_sn = mRequest.getOrder_sn();
		String content = et_expert_tip.getText().toString();
		content = content.trim();

		boolean is_RecmdProduct = iv_check_recmd.isChecked();
		// Stays empty unless a product was picked and is still ticked; in that case it carries
		// that product's id.
		String reference_id = "";
		if (mRecmdProduct != null && is_RecmdProduct)
			reference_id = mRecmdProduct.id;

		if (order_sn == null || order_sn.equals("")) {
			ToastUtils.show(RobOrderActivity.this, "参数错误");
			flag = false;
		}

		if (content == null || content.equals("")) {
			ToastUtils.show(RobOrderActivity.this, "请大概说说您为旅客的安排");
			flag = false;
		}
		if (flag) {
			OrderTask.accept(mAppHttpContext, order_sn, content,
					reference_id, new CommonResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response,
								String responseString) {
							String ret = response.getString("ret");
							String msg = response.getString("msg");

							// A ret of "0" means accepted: the product message goes out before
							// finish closes the screen. Any other ret shows the server's msg in a
							// dialog.
							if ("0".equals(ret)) {
								sendProductMessage();

								finish();
							} else {
								showAlertDialog("提示", msg);
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse, String responseString) {
							ToastUtils.show(RobOrderActivity.this, "网络连接错误，请稍后再试！");
						}

					});
		}
	}
	
	/**
	 * The attached trip, when still ticked, goes to the traveller (the session's peer) as a product
	 * message, sent as text like the chat screen sends.
	 */
	private void sendProductMessage() {
		// Matches the check accept uses for reference_id, so the chat message and the accepted
		// order name the same product.
		if (mRecmdProduct == null || !iv_check_recmd.isChecked()) {
			return;
		}
		ProductMsg productMsg = new ProductMsg();
		productMsg.setProduct(mRecmdProduct);
		// The sender serial comes from the global user state, the same value
		// SelectProductListActivity uses to list products.
		productMsg.setSenderSN(GlobalParams.cydalin_sn);
		session.sendText(productMsg.packagingMsgContent());
	}

	@Override
	public void onIMServiceConnected() {
		
	}

	@Override
	public void onAction(String action, Intent intent,
			BroadcastReceiver broadcastReceiver) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Disconnects from the IM service before the base teardown, closing the connection opened
		// in init.
		imServiceHelper.disconnect(this);
		super.onDestroy();
	}
}
