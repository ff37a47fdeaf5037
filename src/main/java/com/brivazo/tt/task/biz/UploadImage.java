/*
 * Holds what one image upload needs: the local file path, a storage key generated once in the
 * constructor, a token set later by the caller, and the message the image belongs to.
 */
package com.brivazo.tt.task.biz;

import com.brivazo.tt.entity.MessageInfo;

public class UploadImage {
    private String key;//图片key
    private String token;// 图片上传必备token
    private String filePath;//图片本地路径
    private MessageInfo messageInfo;// 消息对象


    public UploadImage(String toUserId,String filePath) {
        long random = Math.round(Math.random() * 10000);//随机数 
        // Math.random()*10000 rounded gives 0 to 10000, and it is appended to the millisecond time
        // with no separator. For example, target u1, millis 1000 and random 42 give
        // impic/u1/100042.jpg.
        this.key = "impic/"+toUserId+"/"+System.currentTimeMillis()+random+".jpg";//图片上传到七牛的地址
        this.filePath = filePath;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String toString() {
        return "filePath:"+filePath+"--key:"+key+"--token:"+token;
    }

}
