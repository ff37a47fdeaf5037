/*
 * Sends the order lifecycle calls: trip requests, replies, quotations, cancellations, payment
 * checks, edits, reviews, complaints and detail lookups. Each method builds a fresh RequestParams
 * for the inherited request, either in a five-argument form or a seven-argument form that adds
 * true and a suffix string. The suffix is usually "/" plus order_sn; send uses a bare "/" and
 * guideGetOrderSn uses "/" plus cydalin_sn. Several suffix calls carry order_sn only in the suffix
 * and not in params, so switching forms means moving that value too. The class has no fields.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 服务端订单, 服务相关接口任务请求
 *
 */
public class OrderTask extends ClientHttpUtil {
    /**
     * 旅行者发布行程请求接口
     *
     * @param mContext
     * @param start_time
     * @param place
     * @param location
     * @param person
     * @param budget
     * @param message
     * @param duration
     * @param interests
     * @param responseHandler
     */
    public static void send(HttpClientApplication mContext, String start_time,
                            String place, String location, String person, String budget,
                            String message, String duration, List<String> interests,
                            CommonResponseHandler responseHandler) {
        // All eight trip fields are put unconditionally, and interests is a List put as one entry.
        RequestParams params = new RequestParams();
        params.put("start_time", start_time);
        params.put("place", place);
        params.put("location", location);
        params.put("person", person);
        params.put("message", message);
        params.put("budget", budget);
        params.put("duration", duration);
        params.put("interests", interests);
        // Uses the suffix form with a bare "/", so no identifier is appended to the suffix
        // argument.
        request(mContext, "/request/send", params,
                HttpMethod.POST, responseHandler, true, "/");
    }


