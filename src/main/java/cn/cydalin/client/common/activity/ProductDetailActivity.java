/*
 * Shows one travel product's details. The product id arrives as an intent extra, init starts the
 * detail request and a short comment request, and their callbacks fill the views bound in
 * initView. The detail response is parsed into productDetail. updateUI then copies its content,
 * the expert info and the itinerary nodes into the header, the collapsible sections and the
 * horizontal node list. productDetail, contentDatail and user_detail stay null until the detail
 * request succeeds: the avatar and description handlers return early while they are null, and
 * sharing runs inside a try block. The pay button, the group-dates row, the comment count, the
 * expert avatar and the share icon each open another screen or the share dialog using these
 * fields.
 */
package cn.cydalin.client.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.ProductTask;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.cydalin.client.common.adapter.ProductDetailAdapter;
import cn.cydalin.client.common.entity.ProductDetailEnty;
import cn.cydalin.client.common.entity.Product_Comment;
import cn.cydalin.client.expertmain.ExpertDetailActivity;
import cn.cydalin.client.expertmain.ProductCommentActivity;
import cn.cydalin.client.traveller.init.GlobalParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.JsonListParser;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.RelativeDateFormat;
import com.cydalin.client.common.util.ToastUtils;
import com.cydalin.client.common.widget.HListView;
import com.cydalin.client.common.widget.StickyScrollView;
import com.cydalin.client.common.widget.UserAvatar;
import com.cydalin.client.lib.R;

import java.util.List;

import org.apache.http.Header;

/**
 * Implements View.OnClickListener only for the description toggle; every other clickable view gets
 * its own anonymous listener in setListener.
 */
public class ProductDetailActivity extends AbsBaseActivity implements View.OnClickListener {
    /**
     * Log tag used by every Logger call in this activity.
     */
    protected static final String TAG = "ProductDetailActivity";
    private RelativeLayout product_detail_relativelayout;
    private RelativeLayout notice_detail_relativelayout;
    private LinearLayout product_detail_content_linearlayout;
    private LinearLayout notice_detail_content_linearlayout;
    private LinearLayout ll_look_group_dates;
    private ImageView product_detail_imageView;
    private ImageView notice_imageView;
    /**
     * Whether the product-detail section is expanded; starts false so the section begins
     * collapsed, and only its header click flips it.
     */
    private boolean isProductDetail = false;
    /**
     * Same expand flag for the notice section, flipped only by the notice header click.
     */
    private boolean isNoticeDetail = false;
    private TextView contact_servic;
    private TextView tv_pay;
    /**
     * Horizontal list of itinerary nodes whose height is fixed once by setListViewHeight, using
     * the adapter's measured item heights.
     */
    private HListView travel_circle_product_listView;
    /**
     * Adapter created in init; it receives the node array from updateUI and also measures node
     * heights for setListViewHeight.
     */
    private ProductDetailAdapter mAdapter;
    private StickyScrollView main_scrollview;

    private UserAvatar expert_avatar;
    private RelativeLayout expert_avatar_layout;
    private TextView tv_user_name;
    private RatingBar expert_grade;
    private TextView tv_comment_count;
    /**
     * Containers for the first and second preview comment; fillComments shows none, one or both of
     * them.
     */
    private View ll_comment1_container;
    private UserAvatar ua_user_photo1;
    private TextView tv_username1;
    private TextView tv_content1;
    private TextView tv_time1;
    private View ll_comment2_container;
    private UserAvatar ua_user_photo2;
    private TextView tv_username2;
    private TextView tv_content2;
    private TextView tv_time2;
    private TextView tv_menu_share;

    private RatingBar rtb_grade1;
    private RatingBar rtb_grade2;
    private TextView tv_unsubscribe;

    private ImageView iv_des_control;

    private TextView travel_day;

    private TextView travel_people_num;

    private TextView travel_detail_content;

    private TextView travel_detail_price;

    private TextView travel_detail_explain;

    private TextView notice_price;

    private TextView tv_gather_time;

    private TextView tv_gather_place;

    private TextView tv_out_prepare;

    private TextView tv_warm_tip;

    private ImageView item_image;

    /**
     * Starts cls with the product id and the two flags as extras. The Intent is built on the
     * application context, while startActivity is called on act.
     */
    public static void lanuch(
            Activity act, Class<?> cls, String product_id, boolean isProductOnLine, boolean isMyProduct) {
        Intent intent = new Intent(
                act.getApplicationContext(), cls);
        intent.putExtra("product_id", product_id);
        intent.putExtra("isProductOnLine", isProductOnLine);
        intent.putExtra("isMyProduct", isMyProduct);
        act.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ta_travel_circle_product_detail_web;
    }

