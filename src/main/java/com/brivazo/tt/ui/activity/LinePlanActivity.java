/*
 * Shows a travel route plan made of a description, purchase notes and a price, in one of two modes
 * chosen by mAppHttpContext.isExpertClient(). On the expert side the fields stay editable and any
 * quotation already stored for order_sn is loaded from the server. The top-right button validates
 * the input, sends it as a quotation and finishes, returning a packed TourismRouteMsg under the
 * resultKey extra. On the customer side the fields are read-only and filled from the passed
 * TourismRouteMsg. An order detail request then sets canPay, which gates the pay button that opens
 * a payment activity. lauchForResult starts the expert flow and lauch starts the customer flow.
 */
package com.brivazo.tt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.OrderTask;

import cn.cydalin.client.business.TourismRouteMsg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.R;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ActivityManager;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;

import org.apache.http.Header;

public class LinePlanActivity extends AbsBaseActivity implements View.OnClickListener {
    protected static final String TAG = "LinePlanActivity";

    /**
     * content, buy_notes and price are copied from the three fields on each top-right click, and
     * checkOptions, sendLinePlan and setOKproccess read these copies, so they hold the last
     * submitted text rather than the live field values.
     */
    String content;
    String buy_notes;
    String price;
    private EditText et_product_des;
    private EditText et_buy_should_know;
    private EditText et_price;
    private View et_price_layout;
    private View rl_code;
    private TourismRouteMsg routeMsg;
    /**
     * Comes only from the intent, and lauch does not pass it, so in the customer flow it is null
     * unless the caller adds it.
     */
    private String order_sn;
    /**
     * Extra name under which setOKproccess puts the packed reply for the calling activity.
     */
    private String resultKey;
    // 支付相关
    private View rl_pay_layout;
    private TextView tv_total_money;
    private TextView tv_pay;
    // 订单状态在1~28之间时可以支付
    private boolean canPay = false;