    /**
     * 获取我的回复列表
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void myResponseList(HttpClientApplication mContext, String order_sn,
                                      CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // order_sn goes into params only when non-null, but the suffix is built regardless. By
        // Java string concatenation, a null order_sn makes the suffix "/null".
        if (order_sn != null) {
            params.put("order_sn", order_sn);
        }
        request(mContext, "/request/myresponse", params,
                HttpMethod.GET, responseHandler, true, "/" + order_sn);
    }


    /**
     * 旅行者 获取我的订单列表
     * /request/myorder {page} {GET}
     *
     * @param mContext
     * @param page
     * @param responseHandler
     */
    public static void myOrderList(HttpClientApplication mContext, String page,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        // page stays a String and is sent as given, with no default or clamping, unlike
        // ExpertTask.search.
        request(mContext, "/request/myorder", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 获取未处理的请求
     *
     * @param mContext
     * @param responseHandler
     */
    public static void getUnhandledRequest(HttpClientApplication mContext,
                                           CommonResponseHandler responseHandler) {
        // Takes no filter and sends an empty parameter set with GET.
        RequestParams params = new RequestParams();
        request(mContext, "/request/getUnhandledRequest", params,
                HttpMethod.GET, responseHandler);
    }

    /**
     * 获得推送请求和订单回复的个数情况
     *
     * @param mContext
     * @param order_sn
     */
    public static void getRequestPushAndResponse(HttpClientApplication mContext, String order_sn,
                                                 CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same optional order_sn as myResponseList, but this uses the five-argument request. No
        // suffix is involved, so a null order_sn simply sends no parameters.
        if (order_sn != null) {
            params.put("order_sn", order_sn);
        }
        request(mContext, "/request/get_request_push_response_number", params,
                HttpMethod.GET, responseHandler);
    }

    /**
     * 取消订单接口
     * API: /request/order-cancel
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void orderCancel(HttpClientApplication mContext, String order_sn, String tp,
                                   CommonResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        // The order number goes out under the key sn, not order_sn. tp is optional and is added
        // only when non-null.
        params.put("sn", order_sn);
        if (tp != null) {
            params.put("tp", tp);
        }
        request(mContext, "/request/order-cancel", params,
                HttpMethod.GET, responseHandler);
    }

    /**
     * 指定好的服务, 开始导游被移除接口
     * API: /request/remove-guide
     *
     * @param mContext
     * @param order_sn
     * @param cydalin_sn
     * @param responseHandler
     */
    public static void removeGuide(HttpClientApplication mContext, String order_sn, String cydalin_sn,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Each identifier is put only when non-null, so a call with both values null posts an
        // empty parameter set.
        if (order_sn != null) {
            params.put("order_sn", order_sn);
        }
        if (cydalin_sn != null) {
            params.put("cydalin_sn", cydalin_sn);
        }
        request(mContext, "/request/remove-guide", params,
                HttpMethod.POST, responseHandler);

    }

    /**
     * 旅行者拒绝回复, 获取下一个回复
     * API: /request/get_next_response
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void getNextResponse(HttpClientApplication mContext, String order_sn,
                                       CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if (order_sn != null) {
            // As in myResponseList, the params entry is guarded but the suffix is not, so a null
            // order_sn yields the suffix "/null".
            params.put("order_sn", order_sn);
        }
        request(mContext, "/request/get_next_response", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 我的服务订单列表
     * API : /request/request_list
     *
     * @param mContext
     * @param page
     * @param responseHandler
     */
    public static void myServiceList(HttpClientApplication mContext, String page,
                                     CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same single String page parameter as myOrderList; only the path differs.
        params.put("page", page);
        request(mContext, "/request/request_list", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 回复旅行者订单,显示接单
     * API : /request/accept
     *
     * @param mContext
     * @param order_sn
     * @param content
     * @param responseHandler
     */
    public static void accept(HttpClientApplication mContext, String order_sn,
                              String content, String reference_id,
                              CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // All three values are put unconditionally, including reference_id, which the method
        // comment does not list.
        params.put("order_sn", order_sn);
        params.put("content", content);
        params.put("reference_id", reference_id);
        request(mContext, "/request/accept", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 请求新版本请求列表
     *
     * @param mContext
     * @param page
     * @param responseHandler
     */
    public static void getRequestList(HttpClientApplication mContext, String page,
                                      CommonResponseHandler responseHandler) {
        // Same page-only shape as myOrderList and myServiceList, sent to the
        // get_request_list_by_user_id path.
        RequestParams params = new RequestParams();
        params.put("page", page);
        request(mContext, "/request/get_request_list_by_user_id", params,
                HttpMethod.GET, responseHandler);
    }

    /**
     * 专家/达人 请求服务订单列表
     * API: /request/myservice
     *
     * @param mContext
     * @param page
     * @param responseHandler
     */
    public static void guideOrderList(HttpClientApplication mContext, String page,
                                      CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // page-only GET again, with the page passed through unchanged.
        params.put("page", page);
        request(mContext, "/request/myservice", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 讲师专家 获取服务型地接订单
     *
     * @param mContext
     * @param page
     * @param responseHandler
     */
    public static void guideProductOrderList(HttpClientApplication mContext, String page,
                                             CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        request(mContext, "/tourism_product/guide_order_list", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 讲师专家 获取服务型地接订单, 新版接口
     *
     * @param mContext
     * @param page
     * @param responseHandler
     */
    public static void guideProductOrderList2(HttpClientApplication mContext, String page,
                                              CommonResponseHandler responseHandler) {
        // Builds exactly the same params as guideProductOrderList and differs only in the _v2
        // path, so choosing between the two changes only the endpoint called.
        RequestParams params = new RequestParams();
        params.put("page", page);
        request(mContext, "/tourism_product/guide_order_list_v2", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 获取请求订单详细
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void detail(HttpClientApplication mContext, String order_sn,
                              CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // order_sn is sent twice, once in params and once in the suffix, as in getQuotation; this
        // one is a POST.
        params.put("order_sn", order_sn);
        request(mContext, "/request/request_detail", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 获取报价
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void getQuotation(HttpClientApplication mContext, String order_sn,
                                    CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("order_sn", order_sn);
        // Same double use of order_sn as detail, but sent as a GET.
        request(mContext, "/request/get_quotation", params,
                HttpMethod.GET, responseHandler, true, "/" + order_sn);
    }

    /**
     * 进行报价
     *
     * @param mContext
     * @param order_sn
     * @param price
     * @param product_detail
     * @param readme
     * @param responseHandler
     */
    public static void quotation(HttpClientApplication mContext, String order_sn,
                                 String price, String product_detail, String readme,
                                 CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // All four quotation fields are put unconditionally. Unlike detail, this uses the
        // five-argument request, so order_sn reaches the server only through params.
        params.put("order_sn", order_sn);
        params.put("price", price);
        params.put("product_detail", product_detail);
        params.put("readme", readme);
        request(mContext, "/request/quotation", params,
                HttpMethod.POST, responseHandler);
    }

    /**
     * 导游接新单, 返回订单号
     *
     * @param mContext
     * @param cydalin_sn
     * @param responseHandler
     */
    public static void guideGetOrderSn(HttpClientApplication mContext, String cydalin_sn,
                                       CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // cydalin_sn goes both into params and into the suffix argument.
        params.put("cydalin_sn", cydalin_sn);
        // As with the other suffix calls, a null cydalin_sn yields the suffix "/null".
        request(mContext, "/request/guide_get_order_sn", params,
                HttpMethod.GET, responseHandler, true, "/" + cydalin_sn);

    }

    /**
     * 支付调用接口,更新状态
     *
     * @param mContext
     * @param order_sn
     * @param tab
     * @param responseHandler
     */
    public static void payCheck(HttpClientApplication mContext, String order_sn, String tab, String id,
                                CommonResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        // tab, order_sn and id are all sent as params, and no suffix form is used here.
        params.put("tab", tab);
        params.put("order_sn", order_sn);
        params.put("id", id);
        request(mContext, "/request/pay", params,
                HttpMethod.POST, responseHandler);
    }

    /**
     * 订单修改接口,先请求以前的修改信息,再提交修改内容
     *
     * @param mContext
     * @param order_sn
     * @param times
     * @param meet_place
     * @param service_item
     * @param person
     * @param discount_total
     * @param total
     * @param responseHandler
     */
    public static void edit(HttpClientApplication mContext, String order_sn,
                            String times, String meet_place,
                            String service_item, String person, String discount_total,
                            String total, CommonResponseHandler responseHandler) {
        // The six edit fields go into params, while order_sn appears only in the suffix and is not
        // put into params.
        RequestParams params = new RequestParams();
        params.put("times", times);
        params.put("meet_place", meet_place);
        params.put("service_item", service_item);
        params.put("person", person);
        params.put("discount_total", discount_total);
        params.put("total", total);
        request(mContext, "/request/edit", params, HttpMethod.POST,
                responseHandler, true, "/" + order_sn);
    }

    /**
     * 推荐朋友
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void recommendGuide(HttpClientApplication mContext, String order_sn,
                                      CommonResponseHandler responseHandler) {
        // Sends an empty parameter set, so the order is identified solely by the suffix built from
        // order_sn.
        RequestParams params = new RequestParams();
        request(mContext, "/request/recommend_guide", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 推荐订单给朋友接口
     *
     * @param mContext
     * @param order_sn
     * @param sns
     * @param responseHandler
     */
    public static void sendMore(HttpClientApplication mContext, String order_sn,
                                String sns,
                                CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // sns is one String passed as-is with no list handling, and the order is given only
        // through the suffix.
        params.put("sns", sns);
        request(mContext, "/request/send_more", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 拒绝帮忙, sn是request_sn
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void decline(HttpClientApplication mContext, String order_sn,
                               CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Like orderCancel, the order number is sent under sn. decline and guideCancel build the
        // same params and differ only in path.
        params.put("sn", order_sn);
        request(mContext, "/request/decline", params,
                HttpMethod.GET, responseHandler);

    }


    /**
     * 导游推出帮忙, sn是request_sn
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void guideCancel(HttpClientApplication mContext, String order_sn,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("sn", order_sn);
        request(mContext, "/request/guide-cancel", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 旅行者验收
     *
     * @param mContext
     * @param order_sn
     * @param tag
     * @param responseHandler
     */
    public static void check(HttpClientApplication mContext, String order_sn, String tag,
                             CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only tag is in params; order_sn travels through the suffix.
        params.put("tag", tag);
        request(mContext, "/request/check", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 导游写评论
     *
     * @param mContext
     * @param order_sn
     * @param score
     * @param content
     * @param responseHandler
     */
    public static void reviewGuide(HttpClientApplication mContext, String order_sn, String score, String content,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // reviewGuide and commentExpertOrder post to the same guide-reviews path. This one sends
        // score and content, and commentExpertOrder adds type as well.
        params.put("score", score);
        params.put("content", content);
        request(mContext, "/request/guide-reviews", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 旅行者写评论
     *
     * @param mContext
     * @param order_sn
     * @param content
     * @param responseHandler
     */
    public static void reviewTraveller(HttpClientApplication mContext, String order_sn, String content,
                                       CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();

        // Only content is in params; the order is identified through the suffix.
        params.put("content", content);
        request(mContext, "/request/user-reviews", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 旅行者投诉接口 参数 content order_sn
     *
     * @param mContext
     * @param order_sn
     * @param content
     * @param responseHandler
     */
    public static void complaint(HttpClientApplication mContext, String order_sn,
                                 String content, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // complaint and complaintExpertOrder share the /request/complaint path. This variant sends
        // content alone, while complaintExpertOrder also sends score and type.
        params.put("content", content);
        request(mContext, "/request/complaint", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 专家/达人 评论订单
     *
     * @param mContext
     * @param order_sn
     * @param content
     * @param responseHandler
     */
    public static void commentExpertOrder(HttpClientApplication mContext,
                                          String order_sn, String content,
                                          String score, String type,
                                          CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // content, score and type are put unconditionally, and order_sn goes only in the suffix.
        params.put("content", content);
        params.put("score", score);
        params.put("type", type);
        request(mContext, "/request/guide-reviews", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 达人/专家 投诉订单
     *
     * @param mContext
     * @param order_sn
     * @param content
     * @param responseHandler
     */
    public static void complaintExpertOrder(HttpClientApplication mContext,
                                            String order_sn, String content,
                                            String score, String type,
                                            CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Builds the same three params as commentExpertOrder; only the path differs.
        params.put("content", content);
        params.put("score", score);
        params.put("type", type);
        request(mContext, "/request/complaint", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 旅行者确认支付
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void confirm(HttpClientApplication mContext, String order_sn,
                               CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Empty params, so the order is named only by the suffix.
        request(mContext, "/request/confirm", params,
                HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }


    /**
     * 服务型地接订单详情
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void queryProductOrder(HttpClientApplication mContext, String order_sn,
                                         CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // GET with empty params and order_sn only in the suffix, under the tourism_product path
        // rather than /request.
        request(mContext, "/tourism_product/order-detail", params,
                HttpMethod.GET, responseHandler, true, "/" + order_sn);
    }

    /**
     * 查询订单详情
     *
     * @param mContext
     * @param order_sn
     * @param responseHandler
     */
    public static void queryRequestOrder(HttpClientApplication mContext, String order_sn,
                                         CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same shape as queryProductOrder but sent to /request/detail. By contrast, detail uses
        // /request/request_detail with POST and also puts order_sn into params.
        request(mContext, "/request/detail", params,
                HttpMethod.GET, responseHandler, true, "/" + order_sn);
    }

      
}
