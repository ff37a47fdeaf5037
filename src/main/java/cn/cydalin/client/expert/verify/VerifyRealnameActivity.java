/*
 * Collects a real name, an ID card number, a gender and one photo, then uploads them with
 * VerificationTask.verifyRealName. init sets the keyboard mode, builds the image loader options
 * and starts a background scan that groups the device's images by folder into fileGroupList.
 * Tapping the photo slot opens PickImgsActivity, passing that grouping if the scan has already
 * produced it. The picked path comes back through onActivityResult into tempfilePath, which both
 * onActivityResult and onResume draw into the slot. The two gender rows keep gender ("m" or "f")
 * and their icons in step, and submit reads gender at the moment it sends.
 */
package cn.cydalin.client.expert.verify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.VerificationTask;

import cn.cydalin.client.expert.R;

import com.alibaba.fastjson.JSONObject;
import com.camera.pick.pic.FileGroup;
import com.camera.pick.pic.FileGroupList;
import com.camera.pick.pic.FileMode;
import com.camera.pick.pic.ImageFileUtils;
import com.camera.pick.pic.PickImgsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cydalin.client.common.base.activity.AbsBaseActivity;
import com.cydalin.client.common.util.DeviceUtils;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.common.util.Logger;
import com.cydalin.client.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class VerifyRealnameActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Passed to PickImgsActivity and matched again in onActivityResult, so both uses must keep the
     * same value.
     */
    protected static final int IMAGE_REQUEST_CODE = 8;

    private EditText et_name;
    private EditText et_idcard;
    private ImageView iv_gender_man;
    private ImageView iv_gender_femal;
    private ImageView iv_add_pic;
    private TextView tv_submit;

    /**
     * Absolute path of the last picked image. It stays null until a pick returns, and submit will
     * not send while it is empty.
     */
    public String tempfilePath = null;

    private boolean isFemal = true;

    private String filePath;

    /**
     * Value sent to the server. It starts as "f" to match isFemal's initial true, and only onClick
     * changes it.
     */
    private String gender = "f";

    /**
     * Static so the anonymous handlers can log with it. It stays null until getLayoutId fills it
     * from getSimpleName.
     */
    private static String TAG = null;

    @Override
    public String setTitleName() {
        return "实名认证";
    }

    @Override
    public int getLayoutId() {
        TAG = getSimpleName();
        return R.layout.aply_expert_real_name_layout;
    }

    @Override
    public void initView() {
        et_name = (EditText) this.findViewById(R.id.et_name);
        et_idcard = (EditText) this.findViewById(R.id.et_idcard);
        iv_gender_man = (ImageView) this.findViewById(R.id.iv_gender_man);
        iv_gender_femal = (ImageView) this.findViewById(R.id.iv_gender_femal);
        iv_add_pic = (ImageView) this.findViewById(R.id.iv_add_pic);
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // STATE_HIDDEN keeps the keyboard closed on entry, and ADJUST_PAN pans the window instead
        // of resizing it when a field takes focus.
        int softMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        this.getWindow().setSoftInputMode(softMode);

        //默认路径  sdcard/shenfengzh.jpg
        if (DeviceUtils.externalMemoryAvailable()) {
            filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "shenfengzh.jpg";

        }
        Logger.i(TAG, "init:" + filePath);

        // onActivityResult and onResume both draw the photo slot with these two fields.
        mImageLoader = ImageLoader.getInstance();
        options = configDisplayDefault();
        // Returns at once. The folder scan runs on its own thread.
        getFiles();

    }

    @Override
    public void setListener() {
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // fileGroupList stays null until the scan thread assigns it, so an early tap
                // launches the picker without a grouping and lets it load its own.
                if (fileGroupList != null) {
                    PickImgsActivity.lanuchForResult(VerifyRealnameActivity.this, PickImgsActivity.class, fileGroupList, IMAGE_REQUEST_CODE);
                } else {
                    PickImgsActivity.lanuchForResult(VerifyRealnameActivity.this, PickImgsActivity.class, IMAGE_REQUEST_CODE);
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });

        this.findViewById(R.id.rl_gender_man).setOnClickListener(this);
        this.findViewById(R.id.rl_gender_femal).setOnClickListener(this);
        super.setListener();
    }

    private void submit() {

        // Both values are trimmed, so input made only of whitespace counts as empty.
        String name = et_name.getText().toString().trim();
        String idcard = et_idcard.getText().toString().trim();

        // The checks run in the order name, ID card, photo, and only the first missing item is
        // reported.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mAppContext, "姓名不能为空");
        } else if (TextUtils.isEmpty(idcard)) {
            ToastUtils.show(mAppContext, "身份证号不能为空");
        } else if (TextUtils.isEmpty(tempfilePath)) {
            ToastUtils.show(mAppContext, "请选择身份证照片");
        } else {
            File picfile = new File(tempfilePath);

            // The dialog is closed in both onSuccess and onFailure.
            showLoadingDialog("正在提交");
            try {
                VerificationTask.verifyRealName(mAppHttpContext, idcard, name, gender, picfile, new CommonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {

                        Logger.i(TAG, "submit onSuccess:" + responseString);
                        // A ret of "0" counts as success. Any other value shows the server's msg
                        // text as the toast.
                        if ("0".equals(response.getString("ret"))) {
                            ToastUtils.show(mAppContext, "保存成功");
                        } else {
                            String msg = response.getString("msg");
                            ToastUtils.show(mAppContext, msg);
                        }
                        dissmissLoadingDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
                        ToastUtils.show(mAppContext, "上传失败");
                        dissmissLoadingDialog();
                    }
                });
            } catch (Exception e) {
                // An exception thrown while starting the request is only logged here.
                Logger.e(TAG, "上传失败");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(TAG, "activity 返回：" + requestCode + "resultCode :" + resultCode + "  RESULT_CANCELED :" + RESULT_CANCELED);
        // A cancelled picker returns here and leaves tempfilePath and the slot unchanged.
        if (resultCode == RESULT_CANCELED) {
            Logger.i(TAG, "取消修改");
            return;
        } else {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    Logger.i(TAG, "图库IMAGE_REQUEST_CODE:" + data);
                    if (data != null) {
                        // The picker returns a FileGroup under the "return" extra, and
                        // getLastFilepath gives the chosen file.
                        FileGroup filegroup = (FileGroup) data.getExtras().get("return");
                        if (filegroup != null) {
                            tempfilePath = filegroup.getLastFilepath();
                        }
                        Logger.i(TAG, "pic path:" + tempfilePath);
                    }
                    // The slot is redrawn even when data is null, which shows whatever path was
                    // already held.
                    mImageLoader.displayImage(ImageUrlUtils.proccSDFileUrl(tempfilePath), iv_add_pic, options);

                    break;
                default:
                    break;
            }

        }

    }

    ImageLoader mImageLoader;
    DisplayImageOptions options;

    public DisplayImageOptions configDisplayDefault() {
        // auth_add_ic is shown while loading and, because the later showImageForEmptyUri call
        // replaces the null one, also when the URI is empty. The slot therefore shows the add icon
        // until a photo exists.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(null) // 设置图片Uri为空或是错误的时候显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.auth_add_ic)
                .showImageForEmptyUri(R.drawable.auth_add_ic)
                .displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
                .build();// 构建完成
        return options;
    }

    @Override
    public void onClick(View v) {
        // Each branch sets gender and isFemal, marks its own row's icon pressed and the other
        // normal, so only one gender looks selected.
        switch (v.getId()) {
            case R.id.rl_gender_man:
                isFemal = false;
                gender = "m";
                setStateBg(iv_gender_man, true);
                setStateBg(iv_gender_femal, false);
                break;
            case R.id.rl_gender_femal:
                gender = "f";
                isFemal = true;
                setStateBg(iv_gender_man, false);
                setStateBg(iv_gender_femal, true);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the view's background between the pressed and the normal radio drawable.
     */
    private void setStateBg(View v, boolean isSelected) {
        if (isSelected) {
            v.setBackgroundResource(R.drawable.rbtn_check_press);
        } else {
            v.setBackgroundResource(R.drawable.rbtn_check_nol);
        }

    }

    FileGroupList fileGroupList;

    /**
     * The 0 argument is passed through to ImageFileUtils unchanged. The result is regrouped by
     * folder before it reaches the picker.
     */
    public void getFiles() {
        new Thread() {
            public void run() {
                List<com.camera.pick.pic.FileMode> srcList = ImageFileUtils.getImageFilepathes(getApplication(), 0);
                fileGroupList = new FileGroupList();
                fileGroupList.mFileGroups = ImageFileUtils.groupByFolder(srcList);

            }

        }.start();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Redraws the slot on every resume, so the picked photo reappears when the activity
        // returns to the foreground.
        mImageLoader.displayImage(ImageUrlUtils.proccSDFileUrl(tempfilePath), iv_add_pic, options);
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