    /**
     * Starts the expert flow: resultKey names the result extra, and order_sn selects which
     * quotation is loaded and later sent.
     */
    public static void lauchForResult(Class<?> clazz, Activity act, String resultKey, int requestCode, String order_sn) {
        Intent intent = new Intent(act, clazz);
        intent.putExtra("resultKey", resultKey);
        intent.putExtra("order_sn", order_sn);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the customer flow with a serializable route message; no resultKey or order_sn is
     * passed.
     */
    public static void lauch(Class<?> clazz, Activity act, TourismRouteMsg routeMsg) {
        Intent intent = new Intent(act, clazz);
        intent.putExtra("routeMsg", routeMsg);
        act.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.line_plan_layout;
    }

    @Override
    public void initView() {
        et_product_des = (EditText) findViewById(R.id.et_product_des);
        et_buy_should_know = (EditText) findViewById(R.id.et_buy_should_know);
        et_price = (EditText) findViewById(R.id.et_price);
        et_price_layout = findViewById(R.id.et_price_layout);
        rl_code = findViewById(R.id.rl_code);
        // 如果是支付的界面
        rl_pay_layout = findViewById(R.id.rl_pay_layout);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Missing extras come back as null, so each flow reads only what its launcher supplied.
        resultKey = getIntent().getStringExtra("resultKey");
        order_sn = getIntent().getStringExtra("order_sn");
        routeMsg = (TourismRouteMsg) getIntent().getSerializableExtra("routeMsg");
        // Prefills from the passed message when there is one; on the expert side getQuotation may
        // overwrite these fields once the server replies.
        if (routeMsg != null) {
            et_product_des.setText(routeMsg.getContent());
            et_buy_should_know.setText(routeMsg.getBuy_notes());
            et_price.setText(routeMsg.getPrice());
        }
        if (mAppHttpContext.isExpertClient()) {
            setTopRightTextColor(Color.RED);
            // 可以编辑
            rl_pay_layout.setVisibility(View.GONE);
            rl_code.setVisibility(View.GONE);
            et_price_layout.setVisibility(View.VISIBLE);
            // Asynchronous: the fields are filled later, in the response callback.
            getQuotation();
        }
        else {
            // 在客户的界面，不可以编辑
            ActivityManager.addActivity(this);
            // Customer branch: editing is disabled, and the top-right button still submits but
            // sendLinePlan acts only for the expert client.
            et_product_des.setEnabled(false);
            et_buy_should_know.setEnabled(false);
            et_price.setEnabled(false);
            setTopRightTextColor(Color.LTGRAY);
            // 客户是不需要二维码的
            rl_code.setVisibility(View.GONE);

            rl_pay_layout.setVisibility(View.VISIBLE);
            et_price_layout.setVisibility(View.GONE);
            tv_pay.setText("支付");
            // Both the halfwidth and the fullwidth yen sign are checked, e.g. "300" is shown as
            // "¥300" while "¥300" or "￥300" is shown unchanged.
            if (!routeMsg.getPrice().contains("¥") && !routeMsg.getPrice().contains("￥")) {
                tv_total_money.setText("¥" + routeMsg.getPrice());
            } else {
                tv_total_money.setText(routeMsg.getPrice());
            }
            // 查询当前行程的状态，决定是否可以支付
            getRequestDetail(routeMsg.getOrderID());
        }

        setTopRightText("确定");
    }

    @Override
    public void setListener() {
        setTopRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are copied before validation so that checkOptions and the later send
                // both see the same snapshot.
                content = et_product_des.getText().toString();
                buy_notes = et_buy_should_know.getText().toString();
                price = et_price.getText().toString();
                if (checkOptions()) {
                    sendLinePlan();
                }
            }
        });
        tv_pay.setOnClickListener(this);
    }

    /**
     * @Description 校验填写项
     */
    private boolean checkOptions() {
        // Checks run in a fixed order (description, notes, price); the first failing one shows its
        // toast and the method returns false, so the user sees one message per tap.
        boolean valid = false;
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(mAppContext, "行程介绍不能为空");
        } else if (TextUtils.isEmpty(buy_notes)) {
            ToastUtils.show(mAppContext, "请填写注意事项");
        } else if (TextUtils.isEmpty(price)) {
            ToastUtils.show(mAppContext, "请填写价格");
        } else {
            // Reads the first character as a digit to spot a leading zero, e.g. "05" is rejected
            // and "0.5" passes; one that is no digit (".5", "¥300") is rejected.
            if (!Character.isDigit(price.charAt(0))) {
                ToastUtils.show(mAppContext, "请正确填写价格");
                return valid;
            }
            int firstValue = Integer.parseInt(price.substring(0, 1));
            // With a leading zero a dot is required: "0.25" passes, "0.255" fails on decimals, and
            // "0" and "05" are rejected.
            if (firstValue == 0) {
                if (price.contains(".")) {
                    int positionOfDot = price.indexOf(".");
                    // Counts the characters after the first dot, e.g. "12.345" has the dot at
                    // index 2 and length 6, so 6 - 3 = 3 decimals and it is rejected.
                    int decimalcount = price.length() - (positionOfDot + 1);
                    if (decimalcount > 2) {
                        ToastUtils.show(mAppContext, "总格最多保留2位小数");
                        return valid;
                    }
                } else {
                    ToastUtils.show(mAppContext, "请正确填写价格");
                    return valid;
                }
            } else {
                // With a non-zero leading digit, a value without a dot passes at any length, e.g.
                // "300"; with a dot, at most two decimals are allowed, as in the zero case.
                if(price.contains(".")){
                	int positionOfDot = price.indexOf(".");
                    int decimalcount = price.length() - (positionOfDot + 1);
                    if (decimalcount > 2) {
                        ToastUtils.show(mAppContext, "总格最多保留2位小数");
                        return valid;
                    }
                }
                
            }
            valid = true;
        }
        return valid;
    }

    @Override
    protected String setTitleName() {
        return "线路规划";
    }

    private void sendLinePlan() {
        // Sends only for the expert client with a non-empty order_sn; otherwise the tap ends here
        // with no message.
        if (mAppHttpContext.isExpertClient()) {
            Logger.i(TAG, "sendLinePlan order_sn:" + order_sn);
            if (!TextUtils.isEmpty(order_sn)) {
                OrderTask.quotation(mAppHttpContext, order_sn, price, content, buy_notes,
                        new CommonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response,
                                                  String responseString) {
                                Logger.i(TAG, "sendLinePlan onSuccess:" + responseString);
                                // A "ret" of "0" means success, and the returned "id" becomes the
                                // routine ID of the reply message.
                                String ret = response.getString("ret");
                                if ("0".equals(ret)) {
                                    String id = response.getString("id");
                                    setOKproccess(id);
                                } else {
                                    String msg = response.getString("msg");
                                    ToastUtils.show(mAppContext, "发送失败" + msg);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  JSONObject errorResponse, String responseString) {
                                Logger.i(TAG, "sendLinePlan onFailure:" + responseString);
                                ToastUtils.show(mAppContext, "发送失败");
                            }
                        });
            }
        }
    }

    // 获取报价单详情
    private void getQuotation() {
        Logger.i(TAG, "getQuotation order_sn:" + order_sn);
        // Runs only for the expert client with an order number; otherwise the fields keep any
        // prefilled values.
        if (mAppHttpContext.isExpertClient() && !TextUtils.isEmpty(order_sn)) {
            OrderTask.getQuotation(mAppHttpContext, order_sn, new CommonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                    Logger.i(TAG, "getQuotation onSuccess:" + responseString);
                    String ret = response.getString("ret");
                    if ("0".equals(ret)) {
                        String data = response.getString("data");
                        // A "data" of "false" means no quotation is stored yet, so the fields are
                        // left as they are.
                        if (!"false".equals(data)) {
                            JSONObject json = JSON.parseObject(data);
                            if (null != json) {
                                // This local price shadows the field; the field is updated only on
                                // the next top-right click.
                                String price = json.getString("price");
                                String product_detail = json.getString("product_detail");
                                String readme = json.getString("readme");
                                et_product_des.setText(product_detail);
                                et_buy_should_know.setText(readme);
                                et_price.setText(price);
                            }

                        }
                    } else {
                        String msg = response.getString("msg");
                        ToastUtils.show(mAppContext, "服务器错误:" + msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse, String responseString) {
                    // Failure is only logged, leaving the fields editable with whatever they held.
                    Logger.w(TAG, "getQuotation onFailure:" + responseString);
                }
            });
        }
    }

    /**
     * The parameter shadows the order_sn field; the caller passes the route message's order ID.
     */
    private void getRequestDetail(String order_sn) {
        OrderTask.detail(mAppHttpContext, order_sn, new CommonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                String ret = response.getString("ret");
                if ("0".equals(ret)) {
                    String data = response.getString("request");
                    if (!"false".equals(data)) {
                        JSONObject json = JSON.parseObject(data);
                        if (null != json) {
                            // Statuses 1 to 28 allow payment, e.g. 28 enables it while 0 or 29
                            // disables it and greys the pay button; the status arrives as a string
                            // and is parsed here.
                            Integer status = Integer.parseInt(json.getString("status"));
                            if (status > 0 && status < 29) {
                                canPay = true;
                            } else {
                                canPay = false;
                                tv_pay.setBackgroundResource(R.drawable.round_btn_gray_disable);
                            }
                        }
                    }
                } else {
                    String msg = response.getString("msg");
                    ToastUtils.show(mAppContext, "服务器错误:" + msg);
                }
            }

            // Nothing happens on failure, so canPay stays false while the pay button keeps its
            // normal look.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
                                  String responseString) {
            }
        });
    }

    /**
     * Builds the reply from the last submitted values plus order_sn and the server-assigned id,
     * packs it into a string with packagingMsgContent, and finishes with it under resultKey.
     */
    private void setOKproccess(String id) {
        Intent intent = new Intent();
        TourismRouteMsg msg = new TourismRouteMsg();
        msg.setContent(content);
        msg.setBuy_notes(buy_notes);
        msg.setPrice(price);
        msg.setOrderID(order_sn);
        msg.setRoutineID(id);
        String resQuote = msg.packagingMsgContent();
        Logger.i(TAG, "resultKey :" + resQuote);
        intent.putExtra(resultKey, resQuote);
        // Only reached from sendLinePlan's success path, which already requires a non-empty
        // order_sn, so in this flow the result is RESULT_OK.
        if (TextUtils.isEmpty( order_sn)) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the pay button is handled, and only for the customer client; the expert side
        // ignores it.
        switch (v.getId()) {
            case R.id.tv_pay:
                if (!mAppHttpContext.isExpertClient()) {
                    if (canPay) {
                        Intent intent = new Intent();
                        // Opens the payment screen by explicit package and class name, passing the
                        // route message and order number on.
                        intent.setClassName("cn.cydalin.client", "cn.cydalin.client.circle.PayRouteActivity");
                        intent.putExtra("routeMsg", routeMsg);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                    }
                    break;
                }
        }
    }
}
