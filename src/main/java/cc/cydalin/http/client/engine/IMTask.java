/*
 * Wraps the instant-messaging friend, upload-token and contact endpoints. Every method fills a new
 * RequestParams with the caller's values under the server's keys, without any null or empty check.
 * It then forwards the params, a fixed path and an HTTP verb, together with the caller's
 * CommonResponseHandler, to the request method inherited from ClientHttpUtil. The class has no
 * fields, so calls are independent and can be made in any order. All calls use POST except the
 * friend-request list, which uses GET.
 */
package cc.cydalin.http.client.engine;

import cc.cydalin.http.client.core.ClientHttpUtil;
import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.entity.HttpMethod;

import com.loopj.android.http.RequestParams;

/**
 * IM相关接口任务请求
 *
 */
public class IMTask extends ClientHttpUtil {


    /**
     * 好友请求
     * /im/buddy-apply
     * params:{"from_sn":from_sn , "to_sn": to_sn,"content":"申请内容"}
     *
     * @param responseHandler
     */
    public static void applyFriend(HttpClientApplication mAppHttpContext, String from_sn,
                                   String to_sn, String content, CommonResponseHandler responseHandler) {
        // Both sides of the friend request are named explicitly by from_sn and to_sn, together
        // with the free-text content.
        RequestParams params = new RequestParams();
        params.put("from_sn", from_sn);
        params.put("to_sn", to_sn);
        params.put("content", content);
        request(mAppHttpContext, "/im/buddy-apply", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 通过好友请求
     * /im/buddy-approve
     * params:{"user_sn":usn , apply_id": apply_id}
     *
     * @param responseHandler
     */
    public static void passFriendApply(HttpClientApplication mAppHttpContext, String user_sn,
                                       String apply_id, CommonResponseHandler responseHandler) {
        // Approval refers to the pending request by apply_id, alongside the acting user's user_sn.
        RequestParams params = new RequestParams();
        params.put("user_sn", user_sn);
        params.put("apply_id", apply_id);
        request(mAppHttpContext, "/im/buddy-approve", params,
                HttpMethod.POST, responseHandler);
    }

    /**
     * 删除好友
     * /im/buddy-remove
     * params:{"user_sn:usn" , "friend_sn": friend_sn}
     *
     * @param responseHandler
     */
    public static void deleteFriend(HttpClientApplication mAppHttpContext, String user_sn,
                                    String friend_sn, CommonResponseHandler responseHandler) {
        // Removal sends user_sn and friend_sn under distinct keys. Both are Strings, so swapping
        // the call arguments swaps their roles in the request without any compile error.
        RequestParams params = new RequestParams();
        params.put("user_sn", user_sn);
        params.put("friend_sn", friend_sn);
        request(mAppHttpContext, "/im/buddy-remove", params,
                HttpMethod.POST, responseHandler);
    }

    /**
     * 好友请求列表
     * /im/buddy-request-list
     * params:{"user_sn:usn" , "page": p_index, "page_size":p_size}
     *
     * @param responseHandler
     */
    public static void getFriendApplyList(HttpClientApplication mAppHttpContext, String user_sn,
                                          String page, String page_size,
                                          CommonResponseHandler responseHandler) {
        // Paging values are Strings here and go out under page and page_size, whereas the two
        // friend-list methods below use current_page instead of page.
        RequestParams params = new RequestParams();
        params.put("user_sn", user_sn);
        params.put("page", page);
        params.put("page_size", page_size);

        // This is the only GET in the class; every other call here uses POST.
        request(mAppHttpContext, "/im/buddy-request-list", params,
                HttpMethod.GET, responseHandler);
    }


    /**
     * 获取上传图片的Token
     * <p>
     * /upload/im-token
     * params:{"file_key":file_key}
     *
     * @param responseHandler
     */
    public static void getUploadPicToken(HttpClientApplication mAppHttpContext, String file_key,
                                         CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // file_key is passed through unchanged to the upload-token endpoint.
        params.put("file_key", file_key);
        request(mAppHttpContext, "/upload/im-token", params,
                HttpMethod.POST, responseHandler);
    }

    /**
     * 获取单个联系人详情
     * <p>
     * /im/get-contact-by-sn
     * params:{"sn":sn}
     *
     * @param responseHandler
     */
    public static void getOneContactBySN(HttpClientApplication mAppHttpContext, String cydalin_sn,
                                         CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The caller's cydalin_sn goes out under the key "sn", not "cydalin_sn".
        params.put("sn", cydalin_sn);
        String API = "/im/get-contact-by-sn";
        request(mAppHttpContext, API, params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 获取单个联系人详情
     * <p>
     * /im/get-contact-by-id
     * params:{"id": get_user_id}
     *
     * @param responseHandler
     */
    public static void getOneContactByID(HttpClientApplication mAppHttpContext, String id,
                                         CommonResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same contact lookup as getOneContactBySN, but keyed by id instead of sn and sent to its
        // own path.
        params.put("id", id);
        request(mAppHttpContext, "/im/get-contact-by-id", params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 获取旅行者的好友列表
     * <p>
     * /im/buddy-traveller-friends
     * params:{"current_page":current_page, "page_size" : page_size}
     *
     * @param responseHandler
     */
    public static void getTravellerFriends(HttpClientApplication mAppHttpContext, String current_page, String page_size,
                                           CommonResponseHandler responseHandler) {
        // The traveller and expert friend lists build identical params, current_page and
        // page_size, and differ only in the endpoint path.
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        String API = "/im/buddy-traveller-friends";
        request(mAppHttpContext, API, params,
                HttpMethod.POST, responseHandler);
    }


    /**
     * 获取专家的好友列表
     * <p>
     * /im/buddy-guide-friends
     * params:{"current_page":current_page, "page_size" : page_size}
     *
     * @param responseHandler
     */
    public static void getExpertFriends(HttpClientApplication mAppHttpContext, String current_page, String page_size,
                                        CommonResponseHandler responseHandler) {
        // Mirror of getTravellerFriends with the guide-friends path.
        RequestParams params = new RequestParams();
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        request(mAppHttpContext, "/im/buddy-guide-friends", params,
                HttpMethod.POST, responseHandler);
    }

}
