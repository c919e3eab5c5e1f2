/*
 * ListView adapter for the goods in an order. Each row shows the item's order id and loads its
 * image through a Fresco SimpleDraweeView, from a fixed host joined with the item's img path. Rows
 * are recycled through a holder stored in the view tag. clearList and updateList change the
 * backing data without notifying the list, so callers must refresh it themselves.
 */
package cn.lorrono.mall.adapter.order;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.OrderGood;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderGoodAdapter extends BaseAdapter {
    private List<OrderGood> ordergoods;
    private LayoutInflater inflater;
    /**
     * Scratch holder reused by every getView call; it holds no state between rows.
     */
    private ViewHolder viewHolder;
    public OrderGoodAdapter(Context context,List<OrderGood> ordergoods){
        inflater = LayoutInflater.from(context);
        this.ordergoods = ordergoods;
    }
    @Override
    public int getCount() {
        return ordergoods.size();
    }
    public  void clearList(){
        // Clears the list passed in by the caller, since the adapter holds that same reference.
        ordergoods.clear();
    }
    public void updateList(List<OrderGood> list){
        // Swaps the reference; the old list is left as it was.
        this.ordergoods = list;
    }

    @Override
    public Object getItem(int position) {
        return ordergoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public class ViewHolder {
        private TextView tv_order_name;
        private SimpleDraweeView iv_goodsphoto;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView= inflater.inflate(R.layout.item_order_list_list,null);
            viewHolder = new ViewHolder();

            viewHolder.tv_order_name = (TextView)convertView.findViewById(R.id.tv_order_name);


            viewHolder.iv_goodsphoto = (SimpleDraweeView)convertView.findViewById(R.id.iv_goods_photo);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tv_order_name.setText(ordergoods.get(position).getOrder_id());
        // The image path is appended to the host as is, so img must not start with a slash or the
        // URL gets a double one.
        viewHolder.iv_goodsphoto.setImageURI(Uri.parse("http://images.shop.example/"+ordergoods.get(position).getImg()));
        return convertView;
    }
}
