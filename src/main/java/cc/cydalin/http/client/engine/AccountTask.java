/*
 * Builds and sends the account requests: sign-up, the login variants, password reset, logout,
 * profile and email changes, user lookup and settings. Each static method fills a new loopj
 * RequestParams with fixed form keys and passes it, with an endpoint path, an HTTP method and the
 * caller's CommonResponseHandler, to the request helper inherited from ClientHttpUtil. The class
 * has no fields, so calls share no state. Several flows share one path and differ only in their
 * fields: /account/signup has two sign-up steps, /account/login has four login calls, and
 * /account/forgotten has the reset code request and the reset. logout, userShow and getSetting use
 * GET; the rest use POST.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Holds only static methods; request is called unqualified from them, which works because it is a
 * static member inherited from ClientHttpUtil.
 */
public  class AccountTask extends ClientHttpUtil{

    /**
     * 手机号注册
     * @param mContext
     * @param status   注册状态
     * @param prefix  国际区号
     * @param mobile    手机号
     * @param responseHandler
     */
    public static void registeByPhone(
                                        HttpClientApplication mContext,
                                        String status,
                                        String prefix,
                                        String mobile,
                                        CommonResponseHandler responseHandler){
        // The status argument is passed through unchanged. Any verification code or name is sent
        // by registeByPhoneConfirmation, not here.
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("prefix", prefix);
        params.put("mobile", mobile);
        request(mContext,"/account/signup",params, HttpMethod.POST, responseHandler);
    }

    /**
     * 手机号注册确认
     * @param mContext
     * @param prefix
     * @param mobile
     * @param firstname
     * @param code
     * @param responseHandler
     */
    public static void registeByPhoneConfirmation(
                                                HttpClientApplication mContext,
                                                String prefix,
                                                String mobile,
                                                String firstname,
                                                String code,
                                                CommonResponseHandler responseHandler){
        // Uses the same /account/signup path as registeByPhone, but sends no status key and adds
        // firstname and code. The request is told apart only by this field set.
        RequestParams params = new RequestParams();
        params.put("prefix", prefix);
        params.put("mobile", mobile);
        params.put("firstname", firstname);
        params.put("code", code);
        request(mContext,"/account/signup",params, HttpMethod.POST, responseHandler);
    }

