package cc.cydalin.http.client.engine;

import android.text.TextUtils;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

/**
 * 商品接口类
 */
public class ProductTask extends ClientHttpUtil {
    
    /**
     * 获取商品评论列表
     *
     * @param mContext 获得android application
     * @param product_id 商品ID
     * @param current_page 当前页数
     * @param page_size 每页记录数
     * @param responseHandler http返回基类
     */
    public static void getProductComment(HttpClientApplication mContext, String product_id, String current_page,
                                         String page_size, CommonResponseHandler responseHandler) {
        // Every method here follows one pattern. It fills a fresh RequestParams, then passes the
        // path, params, verb and handler to the inherited request. No state is kept between calls,
        // and results arrive only through responseHandler. Paging values pass through as strings
        // with no range check.
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        request(mContext, "/tourism_products/comment_list", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 冒险家获取商品外出日期
     *
     * @param mContext 获得android application
     * @param product_id 产品ID
     */
    public static void travellerGetOutGroupDates(HttpClientApplication mContext, String product_id, CommonResponseHandler responseHandler) {
        // Same path, verb and parameters as getTourismProduct_stock14_6, so the two calls send
        // identical requests.
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        request(mContext, "/tourism_products/get_tourism_product_stock", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 专家获取商品外出日期(14.5版本)
     *
     * @param mContext 获得android application
     * @param product_id 产品ID
     */
    public static void expertGetOutGroupDates14_5(HttpClientApplication mContext, String product_id, CommonResponseHandler responseHandler) {
        // Differs from the traveller call only by the "by_self" path. The product ID is sent the
        // same way.
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        request(mContext, "/tourism_products/get_tourism_product_stock_by_self", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 专家更新日期
     *
     * @param mContext 获得android application
     * @param product_id 产品ID
     * @param product_days 包含日期库存的json串
     */
    public static void expertUpdateOutGroupDates(HttpClientApplication mContext, String product_id, String product_days, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        // product_days goes out as the raw string handed in. No JSON check happens here.
        params.put("product_days", product_days);
        request(mContext, "/tourism_products/update_products_date", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 获取商品库存日期列表14.6
     *
     * @param mContext 获得android application
     * @param product_id 产品ID
     */
    public static void getTourismProduct_stock14_6(HttpClientApplication mContext, String product_id, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        request(mContext, "/tourism_products/get_tourism_product_stock", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 获取产品详情14.2
     *
     * @param mContext 获得android application
     * @param product_id 产品ID
     */
    public static void getProductDetailInfo14_2(HttpClientApplication mContext, String product_id, CommonResponseHandler responseHandler) {
        // Unlike getProductDetailInfo, this uses the plural "tourism_products" path, POST, and the
        // key "product_id" instead of "id".
        RequestParams params = new RequestParams();
        params.put("product_id", product_id);
        request(mContext, "/tourism_products/tourism_product_detail", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 获取产品详情
     *
     * @param mContext 获得android application
     * @param id 产品ID
     */
    public static void getProductDetailInfo(HttpClientApplication mContext, String id, CommonResponseHandler responseHandler) {
        // Uses the singular "tourism_product" path with GET and the key "id".
        // getTourismProductDetail sends the same request, except that it leaves out a null id.
        RequestParams params = new RequestParams();
        params.put("id", id);
        request(mContext, "/tourism_product/get_tourism_product_detail", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 商品上线
     *
     * @param mContext 获得android application
     * @param id 产品id
     */
    public static void onlineProudt(HttpClientApplication mContext, String id, CommonResponseHandler responseHandler) {
        // Going online, going offline and deleting share this shape. Only "id" is sent, through
        // the longer request overload with true and a plain "/" suffix.
        RequestParams params = new RequestParams();
        params.put("id", id);
        request(mContext, "/tourism_product/publish_tourism_product", params, HttpMethod.POST,
            responseHandler, true, "/");
    }
    
    /**
     * 商品下线
     *
     * @param mContext 获得android application
     * @param id 产品id
     */
    public static void offlineProudt(HttpClientApplication mContext, String id, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        request(mContext, "/tourism_product/disable_tourism_product", params, HttpMethod.POST,
            responseHandler, true, "/");
    }
    
    /**
     * 删除商品
     *
     * @param mContext 获得android application
     * @param id 产品id
     */
    public static void deleteProudt(HttpClientApplication mContext, String id, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        request(mContext, "/tourism_product/remove_tourism_product", params, HttpMethod.POST,
            responseHandler, true, "/");
    }
    
    /**
     * 获取用户所有商品列表（include online and offline）
     *
     * @param mContext android application
     * @param current_page 当前页
     * @param page_size 页大小
     */
    
    public static void getTourismALLProductByUser14_1(HttpClientApplication mContext, String current_page,
                                                      String page_size, CommonResponseHandler responseHandler) {
        // This plural-path variant takes no usn and sends only paging values, via POST.
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        request(mContext, "/tourism_products/tourism_product_list_by_self", params, HttpMethod.POST, responseHandler, true, "/");
    }
    
    
    /**
     * 获取用户所有商品列表（include online and offline）
     *
     * @param mContext android application
     * @param usn 用户编号，为空时不传
     * @param current_page 当前页
     * @param page_size 页大小
     */
    
    public static void getTourismALLProductByUser(HttpClientApplication mContext, String usn, String current_page,
                                                  String page_size, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // TextUtils.isEmpty is true for both null and "", so in either case the "usn" key is left
        // out entirely rather than sent blank.
        if (!TextUtils.isEmpty(usn)) {
            params.put("usn", usn);
        }
        // The paging keys are added unconditionally, so they appear even when usn is absent.
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        
        request(mContext, "/tourism_product/get_all_tourism_product_by_user", params, HttpMethod.GET,
            responseHandler, true, "/");
    }
    
    /**
     * 获取推荐的商品列表
     *
     * @param mContext 获得android application
     * @param current_page 页数
     * @param page_size 每页记录数
     * @param responseHandler  http返回基类
     */
    public static void getRecommendProductList(HttpClientApplication mContext, String current_page, String page_size,
                                               CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        // String concatenation turns a null page_size into the text "null" instead of leaving the
        // value null.
        params.put("page_size", page_size+"");
        
        request(mContext, "/tourism_product/get_recommend_tourism_product", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * Takes the same arguments as the city overload of getRecommendProductList, but targets the
     * plural "tourism_products" path instead of the singular "_new" one.
     */
    public static void getRecommendProductList14_7(HttpClientApplication mContext, String city, String current_page, String page_size,
                                               CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("city", city);
        params.put("page_size", page_size+"");
        
        request(mContext, "/tourism_products/get_recommend_tourism_product", params, HttpMethod.GET, responseHandler);
    }
    
    
    /**
     * 获取用户的商品列表
     *
     * @param mContext 获得android application
     * @param usn 用户编号，为空时不传
     * @param current_page 当前页
     * @param page_size 页大小
     */
    
    public static void getTourismProductByUser(HttpClientApplication mContext, String usn, String current_page,
                                               String page_size, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same input as getTourismALLProductByUser, but here the server key is "user_sn", not
        // "usn".
        if (!TextUtils.isEmpty(usn)) {
            params.put("user_sn", usn);
        }
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        
        request(mContext, "/tourism_products/get_tourism_product_by_user", params, HttpMethod.GET,
            responseHandler, true, "/");
    }
    
    /**
     * 获取商品详情
     *
     * @param mContext 获得android application
     * @param id 产品ID
     * @param responseHandler  http返回基类
     */
    public static void getTourismProductDetail(HttpClientApplication mContext, String id,
                                               CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only null is filtered out, so an empty id is still sent as an empty "id" value.
        if (id != null) {
            params.put("id", id);
        }
        request(mContext, "/tourism_product/get_tourism_product_detail", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 购买商品
     *
     * @param mContext 获得android application
     * @param product_id 传入post参数产品ID
     * @param date 传入post参数购买日期
     * @param amount 传入post参数购买数量
     * @param description 传入post参数描述
     * @param coupon_code 传入post参数优惠码
     * @param responseHandler  http返回基类
     */
    public static void buyProduct(HttpClientApplication mContext, String product_id, String date, String amount,
                                  String description,
                                  String coupon_code, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Each optional field is sent only when it is non-null and non-empty, so a blank
        // coupon_code never reaches the server as an empty key.
        if (!TextUtils.isEmpty(product_id)) {
            params.put("product_id", product_id);
        }
        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }
        if (!TextUtils.isEmpty(amount)) {
            params.put("amount", amount);
        }
        if (!TextUtils.isEmpty(description)) {
            params.put("description", description);
        }
        if (!TextUtils.isEmpty(coupon_code)) {
            params.put("coupon_code", coupon_code);
        }
        // product_id also forms the trailing path argument, so "42" gives "/42". An empty id gives
        // just "/". A null id becomes "/null" through string concatenation, even though the key
        // was left out above.
        request(mContext, "/tourism_product/buy", params, HttpMethod.POST, responseHandler, true, "/" + product_id);
    }
    
    
    /**
     * 检查优惠码是否可用
     *
     * @param mContext 获得android application
     * @param coupon_code 优惠码
     * @param responseHandler  http返回基类
     */
    public static void checkCouponCode(HttpClientApplication mContext, String coupon_code,
                                       CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("coupon_code", coupon_code);
        // code_version goes out as the integer 2 on every call, and callers cannot change it.
        params.put("code_version", 2);
        request(mContext, "/request/promotion", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 封装查看我的订单请求
     *
     * @param mContext 获得android application
     * @param page 页号
     * @param responseHandler  http返回基类
     */
    public static void myOrderList(HttpClientApplication mContext, String page, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        request(mContext, "/request/myorder", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 封装获取未处理的request信息
     *
     * @param mContext 获得android application
     * @param responseHandler  http返回基类
     */
    public static void getUnhandledRequest(HttpClientApplication mContext, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The request carries no parameters, but an empty RequestParams is still passed.
        request(mContext, "/request/getUnhandledRequest", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 获取给订单推送的向导个数及专家回复个数
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void getRequestPushAndResponse(HttpClientApplication mContext, String order_sn,
                                                 CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // A null order_sn drops the key, but an empty string is still sent.
        if (order_sn != null) {
            params.put("order_sn", order_sn);
        }
        request(mContext, "/request/get_request_push_response_number", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 冒险家取消订单
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void orderCancel(HttpClientApplication mContext, String order_sn,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The order number travels under the short key "sn", as in decline and guideCancel, not
        // under "order_sn".
        params.put("sn", order_sn);
        request(mContext, "/request/order-cancel", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 从订单中移除向导
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param cydalin_sn 向导编号
     * @param responseHandler  http返回基类
     */
    public static void removeGuide(HttpClientApplication mContext, String order_sn, String cydalin_sn,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Each key is dropped only when it is null. The two checks are independent, so one key can
        // be sent without the other.
        if (order_sn != null) {
            params.put("order_sn", order_sn);
        }
        if (cydalin_sn != null) {
            params.put("cydalin_sn", cydalin_sn);
        }
        request(mContext, "/request/remove-guide", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 获取订单的下一个回复
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void getNextResponse(HttpClientApplication mContext, String order_sn,
                                       CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if (order_sn != null) {
            // order_sn is sent both as a parameter and as the "/" suffix. When it is null the key
            // is skipped, but the suffix reads "/null".
            params.put("order_sn", order_sn);
        }
        request(mContext, "/request/get_next_response", params, HttpMethod.POST, responseHandler, true,
            "/" + order_sn);
    }
    
    /**
     * 获取我的服务列表
     *
     * @param mContext 获得android application
     * @param page 页号
     * @param responseHandler  http返回基类
     */
    public static void myServiceList(HttpClientApplication mContext, String page, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        request(mContext, "/request/request_list", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 服务流程，接单
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param content 给订单的描述
     * @param reference_id 参考订单ID
     * @param responseHandler  http返回基类
     */
    public static void accept(HttpClientApplication mContext, String order_sn, String content, String reference_id,
                              CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        
        // All three values are put without null or empty checks, unlike removeGuide.
        params.put("order_sn", order_sn);
        params.put("content", content);
        params.put("reference_id", reference_id);
        request(mContext, "/request/accept", params, HttpMethod.POST, responseHandler);
    }
    
    /**
     * 我是向导，订单列表
     *
     * @param mContext 获得android application
     * @param page 页号
     * @param status 订单状态，为空时不传
     * @param order_sn 订单号，为空时不传
     * @param responseHandler  http返回基类
     */
    public static void guideOrderList(HttpClientApplication mContext, String page, String status, String order_sn,
                                      CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        // Only null is filtered out. An empty status or order_sn is still sent, unlike the isEmpty
        // checks used elsewhere.
        if (status != null) {
            params.put("status", status);
        }
        if (order_sn != null) {
            params.put("order_sn", order_sn);
        }
        request(mContext, "/request/myservice", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 获得订单的详情
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void detail(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // order_sn appears both as a body key and in the suffix, as in getNextResponse.
        params.put("order_sn", order_sn);
        request(mContext, "/request/request_detail", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，修改
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param times 服务时长
     * @param meet_place 见面地点
     * @param service_item 服务内容
     * @param person 人数
     * @param discount_total 折扣及原因
     * @param total 服务商价格
     * @param responseHandler http返回基类
     */
    public static void edit(HttpClientApplication mContext, String order_sn, String times, String meet_place,
                            String service_item, String person, String discount_total, String total,
                            CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // order_sn is not added as a parameter here. It reaches request only through the "/"
        // suffix.
        params.put("times", times);
        params.put("meet_place", meet_place);
        params.put("service_item", service_item);
        params.put("person", person);
        params.put("discount_total", discount_total);
        params.put("total", total);
        request(mContext, "/request/edit", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，推荐向导
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler http返回基类
     */
    public static void recommendGuide(HttpClientApplication mContext, String order_sn,
                                      CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The parameters are empty, so the order is identified solely by the suffix built from
        // order_sn.
        request(mContext, "/request/recommend_guide", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，推荐更多向导
     *
     * @param mContext 获得android application
     * @param sns 推荐的用户的USN
     * @param order_sn 订单ID
     * @param responseHandler  http返回基类
     */
    public static void sendMore(HttpClientApplication mContext, String order_sn, String sns,
                                CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // sns is sent as a single string value, in whatever format the caller built it.
        params.put("sns", sns);
        request(mContext, "/request/send_more", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，婉拒
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void decline(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("sn", order_sn);
        request(mContext, "/request/decline", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 专家取消订单
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void guideCancel(HttpClientApplication mContext, String order_sn,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("sn", order_sn);
        request(mContext, "/request/guide-cancel", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 服务流程，接受
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param tag 标记
     * @param responseHandler http返回基类
     */
    public static void check(HttpClientApplication mContext, String order_sn, String tag,
                             CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // tag is the only parameter. The order number travels in the suffix.
        params.put("tag", tag);
        request(mContext, "/request/check", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，评价专家
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param score 评分
     * @param content 评价
     * @param responseHandler  http返回基类
     */
    public static void reviewGuide(HttpClientApplication mContext, String order_sn, String score, String content,
                                   CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // score is a string and is not range-checked here.
        params.put("score", score);
        params.put("content", content);
        request(mContext, "/request/guide-reviews", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，评价冒险家
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param content 评价
     * @param responseHandler  http返回基类
     */
    public static void reviewTraveller(HttpClientApplication mContext, String order_sn, String content,
                                       CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        request(mContext, "/request/user-reviews", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，投诉
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param content 投诉内容
     * @param responseHandler  http返回基类
     */
    public static void complaint(HttpClientApplication mContext, String order_sn, String content,
                                 CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        request(mContext, "/request/complaint", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程，冒险家确认服务
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param responseHandler  http返回基类
     */
    public static void confirm(HttpClientApplication mContext, String order_sn, CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // As in recommendGuide, nothing but the order suffix identifies the request.
        request(mContext, "/request/confirm", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }
    
    /**
     * 服务流程， 支付
     *
     * @param mContext 获得android application
     * @param order_sn 订单号
     * @param tab 立即支付；；；；定金支付
     * @param responseHandler  http返回基类
     */
    public static void payCheck(HttpClientApplication mContext, String order_sn, String tab,
                                CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // tab is passed through unchanged. No check limits it to the two payment modes listed
        // above.
        params.put("tab", tab);
        request(mContext, "/request/pay", params, HttpMethod.POST, responseHandler, true, "/" + order_sn);
    }

    /**
     * 获取推荐的商品列表
     *
     * @param mContext 获得android application
     * @param city 城市
     * @param current_page 页数
     * @param page_size 每页记录数
     * @param responseHandler  http返回基类
     */
    public static void getRecommendProductList(HttpClientApplication mContext,String city, String current_page, String page_size,
                                               CommonResponseHandler responseHandler) {
        // This overload adds city and targets "get_recommend_tourism_product_new". The version
        // without city uses the same path without the "_new" suffix.
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("city", city);
        params.put("page_size", page_size+"");
        request(mContext, "/tourism_product/get_recommend_tourism_product_new", params, HttpMethod.GET, responseHandler);
    }
    
    /**
     * 获取朋友路线的商品列表
     *
     */
    public static void getFriendProductList(HttpClientApplication mContext, String current_page, String page_size,
                                            CommonResponseHandler responseHandler) {
        // Paging values only. The "_new" singular path here differs from the plural path of
        // getFriendProductList14_8.
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("page_size", page_size+"");
        request(mContext, "/tourism_product/get_products_from_friends_new", params,HttpMethod.GET, responseHandler);
    }
    
    
    /**
     * 获取朋友路线(14.8版本)
     *
     */
    public static void getFriendProductList14_8(HttpClientApplication mContext, String current_page, String page_size,
                                            CommonResponseHandler responseHandler) {
        // Same inputs as getFriendProductList, but uses the plural "tourism_products" path without
        // "_new".
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("page_size", page_size+"");
        request(mContext, "/tourism_products/get_products_from_friends", params,HttpMethod.GET, responseHandler);
    }
    
    
}
