/*
 * Carries a product offer inside a chat message. Its four string fields are filled by setters or
 * copied from a SelectProductBean, then written as JSON under the TourismProduct type name and
 * wrapped in the BusinessType delimiters. The JSON keys equal the public field names, which lets
 * BusinessUtils.paserBusinessjson rebuild an instance from the packed string.
 */
package cn.cydalin.client.business;

import cn.cydalin.client.common.entity.SelectProductBean;

import com.alibaba.fastjson.JSONObject;
import com.cydalin.client.common.util.Logger;

/**
 * 旅游产品消息
 */
public class ProductMsg extends BaseBusiness {

     public String sendProductTitle;
     public String sendProductPrice;
     public String sendProductID;
     public String senderSN;

     
     public String getSendProductPrice() {
        return sendProductPrice;
    }
     
     public void setSendProductPrice(String sendProductPrice) {
        this.sendProductPrice = sendProductPrice;
    }
     
     public String getSendProductID() {
        return sendProductID;
    }
     
     public void setSendProductID(String sendProductID) {
        this.sendProductID = sendProductID;
    }
     
     public String getSenderSN() {
        return senderSN;
    }
     
     public void setSenderSN(String senderSN) {
        this.senderSN = senderSN;
    }
     
     public String getSendProductTitle() {
        return sendProductTitle;
    }
     
     public void setSendProductTitle(String sendProductTitle) {
        this.sendProductTitle = sendProductTitle;
    }
 
	@Override
	public String packagingMsgContent() {
		JSONObject jobj = new JSONObject();
        // The type key comes from getBusinessType, so BusinessUtils.getBusinessTypeCode maps this
        // body to CODE_TourismProduct, which is 8.
        jobj.put(BusinessType.businessType, getBusinessType());
        jobj.put("sendProductID", sendProductID);
        jobj.put("senderSN", senderSN); 
        jobj.put("sendProductTitle", sendProductTitle);
        jobj.put("sendProductPrice", sendProductPrice);
        String contentBody = jobj.toString();
        contentBody = BusinessType.MESSAGE_JSON_PREFIX + contentBody + BusinessType.MESSAGE_JSON_SUFFIX;
        Logger.i(TAG, "packagingMsgContent:"+ contentBody);
        return contentBody;
		 
	}
	
	public void setProduct(SelectProductBean product){
	       // A null product leaves every field unchanged, and the price is taken from curr_show.
	       // senderSN is never set here, so it must come from setSenderSN.
	       if(product!=null){
	           this.sendProductID = product.id;
	           this.sendProductTitle = product.title;
	           this.sendProductPrice = product.curr_show;
	       }
	   }


	@Override
	public String getBusinessType() {
		return BusinessType.TYPE_TourismProduct;
	}
      
     
}
