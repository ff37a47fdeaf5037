/*
 * Product subclass holding a travel plan as a list of dated days, each with detailed sub-entries.
 * It can count the days and sub-entries together.
 */
package cn.cydalin.client.expert.entity;

import cn.cydalin.client.common.entity.Product;

import java.io.Serializable;
import java.util.List;

/**
 * 自由行产品
 *
 */
public class TravelProduct extends Product implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Object> items;// 含有时间类

    public String title;

    public String dateCount;

    public List<DateItem> dateItems;

    public int getAllSubItemCount() {
        int count = 0;
        if (dateItems != null) {
            for (DateItem dItem : dateItems) {
                count += dItem.getSubItemCount();
            }
            return count;
        }

        return count;
    }

    public int getAllItemCount() {
        int dateItemCount = 0;

        if (dateItems != null) {
            dateItemCount = dateItems.size();
        }
        // Each day counts once, plus its sub-entries. For example, two days with 3 and 0
        // sub-entries give 2 + 3 = 5, and a null day list gives 0.
        int total = dateItemCount + getAllSubItemCount();
        return total;
    }

    /**
     * This is an inner class, not a static one, so each DateItem or SubItem needs an enclosing
     * TravelProduct instance to be created.
     */
    public class DateItem {
        public String title;

        public List<SubItem> subItems;// 含有细节的时间类

        public int getSubItemCount() {
            return subItems != null ? subItems.size() : 0;
        }

    }

    public class SubItem {

        public String title;
        public String content;
        public List<String> imgUrl;

    }
}