    /**
     * 登陆
     * @param mContext
     * @param email
     * @param password
     * @param responseHandler
     */
    public static void login(
                   HttpClientApplication mContext,
                   String email,
                   String password,
                   CommonResponseHandler responseHandler){
        // Credentials go out as the form fields email and password. loginDynamic reuses these same
        // two keys for a mobile number and a code.
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password );
        request(mContext, "/account/login", params, HttpMethod.POST, responseHandler);
    }

    /**
     * 动态密码登陆 获取密码
     * @param mContext
     * @param prefix  国际区号
     * @param responseHandler
     */
    public static void loginDynamic_GetCode(
            HttpClientApplication mContext,
            String prefix,
            String mobile,
            CommonResponseHandler responseHandler){
        // Status is fixed to the literal is_code. getResetPswVerifyCode sends the same three keys
        // with the same value, so the two requests differ only by path: /account/login here,
        // /account/forgotten there.
        RequestParams params = new RequestParams();
        params.put("status", "is_code");
        params.put("prefix", prefix);
        params.put("mobile", mobile);
        request(mContext, "/account/login", params,  HttpMethod.POST, responseHandler);
    }

    /**
     * 重置密码，获取验证码
     * @param mContext
     * @param prefix
     * @param mobile
     * @param responseHandler
     */
    public static void getResetPswVerifyCode(
            HttpClientApplication mContext,
            String prefix,
            String mobile,
            CommonResponseHandler responseHandler){
        // Has the same field set as loginDynamic_GetCode; only the /account/forgotten path
        // separates this request from a login code request.
        RequestParams params = new RequestParams();
        params.put("status", "is_code");
        params.put("prefix", prefix);
        params.put("mobile", mobile);
        request(mContext, "/account/forgotten", params,  HttpMethod.POST, responseHandler);
    }

    /**
     * reset password
     * @param mContext
     * @param prefix
     * @param mobile
     * @param code
     * @param password  重复密码与密码一样，传递给服务端
     * @param responseHandler
     */
    public static void resetPassword(
            HttpClientApplication mContext,
            String prefix,
            String mobile,
            String code,
            String password,
            CommonResponseHandler responseHandler){
        // Shares /account/forgotten with getResetPswVerifyCode but sends no status key; it sends
        // mobile, code and the two password keys instead.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("new-password", password);
        params.put("retype-password", password);
        request(mContext, "/account/forgotten", params,  HttpMethod.POST, responseHandler);
    }

    /**
     * Code-based login on the shared /account/login path. The mobile number goes under the email
     * key and the code under password, and signup=dynamic_login marks the variant; no prefix field
     * is sent.
     */
    public static void loginDynamic(
                             HttpClientApplication mContext,
                             String mobile,
                             String mobileVerifyCode,
                             CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("email", mobile);
        params.put("password", mobileVerifyCode);
        params.put("signup", "dynamic_login");
        request(mContext, "/account/login", params, HttpMethod.POST, responseHandler);
    }

    /**
     * Logs in with a serial number and token instead of credentials. signup=sn_login marks this
     * variant on /account/login, next to dynamic_login from loginDynamic and no signup key at all
     * from login.
     */
    public static void loginBySN(
            HttpClientApplication mContext,
            String cydalin_sn,
            String login_token,
            CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("cydalin_sn", cydalin_sn);
        params.put("login_token", login_token);
        params.put("signup", "sn_login");
        request(mContext, "/account/login", params, HttpMethod.POST, responseHandler);
    }

    /**
     * 登出
     * @param responseHandler
     */
    public static void logout( HttpClientApplication mContext,
                               CommonResponseHandler responseHandler){
        // Logout needs no fields, but an empty RequestParams is still built because every request
        // call here passes one.
        RequestParams params = new RequestParams();
        request(mContext,"/account/logout", params,  HttpMethod.GET, responseHandler);
    }

    /**
     * 更改头像
     * @param mContext
     * @param responseHandler
     */
    public static void profilePicture( HttpClientApplication mContext,
                                       File imageFile,
                                       CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        try {
            // The file goes under the key pic with a generic binary content type. This put
            // overload declares FileNotFoundException, which is why it sits in a try.
            params.put("pic", imageFile, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        request(mContext,"/account/profile-picture", params, HttpMethod.POST, responseHandler);
    }

    /**
     * 更换邮箱
     * @param mContext
     * @param email_new
     * @param password
     * @param responseHandler
     */
    public static void changeEmail(
            HttpClientApplication mContext,
            String email_new,
            String password,
            CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The new address goes under email_new and the password under pwd, not the password key
        // that login uses.
        params.put("email_new", email_new);
        params.put("pwd", password);
        request(mContext, "/account/change-email", params, HttpMethod.POST, responseHandler);
    }

    /**
     * 更新基本资料
     * @param mContext
     * @param firstname
     * @param lastname
     * @param gender
     * @param age
     * @param timezone
     * @param responseHandler
     */
    public static void updateProfile(
                                     HttpClientApplication mContext,
                                     String firstname,
                                     String lastname,
                                     String gender,
                                     String age,
                                     String timezone,
                                     CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // All five fields are put on every call. No null or empty check is made here, unlike sn in
        // userShow.
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("gender", gender);
        params.put("age", age);
        params.put("timezone", timezone);
        request(mContext,"/account/update-profile", params,  HttpMethod.POST, responseHandler);
    }

    /**
     * 更新个人资料
     * @param mContext
     * @param occupation
     * @param work
     * @param degree
     * @param school
     * @param interest
     * @param description
     */
    public static void updateProfileOther(
                                     HttpClientApplication mContext,
                                     String occupation,
                                     String work,
                                     String degree,
                                     String school,
                                     String interest,
                                     String description,
                                     CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The other part of the profile: six free-form fields, each put unconditionally, sent to a
        // separate path from updateProfile.
        params.put("occupation", occupation);
        params.put("work", work);
        params.put("degree", degree);
        params.put("school", school);
        params.put("interest", interest);
        params.put("description", description);
        request(mContext, "/account/update-profile-other", params, HttpMethod.POST, responseHandler);
    }

    /**
     * 用户信息查询
     * @param mContext
     * @param fields
     * @param responseHandler
     * @param sn 为 null 时不传
     */
    public static void userShow(
                                     HttpClientApplication mContext,
                                     String sn,
                                     String fields,
                                     CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        if(sn!=null) params.put("sn", sn);
        // fields is put on every call. When sn is null it is the only field sent, e.g. sn=null,
        // fields="a,b" gives just fields=a,b.
        params.put("fields", fields);
        request(mContext, "/users/show", params, HttpMethod.GET, responseHandler);
    }

    /**
     * Posts the value under the key pasword exactly as spelled. The request carries that key
     * string, so renaming the Java parameter does not change what is sent.
     */
    public static void changePasswordByOld(
                                HttpClientApplication mContext,
                                String email,
                                String pasword,
                                CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("pasword", pasword);
        request(mContext, "/account/change-password-by-old", params, HttpMethod.POST, responseHandler);
    }

    /**
     * A read-only GET with empty params. updatePrivacySetting and updateNotificationSetting write
     * settings back, each on its own path.
     */
    public static void getSetting(
                                HttpClientApplication mContext,
                                CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        request(mContext, "/account/get-setting", params, HttpMethod.GET, responseHandler);
    }

    /**
     * Both privacy values are strings passed through as given; no conversion or check is done
     * here.
     */
    public static void updatePrivacySetting(
                                HttpClientApplication mContext,
                                String privacy_sns,
                                String privacy_search,
                                CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("privacy_sns", privacy_sns);
        params.put("privacy_search", privacy_search);
        request(mContext, "/account/update-privacy-setting", params, HttpMethod.POST, responseHandler);
    }

    /**
     * Takes nine switches as boxed Booleans, and every one is put on each call; there is no
     * partial update.
     */
    public static void updateNotificationSetting(
            HttpClientApplication mContext,
            Boolean mobile_message,
            Boolean mobile_request,
            Boolean email_offer,
            Boolean email_news,
            Boolean email_message,
            Boolean email_request,
            Boolean email_review,
            Boolean email_complain,
            Boolean dynamic_notice,
            CommonResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // These values are Boolean objects, not strings, so a different RequestParams.put overload
        // handles them than the String one used elsewhere in this file.
        params.put("mobile_message", mobile_message);
        params.put("mobile_request", mobile_request);
        params.put("email_offer", email_offer);
        params.put("email_news", email_news);
        params.put("email_message", email_message);
        params.put("email_request", email_request);
        params.put("email_review", email_review);
        params.put("email_complain", email_complain);
        params.put("dynamic_notice", dynamic_notice);
        request(mContext, "/account/update-notification-setting", params, HttpMethod.POST, responseHandler);
    }
}
