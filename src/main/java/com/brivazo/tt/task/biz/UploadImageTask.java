/*
 * Uploads the images of a list of messages through the Qiniu UploadManager and reports each result
 * to an Android Handler. onPreExecute makes one UploadImage per message. A chain of callbacks then
 * fetches an upload token for each image in list order, and once all tokens are held it uploads
 * the files one at a time. Progress lives in the counters tokensCount and uploadIndex, which each
 * callback advances before starting the next request. Results arrive as handler messages with what
 * 21 or 22; doTask itself does nothing.
 */
package com.brivazo.tt.task.biz;

import android.os.Handler;
import android.os.Message;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.HttpClientApplication;
import cc.cydalin.http.client.engine.IMTask;

import com.alibaba.fastjson.JSONObject;
import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.imlib.IMUnAckMsgManager;
import com.brivazo.tt.task.MAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.cydalin.client.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UploadImageTask extends MAsyncTask {
    private static final int START_GET_TOKEN = -100;
    private static final int START_UPLOAD_IMG = -200;
    private HttpClientApplication mAppHttpContext;
    protected static final String TAG = "UploadImageTask";
    private List<MessageInfo> list;
    private List<UploadImage> uploadImages = new ArrayList<UploadImage>();
    /**
     * Index of the next image that needs a token. It equals the image count once every token has
     * been fetched.
     */
    private int tokensCount = 0;
    /**
     * Index of the image currently being uploaded. It is advanced only by the upload completion
     * callback.
     */
    private int uploadIndex = 0;
    private Handler handler;
    /**
     * One UploadManager is shared by every instance and is created by the first constructor that
     * finds it null.
     */
    public static UploadManager uploadManager;

    /**
     * Only the context, handler and message list are kept. Every message is registered with
     * IMUnAckMsgManager before any upload starts.
     */
    public UploadImageTask(HttpClientApplication mAppHttpContext, Handler handler, int sessionType, String url, String Dao, List<MessageInfo> msgInfoList) {
        this.mAppHttpContext = mAppHttpContext;
        this.handler = handler;
        this.list = msgInfoList;
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        for (MessageInfo msgInfo : msgInfoList) {
            IMUnAckMsgManager.instance().add(msgInfo);
        }
    }

    @Override
    public int getTaskType() {
        // The same task type as UploadImageTask2.
        return 5;
    }

    @Override
    protected void onPreExecute() {
        Logger.i(TAG, "onPreExecute mAppHttpContext" + mAppHttpContext);

        //初始化七牛图片上传相关信息，每个图片所需要的七牛key，七牛上传token，和需要上传的七牛路径
        uploadImages.clear();
        tokensCount = 0;
        // Each key is built from the message's target id, so images sent to the same target share
        // a path prefix.
        for (MessageInfo info : list) {
            UploadImage img = new UploadImage(info.getTargetId(), info.getSavePath());
            img.setMessageInfo(info);
            uploadImages.add(img);
        }
        Logger.i(TAG, "onPreExecute size:" + uploadImages.size());
        /** 获取七牛token并调用七牛api上传图片 **/
        tokensCount = 0;
        // With an empty message list, getUploadPicTokens calls get(0) on an empty list, which
        // throws IndexOutOfBoundsException.
        getUploadPicTokens();
    }

    /**
     * 获取七牛token并调用七牛api上传图片
     */
    private void getUploadPicTokens() {
        // Each successful callback increments tokensCount and calls this method again, so tokens
        // are requested strictly one after another. For three images, requests go out for indexes
        // 0, 1 and 2; after the third success tokensCount is 3, which equals the size, and
        // uploading begins.
        final UploadImage uploadImage = uploadImages.get(tokensCount);
        IMTask.getUploadPicToken(mAppHttpContext, uploadImage.getKey(), new CommonResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject jo, String response) {
                Logger.i(TAG, "getUploadPicTokens onSuccess, statusCode:" + statusCode);
                // ret is compared as the string "0", so a numeric 0 read through getString also
                // matches.
                if ("0".equals(jo.getString("ret"))) {
                    String token = jo.getString("token");
                    uploadImage.setToken(token);
                    // Uploads start only after every image holds a token. On a nonzero ret or a
                    // failed request no further token is asked for and every image is reported
                    // as failed.
                    tokensCount++;
                    if (tokensCount < uploadImages.size()) {
                        getUploadPicTokens();
                    } else {
                        // The counter is reset so the upload chain starts at the first image.
                        uploadIndex = 0;
                        uploadImages();
                    }
                } else {
                    Logger.w(TAG, "getUploadPicTokens failue :" + jo.getString("ret"));
                    tokensFailed();
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jo, String response) {
                Logger.w(TAG, " onFailure :" + response);
                tokensFailed();
            }
        });
    }

    /** No upload has started yet: each image's message goes to the handler as failed (what 22). */
    private void tokensFailed() {
        for (UploadImage img : uploadImages) {
            img.getMessageInfo().setMsgLoadState(MessageInfo.MSG_LOAD_STATE_FAILED);
            handler.sendMessage(handler.obtainMessage(22, img.getMessageInfo()));
        }
    }

    /**
     * 上传七牛服务器
     */
    private void uploadImages() {
        Logger.i(TAG, "uploadImages index:" + uploadIndex);
        // The image is read at the shared index, and the callback below captures it in a final
        // variable so it reports the right message even after the index moves on.
        final UploadImage uploadImage = uploadImages.get(uploadIndex);//key
        String filePath = uploadImage.getFilePath();
        String uploadUrl = uploadImage.getKey();
        String token = uploadImage.getToken();
        Logger.i(TAG, "uploadImages index:" + uploadIndex + "---filePath:" + filePath + "--key:" + uploadUrl);
        File file = new File(filePath);
        // The key serves as the storage path and the token comes from the chain above; no upload
        // options are passed.
        uploadManager.put(file, uploadUrl, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                Logger.i(TAG, "is ok------:" + info.isOK());
                Logger.i(TAG, "key url----:" + key);
                Message message = handler.obtainMessage();

                MessageInfo messageInfo = uploadImage.getMessageInfo();
                // A success posts what 21 with the message carrying the returned key as its url,
                // a failure what 22; either way after starting the next file.
                if (info.isOK()) {
                    //更改图片的hash key地址
                    messageInfo.setUrl(key);
                    message.what = 21;
                    message.obj = messageInfo;
                } else {
                    Logger.w(TAG, "error -code:" + info.error);
                    message.what = 22;
                    message.obj = messageInfo;
                    messageInfo.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_FAILED);
                }
                uploadIndex++;
                // After the last image no further upload starts, and no summary message is sent
                // beyond the per-image ones.
                if (uploadIndex < uploadImages.size()) {
                    uploadImages();
                }
                UploadImageTask.this.handler.sendMessage(message);
            }
        }, null);
    }

    @Override
    public Object doTask() {
        if (this.handler == null) {
            return null;
        }

        return null;
    }
}
