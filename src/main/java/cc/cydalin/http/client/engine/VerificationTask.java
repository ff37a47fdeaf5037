package cc.cydalin.http.client.engine;

import android.text.TextUtils;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 认证接口类
 */
public class VerificationTask extends ClientHttpUtil {
    
    /**
     * 手机添加好友
     *
     * @param mContext 获得android application
     * @param prefix 收信人手机区号
     * @param mobile 收信人手机
     * @param code 验证码，为空时不传
     * @param status 状态，为空时不传
     * @param responseHandler  http返回基类
     */
    public static void addFriendshipBySms(HttpClientApplication mContext, String prefix, String mobile, String code, String status, CommonResponseHandler responseHandler) {
        // prefix and mobile are always sent. status and code are added only when non-null and
        // non-empty, so leaving them out drops the keys rather than sending blanks.
        RequestParams params = new RequestParams();
        params.put("prefix", prefix);
        params.put("mobile", mobile);

        if(!TextUtils.isEmpty(status)){
        	params.put("status", status);	
		}
        if(!TextUtils.isEmpty(code)){
        	params.put("code", code);	
		}
        request(mContext, "/im/buddy-apply-by-sms", params, HttpMethod.POST, responseHandler);
    }
    
    
    /**
     * 发送邮箱验证信息
     *
     * @param mContext 获得android application
     * @param email 收信人邮箱
     * @param responseHandler  http返回基类
     */
    public static void email(HttpClientApplication mContext, String email, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        // Only the address is sent. No format check happens before the request.
        request(mContext, "/verification/email", params, HttpMethod.POST, responseHandler);
    }
    /**
     * 实名认证
     *
     * @param mContext 获得android application
     * @param idcard 实名认证的身份证
     * @param name 用户真实姓名
     * @param gender 性别
     * @param tmp_name 图片文件
     * @param responseHandler http返回基类
     */
    public static void verifyRealName(HttpClientApplication mContext, String idcard, String name, String gender,File tmp_name, CommonResponseHandler responseHandler) throws FileNotFoundException {
        RequestParams params = new RequestParams();
        // The ID card number goes out under the key "id", not "idcard".
        params.put("id", idcard);
        params.put("name",name);
        // Putting a File is what declares FileNotFoundException. If it is thrown, the method exits
        // here and no request is sent.
        params.put("tmp_name", tmp_name);
        if(!TextUtils.isEmpty(gender))
        {
        	 params.put("gender", gender);
        }
        request(mContext, "/verification/offline", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 手机验证码
     *
     * @param mContext 获得android application
     * @param prefix 收信人手机区号
     * @param mobile 收信人手机
     * @param has_code 为空时不传
     * @param resure 为空时不传
     * @param responseHandler  http返回基类
     */
    public static void phoneVerifyCode(HttpClientApplication mContext, String prefix, String mobile,
    		String has_code,String resure, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        
        params.put("prefix", prefix);
        params.put("mobile", mobile);
        // Both flags are sent only when non-empty. With neither, only prefix and mobile reach the
        // server.
        if(!TextUtils.isEmpty(has_code)){
        params.put("has_code", has_code);
        }
        if(!TextUtils.isEmpty(resure)){
        params.put("resure", resure);		
		}
        request(mContext, "/verification/phone", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 验证手机验证码
     *
     * @param mContext 获得android application
     * @param code 手机验证码
     * @param prefix 收信人手机区号
     * @param mobile 收信人手机
     * @param responseHandler 服务器返回值
     */
    public static void phoneVerifyCode2(HttpClientApplication mContext, String code,String prefix, String mobile, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same path as phoneVerifyCode, but here code is always sent and there are no optional
        // flags.
        params.put("code", code);
        params.put("prefix", prefix);
        params.put("mobile", mobile);
        request(mContext, "/verification/phone", params, HttpMethod.POST, responseHandler);
    }

    /**
     *更新专家申请个人信息
     *
     * @param mContext 获得android application
     * @param name 真实姓名
     * @param gender 性别
     * @param age 年龄
     * @param description 个人简介
     * @param responseHandler 服务器返回值
     */
    public static void updateExpertAplyBaseInfo(HttpClientApplication mContext,String name, String gender,String age, String description ,CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // All four fields are sent unconditionally. age is a string with no range check.
        params.put("name", name);
        params.put("gender", gender);
        params.put("age", age);
        params.put("description", description);
        request(mContext, "/expert-register/expert-apply-base", params, HttpMethod.POST, responseHandler);
    }

    /**
     *更新专家申请服务信息
     *
     * @param mContext 获得android application
     * @param service_range 服务范围
     * @param person 人数
     * @param servicetime 服务时间段
     * @param language 服务语言
     * @param serviceitems 服务项目
     * @param price 服务价格
     * @param currency 货币单位
     * @param cancel_rule 取消规则
     * @param responseHandler 服务器返回值
     */
    public static void updateExpertAplyServiceInfo(HttpClientApplication mContext, String service_range,
                                                   String person,List<String> servicetime,
                                                   List<String> language, List<String> serviceitems, String price,
                                                   String currency, String cancel_rule, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("service_range", service_range);
        params.put("person", person);
        // The three lists are handed to RequestParams as List objects, and their encoding is left
        // to the library.
        params.put("servicetime", servicetime);
        params.put("language", language);
        // This key is hyphenated, "service-items", while every other key uses underscores.
        params.put("service-items", serviceitems);
        params.put("price", price);
        params.put("currency", currency);
        params.put("cancel_rule", cancel_rule);
        request(mContext, "/expert-register/expert-apply-service", params, HttpMethod.POST, responseHandler);
    }

    /**
     *获取专家申请服务信息
     *
     * @param mContext 获得android application
     * @param responseHandler 服务器返回值
     */
    public static void getExpertAplyServiceInfo(HttpClientApplication mContext,
                                                CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // There are no parameters. Like the other read calls below, this still uses POST.
        request(mContext, "/expert-register/service", params, HttpMethod.POST, responseHandler);
    }

    /**
     *获取专家申请进度
     *
     * @param mContext 获得android application
     * @param responseHandler 服务器返回值
     */
    public static void getExpertAplyProgress(HttpClientApplication mContext,
                                             CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        request(mContext, "/expert-register/expert-apply-progress", params, HttpMethod.POST, responseHandler);
    }

    /**
    *
    * 获取认证信息
    *
    * @param mContext 获得android application
    * @param responseHandler http返回基类
    */
    public static void getVerifyList(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        request(mContext, "/verification/verification_list", params, HttpMethod.POST, responseHandler);
    }


}