    /**
     * Shared ImageLoader instance, fetched in init before updateUI can use it for the cover image.
     */
    ImageLoader imageLoader;
    /**
     * Default display options from ImageHelper, used for the cover image in updateUI.
     */
    private DisplayImageOptions norOptions;

    private String product_id;
    /**
     * Content part of productDetail. updateUI sets it, and the description toggle sets it again.
     * It stays null until the first successful detail load, and showShare reads it inside a try
     * block.
     */
    private ProductDetailEnty.Detail contentDatail;
    /**
     * Expert info taken from the loaded detail. It is null until then, or when the response has
     * none, and the avatar click checks for that before launching.
     */
    private ProductDetailEnty.UserInfo user_detail;

    /**
     * Relies on initView having already bound travel_circle_product_listView, because the adapter
     * is set on it here. The adapter is created before the detail request starts, so updateUI
     * always has it to hand the nodes to.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        imageLoader = ImageLoader.getInstance();
        norOptions = ImageHelper.configDisplayDefault();
        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");

        // The scheme, data URI, host and path are only logged. product_id still comes only from
        // the extra, so a launch that carries just a URI ends in the missing-id dialog of
        // getProductDetailInfo.
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        Logger.i(TAG, "scheme:" + scheme);
        if (uri != null) {
            String dataString = intent.getDataString();
            String host = uri.getHost();
            String path = uri.getPath();

            Logger.i(TAG, "dataString:" + dataString);
            Logger.i(TAG, "host:" + host);
            Logger.i(TAG, "id:" + path);

        }

        mAdapter = new ProductDetailAdapter(this);
        travel_circle_product_listView.setAdapter(mAdapter);
        getProductDetailInfo();
        // Shows the share icon at the top right; the listener set in setListener makes it call
        // showShare.
        setTopRightIcon(R.drawable.share_ic);
    }

    @Override
    protected String setTitleName() {
        return "行程详情";
    }

    /**
     * Binds every view field by id. Each cast assumes the layout returned by getLayoutId declares
     * that id with that view type.
     */
    @Override
    public void initView() {

        product_detail_relativelayout = (RelativeLayout) findViewById(R.id.product_detail_relativelayout);
        notice_detail_relativelayout = (RelativeLayout) findViewById(R.id.notice_detail_relativelayout);
        product_detail_content_linearlayout = (LinearLayout) findViewById(R.id.product_detail_content_linearlayout);
        notice_detail_content_linearlayout = (LinearLayout) findViewById(R.id.notice_detail_content_linearlayout);
        ll_look_group_dates = (LinearLayout) findViewById(R.id.ll_look_group_dates);
        product_detail_imageView = (ImageView) findViewById(R.id.product_detail_imageView);
        notice_imageView = (ImageView) findViewById(R.id.notice_imageView);

        item_image = (ImageView) findViewById(R.id.item_image);
        travel_day = (TextView) findViewById(R.id.travel_day);
        travel_people_num = (TextView) findViewById(R.id.travel_people_num);
        travel_detail_content = (TextView) findViewById(R.id.travel_detail_content);
        travel_detail_price = (TextView) findViewById(R.id.travel_detail_price);
        travel_detail_explain = (TextView) findViewById(R.id.travel_detail_explain);
        iv_des_control = (ImageView) findViewById(R.id.iv_des_control);

        notice_price = (TextView) findViewById(R.id.notice_price);
        tv_unsubscribe = (TextView) findViewById(R.id.tv_unsubscribe);
        tv_gather_time = (TextView) findViewById(R.id.tv_gather_time);
        tv_gather_place = (TextView) findViewById(R.id.tv_gather_place);
        tv_out_prepare = (TextView) findViewById(R.id.tv_out_prepare);
        tv_warm_tip = (TextView) findViewById(R.id.tv_warm_tip);

        contact_servic = (TextView) findViewById(R.id.contact_servic);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        travel_circle_product_listView = (HListView) findViewById(R.id.travel_circle_product_listView);

        main_scrollview = (StickyScrollView) findViewById(R.id.main_scrollview);

        expert_avatar = (UserAvatar) findViewById(R.id.expert_avatar);

        expert_avatar_layout = (RelativeLayout) findViewById(R.id.expert_avatar_layout);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        expert_grade = (RatingBar) findViewById(R.id.expert_grade);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        ll_comment1_container = findViewById(R.id.ll_comment1_container);

        ll_comment2_container = findViewById(R.id.ll_comment2_container);

        ua_user_photo1 = (UserAvatar) findViewById(R.id.ua_user_photo1);
        tv_username1 = (TextView) findViewById(R.id.tv_username1);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        rtb_grade1 = (RatingBar) findViewById(R.id.rtb_grade1);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);

