/*
 * Runs a two-step phone registration screen. The first press of next checks the number and asks
 * the server for a code. On ret 0 it swaps the phone input for the code input, starts the resend
 * countdown and clears isRegister, so the next press submits the code instead. A confirmed code
 * leads to a profile request, whose fields go to IMApplication.afterLogin before HomeActivity
 * opens; if that request fails, the session is logged out. The countdown state (count, timerFlag,
 * timer and timerhandler) is static and shared, a background fixed-rate task posts to the handler
 * once a second while timerFlag is true, and onDestroy cancels that task.
 */
package cn.cydalin.client.expert.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.AccountTask;

import cn.cydalin.client.expert.HomeActivity;
import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.engine.DelayedTask;
import cn.cydalin.client.expert.init.IMApplication;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.LoadingDialog;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class RegisterActivity extends AbsBaseActivity {

    /**
     * Seconds left on the resend countdown, shared by every instance because it is static; the
     * handler shows the value and then decrements it, and reSend acts only once it has reached 0.
     */
    public static int count = 60;

    /**
     * Gates the per-second tick: the scheduled task posts to timerhandler only while this is true,
     * and the handler clears it at 0, so ticking stops without the task being cancelled.
     */
    private static boolean timerFlag = false;

    /**
     * Number captured when a code is requested; sendConfirmation uses this value, not the current
     * contents of the input field.
     */
    private String phoneNum;

    private EditText et_username;
    private EditText et_consume;

    private TextView tv_forgetButton;
    /**
     * Static so the static handler can reach it; each call to initView points it at this screen's
     * view.
     */
    private static TextView timer;
    private LoadingDialog progressDialog;

    private LinearLayout phone_layout;


    /**
     * Chooses the step next() runs: true requests a code, false submits the code; it becomes false
     * once the server accepts a code request.
     */
    private boolean isRegister = true;

    /**
     * Keeps each instance to a single fixed-rate task, even when sendCode succeeds again through
     * reSend.
     */
    private boolean timerLoaded = false;

    /**
     * This instance's fixed-rate task, cancelled in onDestroy.
     */
    private ScheduledFuture<?> timerTask;

    private View fl_consum_number;

    /**
     * Each message is one tick: with count at 60 it shows "60秒 重新发送" and leaves 59; at 0 it shows
     * the resend text, stops further ticks and makes the timer clickable.
     */
    private static Handler timerhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (count > 0) {
                timer.setText(count-- + "秒 重新发送");
            } else {
                timer.setText("重新发送");
                timerFlag = false;
                timer.setClickable(true);
            }
            super.handleMessage(msg);

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ta_login_register_layout;
    }

    @Override
    public void initView() {
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        et_username = (EditText) this.findViewById(R.id.et_username);
        timer = (TextView) this.findViewById(R.id.timer);

        fl_consum_number = findViewById(R.id.fl_consum_number);
        et_consume = (EditText) this.findViewById(R.id.et_consume);
        tv_forgetButton = (TextView) this.findViewById(R.id.forgetButton);

        ImageView closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            //返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * The View parameter lets this be bound as a click handler; the same button serves both steps,
     * chosen by isRegister.
     */
    public void next(View view) {
        if (isRegister) {

            // isMobile needs exactly 11 digits, a leading 1 and then 3–9, so "13812345678" passes
            // and "12812345678" fails.
            if (!isMobile(et_username.getText().toString().trim())) {
                ToastUtils.show(this, "手机号码格式不正确");
            } else {
                sendCode();
            }
        } else {
            String consumeNum = et_consume.getText().toString().trim();
            if (!TextUtils.isEmpty(consumeNum)) {
                sendConfirmation(consumeNum);
            } else {
                ToastUtils.show(this, "请输入手机收到的验证码");
            }
        }
    }

    private void sendCode() {
        // A new dialog is made on each call, and both callbacks dismiss it.
        progressDialog = new LoadingDialog(RegisterActivity.this, "提交中...");
        phoneNum = et_username.getText().toString().trim();
        progressDialog.show();

        // The country code is fixed at +86, matching the prefix shown to the user after success.
        AccountTask.registeByPhone(mAppHttpContext, "is_code", "+86", phoneNum,
                new CommonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response, String responseString) {
                        progressDialog.dismiss();
                        if (response != null) {
                            int ret = response.getIntValue("ret");
                            String msg = response.getString("msg");

                            // ret -1 shows the server's msg; any ret other than -1 or 0 changes
                            // nothing beyond dismissing the dialog.
                            if (ret == -1) {
                                ToastUtils.show(mAppContext, msg);
                            } else if (ret == 0) {
                                phone_layout.setVisibility(View.GONE);
                                fl_consum_number.setVisibility(View.VISIBLE);

                                tv_forgetButton.setText("密码已发送到手机号：+86 " + phoneNum);

                                // Set before scheduling, because the task starts with no delay and
                                // its first run must already see it true. The shared count starts
                                // again from 60.
                                timerFlag = true;
                                count = 60;
                                // On a reSend the task already exists and is reused; it resumes
                                // posting because count and timerFlag were reset above.
                                if (!timerLoaded) {
                                    timerTask = DelayedTask.startTaskAtFixedRate(0, 1,
                                            TimeUnit.SECONDS, new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (timerFlag) {
                                                        timerhandler
                                                                .sendEmptyMessage(0);
                                                    }
                                                }
                                            });
                                    timerLoaded = true;
                                }
                                isRegister = false;
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse, String responseString) {
                        // Only the dialog is closed; isRegister stays true, so pressing next asks
                        // for a code again.
                        progressDialog.dismiss();
                    }

                });

    }

    private void sendConfirmation(String consumeNum) {
        // Uses the last four digits as the first name, e.g. "13812345678" gives "5678"; phoneNum
        // is set because this step is only reached after sendCode succeeded.
        String first_name = phoneNum.substring(phoneNum.length() - 4);
        AccountTask.registeByPhoneConfirmation(mAppHttpContext, "+86", phoneNum, first_name,
                consumeNum, new CommonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response, String responseString) {
                        if (response != null) {
                            int ret = response.getIntValue("ret");
                            String msg = response.getString("msg");

                            if (ret == -1) {
                                ToastUtils.show(mAppContext, msg);
                            } else if (ret == 0) {
                                // Registration succeeded, so the listed profile fields are fetched
                                // to complete the login.
                                AccountTask.userShow(mAppHttpContext, null,
                                        "cydalin_sn,picture,firstname,is_guide", new CommonResponseHandler() {

                                            @Override
                                            public void
                                            onSuccess(int statusCode, Header[] headers,
                                                      JSONObject response, String responseString) {
                                                // Here ret is read as a string and compared with
                                                // "0", unlike the int reads in the outer handlers.
                                                if (response != null && response.getString("ret").equals("0")) {
                                                    String cydalin_sn = response.getString("cydalin_sn");
                                                    String account_firstname = response.getString("firstname");
                                                    String account_picture = response.getString("picture");
                                                    Boolean account_is_guide = response.getBoolean("is_guide");

                                                    // Login state is recorded before HomeActivity opens,
                                                    // and finish removes this screen from the back
                                                    // stack.
                                                    IMApplication.afterLogin(cydalin_sn, account_firstname, account_picture,
                                                            account_is_guide);
                                                    ToastUtils.show(RegisterActivity.this, "恭喜您成为同游网会员！");
                                                    HomeActivity.lanuch(RegisterActivity.this, HomeActivity.class);
                                                    finish();
                                                } else {
                                                    ToastUtils.show(RegisterActivity.this, "请求超时，请通过密码登录！");
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers,
                                                                  Throwable throwable, JSONObject errorResponse,
                                                                  String responseString) {
                                                // The session is ended when the profile cannot be
                                                // read; afterLogout runs only if the logout request
                                                // itself succeeds.
                                                ToastUtils.show(RegisterActivity.this, "请求超时，请通过密码登录！");
                                                AccountTask.logout(mAppHttpContext, new CommonResponseHandler() {
                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers,
                                                                          JSONObject response, String responseString) {
                                                        mAppHttpContext.afterLogout();
                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode, Header[] headers,
                                                                          Throwable throwable, JSONObject errorResponse,
                                                                          String responseString) {
                                                    }
                                                });
                                            }
                                        });
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse, String responseString) {
                        // isRegister stays false, so the user can press next again with the same
                        // code.
                        ToastUtils.show(mAppContext, "网络错误，稍后再试！");
                    }

                });

    }

    public void onLogin(View v) {

    }

    /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobile) {
        return Pattern.compile("^[1][3-9][0-9]{9}$").matcher(mobile).matches();
    }

    /**
     * Acts only once the countdown has reached 0. timerFlag is set before the request, so the
     * countdown restarts even if the request then fails.
     */
    public void reSend(View v) {
        if (count == 0) {
            count = 60;
            timerFlag = true;
            sendCode();
        }
    }

    @Override
    protected String setTitleName() {
        return "注册帐号";
    }

    public void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            // Passing false lets a tick that is already running finish; the static countdown
            // fields keep their values.
            timerTask.cancel(false);
        }
    }

}
