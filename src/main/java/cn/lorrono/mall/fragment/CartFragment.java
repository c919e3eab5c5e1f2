/*
 * Shows the shopping cart stored in the local database as a list grouped by shop, and lets the
 * user select products one at a time, per shop or all at once. The selection can then become an
 * order or a deletion. Cart rows are read with CartProduct.listAll and grouped into cartItemMap by
 * shop name. They are then flattened into cartItems, where each shop header is followed by its
 * products, and passed to the adapter. Selection lives in the isSelected flags of those in-memory
 * objects, and the total price and both select-all boxes are recomputed from them after every
 * change. Otto events received between onResume and onPause trigger a full reload from the
 * database.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.CartItem;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.activity.SubmitOrderActivity;
import cn.lorrono.mall.adapter.shop.CartFragmentListAdapter;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.DeleteConfirmEvent;
import cn.lorrono.mall.event.MainCartFragmentSelectedEvent;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.OrderProduct;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

    public class CartFragment extends StateFragment implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {

    /**
     * Bottom bar for edit mode; the edit toggle shows either this bar or paycart, never both.
     */
    private LinearLayout editcart;
    private RelativeLayout paycart;
    CartFragmentListAdapter mAdapter;
    /**
     * Flattened adapter data: each shop's CartItem header followed by its CartProduct rows, which
     * is why the element type is Object.
     */
    List<Object> cartItems = new ArrayList<>();
    /**
     * selectAll and selectAllEdit sit in different bars but are kept in the same state by
     * onCheckedChanged.
     */
    private CheckBox selectAll;
    private CheckBox selectAllEdit;
    private UyTextView totalPrice;

    /**
     * Keyed by shop name, not store id, and used as the source of truth for selection, counts and
     * totals.
     */
    Map<String, CartItem> cartItemMap = new HashMap<>();

    public static CartFragment newInstance() {
        return new CartFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_shop_cart, container, false);

        RecyclerView cartList = (RecyclerView) rootview.findViewById(R.id.list_cart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        cartList.setLayoutManager(layoutManager);
        // The adapter is given this fragment so list rows can reach the public per-shop and
        // per-product methods.
        mAdapter = new CartFragmentListAdapter(this);
        cartList.setAdapter(mAdapter);


        rootview.findViewById(R.id.btn_back).setVisibility(View.GONE);

        //Edit cart switch between two state
        editcart = (LinearLayout) rootview.findViewById(R.id.layout_edit_cart_activity);
        paycart = (RelativeLayout) rootview.findViewById(R.id.layout_pay_cart_activity);
        selectAll = ((CheckBox) rootview.findViewById(R.id.check_box_select_all_pay));
        selectAllEdit = ((CheckBox) rootview.findViewById(R.id.check_box_select_all_edit));
        selectAll.setOnCheckedChangeListener(this);
        selectAllEdit.setOnCheckedChangeListener(this);
        ToggleButton editButton = (ToggleButton) rootview.findViewById(R.id.edit_toggle);
        editButton.setOnCheckedChangeListener(new EditBottonCheckedChageClickListener());
        totalPrice = (UyTextView) rootview.findViewById(R.id.selected_item_total_price);

        rootview.findViewById(R.id.item_delete_edit_layout).setOnClickListener(this);
        rootview.findViewById(R.id.btn_pay).setOnClickListener(this);

        List<CartProduct> cartProducts = CartProduct.listAll(CartProduct.class);

        // The first product of a shop creates its CartItem, taking the shop id from the parsed
        // storeId (a non-numeric value throws NumberFormatException); later products of the same
        // shop are appended. Example: A(shop X), B(shop Y), C(shop X) gives X:[A, C] and Y:[B].
        for(int i = 0 ; i < cartProducts.size() ; i++){
            if(cartItemMap.get(cartProducts.get(i).getShopName()) != null){
                CartItem cartItem = cartItemMap.get(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
            }else{
                CartItem cartItem = new CartItem();
                cartItem.setShopId(Integer.parseInt(cartProducts.get(i).getStoreId()));
                cartItem.setShopName(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
                cartItemMap.put(cartProducts.get(i).getShopName(),cartItem);
            }
        }

        // Headers follow HashMap key order, so shops are not listed in database order; the example
        // above may flatten to [Y, B, X, A, C].
        Iterator iter = cartItemMap.keySet().iterator();

        while(iter.hasNext()){
            String key = (String) iter.next();
            CartItem cartItem = cartItemMap.get(key);
            cartItems.add(cartItem);
            for(int i = 0 ; i < cartItem.getCartProducts().size() ; i++){
                cartItems.add(cartItem.getCartProducts().get(i));
            }
        }
        mAdapter.setData(cartItems);


        setContent(rootview.findViewById(R.id.cart_activity_content));
        setEmptyStatePage(rootview.findViewById(R.id.empty_state_page));

        // Only shows the empty page; it never hides it, so callers dismiss it first.
        if(mAdapter.getItemCount() == 0){
            showEmptyPage();
        }

        return rootview;
    }

    /**
     * Rebuilds everything from the database, clearing both collections first so repeated calls
     * don't duplicate rows. The new objects replace the old ones, so earlier selection flags are
     * dropped before totals and select-all boxes are recalculated.
     */
    private void refresh(){

        cartItemMap.clear();
        cartItems.clear();

        List<CartProduct> cartProducts = CartProduct.listAll(CartProduct.class);

        for(int i = 0 ; i < cartProducts.size() ; i++){
            if(cartItemMap.get(cartProducts.get(i).getShopName()) != null){
                CartItem cartItem = cartItemMap.get(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
            }else{
                CartItem cartItem = new CartItem();
                cartItem.setShopId(Integer.parseInt(cartProducts.get(i).getStoreId()));
                cartItem.setShopName(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
                cartItemMap.put(cartProducts.get(i).getShopName(),cartItem);
            }
        }

        Iterator iter = cartItemMap.keySet().iterator();

        while(iter.hasNext()){
            String key = (String) iter.next();
            CartItem cartItem = cartItemMap.get(key);
            cartItems.add(cartItem);
            for(int i = 0 ; i < cartItem.getCartProducts().size() ; i++){
                cartItems.add(cartItem.getCartProducts().get(i));
            }
        }
        mAdapter.setData(cartItems);
        mAdapter.notifyDataSetChanged();

        if(mAdapter.getItemCount() == 0){
            showEmptyPage();
        }
        refreshTotalPrice();
        refreshSelectAllCheckBox();
    }

    /**
     * Re-reads the saved row by id and copies its count into the in-memory product with that id,
     * so the total follows the new quantity without a reload and without losing selection flags.
     */
    public void refreshProductCount(String shopName,long id){

        CartProduct product = CartProduct.findById(CartProduct.class,id);
        CartItem cartItem = cartItemMap.get(shopName);
        if(cartItemMap.get(shopName) != null){

            for(CartProduct cartProduct : cartItem.getCartProducts()){
                if(cartProduct.getId() == id){
                    cartProduct.setProductCount(product.getProductCount());
                }
            }
            mAdapter.setData(cartItems);
        }

        refreshTotalPrice();
    }

    @Subscribe
    public void onCartFragmentSelected(MainCartFragmentSelectedEvent event){
        // refresh can only show the empty page, so stale empty or error pages are cleared here
        // first.
        dismissEmptyPage();
        dismissErrorPage();
        refresh();
    }

    /**
     * Applies a shop header's state to every product of that shop. Then the select-all boxes are
     * recomputed, which can re-enter onCheckedChanged.
     */
    public void onHeaderChecked(String shopName,boolean isChecked){
        CartItem cartItem = cartItemMap.get(shopName);
        if(cartItemMap.get(shopName) != null){
            cartItem.isSelected = isChecked;
            for(CartProduct cartProduct : cartItem.getCartProducts()){
               cartProduct.isSelected = isChecked;
            }
            mAdapter.setData(cartItems);
        }
        refreshTotalPrice();
        refreshSelectAllCheckBox();
    }

    /**
     * Sets the product's flag, then counts products whose flag equals isChecked to decide the
     * header. Example with 3 products, 2 selected, checking the third: counter is 3, so the header
     * becomes checked. Unchecking one of 3 selected: counter is 1, so the header becomes
     * unchecked.
     */
    public void onProductChecked(CartProduct selectedCartProduct,boolean isChecked){

        CartItem cartItem = cartItemMap.get(selectedCartProduct.getShopName());
        int counter = 0;
        if(cartItem != null){
            for(CartProduct cartProduct : cartItem.getCartProducts()){
                if(cartProduct.getId() == selectedCartProduct.getId()){
                    cartProduct.isSelected = isChecked;
                }
                if(cartProduct.isSelected == isChecked){
                    counter++ ;
                }
            }
            if(counter == cartItem.getCartProducts().size()){
                cartItem.isSelected = isChecked;
            }else{
                cartItem.isSelected = false;
            }
            refreshTotalPrice();
            mAdapter.setData(cartItems);
            refreshSelectAllCheckBox();
        }
    }

    private class EditBottonCheckedChageClickListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                editcart.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the pay bar's space in edit mode, while GONE removes the edit
                // bar's space in pay mode.
                paycart.setVisibility(View.INVISIBLE);
            } else {
                editcart.setVisibility(View.GONE);
                paycart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by both select-all boxes. Items are changed only when the counts disagree with the
     * box. Because of this, when refreshSelectAllCheckBox unchecks the box after one product is
     * deselected, the other selections are kept. Only a real user "uncheck all" while everything
     * is selected clears them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked == true){
            if(getSelectedItemCount() != getAllItemCount()){
                for(String key : cartItemMap.keySet()) {
                    CartItem cartItem = cartItemMap.get(key);
                    cartItem.isSelected = true;

                    for(CartProduct cartProduct : cartItem.getCartProducts()){
                        cartProduct.isSelected = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }
        }else{
            if(getSelectedItemCount() == getAllItemCount()){
                for(String key : cartItemMap.keySet()) {
                    CartItem cartItem = cartItemMap.get(key);
                    cartItem.isSelected = false;

                    for(CartProduct cartProduct : cartItem.getCartProducts()){
                        cartProduct.isSelected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }
        }
        // Mirrors the state onto both boxes; setChecked on a box already in that state fires no
        // listener, so the re-entry stops after one extra call.
        selectAllEdit.setChecked(isChecked);
        selectAll.setChecked(isChecked);
    }

    /**
     * Compares the in-memory selected count with the database row count; the zero check keeps both
     * boxes unchecked for an empty cart.
     */
    private void refreshSelectAllCheckBox(){
        if(getAllItemCount() > 0 && getSelectedItemCount() == getAllItemCount()){
            selectAll.setChecked(true);
            selectAllEdit.setChecked(true);
        }else{
            selectAll.setChecked(false);
            selectAllEdit.setChecked(false);
        }
    }

    /**
     * Sums price times count over selected products only. Example: 12.5 × 2 plus 3 × 1 gives 28.0,
     * shown as "28.00" through the temp_price format.
     */
    private void refreshTotalPrice(){
        float totalPrice = 0 ;
        for(String key : cartItemMap.keySet()){
            CartItem cartItem = cartItemMap.get(key);
            for(CartProduct cartProduct : cartItem.getCartProducts()){
                if(cartProduct.isSelected){
                    totalPrice = totalPrice + cartProduct.getPrice() * cartProduct.getProductCount();
                }
            }
        }
       this.totalPrice.setText(String.format(getString(R.string.temp_price),String.format("%.2f",totalPrice)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                Intent intent;
                // -1 means no logged-in user, in which case the login screen opens instead of
                // checkout.
                int userId = UserInfoUtil.getUserId(getActivity());
                if(userId != -1){
                    List<CartProduct> selectedProducts = getSelectedProduct();
                    Order order = new Order();
                    List<OrderProduct> orderProducts = new ArrayList<>();
                    // With nothing selected, a warning toast is shown and no order is built.
                    if (selectedProducts.size() > 0) {
                        for(CartProduct selectedProduct : selectedProducts){
                            OrderProduct orderProduct = new OrderProduct();
                            orderProduct.setProductName(selectedProduct.getName());
                            orderProduct.setProductImage(selectedProduct.getProductImg());
                            orderProduct.setProductNumber(selectedProduct.getProductNum());
                            orderProduct.setProductCount(selectedProduct.getProductCount());
                            // The price is converted to float through its string form.
                            orderProduct.setProductPrice(Float.parseFloat(String.valueOf(selectedProduct.getPrice())));
                            orderProducts.add(orderProduct);
                        }
                        order.setOrderProducts(orderProducts);
                        order.setUserId(userId);
                        order.setSource(Order.Source.CART);
                        intent = new Intent(getActivity(), SubmitOrderActivity.class);
                        // SubmitOrderActivity receives the order under the "Order" key, with
                        // source CART and only the selected products.
                        intent.putExtra("Order",order);
                        startActivity(intent);

                    }else{
                        BayramToastUtil.show(getActivity(),"پۇل تۆلمەكچى بولغان مەھسۇلاتنى تاللاڭ!",BayramToastUtil.MessageType.WARNING);
                    }
                }else{
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.item_delete_edit_layout:
                // Only opens the confirmation dialog; rows are removed later in onDeleteConfirm.
                if(getSelectedItemCount() > 0){
                    DeleteDialog dialogFragment = DeleteDialog.newInstance();
                    dialogFragment.show(getFragmentManager(), "DeleteDialog");
                }else{
                    BayramToastUtil.show(getActivity(),"ئۆچۈرىدىغان مەھسۇلاتنى تاللاڭ!",BayramToastUtil.MessageType.WARNING);
                }
                break;
        }
    }

    @Subscribe
    public void onDeleteConfirm(DeleteConfirmEvent event){
        for(String key : cartItemMap.keySet()){
            CartItem cartItem = cartItemMap.get(key);
            for(CartProduct cartProduct : cartItem.getCartProducts()){
                if(cartProduct.isSelected){
                    cartProduct.delete();
                    CartSpecs.deleteAll(CartSpecs.class, "product_id = ?", String.valueOf(cartProduct.getProductId()));
                }
            }
        }
        refresh();
    }

    /**
     * Counts selected products in memory, unlike getAllItemCount, which counts database rows.
     */
    private int getSelectedItemCount(){
        int counter = 0;
        Iterator iter = cartItemMap.keySet().iterator();
        while(iter.hasNext()){
            String key = (String) iter.next();
            CartItem cartItem = cartItemMap.get(key);
            for(CartProduct cartProduct : cartItem.getCartProducts()){
                if(cartProduct.isSelected){
                    counter ++;
                }
            }
        }
        return counter;
    }

    /**
     * Returned in map iteration order, which decides the product order in the submitted order.
     */
    private List<CartProduct> getSelectedProduct(){
        List<CartProduct> selectedProducts = new ArrayList<>();
        for(String key : cartItemMap.keySet()){
            CartItem cartItem = cartItemMap.get(key);
            for(CartProduct cartProduct : cartItem.getCartProducts()){
                if(cartProduct.isSelected){
                    selectedProducts.add(cartProduct);
                }
            }
        }
        return selectedProducts;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so cart events posted while paused never reach
        // this fragment.
        BusProvider.getInstance().register(this);
        dismissEmptyPage();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    public int getAllItemCount(){
        // Counts every CartProduct row, since a null where clause and null arguments apply no
        // filter.
        return (int)CartProduct.count(CartProduct.class,null,null);
    }
}
