/*
 * Uploads the images of a list of messages over HTTP, one at a time inside doTask, and reports
 * each result to an Android Handler. The constructor registers every message with
 * IMUnAckMsgManager. doTask then reads each saved image into a bitmap through PhotoHandler,
 * converts it to bytes and posts it with MoGuHttpClient.
 */
package com.brivazo.tt.task.biz;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivazo.tt.entity.MessageInfo;
import com.brivazo.tt.https.MoGuHttpClient;
import com.brivazo.tt.imlib.IMUnAckMsgManager;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.task.MAsyncTask;
import com.brivazo.tt.ui.tools.PhotoHandler;

import java.io.IOException;
import java.util.List;

public class UploadImageTask2 extends MAsyncTask {
    private Logger logger = Logger.getLogger(UploadImageTask2.class);
    private List<MessageInfo> list;
    private Handler handler;
    private String sessionId;

    /**
     * Only the handler and message list are kept; the other arguments are ignored.
     */
    public UploadImageTask2(Handler handler, int sessionType, String url, String Dao, List<MessageInfo> msgInfoList) {
        this.handler = handler;
        this.list = msgInfoList;
        logger.d("chat#pic#put uploading images msg list into unack manager");
        for (MessageInfo msgInfo : msgInfoList) {
            IMUnAckMsgManager.instance().add(msgInfo);
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int getTaskType() {
        return 5;
    }

    @Override
    public Object doTask() {
        // Images upload one after another. Each result goes to the handler as what 21 with the new
        // url, or 22 with load state 3 (also when decoding or uploading throws).
        for(MessageInfo messageInfo: this.list){

            /**上传图片*/
            String imageUrl=null;
            try {
                // A null bitmap skips the upload, leaving imageUrl null, and the message is then
                // reported as failed.
                Bitmap bitmapImage = PhotoHandler.revitionImage(messageInfo.getSavePath());
                if(bitmapImage!=null){
                    MoGuHttpClient httpClient = new MoGuHttpClient();
                    byte[] data = PhotoHandler.getBytes(bitmapImage);
                    // The returned string becomes the message's url; an empty or null result
                    // counts as failure.
                    imageUrl = httpClient.uploadImage("https://img-upload.example/upload/",data, messageInfo.getSavePath());
                    logger.d("pic#uploadImage ret url:%s",imageUrl);
                }
                // This check runs after the first upload, so with no handler one image is uploaded
                // and the loop stops without reporting it or touching the rest.
                if(this.handler==null){
                    logger.e("pic#handler is null");
                    break;
                }
                Message message = this.handler.obtainMessage();
                // TextUtils.isEmpty treats both null and "" as failure.
                if(TextUtils.isEmpty(imageUrl)){
                    logger.e("pic#upload failed");
                    message.what=22;
                    message.obj=messageInfo;
                    messageInfo.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_FAILED);
                }else{
                    logger.e("pic#upload ok, url:%s",imageUrl);
                    Logger.getLogger(UploadImageTask2.class).d(imageUrl);
                    //更改图片的hash key地址
                    messageInfo.setUrl(imageUrl);
                    message.what=21;
                    message.obj=messageInfo;
                }
                this.handler.sendMessage(message);
            }catch (IOException e) {
                logger.e(e.getMessage());
                if(this.handler!=null){
                    messageInfo.setMsgLoadState(MessageInfo.MSG_LOAD_STATE_FAILED);
                    this.handler.sendMessage(this.handler.obtainMessage(22, messageInfo));
                }
            }
        }

        // Results go only through the handler, so the return value carries nothing.
        return null;
    }
}
