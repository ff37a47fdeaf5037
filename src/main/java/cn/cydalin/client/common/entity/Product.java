/*
 * Holds one product listing as mostly public string fields and derives typed views from them.
 * Status text maps onto the STATE_ constants, with anything unreadable treated as offline.
 * Appraisal state is kept as "true"/"false" text that the boolean accessors read and write. Image
 * and user data come in pairs, images/image and user_info/profile_info, and the getters use the
 * second of each pair only when the first is null. compareTo orders products by numeric id.
 */
package cn.cydalin.client.common.entity;

import android.text.TextUtils;

import com.cydalin.client.common.util.Logger;

import java.io.Serializable;

/**
 * 产品Product
 */
public class Product implements Serializable, Comparable<Product> {
    private static final long serialVersionUID = 1L;
    /**
     * Status codes compared against getStatus; only STATE_ONLINE makes isOnline true.
     */
    public static final int STATE_MNG_DELETE = -2;
    public static final int STATE_USER_DELETE = -1;
    public static final int STATE_ONLINE = 1;

    public static final int STATE_OFFLINE = 2;


    private static final String TAG = "Product";


    public String create_time;//创建时间
    public String id;
    public String user_id;
    public String title;//标题
    public String content;//内容介绍
    public String place;//地点

    public String price;//价格
    public String price_type;//价格类型
    public String price_show;

    public String appraisal_count;//点赞数
    public String appraisal_status;//点赞状态

    public String comment_count;//评论数
    public String comment_status;

    public String people_num_least;//最少人数
    public String people_num_most;//最多人数
    public String suitable_group;//适合人群
    public String suitable_season;//适合季节
    public String suggest_duration;//旅行天数

    public String txt_people_num;
    public String txt_suitable_group;
    public String txt_suitable_season;
    public String txt_suggest_duration;
    public String status;
    public String cydalin_sn;
    public String profile_pic;
    private String trip_introduce;//行程介绍
    /**
     * Two image arrays: getImages returns images and falls back to image only when images is null.
     */
    public String[] images;
    public String[] image;
    public UserInfo user_info;
    public UserInfo profile_info;
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public String[] getPics() {
        return pics;
    }

    /**
     * Counts pics, reporting 0 instead of throwing when the array is null.
     */
    public int getThumbPicSize() {
        return null == pics ? 0 : pics.length;
    }

