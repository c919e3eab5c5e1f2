/*
 * Shows the locally stored shopping cart as a list in which each shop header is followed by its
 * products, and keeps the selection, the selected total and two select-all boxes in step. Products
 * are read from the CartProduct table, grouped by shop name into cartItemMap, then flattened into
 * cartItems for CartListAdapter. The adapter calls back into the public methods when a header,
 * product or quantity changes. Each of those updates the in-memory selection flags, then
 * recomputes the total and the select-all boxes. Paying builds an Order from the selected
 * products; deleting waits for a DeleteConfirmEvent on the bus before removing rows and
 * rebuilding.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.CartListAdapter;
import cn.lorrono.mall.db.model.CartProduct;
import cn.lorrono.mall.db.model.CartSpecs;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.DeleteConfirmEvent;
import cn.lorrono.mall.fragment.DeleteDialog;
import cn.lorrono.mall.model.Order;
import cn.lorrono.mall.model.OrderProduct;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartActivity extends StateActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    CartListAdapter mAdapter;
    private CheckBox selectAll;
    private CheckBox selectAllEdit;
    private UyTextView totalPrice;
    /**
     * Flat rows for the adapter, mixing CartItem headers and CartProduct rows, which is why the
     * element type is Object; onCreate and refresh rebuild it from cartItemMap.
     */
    List<Object> cartItems = new ArrayList<>();
    /**
     * Maps a shop name to its header; the selection, count and total helpers all iterate this map.
     * Because it is a HashMap, the order in which shops appear in the list is not defined.
     */
    Map<String, CartItem> cartItemMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);


        RecyclerView cartList = (RecyclerView) findViewById(R.id.list_cart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cartList.setLayoutManager(layoutManager);
        mAdapter = new CartListAdapter(this);
        cartList.setAdapter(mAdapter);

        selectAll = (CheckBox) findViewById(R.id.check_box_select_all_pay);
        selectAllEdit = (CheckBox) findViewById(R.id.check_box_select_all_edit);

        selectAll.setOnCheckedChangeListener(this);
        selectAllEdit.setOnCheckedChangeListener(this);

        ToggleButton editButton = (ToggleButton) findViewById(R.id.edit_toggle);
        editButton.setOnCheckedChangeListener(new EditBottonCheckedChageClickListener());

        totalPrice = (UyTextView) findViewById(R.id.selected_item_total_price);

        findViewById(R.id.item_delete_edit_layout).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        // Reads every stored cart row; the group and flatten steps below are the same as in
        // refresh.
        List<CartProduct> cartProducts = CartProduct.listAll(CartProduct.class);

        // Group cart products by shop name
        for (int i = 0; i < cartProducts.size(); i++) {
            // Grouping keys on shop name, so products share a header whenever their names match.
            // The header takes its shop id from the first product seen, and a store id that is not
            // numeric text makes parseInt throw.
            if (cartItemMap.get(cartProducts.get(i).getShopName()) != null) {
                CartItem cartItem = cartItemMap.get(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
            } else {
                CartItem cartItem = new CartItem();
                cartItem.setShopId(Integer.parseInt(cartProducts.get(i).getStoreId()));
                cartItem.setShopName(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
                cartItemMap.put(cartProducts.get(i).getShopName(), cartItem);
            }
        }


        // Flatten into a list of shop headers each followed by its products
        for (String key : cartItemMap.keySet()) {
            CartItem cartItem = cartItemMap.get(key);
            cartItems.add(cartItem);
            for (int i = 0; i < cartItem.getCartProducts().size(); i++) {
                cartItems.add(cartItem.getCartProducts().get(i));
            }
        }
        mAdapter.setData(cartItems);
        // Registers the content view and the empty page with StateActivity before showEmptyPage is
        // used just below.
        setContent(findViewById(R.id.cart_activity_content));
        setEmptyStatePage(R.id.empty_state_page);

        if (mAdapter.getItemCount() == 0) {
            showEmptyPage();
        }

    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }


    /**
     * Rebuilds everything from the database and is called on every resume and after a delete. It
     * clears both collections so no stale headers remain, then regroups and notifies the adapter.
     * It then toggles the empty page either way and recomputes the total and the select-all boxes.
     */
    private void refresh() {

        cartItemMap.clear();
        cartItems.clear();

        List<CartProduct> cartProducts = CartProduct.listAll(CartProduct.class);
        for (int i = 0; i < cartProducts.size(); i++) {
            if (cartItemMap.get(cartProducts.get(i).getShopName()) != null) {
                CartItem cartItem = cartItemMap.get(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
            } else {
                CartItem cartItem = new CartItem();
                cartItem.setShopId(Integer.parseInt(cartProducts.get(i).getStoreId()));
                cartItem.setShopName(cartProducts.get(i).getShopName());
                cartItem.getCartProducts().add(cartProducts.get(i));
                cartItemMap.put(cartProducts.get(i).getShopName(), cartItem);
            }
        }


        for (String key : cartItemMap.keySet()) {
            CartItem cartItem = cartItemMap.get(key);
            cartItems.add(cartItem);
            for (int i = 0; i < cartItem.getCartProducts().size(); i++) {
                cartItems.add(cartItem.getCartProducts().get(i));
            }
        }
        mAdapter.setData(cartItems);
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getItemCount() == 0) {
            showEmptyPage();
        } else {
            dismissEmptyPage();
        }
        refreshTotalPrice();
        refreshSelectAllCheckBox();
    }


    /**
     * Called after a quantity change. It reloads the product by id and copies only its count into
     * the matching in-memory product, so that product's selection flag is kept. The total is then
     * recomputed; an unknown shop name skips the copy but the total is still recomputed.
     */
    public void refreshProductCount(String shopName, long id) {
        CartProduct product = CartProduct.findById(CartProduct.class, id);

        CartItem cartItem = cartItemMap.get(shopName);

        if (cartItemMap.get(shopName) != null) {
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                if (cartProduct.getId() == id) {
                    cartProduct.setProductCount(product.getProductCount());
                }
            }
            mAdapter.setData(cartItems);
        }
        refreshTotalPrice();
    }

    /**
     * Header checkbox: gives the shop and all of its products the same flag, then updates the
     * total and the select-all boxes.
     */
    public void onHeaderChecked(String shopName, boolean isChecked) {
        CartItem cartItem = cartItemMap.get(shopName);
        if (cartItemMap.get(shopName) != null) {
            cartItem.isSelected = isChecked;
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                cartProduct.isSelected = isChecked;
            }
            mAdapter.setData(cartItems);
        }

        refreshTotalPrice();
        refreshSelectAllCheckBox();

    }

    public void onProductChecked(CartProduct selectedCartProduct, boolean isChecked) {

        CartItem cartItem = cartItemMap.get(selectedCartProduct.getShopName());
        // Counts the products in this shop whose flag now equals isChecked. For a shop with three
        // products, two of them selected, checking the third gives 3 of 3, so the header becomes
        // checked. Unchecking one of three selected gives 1 of 3, so the header is cleared, and
        // any mixed state also clears it.
        int counter = 0;
        if (cartItem != null) {
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                if (cartProduct.getId() == (selectedCartProduct.getId())) {
                    cartProduct.isSelected = isChecked;
                }
                if (cartProduct.isSelected == isChecked) {
                    counter++;
                }
            }
            if (counter == cartItem.getCartProducts().size()) {
                cartItem.isSelected = isChecked;
            } else {
                cartItem.isSelected = false;
            }
            refreshTotalPrice();
            mAdapter.setData(cartItems);
            refreshSelectAllCheckBox();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Shared by both select-all boxes. Selecting applies only when not everything is selected
        // yet, and clearing applies only when everything was selected. So when
        // refreshSelectAllCheckBox unchecks the boxes because one product was deselected, the
        // other selections survive.
        if (isChecked) {
            if (getSelectedItemCount() != getAllItemCount()) {
                for (String key : cartItemMap.keySet()) {
                    CartItem cartItem = cartItemMap.get(key);
                    cartItem.isSelected = true;
                    for (CartProduct cartProduct : cartItem.getCartProducts()) {
                        cartProduct.isSelected = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }
        } else {
            if (getSelectedItemCount() == getAllItemCount()) {
                for (String key : cartItemMap.keySet()) {
                    CartItem cartItem = cartItemMap.get(key);
                    cartItem.isSelected = false;
                    for (CartProduct cartProduct : cartItem.getCartProducts()) {
                        cartProduct.isSelected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }

        }
        // Mirrors the state on both boxes. CompoundButton fires its listener only on a real
        // change, so the box just toggled does not call back. The other box re-enters once and
        // finds the counts already matching.
        selectAllEdit.setChecked(isChecked);
        selectAll.setChecked(isChecked);
    }


    private void refreshSelectAllCheckBox() {
        // Checked only when at least one row exists and every row is selected; without the count
        // check an empty cart, with 0 of 0 selected, would show as all selected.
        if (getAllItemCount() > 0 && getSelectedItemCount() == getAllItemCount()) {
            selectAll.setChecked(true);
            selectAllEdit.setChecked(true);
        } else {
            selectAll.setChecked(false);
            selectAllEdit.setChecked(false);
        }
    }


    /**
     * Sums price times count over the selected products and formats the sum with two decimals into
     * the temp_price string. For example, 12.5 x 2 plus 3.0 x 1 shows 28.00, and an empty
     * selection shows 0.00.
     */
    private void refreshTotalPrice() {
        float totalPrice = 0;
        for (String key : cartItemMap.keySet()) {
            CartItem cartItem = cartItemMap.get(key);
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                if (cartProduct.isSelected) {
                    totalPrice += (cartProduct.getPrice() * cartProduct.getProductCount());
                }
            }
        }

        this.totalPrice.setText(String.format(getString(R.string.temp_price), String.format("%.2f", totalPrice)));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_pay:
                // -1 means no signed-in user; that branch opens LoginActivity instead of building
                // an order.
                int userId = UserInfoUtil.getUserId(this);

                if (userId != -1) {

                    List<CartProduct> selectedProducts = getSelectedProduct();
                    Order order = new Order();
                    List<OrderProduct> orderProducts = new ArrayList<>();
                    if (selectedProducts.size() > 0) {

                        for (CartProduct selectedProduct : selectedProducts) {
                            OrderProduct orderProduct = new OrderProduct();
                            orderProduct.setProductName(selectedProduct.getName());
                            orderProduct.setProductImage(selectedProduct.getProductImg());
                            orderProduct.setProductNumber(selectedProduct.getProductNum());
                            orderProduct.setProductCount(selectedProduct.getProductCount());
                            // Converting through String.valueOf and then parseFloat yields a float
                            // whatever numeric type getPrice returns.
                            orderProduct.setProductPrice(Float.parseFloat(String.valueOf(selectedProduct.getPrice())));
                            orderProducts.add(orderProduct);
                        }
                        order.setOrderProducts(orderProducts);
                        order.setUserId(userId);
                        order.setSource(Order.Source.CART);

                        Intent intent = new Intent(CartActivity.this, SubmitOrderActivity.class);
                        // The order travels as an extra, so Order must be Serializable or
                        // Parcelable for this putExtra overload.
                        intent.putExtra("Order", order);
                        startActivity(intent);
                    } else {
                        // Reached when no product is selected; no order screen is started.
                        BayramToastUtil.show(this, "\u067e\u06c7\u0644 \u062a\u06c6\u0644\u0645\u06d5\u0643\u0686\u0649 \u0628\u0648\u0644\u063a\u0627\u0646 \u0645\u06d5\u06be\u0633\u06c7\u0644\u0627\u062a\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad!", BayramToastUtil.MessageType.WARNING);
                    }
                } else {
                    Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.item_delete_edit_layout:
                if (getSelectedItemCount() > 0) {
                    // Only shows the confirmation dialog; the rows are removed in onDeleteConfirm
                    // once a DeleteConfirmEvent arrives on the bus.
                    DeleteDialog dialogFragment = DeleteDialog.newInstance();
                    dialogFragment.show(getSupportFragmentManager(), "DeleteDialog");
                } else {
                    BayramToastUtil.show(this, "\u0626\u06c6\u0686\u06c8\u0631\u0649\u062f\u0649\u063a\u0627\u0646 \u0645\u06d5\u06be\u0633\u06c7\u0644\u0627\u062a\u0646\u0649 \u062a\u0627\u0644\u0644\u0627\u06ad!", BayramToastUtil.MessageType.WARNING);
                }
                break;
        }
    }

    @Subscribe
    public void onDeleteConfirm(DeleteConfirmEvent event) {
        for (String key : cartItemMap.keySet()) {
            CartItem cartItem = cartItemMap.get(key);
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                if (cartProduct.isSelected) {
                    cartProduct.delete();
                    CartSpecs.deleteAll(CartSpecs.class, "product_id = ?", String.valueOf(cartProduct.getProductId()));
                }
            }
        }
        refresh();
    }


    /**
     * Counts selection flags on the in-memory products, whereas getAllItemCount counts database
     * rows. The select-all logic compares the two, so they agree only while the map mirrors the
     * table.
     */
    private int getSelectedItemCount() {
        int counter = 0;
        for (String key : cartItemMap.keySet()) {
            CartItem cartItem = cartItemMap.get(key);
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                if (cartProduct.isSelected)
                    counter++;
            }
        }
        return counter;
    }


    private List<CartProduct> getSelectedProduct() {
        List<CartProduct> selectedProducts = new ArrayList<>();
        for (String key : cartItemMap.keySet()) {
            CartItem cartItem = cartItemMap.get(key);
            for (CartProduct cartProduct : cartItem.getCartProducts()) {
                if (cartProduct.isSelected) {
                    selectedProducts.add(cartProduct);
                }
            }
        }
        return selectedProducts;
    }


    /**
     * Edit toggle swaps the bottom bar. Entering edit mode hides the pay bar with INVISIBLE, which
     * keeps its space; leaving it removes the edit bar with GONE.
     */
    private class EditBottonCheckedChageClickListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                findViewById(R.id.layout_edit_cart_activity).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_pay_cart_activity).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.layout_edit_cart_activity).setVisibility(View.GONE);
                findViewById(R.id.layout_pay_cart_activity).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers for bus events before refresh so that delete confirmations are received, and
        // reloads from the database each time the screen returns.
        BusProvider.getInstance().register(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }



    /**
     * Counts all CartProduct rows with no filter; it serves as the denominator of the select-all
     * checks.
     */
    public int getAllItemCount() {
        return  (int) CartProduct.count(CartProduct.class, null, null);
    }


}
