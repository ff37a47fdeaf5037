/*
 * Holds one order as public string fields, plus raw JSON text in traveller, guide, response and
 * btns. Calling paserInfo after the fields are filled unpacks traveller and guide details and the
 * response total into their own fields; until then those fields keep whatever was set directly.
 * Several getters fall back between paired fields, so either of two sources can supply the result.
 * The btn_ methods parse btns on each call and return false on any missing or unreadable data.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

import java.io.Serializable;

public class Order implements Serializable, Comparable<Order> {

    public static final long serialVersionUID = 1L;
    public static final String TAG = "Order";
    public String id;

    public String start_time;//开始时间
    public String place;
    public String service_start_time;//服务起始时间
    public String service_range;
    public String status;//状态码

    public String order_sn;//订单编号
    public String pro_order_sn;//product订单编号
    public String create_time;//创建时间

    public String pay_time;//支付时间
    public String product_id;
    public String cydalin_sn;
    public String user_id;//用户id
    public String guide_id;
    public String guide;//guide
    public String traveller;//traveller
    public String first_name;
    public String mobile;
    public String profile_pic;
    public String response;
    public String total;//花费
    public String person;
    public String duration;//导游时长
    public String guidName;
    public String guideSn;//导游sn
    public String btns;//按钮控制

    /**
     * Only set by paserTravellerInfo, which copies it from the traveller JSON's profile_pic.
     */
    public String getTraveller_Pic() {
        return traveller_pic;
    }


    private String traveller_pic;
    private String expert_pic;
    /**
     * Only set by paserTravellerInfo from the guide JSON's profile_pic, and only when traveller is
     * non-empty.
     */
    public String getExpert_Pic() {
        return expert_pic;
    }

    /**
     * 解析信息
     */
    public void paserInfo() {
        // The two steps write separate fields, so their order matters only in that an exception
        // from the traveller parse stops the response parse from running.
        paserTravellerInfo();
        paserResponseInfo();
    }

    public String getGuideName() {
        return guidName;
    }

    public String getService_range() {
        return service_range;
    }


    public String getUser_id() {
        return user_id;
    }

    public String getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(String guide_id) {
        this.guide_id = guide_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setService_range(String service_range) {
        this.service_range = service_range;
    }


    public String price;//旅行团费用

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void paserTravellerInfo() {
        Logger.i(TAG, "paserTravellerInfo :" + this.traveller);
        // An empty traveller also skips the guide parse, leaving expert_pic, guidName and guideSn
        // untouched.
        if (!TextUtils.isEmpty(this.traveller)) {
            // Malformed traveller JSON is not caught here and propagates out through paserInfo.
            JSONObject jsonObject = JSON.parseObject(this.traveller);
            this.cydalin_sn = jsonObject.getString("cydalin_sn");
            this.first_name = jsonObject.getString("first_name");
            this.mobile = jsonObject.getString("mobile");
            this.profile_pic = jsonObject.getString("profile_pic");
            // The same profile_pic value is stored twice, once for each accessor.
            this.traveller_pic = jsonObject.getString("profile_pic");
            // A null guide parses to null, which the check below absorbs; malformed guide text
            // still throws.
            JSONObject guideJo = JSON.parseObject(this.guide);
            if (guideJo != null) {
                this.expert_pic = guideJo.getString("profile_pic");
                this.guidName = guideJo.getString("first_name");
                this.guideSn = guideJo.getString("cydalin_sn");
            }
        }


    }

    public void paserResponseInfo() {
        Logger.i(TAG, "paserResponseInfo :" + this.response);
        if (!TextUtils.isEmpty(this.response)) {
            JSONObject jsonObject = JSON.parseObject(this.response);
            // Overwrites total with the response's value, which is null when the key is absent;
            // getTotal then falls back to price.
            this.total = jsonObject.getString("total");
        }
    }

    public String getPro_order_sn() {
        return pro_order_sn;
    }

    public void setPro_order_sn(String pro_order_sn) {
        this.pro_order_sn = pro_order_sn;
    }

    public String getTotal() {
        // For example, total "" with price "300" returns "300"; a non-empty total always wins.
        return TextUtils.isEmpty(total) ? price : total;
    }

    public String getPerson() {
        // Falls back to duration when person is null or empty.
        return TextUtils.isEmpty(person) ? duration : person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTraveller() {
        return traveller;
    }

    public void setTraveller(String traveller) {
        this.traveller = traveller;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getBtns() {
        return btns;
    }

    public void setBtns(String btns) {
        this.btns = btns;
    }

    public String getCydalin_sn() {
        return cydalin_sn;
    }

    public void setCydalin_sn(String cydalin_sn) {
        this.cydalin_sn = cydalin_sn;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getOrder_sn() {
        // Prefers order_sn and falls back to pro_order_sn when it is null or empty.
        return TextUtils.isEmpty(order_sn)?pro_order_sn:order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }


    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }


    public String status_text;

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getService_start_time() {
        // A non-empty start_time always wins, and service_start_time is used only otherwise. While
        // start_time is set, the setter below has no visible effect through this getter.
        return TextUtils.isEmpty(start_time)?service_start_time:start_time;
    }

    public void setService_start_time(String service_start_time) {
        this.service_start_time = service_start_time;
    }


    @Override
    public int compareTo(Order another) {
        // Every pair compares equal, so a stable sort such as Collections.sort leaves orders in
        // their existing sequence.
        return 0;
    }

    /**
     * True only when btns parses to an object whose btn_review reads as the exact string "true".
     * Null btns, a missing key or bad JSON all end in the default false, either directly or
     * through the swallowed exception.
     */
    public boolean btn_review() {
        boolean result = false;
        String btn_review;
        try {
            JSONObject btnJo = JSON.parseObject(this.btns);
            btn_review = btnJo.getString("btn_review");
            if ("true".equals(btn_review)) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Same rule as btn_review, applied to the btn_complain key.
     */
    public boolean btn_complain() {
        boolean result = false;
        String btn_complain;
        try {
            JSONObject btnJo = JSON.parseObject(this.btns);
            btn_complain = btnJo.getString("btn_complain");
            if ("true".equals(btn_complain)) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

}