    public String[] pics;


    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }


    public int getStatus() {
        // Defaults to STATE_OFFLINE, so a null or non-numeric status such as "x" yields 2, while
        // "-1" yields STATE_USER_DELETE.
        int result = STATE_OFFLINE;
        try {
            result = Integer.parseInt(this.status);
        } catch (Exception e) {

        }
        return result;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public boolean isOnline() {
        return STATE_ONLINE == getStatus();
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getCydalin_sn() {
        return cydalin_sn;
    }

    public void setCydalin_sn(String cydalin_sn) {
        this.cydalin_sn = cydalin_sn;
    }

    /**
     * 获取用户资料（user_info为空时取profile_info）
     */
    public UserInfo getUserInfo() {
        return null == user_info ? profile_info : user_info;
    }

    public void setUserInfo(
            UserInfo user_info) {
        this.user_info = user_info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getImages() {
        Logger.i(TAG, "getImages images:"+images);
        Logger.i(TAG, "getImages image :" + image);
        // An empty but non-null images array is returned as is; only null switches to image.
        return null == images ? image : images;
    }

    public String getTrip_introduce() {
        return trip_introduce;
    }

    public void setTrip_introduce(String trip_introduce) {
        this.trip_introduce = trip_introduce;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public float getPriceFloat() {
        float price = 0.0f;
        Logger.i(TAG, "getPriceFloat :" + this.price);
        try {
            // Null, empty or non-numeric price leaves the 0.0 default; "12.5" gives 12.5f.
            price = Float.parseFloat(this.price);
        } catch (Exception e) {
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getPrice_show() {
        return price_show;
    }

    public void setPrice_show(String price_show) {
        this.price_show = price_show;
    }

    public String getAppraisal_count() {
        // A null or empty count comes back as "0" rather than null or empty.
        return TextUtils.isEmpty(appraisal_count) ? "0" : appraisal_count;
    }

    public void setAppraisal_count(String appraisal_count) {
        this.appraisal_count = appraisal_count;
    }

    public boolean getAppraisal_status() {

        // Accepts either "true" or "1" as set; null and any other text read as false.
        return "true".equals(appraisal_status) || "1".equals(appraisal_status);

    }

    /**
     * Stores the flag as text; a null Boolean fails on unboxing with a NullPointerException.
     */
    public void setAppraisal_status(Boolean appraisal_status) {
        if (appraisal_status) {
            this.appraisal_status = "true";
        } else {
            this.appraisal_status = "false";
        }

    }

    /**
     * Flips the stored flag and returns the new state. For example, "1" reads as true, is replaced
     * by "false", and the method returns false; any unrecognised text reads as false and becomes
     * "true".
     */
    public boolean toggleAppraisal_status() {
        boolean result = getAppraisal_status();
        if (result) {
            this.appraisal_status = "false";
        } else {
            this.appraisal_status = "true";
        }
        return getAppraisal_status();
    }

    public String getComment_count() {
        // Same "0" fallback as getAppraisal_count.
        return TextUtils.isEmpty(comment_count) ? "0" : comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public String getPeople_num_least() {
        return people_num_least;
    }

    public void setPeople_num_least(String people_num_least) {
        this.people_num_least = people_num_least;
    }

    public String getPeople_num_most() {
        return people_num_most;
    }

    public void setPeople_num_most(String people_num_most) {
        this.people_num_most = people_num_most;
    }

    public String getSuitable_group() {
        return suitable_group;
    }

    public void setSuitable_group(String suitable_group) {
        this.suitable_group = suitable_group;
    }

    public String getSuitable_season() {
        return suitable_season;
    }

    public void setSuitable_season(String suitable_season) {
        this.suitable_season = suitable_season;
    }

    public String getSuggest_duration() {
        return suggest_duration;
    }

    public void setSuggest_duration(String suggest_duration) {
        this.suggest_duration = suggest_duration;
    }

    public String getTxt_people_num() {
        return txt_people_num;
    }

    public void setTxt_people_num(String txt_people_num) {
        this.txt_people_num = txt_people_num;
    }

    public String getTxt_suitable_group() {
        return txt_suitable_group;
    }

    public void setTxt_suitable_group(String txt_suitable_group) {
        this.txt_suitable_group = txt_suitable_group;
    }

    public String getTxt_suitable_season() {
        return txt_suitable_season;
    }

    public void setTxt_suitable_season(String txt_suitable_season) {
        this.txt_suitable_season = txt_suitable_season;
    }

    public String getTxt_suggest_duration() {
        return txt_suggest_duration;
    }

    public void setTxt_suggest_duration(String txt_suggest_duration) {
        this.txt_suggest_duration = txt_suggest_duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public int compareTo(Product another) {
        int result = 0;
        try {
            // A null or non-numeric id on either side makes the pair compare equal (0). For
            // example, ids "12" and "7" give 1, so this product sorts after the other.
            Long otherId = Long.parseLong(another.id);
            Long myId = Long.parseLong(this.id);
            Logger.i("compareTo", "myId:" + myId);
            Logger.i("compareTo", "otherId:" + otherId);
            // Long.compare avoids the overflow that subtracting two longs could produce.
            result = Long.compare(myId, otherId);
        } catch (Exception e) {
        }
        return result;
    }

    public String getFirstImage() {
        String[] images = getImages();
        // Goes through getImages, so the image fallback applies; returns null when the chosen
        // array is null or empty.
        if (images != null && images.length > 0) {
            return images[0];
        }
        return null;
    }
}
