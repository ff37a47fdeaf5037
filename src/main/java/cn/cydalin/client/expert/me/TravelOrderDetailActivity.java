/*
 * Shows one order's detail screen. lanuch puts a MyOrder into the Intent under "MyOrder", and init
 * reads it back, shows its start time and title, and hands it to TravelOrderDetailAdapter for the
 * list. init writes into the views that initView finds, so initView must run first.
 */
package cn.cydalin.client.expert.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydalin.client.expert.R;
import cn.cydalin.client.expert.entity.MyOrder;
import cn.cydalin.client.expert.im.adapter.TravelOrderDetailAdapter;

import com.cydalin.client.common.base.activity.AbsBaseActivity;

/**
 * 行程订单详情
 * 
 */
public class TravelOrderDetailActivity extends AbsBaseActivity{
    private ListView travel_detail_listView;
    private TextView travel_detail_setoff_date;
    private TextView travel_order_detail_content; 
    private MyOrder myOrder;
    private TravelOrderDetailAdapter mAdapter;

    @Override
    public int getLayoutId() {

        return R.layout.me_travel_detail_list_layout;
    }
    
    /**
     * 启动Activity
     *
     * @param act     上下文Activity
     * @param cls     需要启动的Activity
     * @param myOrder 要显示的订单
     */
    public static void lanuch(Activity act,Class<?> cls,MyOrder myOrder) {
        final Intent intent = new Intent(act.getApplicationContext(), cls);
        // The key "MyOrder" must match the one read in init, which reads the value back as a
        // Serializable.
        intent.putExtra("MyOrder", myOrder);
        act.startActivity(intent);
    }

    @Override
    public void initView() {
      travel_detail_listView = (ListView) findViewById(R.id.me_travel_detail_listView);
      travel_detail_setoff_date = (TextView) findViewById(R.id.travel_detail_setoff_date);
      travel_order_detail_content = (TextView) findViewById(R.id.travel_order_detail_content);
      
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // No fallback: if the extra is missing, myOrder is null and the next line throws.
        myOrder = (MyOrder) getIntent().getSerializableExtra("MyOrder");
        travel_detail_setoff_date.setText(myOrder.start_time);
        travel_order_detail_content.setText(myOrder.title);
        // The adapter gets the whole order; the list rows come from it, while the date and title
        // above come straight from myOrder's fields.
        mAdapter = new TravelOrderDetailAdapter(this, myOrder);
        travel_detail_listView.setAdapter(mAdapter);
    }

    @Override
    protected String setTitleName() {

        return "行程订单详情";
    }

}
