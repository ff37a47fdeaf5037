/*
 * Holds the constants that message packing and parsing share: the delimiters that wrap a JSON
 * body, the JSON key that carries the type name, and a type name plus numeric code for each
 * message kind.
 */
package cn.cydalin.client.business;

/**
 * 旅游产品消息包括 
 * 产品自身消息，常用询价消息
 *
 */
public class BusinessType {
    /**
     * A packed message is PREFIX + JSON + SUFFIX, and BusinessUtils treats a string as a business
     * message only when it starts and ends with these.
     */
    public static final String MESSAGE_JSON_PREFIX = "&J$S#O@N~^@[{:";
    public static final String MESSAGE_JSON_SUFFIX = ":}]&$N~O@S#J@";
    
    
    /**
     * JSON key whose value is one of the TYPE_ names below.
     */
    public static final String businessType = "businessType";
    
    public static final int CODE_Positon = 0;
    public static final String TYPE_Positon = "Position"; //位置
    
    public static final int CODE_TourismRoute = 7;
    public static final String TYPE_TourismRoute = "TourismRoute"; // 产品 ：旅游路线
    
    public static final int CODE_TourismProduct = 8;
    public static final String TYPE_TourismProduct = "TourismProduct"; // 产品 ：旅游产品
    
   
    
    public static final int CODE_TourismCar = 5;
    public static final String TYPE_TourismCar = "TourismCar"; // 产品 ：包车
    
    
    public static final int CODE_TourismRequest = 1;
    public static final String TYPE_TourismRequest = "TourismRequest"; // 询价消息
    public static final int CODE_TourismResponse = 2;
    public static final String TYPE_TourismResponse = "TourismResponse"; // 回复询价消息
    
    
    public static final int CODE_TourismTicket = 6;
    public static final String TYPE_TourismTicket = "TourismTicket"; // 产品 ：票务
    
    
    public static final int CODE_TourismPaymentBill = 3;
    public static final String TYPE_TourismPaymentBill = "TourismPaymentBill"; // 待付款的账单消息 ： 分消息的发送者是旅行者还是导游
    
    /**
     * No branch in BusinessUtils.getBusinessTypeCode matches this type, so such a message yields
     * -1 there.
     */
    public static final int CODE_TourismHotel = 4;
    public static final String TYPE_TourismHotel = "TourismHotel"; // 产品 ：酒店

}
