/*
 * Plain serializable record of a popular city; every value, coordinates included, is a public
 * string field, and the class has no behaviour of its own.
 */
package cn.cydalin.client.common.entity;

import java.io.Serializable;

/**
 * 热门城市
 */
public class HotCity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String address;//地址
    public String locality;//地区

    public String chinese_name;//中文名
    public String chinese_name_short;//中文简称

    public String longitude;//经度
    public String latitude;//纬度
    public String english_initials;//拼音首字母
    public String thoroughfare;

    public String click;
    public String country;//国家
    public String id;
    public String adm_area;//区域
    public String dependent;

}
