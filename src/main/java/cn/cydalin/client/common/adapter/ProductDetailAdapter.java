/*
 * Renders product detail rows from an array of nodes, choosing each row's layout by the node's
 * type string. Type "1" shows a big heading. Type "2" shows a paragraph under an optional small
 * heading. Type "3" shows the first image with a count, and a tap opens the image browser at index
 * 0. getView recycles rows through a ViewHolder kept in the view tag, and fillData resets
 * visibility before applying a type. measuredItemHeight builds and fills a throwaway row the same
 * way to report its natural height.
 */
package cn.cydalin.client.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydalin.client.common.activity.BrowseImagePagerActivity;
import cn.cydalin.client.common.entity.ProductDetailEnty;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.client.common.util.ImageHelper;
import com.cydalin.client.common.util.ImageUrlUtils;
import com.cydalin.client.lib.R;

import java.util.List;
import java.util.Map;

/**
 * <p>产品详情显示的适配器</p>
 */
public class ProductDetailAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "ProductDetailAdapter";
    
    private List<Map<String, Object>> mData;

    private Context context;
    
    /**
     * The row source; null counts as an empty list. setNodes only stores the array, and nothing in
     * this class calls notifyDataSetChanged.
     */
    private ProductDetailEnty.Node[] nodeArr;

    ImageLoader imageLoader;
    
    private DisplayImageOptions norOptions;

    /**
     * <p>构造方法</p>
     * 
     */
    public ProductDetailAdapter(Activity context) {
        // Must really be an Activity: the image click handler casts it back to Activity to launch
        // the browser.
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // One option set is shared by every image this adapter displays.
        norOptions = ImageHelper.configDisplayDefault();
    }
    
    /**
     * <p>设置资源</p>
     * 
     * @param nodeArr
     */
    public void setNodes(ProductDetailEnty.Node[] nodeArr) {
        this.nodeArr = nodeArr;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {

        ViewHolder holder;
        final ProductDetailEnty.Node node;
        
        // A null convertView means a fresh row is inflated and its views are cached in a holder;
        // otherwise the cached holder is reused.
        if (converView == null) {

            holder = new ViewHolder();
            converView = LayoutInflater.from(context).inflate(
                    R.layout.ta_travel_circle_product_detail_item, null);
            
            findViews(holder, converView);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        
        // Indexes the array directly; getCount keeps position within its length.
        node = nodeArr[position];
        fillData(holder, node);

        return converView;
    }
    
    private void findViews(ViewHolder holder, View converView) {
        holder.detail_bigmark_content = (TextView) converView.findViewById(R.id.detail_bigmark_content);
        holder.detail_smallmark_content = (TextView) converView.findViewById(R.id.detail_smallmark_content);
        holder.detail_image_description = (TextView) converView.findViewById(R.id.detail_image_description);
        holder.image_number = (TextView) converView.findViewById(R.id.image_number);
        holder.rl_img_container = converView.findViewById(R.id.rl_img_container);
        holder.imageview = (ImageView) converView.findViewById(R.id.imageview);
        holder.bigmark_content_relativelayout = (RelativeLayout) converView.findViewById(R.id.bigmark_content_relativelayout);
        holder.smallmark_content_linearlayout = (LinearLayout) converView.findViewById(R.id.smallmark_content_linearlayout);
    }

    /**
     * <p>测量每个item的高度</p>
     * 
     * @param node
     * @return
     */
    public int measuredItemHeight(ProductDetailEnty.Node node) {
        // Inflates a new row with no parent, so the measurement never touches rows already on
        // screen.
        View converView;
        ViewHolder holder;
        converView = LayoutInflater.from(context).inflate(
                R.layout.ta_travel_circle_product_detail_item, null);
        holder = new ViewHolder();
        findViews(holder, converView);
        fillData(holder, node);
        // A spec of 0 means UNSPECIFIED with size 0 for both axes, so the row reports its size
        // with no width or height limit.
        converView.measure(0, 0);
        return converView.getMeasuredHeight();
    }

    /**
     * Recycled rows keep the previous node's visibility, so the common views are reset first; for
     * a type other than 1, 2 or 3 only these resets apply.
     */
    private void fillData(ViewHolder holder, final ProductDetailEnty.Node node) {
        
        // 初始化
        holder.detail_smallmark_content.setVisibility(View.VISIBLE);
        holder.detail_image_description.setVisibility(View.VISIBLE);
        holder.rl_img_container.setVisibility(View.GONE);
        
        if("1".equals(node.getType())){ // “1”：大标题
            holder.bigmark_content_relativelayout.setVisibility(View.VISIBLE);
            holder.smallmark_content_linearlayout.setVisibility(View.GONE);
            holder.detail_image_description.setVisibility(View.GONE);
            holder.detail_bigmark_content.setText(node.getTitle());
        } else if("2".equals(node.getType())){ // “2”：段落标题
            holder.bigmark_content_relativelayout.setVisibility(View.GONE);
            holder.detail_image_description.setVisibility(View.VISIBLE);
            // An empty title hides only the small heading; the paragraph text still shows.
            if(TextUtils.isEmpty(node.getTitle())){
                holder.smallmark_content_linearlayout.setVisibility(View.GONE);
            }else{
                holder.smallmark_content_linearlayout.setVisibility(View.VISIBLE);
            }
            
            holder.detail_smallmark_content.setText(node.getTitle());
            holder.detail_image_description.setText(node.getContent());
        } else if("3".equals(node.getType())){ // “3”：图片列表
            holder.bigmark_content_relativelayout.setVisibility(View.GONE);
            holder.smallmark_content_linearlayout.setVisibility(View.GONE);
            holder.detail_image_description.setVisibility(View.GONE);
            holder.rl_img_container.setVisibility(View.VISIBLE);

            final String[] img_list = node.getImg_list();
            // Only the first image is loaded, and the count covers the whole list, e.g. 3 images
            // gives "3张"; a null or empty list hides the image block.
            if (null != img_list && img_list.length > 0) {
                imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(img_list[0]), holder.imageview,norOptions);
                holder.image_number.setText(img_list.length + "张");
            } else {
                holder.rl_img_container.setVisibility(View.GONE);
            }
            
            holder.imageview.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Passes the full image array and starts the browser at index 0.
                    BrowseImagePagerActivity.lanuch((Activity) context, img_list, 0, true);
                }
               
            });
        }
    }

    @Override
    public int getCount() {
        // Returns 0 until setNodes supplies an array.
        return nodeArr != null ? nodeArr.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the node, so callers must read nodes from the
        // array they supplied.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView detail_bigmark_content;
        TextView detail_smallmark_content;
        TextView detail_image_description;
        TextView image_number;
        View rl_img_container;
        ImageView imageview;
        RelativeLayout bigmark_content_relativelayout;
        LinearLayout smallmark_content_linearlayout;
    }

}