        ua_user_photo2 = (UserAvatar) findViewById(R.id.ua_user_photo2);
        tv_username2 = (TextView) findViewById(R.id.tv_username2);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        rtb_grade2 = (RatingBar) findViewById(R.id.rtb_grade2);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        tv_menu_share = (TextView) findViewById(R.id.tv_menu_share);
        // Puts the expert avatar into expert-icon mode before updateUI ever sets its picture.
        expert_avatar.isExpertIcon(true);

    }

    @Override
    public void setListener() {

        // Toggles the product section: the first click shows the content with the pull-up arrow,
        // and the next click hides it again with the dropdown arrow.
        product_detail_relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isProductDetail) {
                    product_detail_content_linearlayout.setVisibility(View.VISIBLE);
                    product_detail_imageView.setImageResource(R.drawable.icon_pullup_red);
                    isProductDetail = true;
                } else {
                    product_detail_content_linearlayout.setVisibility(View.GONE);
                    product_detail_imageView.setImageResource(R.drawable.icon_dropdown_red);
                    isProductDetail = false;

                }
            }
        });

        // Same toggle for the notice section, driven by its own flag so the two sections expand
        // independently.
        notice_detail_relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isNoticeDetail) {
                    notice_detail_content_linearlayout.setVisibility(View.VISIBLE);
                    notice_imageView.setImageResource(R.drawable.icon_pullup_red);
                    isNoticeDetail = true;
                } else {
                    notice_detail_content_linearlayout.setVisibility(View.GONE);
                    notice_imageView.setImageResource(R.drawable.icon_dropdown_red);
                    isNoticeDetail = false;
                }
            }
        });
        contact_servic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Opens a chat app through its URI scheme with ACTION_VIEW. When no app
                    // handles the URI, startActivity throws ActivityNotFoundException, and the
                    // catch turns that into a toast asking the user to install the client.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(ProductDetailActivity.this, "请下载安装腾讯QQ客户端。");
                }
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Three cases. A user who is not logged in gets the login flow. A logged-in user
                // on the expert client gets a refusal toast. Anyone else starts the date-selection
                // screen by class name in package cn.cydalin.client, with productDetail as the
                // "product" extra.
                if (GlobalParams.isLogin) {
                    if (!mAppHttpContext.isExpertClient()) {
                        Intent intent = new Intent();
                        final String className = "cn.cydalin.client.common.activity.SelectStartDatesActivity";
                        intent.setClassName(
                                "cn.cydalin.client",
                                className);
                        intent.putExtra("product", productDetail);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(ProductDetailActivity.this, "您是达人，不能购买行程！");
                    }
                } else {
                    mAppHttpContext.showLogin(HttpClientApplication.LOGIN_TYPE_NORMAL);
                }
            }
        });
        // Opens the same date-selection screen through its own lanuch helper, without the login or
        // expert checks that tv_pay applies.
        ll_look_group_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectStartDatesActivity.lanuch(
                        ProductDetailActivity.this, SelectStartDatesActivity.class, productDetail);
            }
        });

        tv_comment_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // commentCount holds the total from the comment response, so the label does
                // nothing until that response reports at least one comment. The title passed on is
                // the label text plus the number, so a total of 5 gives "评论数5".
                if (commentCount > 0) {

                    ProductCommentActivity.lanuch(
                            ProductDetailActivity.this, ProductCommentActivity.class, product_id, "评论数"
                                    + commentCount);
                }

            }
        });
        expert_avatar_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // expert info is only known once the product detail has loaded
                if (user_detail == null) {
                    return;
                }
                Logger.i(TAG, "达人SN--------" + user_detail.cydalin_sn);
                // Opens the expert profile keyed by the cydalin_sn of the loaded user detail.
                ExpertDetailActivity.lanuch(
                        ProductDetailActivity.this, ExpertDetailActivity.class, user_detail.cydalin_sn);

            }
        });

        setTopRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();

            }
        });
        // Both the arrow icon and the description text route to this activity's onClick, which
        // toggles between the full and the shortened introduction.
        iv_des_control.setOnClickListener(this);
        travel_detail_explain.setOnClickListener(this);
    }

    /**
     * Guards setListViewHeight so the list height is computed once per activity instance; a later
     * reload keeps the first measured height.
     */
    private boolean isMeasureListView = false;

    /**
     * Adds up the adapter's measured height for each node, adds one divider between each pair of
     * nodes, and writes the sum into the list's layout params. Example: three nodes measuring 100,
     * 120 and 80 with a divider height of 2 give 300 + 2 × 2 = 304.
     */
    public void setListViewHeight(ListView listView, ProductDetailEnty.Node[] nodeArr) {
        if (!isMeasureListView) {
            isMeasureListView = true;

            int totalHeight = 0;
            for (int i = 0; i < nodeArr.length; i++) {
                mAdapter.measuredItemHeight(nodeArr[i]);
                int itemHeight = mAdapter.measuredItemHeight(nodeArr[i]);

                totalHeight += itemHeight;

            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            params.height = totalHeight
                    + (listView.getDividerHeight() * (nodeArr.length - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Like lanuch, but adds canOperateProduct and starts the activity for a result with request
     * code 100, so the caller's onActivityResult receives 100 when this screen returns.
     */
    public static void lanuchForResult(
            Activity act, Class<?> cls, String product_id, boolean isProductOnLine,
            boolean isMyProduct, boolean canOperateProduct) {
        Intent intent = new Intent(
                act.getApplicationContext(), cls);
        intent.putExtra("product_id", product_id);
        intent.putExtra("isProductOnLine", isProductOnLine);
        intent.putExtra("isMyProduct", isMyProduct);
        intent.putExtra("canOperateProduct", canOperateProduct);
        act.startActivityForResult(intent, 100);
    }

    /**
     * Parsed detail response. It stays null until a load whose ret is "0" succeeds, and it is
     * handed whole to both date-selection launches.
     */
    ProductDetailEnty productDetail = null;

    /**
     * 获取行程详情
     */
    private void getProductDetailInfo() {
        // The progress bar is shown before the id check. With an empty id, confirming the dialog
        // closes the activity. Otherwise the comment request and the detail request run
        // independently, so either callback may arrive first.
        showProgressBar();
        Logger.i(TAG, "getProductDetailInfo product_id:" + product_id);
        if (TextUtils.isEmpty(product_id)) {
            showAlertDialog("访问错误", "没找到行程id", new CustomAlertDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    finish();

                }
            });
            return;
        }
        getComment(product_id);
        ProductTask.getProductDetailInfo14_2(mAppHttpContext, product_id,
                new CommonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response, String responseString) {
                        Logger.i(TAG, "getProductDetailInfo onSuccess:" + responseString);
                        hideProgressBar();
                        // Only ret "0" is handled. Any other code has already hidden the progress
                        // bar and leaves the screen as it was.
                        String code = response.getString("ret");
                        if ("0".equals(code)) {

                            String data = response.getString("data");
                            productDetail = JSON.parseObject(data,
                                    ProductDetailEnty.class);

                            if (productDetail != null) {
                                // Copies the id from the intent onto the parsed entity, so screens
                                // that receive productDetail carry it as well.
                                productDetail.product_id = product_id;
                                // These logs dereference both the content object and the node
                                // array, so both must be present in the response for updateUI to
                                // be reached.
                                Logger.i(TAG,
                                        "imgs:"
                                                + productDetail.getContentDatail().getTitle());
                                Logger.i(TAG,
                                        "nodes:" + productDetail.getExt().length);

                                // Parses the same data string a second time as a raw object, only
                                // to log its user_detail field.
                                JSONObject receData = JSON.parseObject(data);
                                Logger.i(TAG, "user:" + receData.getString("user_detail"));
                                updateUI(productDetail);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse,
                                          String responseString) {
                        // Shows the load-failure state; onReloadClick runs the whole load again
                        // from there.
                        showLoadFailure();
                    }
                });
    }

    /**
     * Copies the parsed detail into the views. The pay button background is set even when
     * productDetail is null: grey on the expert client and red otherwise, matching the refusal
     * that tv_pay gives experts.
     */
    private void updateUI(ProductDetailEnty productDetail) {

        if (productDetail != null) {
            contentDatail = productDetail.getContentDatail();
            imageLoader.displayImage(
                    ImageUrlUtils.proccessNetUrl(contentDatail
                            .getCover_img()), item_image, norOptions);
            travel_day.setText(contentDatail.getDays());
            // Shows the group-size range by joining least and most with a dash, so 2 and 6 become
            // "2-6".
            travel_people_num.setText(contentDatail.getPeople_num_least() + "-"
                    + contentDatail.getPeople_num_most());
            travel_detail_content.setText(contentDatail.getTitle());
            travel_detail_price.setText(contentDatail.getPrice());
            String des = contentDatail.getTrip_introduce();
            // The collapsed text keeps the first 60 characters plus "..": a 75-character
            // introduction shows 60 characters and two dots, and one of 60 characters or fewer
            // shows unchanged. isExpandDesContent is read here, so a reload keeps the current
            // expand state.
            if (isExpandDesContent) {
                travel_detail_explain.setText(des);
            } else {
                if (des != null && des.length() > 60) {
                    des = des.substring(0, 60) + "..";
                }
                travel_detail_explain.setText(des);
            }
            notice_price.setText(contentDatail.getCost_explan());
            tv_unsubscribe.setText("购买后如情况变更需要退订请联系客服。");
            tv_gather_time.setText(contentDatail.getSet_time());
            tv_gather_place.setText(contentDatail.getSet_place());
            tv_out_prepare.setText(contentDatail.getTravel_ready());
            tv_warm_tip.setText(contentDatail.getReminder());


            // Stored for the avatar click. If it is absent, the avatar, name and rating keep their
            // previous content.
            user_detail = productDetail.user_detail;
            if (user_detail != null) {
                expert_avatar.setData(
                        user_detail.profile_pic, true);

                tv_user_name.setText(user_detail.first_name);

                expert_grade.setRating(user_detail
                        .getScore());
            }

            // The adapter gets the nodes, then the list height is set once from them, and
            // notifyDataSetChanged comes last so the list redraws with the new nodes.
            mAdapter.setNodes(productDetail.getExt());
            setListViewHeight(
                    travel_circle_product_listView, productDetail.getExt());
            mAdapter.notifyDataSetChanged();
        }
        if (mAppHttpContext.isExpertClient()) {
            tv_pay.setBackgroundResource(R.drawable.round_btn_gray_disable);
        } else {
            tv_pay.setBackgroundResource(R.drawable.ta_selector_round_btn_red);

        }
    }

    @Override
    public void onReloadClick() {
        getProductDetailInfo();

    }

    /**
     * Requests comments, passing the string arguments "1" and "2" as given. The list is parsed
     * from the data field of the raw response string and the count from total, then fillComments
     * draws at most the first two entries.
     */
    private void getComment(String product_id) {

        ProductTask.getProductComment(mAppHttpContext, product_id, "1", "2",
                new CommonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response, String responseString) {
                        try {
                            Logger.i(TAG, "getProductComment onSuccess:" + responseString);
                            JsonListParser<Product_Comment> parser = new JsonListParser<Product_Comment>();
                            List<Product_Comment> data = parser.parseJson2Array(
                                    "data", responseString,
                                    Product_Comment.class);
                            // getInteger returns an Integer. If total is missing, unboxing it
                            // throws, the catch only logs, and the comment views stay as they
                            // were.
                            int total = response.getInteger("total");


                            Logger.i(TAG, "getProductComment onSuccess size :" + data.size());
                            fillComments(data, total);
                        } catch (Exception e) {
                            Logger.e(TAG, "parser Ex :" + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse,
                                          String responseString) {
                        // A failure is only logged, so the comment views keep their layout
                        // defaults.
                        Logger.w(TAG, "getProductComment onFailure:" + responseString);
                    }
                });

    }

    private int commentCount;

    /**
     * total sets both the label text and the click rule, even when the list is empty. A null or
     * empty list hides the count and both rows. One entry shows only the first row. Two or more
     * fill both rows, and any further entries are ignored.
     */
    private void fillComments(List<Product_Comment> data, int total) {
        this.commentCount = total;

        tv_comment_count.setText("游客点评  " + total);
        if (data != null && data.size() > 0) {
            tv_comment_count.setVisibility(View.VISIBLE);

            if (data.size() == 1) {
                ll_comment1_container.setVisibility(View.VISIBLE);
                ll_comment2_container.setVisibility(View.GONE);
                fillComment(data.get(0), ua_user_photo1, tv_username1, tv_time1, rtb_grade1, tv_content1);

            } else {
                ll_comment1_container.setVisibility(View.VISIBLE);
                ll_comment2_container.setVisibility(View.VISIBLE);
                fillComment(data.get(0), ua_user_photo1, tv_username1, tv_time1, rtb_grade1, tv_content1);

                fillComment(data.get(1), ua_user_photo2, tv_username2, tv_time2, rtb_grade2, tv_content2);

            }

        } else {
            ll_comment1_container.setVisibility(View.GONE);
            ll_comment2_container.setVisibility(View.GONE);
            tv_comment_count.setVisibility(View.GONE);

        }
    }

    private void fillComment(Product_Comment comment,
                             UserAvatar ua_user_photo, TextView tv_username, TextView tv_time,
                             RatingBar rtb_grade, TextView tv_content) {
        // A comment without user_detail leaves the avatar, name and rating as they were; the time
        // and content are written either way.
        Product_Comment.UserDetail userInfo = comment.user_detail;
        Logger.i(TAG, "fillComment user:" + userInfo);
        if (userInfo != null) {
            ua_user_photo.setData(
                    ImageUrlUtils.proccessNetUrl(userInfo.profile_pic), false);
            rtb_grade.setRating(userInfo.getScore());
            tv_username.setText(userInfo.first_name);
        }

        RelativeDateFormat.converRelateDate(tv_time, comment.create_time);
        tv_content.setText(comment.comment_content);

    }

    /**
     * Whether the trip introduction is shown in full. It starts false, onClick flips it, and
     * updateUI reads it so a reload respects the current state.
     */
    private boolean isExpandDesContent;

    /**
     * Builds the share dialog from contentDatail. Before the detail has loaded, contentDatail is
     * null, the resulting exception is caught and printed, and no dialog appears. The same link,
     * the preview path followed by product_id, serves as the title link, the page link and the
     * site link.
     */
    private void showShare() {
        try {
            final String url = "http://m.travelshare.example/tourism_product/preview/" + product_id;
            Logger.i(TAG, "showShare url:" + url);
            OnekeyShare oks = new OnekeyShare();
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();

            oks.setDialogMode();
            oks.setNotification(R.drawable.ic_notificaton, "同游网");
            // 设置分享标题
            oks.setTitle(contentDatail.getTitle() + "--同游网");
            // 在点击QQ分享后弹出的标题
            oks.setTitleUrl(url);
            String des = contentDatail.getTrip_introduce();
            // The share text is cut to 60 characters without the ".." used on screen, then a space
            // and the link are appended. A null introduction becomes the text "null" followed by
            // the link, through string concatenation.
            if (!TextUtils.isEmpty(des) && des.length() > 60) {
                des = des.substring(0, 60);
            }
            // text是分享文本
            oks.setText(des + " " + url);

            final String firstImage = contentDatail.getCover_img();

            // The cover image URL goes through proccessNetUrl, just like the header image in
            // updateUI.
            oks.setImageUrl(ImageUrlUtils.proccessNetUrl(firstImage));

            oks.setUrl(url);

            // 设置分享文本的站点名称
            oks.setSite(getString(R.string.app_web_name));
            // 设置分享文本的站点地址
            oks.setSiteUrl(url);

            // 是否直接分享（true则直接分享）
            oks.setSilent(false);
            // 启动分享

            oks.show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the expand flag and rewrites the description from productDetail. Expanded shows the
     * full text with the hide icon. Collapsed shows 60 characters plus ".." with the expand icon,
     * so 75 characters become 60 and two dots. contentDatail is refreshed from productDetail
     * before it is read.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_des_control
                || v.getId() == R.id.travel_detail_explain) {
            // nothing to expand before the product detail has loaded
            if (productDetail == null) {
                return;
            }
            isExpandDesContent = !isExpandDesContent;
            contentDatail = productDetail.getContentDatail();
            String des = contentDatail.getTrip_introduce();

            if (isExpandDesContent) {

                iv_des_control.setImageResource(R.drawable.icon_content_hide);

            } else {
                iv_des_control.setImageResource(R.drawable.icon_content_expand);
                if (des != null && des.length() > 60) {
                    des = des.substring(0, 60) + "..";
                }

            }
            travel_detail_explain.setText(des);

        }

    }

}
