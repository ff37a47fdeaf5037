/*
 * Shows one order passed in through the intent and lets the user call the traveller or open the
 * product page. lanuch packs the order and the isRequestOrder flag into the intent, and init reads
 * them back. upDateUI then fills the views that initView found, so it only works after initView
 * has run. When isRequestOrder is true, the product detail button gets a greyed look and tapping
 * it does nothing.
 */
package cn.cydalin.client.expert.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydalin.client.common.activity.ProductDetailActivity;
import cn.cydalin.client.common.entity.CityInfo;
import cn.cydalin.client.common.entity.Order;
import cn.cydalin.client.expert.R;

import com.alibaba.fastjson.JSON;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.AddressLocalUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Description : 订单详情
 */
public class OrderDetailActivity extends AbsBaseActivity implements View.OnClickListener {
	private String phoneNumber;
	View rl_phone;
	TextView tv_order_sn;
	TextView tv_city;
	TextView tv_travel_date;
	TextView tv_people_num;
	TextView tv_traveller_phone;

	Button btn_complain;
	Button btn_evaluate;
	Button btn_refund;
	TextView tv_total_money;
	TextView tv_product_detail;
	private Order order;
	private boolean isRequestOrder;// 行程即砍价订单, true是，false 不是[而是普通订单]

	public static void lanuch(Activity act, Class<?> cls, Order order, boolean isRequestOrder) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		// Order goes in as a Serializable extra, matching getSerializableExtra in init.
		intent.putExtra("order", order);
		intent.putExtra("isRequestOrder", isRequestOrder);// 行程及砍价订单
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.ta_order_detail_layout;
	}

	@Override
	public void initView() {
		rl_phone = findViewById(R.id.rl_phone);
		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_travel_date = (TextView) findViewById(R.id.tv_travel_date);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_traveller_phone = (TextView) findViewById(R.id.tv_traveller_phone);

		btn_complain = (Button) findViewById(R.id.btn_complain);
		btn_evaluate = (Button) findViewById(R.id.btn_evaluate);
		btn_refund = (Button) findViewById(R.id.btn_refund);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);
		// The refund button is hidden from the start, and nothing in this screen shows it again.
		btn_refund.setVisibility(View.GONE);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		order = (Order) getIntent().getSerializableExtra("order");
		// A missing flag counts as true, which greys out the product detail button and turns off
		// its click.
		isRequestOrder = getIntent().getBooleanExtra("isRequestOrder", true);
		upDateUI();
	}

	private void upDateUI() {
		if (order != null) {
			tv_order_sn.setText(order.getOrder_sn());
			if (!TextUtils.isEmpty(order.getPlace())) {
				// The place field holds JSON that fastjson parses into a CityInfo, and malformed
				// JSON makes it throw. An empty place skips the lookup.
				CityInfo city = JSON.parseObject(order.getPlace(), CityInfo.class);
				String formatParams = city.getFormatParams();
				AddressLocalUtil.cityLocal(mAppHttpContext, formatParams, tv_city);
			}
			tv_city.setText(order.getService_range());
			tv_people_num.setText(order.getPerson());
			tv_traveller_phone.setText(order.getMobile());
			tv_travel_date.setText(order.getService_start_time());

			// The price is the total with a currency sign in front: a total of 120 gives "￥120".
			// The span covers only index 0 to 1, so only the sign is drawn at 80% size.
			String price = "￥" + order.getTotal();
			SpannableString msp = new SpannableString(price);
			msp.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_total_money.setText(msp);
			// Kept for the phone row's click handler, which dials this number.
			phoneNumber = order.getMobile();
		}
		// 如果是即砍订单，则“产品详情”按钮置灰
		if (isRequestOrder) {
			tv_product_detail.setBackgroundResource(R.drawable.round_btn_gray_disable);
		} else {
			tv_product_detail.setBackgroundResource(R.drawable.ta_selector_round_btn_red);
		}

	}

	@Override
	public void setListener() {
		rl_phone.setOnClickListener(this);
		btn_complain.setOnClickListener(this);
		btn_evaluate.setOnClickListener(this);
		btn_refund.setOnClickListener(this);
		tv_product_detail.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "订单详情";
	}

	@Override
	public void onClick(View v) {
		// Only the phone row and the product detail button act. The complain, evaluate and refund
		// buttons also call this method, but they fall to default and do nothing.
		switch (v.getId()) {
		case R.id.rl_phone: {
			// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
			break;
		}
		case R.id.tv_product_detail:// 如果是普通订单则可以查看行程详情，即砍订单不可以查看
			if (!isRequestOrder) {
				String product_id = order.getProduct_id();
				ProductDetailActivity.lanuchForResult(this, ProductDetailActivity.class, product_id, true, false, false);
			}
			break;
		default:
			break;
		}
	}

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
}
