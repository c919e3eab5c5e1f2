/*
 * Hosts the return-request flow for one order passed in through the intent. When the order has
 * several goods, it shows a list to choose from, and a ReturnItemSelectedEvent posted on the bus
 * while the activity is resumed swaps in the return form for the chosen item. When the order has a
 * single item, it builds that item itself and shows the form directly.
 */
package cn.lorrono.mall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ReturnItemSelectedEvent;
import cn.lorrono.mall.fragment.ReturnOrderListFragment;
import cn.lorrono.mall.fragment.ReturnProductFragment;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailGoods;
import cn.lorrono.mall.model.ReturnOrderItem;
import cn.lorrono.mall.utils.BayramToastUtil;

import com.squareup.otto.Subscribe;

/**
 * 退货申请
 *
 */
public class ReturnProductActivity extends StatisticsActivity {

     private OrderDetailData mOrderDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_product);

        handleIntent();

        // Runs only on first creation: after a recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate. It is also skipped when
        // handleIntent found no order data.
        if (null != mOrderDetailData && null == savedInstanceState) {
            if(mOrderDetailData.getGoods().size()>1){
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, ReturnOrderListFragment.newInstance(mOrderDetailData),
                        "returnProductListAdapter");
                fragmentTransaction.commit();

            }else{
                //订单中商品数只有一种，直接跳过列表选择环节
                try {
                    ReturnOrderItem itemDetail = new ReturnOrderItem();
                    itemDetail.setOrderNumber(mOrderDetailData.getOrderNum());
                    itemDetail.setOrderId(Integer.parseInt(mOrderDetailData.getId()));
                    itemDetail.setOrderDetailGoods((OrderDetailGoods) mOrderDetailData.getGoods().get(0));

                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container,ReturnProductFragment.newInstance(itemDetail),
                            "ReturnProductFragment");
                    fragmentTransaction.commit();
                } catch(IndexOutOfBoundsException | NullPointerException e) {
                    BayramToastUtil.show(this, R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onOrderItemClick(ReturnItemSelectedEvent event) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,
                ReturnProductFragment.newInstance(event.returnOrderItem), "ReturnOrderFragment");
        // The back-stack entry makes back return from the form to the list. The single-item path
        // in onCreate adds no entry, so there back leaves the activity.
        fragmentTransaction.addToBackStack("ReturnOrderFragment");
        fragmentTransaction.commit();
    }

    private void handleIntent() {
        try {
            if(getIntent() != null ) {
                // A failed cast leaves mOrderDetailData null, so onCreate shows no fragment.
                this.mOrderDetailData = (OrderDetailData) getIntent().getSerializableExtra("OrderGoodsList");

            }
        } catch (ClassCastException cce) {
            BayramToastUtil.show(this, R.string.error_invaild_operation, BayramToastUtil.MessageType.WARNING);
        }
    }
    public void onBackButtonClick(View clickedView) {
        onBackPressed();
    }

}
