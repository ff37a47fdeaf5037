/*
 * Sends the expert-side account, settings, search, order-accept, location and route requests. Each
 * static method packs its arguments into a new RequestParams under fixed server keys. It then
 * hands those params, an endpoint path, an HTTP verb and the caller's CommonResponseHandler to the
 * request method inherited from ClientHttpUtil. The only field is the log tag, so calls do not
 * depend on each other and can be made in any order. Each method returns void and passes the
 * handler on unchanged. search is the one method that reshapes its input: it clamps the page and
 * drops empty filters, and its short overload delegates to it.
 */
package cc.cydalin.http.client.engine;

import android.text.TextUtils;
import android.util.Log;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 服务端专家或达人接口任务请求
 *
 */
public class ExpertTask extends ClientHttpUtil {

    /**
     * Log tag used by the two methods that print their assembled params at info level,
     * updateServiceSetting and updateServiceLanguage; the other methods log nothing.
     */
    private static final String TAG = "ExpertTask";


    /**
     * 更新服务设置
     * <p>
     * {
     * "person": 1, // 可带人数 number
     * "gender": 1, // 性别限制 option [1:"都可以",2:"女",3:"男"]
     * "price": "从80创建服务,每增加一人加20", // 服务报价 string
     * "language": ['中文','越南文','泰文'],
     * "categroy":['长城一日游', '水上乐园'],
     * "first_aid" : 'false',
     * "promotion_words": "我带你去吃渣浪,仅一次哦!", // 优惠语 string
     * "cancel_rule": 0, //取消规则 option [0:"5天前退款",1:"3天前退款",2:"1天前退款",3:"当天不可退款"]
     * "service_range": "2,0", // 可提供的服务区域 option [0:"市区范围",1:"城市郊区",2:"其他国内城市",3:"国外"]
     * "time_data": "4,5,7", // number[1,2,3,4,5,6,7]
     * "time_type": "0" // option [0:"每周",1:"每月",2:"某年某月某日至某年某月某日",3:"每天"]
     * }
     *
     * @param person
     * @param gender
     * @param price
     * @param language
     * @param categroy
     * @param first_aid
     * @param promotion_words
     * @param cancel_rule
     * @param service_range
     * @param time_data
     * @param time_type
     * @param responseHandler
     */
    public static void updateServiceSetting(HttpClientApplication mContext, String person,
                                            String gender, String price, String currency,
                                            List<String> language, List<String> categroy,
                                            String first_aid, String host_ticket,
                                            String promotion_words, String cancel_rule,
                                            String service_range, String time_data, String time_type,
                                            CommonResponseHandler responseHandler) {
        // All thirteen arguments are put unconditionally. This includes currency and host_ticket,
        // which appear in the signature but not in the JSON sample of the method comment.
        RequestParams params = new RequestParams();
        params.put("person", person);
        params.put("gender", gender);
        params.put("price", price);
        params.put("currency", currency);
        // language and categroy are Lists, each put as a single entry, so their encoding is left
        // to RequestParams. The key categroy is sent exactly as spelled here, so changing the
        // string changes what the server receives.
        params.put("language", language);
        params.put("categroy", categroy);
        params.put("first_aid", first_aid);
        params.put("host_ticket", host_ticket);
        params.put("promotion_words", promotion_words);
        params.put("cancel_rule", cancel_rule);
        params.put("service_range", service_range);
        // time_data and time_type go out under their full names here, whereas updateServiceTime
        // sends the same two values under the shorter keys type and data.
        params.put("time_data", time_data);
        params.put("time_type", time_type);
        // Prints the whole parameter set before sending, so every field value, including price and
        // promotion text, is written to the device log.
        Log.i(TAG, params.toString());
        request(mContext, "/account/update-service-setting", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 登陆专家服务设置语言设置
     */
    public static void updateServiceLanguage(HttpClientApplication mContext, List<String> language,
                                             CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Sends only the language list, the same list-valued key that updateServiceSetting
        // includes among its other fields, to a dedicated endpoint.
        params.put("language", language);
        String API = "/account/update-language";
        Log.i(TAG, params.toString());
        request(mContext, API, params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 登陆专家服务设置 可提供服务范围设置
     * "service_range": "2,0", // 可提供的服务区域 option [0:"市区范围",1:"城市郊区",2:"其他国内城市",3:"国外"]
     *
     * @param service_range
     * @param responseHandler
     */
    public static void updateServiceArea(HttpClientApplication mContext,
                                         String service_range,
                                         CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // service_range is a single String. The sample "2,0" in the method comment shows several
        // options joined in one value, and no splitting or checking happens here.
        params.put("service_range", service_range);
        request(mContext, "/account/update-service-area", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 登陆专家服务设置 时间设置
     * "time_data": "4,5,7", // number[1,2,3,4,5,6,7]
     * "time_type": "0" // option [0:"每周",1:"每月",2:"某年某月某日至某年某月某日",3:"每天"]
     *
     * @param time_data
     * @param time_type
     */
    public static void updateServiceTime(HttpClientApplication mContext, String time_type,
                                         String time_data, CommonResponseHandler responseHandler) {
        // The signature takes time_type before time_data, the reverse of the method comment, and
        // the values are renamed to type and data. Both are Strings, so swapping the call
        // arguments sends the wrong values without any compile error.
        RequestParams params = new RequestParams();
        params.put("type", time_type);
        params.put("data", time_data);
        request(mContext, "/account/update-service-time", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 获取专家信息服务设置信息
     *
     * @param responseHandler
     */
    public static void getServiceSetting(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        // An empty RequestParams is still passed to request, so this GET carries no values of its
        // own.
        RequestParams params = new RequestParams();
        request(mContext, "/account/get-service-setting", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 获取专家信息
     *
     * @param responseHandler
     */
    public static void getExpertInfo(HttpClientApplication mContext, String cydalin_sn, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The caller's cydalin_sn is sent under the key usn.
        params.put("usn", cydalin_sn);
        request(mContext, "/users/user_index", params,
                HttpMethod.GET, responseHandler);
    }

    /**
     * 获取专家评论信息
     *
     * @param mContext
     * @param cydalin_sn
     * @param pageIndex
     * @param pageSize
     * @param responseHandler
     */
    public static void getExpertReviews(HttpClientApplication mContext, String cydalin_sn,
                                        int pageIndex, int pageSize, CommonResponseHandler responseHandler) {
        // Also keyed by usn. pageIndex and pageSize are ints put as-is under current_page and
        // page_size, with no clamping, unlike search.
        RequestParams params = new RequestParams();
        params.put("usn", cydalin_sn);
        params.put("current_page", pageIndex);
        params.put("page_size", pageSize);
        request(mContext, "/users/get_reviews_from_traveller", params,
                HttpMethod.GET, responseHandler);

    }


    /**
     * 搜索专家和达人   /search?city=1&language=3
     * <p>
     * city 城市id
     * page 页数
     * date 日期格式(2015-5-23)
     * people 旅行人数
     * language 语言
     * category 旅行类型
     * price 价格区间 0:100以内 1:101-300 2:301-500 3:500以上
     * age 司导年龄 0:22岁以下 1:22-30 2:31-40 3:40以上
     * gender 性别 0:不限 1:男 2:女
     * skill 技能 0:急救技能 1.导游资格证
     *
     * @param mContext
     * @param pageIndex
     * @param city
     * @param date
     * @param people
     * @param language
     * @param category
     * @param price
     * @param gender
     * @param age
     * @param skill
     * @param responseHandler
     */
    public static void search(HttpClientApplication mContext, int pageIndex,
                              String city, String date, String people,
                              String language, String category, String price,
                              String gender, String age, String skill,
                              CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Pages start at 1. For example, pageIndex -3 or 0 becomes page=1, while 4 is kept as 4.
        // Because the test is <= 1, a value of 1 is simply rewritten to itself.
        if (pageIndex <= 1) {
            pageIndex = 1;
        }
        params.put("page", pageIndex);
        // city has no emptiness check, so together with page it is always present, even when null
        // or blank.
        params.put("city", city);

        // Each optional filter is added only when TextUtils.isEmpty is false, meaning it is
        // neither null nor zero-length; blank filters are left out rather than sent empty. For
        // example, date=null and people="2" with all other filters null yields only page, city and
        // people=2.
        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }
        if (!TextUtils.isEmpty(people)) {
            params.put("people", people);
        }
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        if (!TextUtils.isEmpty(price)) {
            params.put("price", price);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(age)) {
            params.put("age", age);
        }
        if (!TextUtils.isEmpty(skill)) {
            params.put("skill", skill);
        }
        request(mContext, "/search", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 搜索专家和达人   /search?city=1&language=3
     * <p>
     * city 城市id
     * page 页数
     */
    public static void search(HttpClientApplication mContext, int pageIndex, String city,
                              CommonResponseHandler responseHandler) {
        // City-only search: all eight optional filters are passed as null, so the full overload
        // drops every one of them and sends just page and city.
        search(mContext, pageIndex, city, null, null, null, null, null, null, null, null, responseHandler);
    }


    /**
     * 点击接单按钮 /account/change-is-accept
     *
     * @param responseHandler
     */
    public static void expertReceiverOrderButton(HttpClientApplication mContext, String is_accept,
                                                 CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // is_accept is forwarded verbatim; no value check happens here.
        params.put("is_accept", is_accept);
        request(mContext, "/account/change-is-accept", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 在专家登陆后获取接单按钮状态 /account/get-guide-is-accept
     *
     * @param responseHandler
     */
    public static void readExperReceiverOrderStatus(HttpClientApplication mContext,
                                                    CommonResponseHandler responseHandler) {
        // Takes nothing beyond the context and handler and issues a GET with an empty parameter
        // set.
        RequestParams params = new RequestParams();
        request(mContext, "/account/get-guide-is-accept", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 上传专家实时位置 /account/update-guide-location
     *
     * @param latitude
     * @param responseHandler
     */
    public static void expertUpdateLocation(HttpClientApplication mContext, String latitude, String longitude,
                                            CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Coordinates arrive as Strings and are sent unchanged, with no parsing or range check on
        // latitude or longitude.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        request(mContext, "/account/update-guide-location", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 专家端发布地接路线接口
     * {content,buy_notes,price}
     *
     * @param mContext
     * @param responseHandler
     */
    public static void publishTourisnRoute(HttpClientApplication mContext,
                                           String content, String buy_notes, String price,
                                           CommonResponseHandler responseHandler) {
        // content, buy_notes and price are put unconditionally and sent with HttpMethod.GET.
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("buy_notes", buy_notes);
        params.put("price", price);
        request(mContext, "/tourism_route/create_tourism_route", params,
                HttpMethod.GET, responseHandler);
    }
 



}
