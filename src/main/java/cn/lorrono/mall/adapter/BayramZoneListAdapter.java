/*
 * Lists the products of the Bayram Money zone in a RecyclerView. A row showing the user's balance
 * can head the list, and a loading, error or end footer can close it. The header exists only while
 * the user is logged in and a balance other than -1 has been set, and then every product sits one
 * position lower. For this reason getItemCount, getItemViewType and the product binding all test
 * that same condition. Products arrive through setProducts and the balance through
 * setUserBayramMoney, and each sends its own insert or change notice. Tapping a product opens its
 * detail screen with the id stored in the row's tag, and the footer's retry calls back into the
 * activity.
 */
package cn.lorrono.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.BayramZoneActivity;
import cn.lorrono.mall.activity.BayramZoneProductDetailActivity;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 埃及令专区列表适配器
 */
public class BayramZoneListAdapter extends RecyclerView.Adapter {
    public boolean hasFooter = false;

    public enum FooterType {
        LOADING, ERROR, END
    }

    public FooterType footerType = FooterType.LOADING;

    private List<Product> mProducts = new ArrayList<>();
    /**
     * -1 means no balance has been set yet; while it holds -1 there is no header row.
     */
    private float mUserBayramMoney = -1;
    private BayramZoneActivity mBayramZoneActivity;

    public void setUserBayramMoney(float userBayramMoney) {
        // The row count before and after the change picks the notice. With 5 products, no footer
        // and no balance yet there are 5 rows. A balance for a logged-in user makes 6 rows, so row
        // 0 is reported as inserted, while a later balance only reports row 0 as changed.
        int count = getItemCount();
        this.mUserBayramMoney = userBayramMoney;
        // The balance header, when shown, is always position 0; a first balance inserts it there.
        if (getItemCount() > count) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public BayramZoneListAdapter(BayramZoneActivity bayramZoneActivity) {
        this.mBayramZoneActivity = bayramZoneActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The cases match the codes from getItemViewType: 2 for a product, 4 for the balance
        // header and 8 for the footer.
        switch (viewType) {
            case 2:
                View itemProduct = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bayam_list, parent, false);
                holder = new ProductViewHolder(itemProduct);
                break;
            case 4:
                View itemUserBayramMoney = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_bayram_money, parent, false);
                holder = new UserBayramMoneyViewHolder(itemUserBayramMoney);
                break;
            case 8:
                View itemFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                holder = new FooterViewHolder(itemFooter);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The balance is shown with String.valueOf inside the temp_price template, so 12.5f
        // appears as "12.5".
        if (holder instanceof UserBayramMoneyViewHolder) {
            ((UserBayramMoneyViewHolder) holder).userBayramMoney
                    .setText(String.format(mBayramZoneActivity.getString(R.string.temp_price), String.valueOf(mUserBayramMoney)));
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (footerType) {
                case LOADING:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            BayramZoneListAdapter.this.mBayramZoneActivity.onRetry();
                            // Sets footerType back to LOADING, so a later rebind of the footer
                            // keeps the loading look instead of showing retry again.
                            BayramZoneListAdapter.this.footerType = FooterType.LOADING;
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // A new click listener is created on every bind; the activity is its context for
            // starting the detail screen.
            holder.itemView.setOnClickListener(new BayramZoneProductClickListener(mBayramZoneActivity));

            // This is the same header test used in getItemViewType. When the header takes row 0,
            // the product index is position - 1, so row 3 shows mProducts.get(2).
            if (UserInfoUtil.getUserLoginState(mBayramZoneActivity) && mUserBayramMoney != -1) {

                holder.itemView.setTag(mProducts.get(position - 1).getId());
                productViewHolder.price.setText(
                        String.format(mBayramZoneActivity.getString(R.string.temp_price),
                                mProducts.get(position - 1).getPrice()));
                productViewHolder.title.setText(mProducts.get(position - 1).getName());
                productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(position - 1).getImg()));
                productViewHolder.productCount.setText(String.format(
                        mBayramZoneActivity.getString(R.string.temp_count), mProducts.get(position - 1).getStock()));
            } else {

                holder.itemView.setTag(mProducts.get(position).getId());
                productViewHolder.price.setText(String.format(mBayramZoneActivity
                                .getString(R.string.temp_price),
                        mProducts.get(position).getPrice()));
                productViewHolder.title.setText(mProducts.get(position).getName());
                productViewHolder.productImg.setImageURI(Uri.parse(mProducts.get(position).getImg()));
                productViewHolder.productCount.setText(String.format(
                        mBayramZoneActivity.getString(R.string.temp_count),
                        mProducts.get(position).getStock()));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 2;
        // The login state is read on every call, so a login change alters the layout without any
        // notice from this class.
        boolean isUserLogin = UserInfoUtil.getUserLoginState(mBayramZoneActivity);

        // Row 0 is a product unless the header is shown; the footer test applies only to the other
        // positions.
        if (position == 0) {
            if (isUserLogin && mUserBayramMoney != -1) {
                viewType = 4;
            }
        } else if (position == getItemCount() - 1 && hasFooter) {
            //footer view
            viewType = 8;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        /**
         * 按照用户是否登录和底部loading状态显示Bayram Money
         * 1. 用户未登录或未获取到Bayram Money && !hasFooter
         * 不显示Bayram Money 也没有底部FooterView，listSize = productSize
         * 2. 用户未登录或未获取到Bayram Money && hasFooter
         * 不显示Bayram Money 有底部FooterView，listSize = productSize + 1
         * 3. 用户已登录且已获取到Bayram Money && !hasFooter
         * 有Bayram Money 没有底部FooterView，listSize = productSize + 1
         * 4. 用户已登录且已获取到Bayram Money && hasFooter
         * 有Bayram Money 也有底部FooterView，listSize = productSize + 2
         */
        boolean isUserLogin = UserInfoUtil.getUserLoginState(mBayramZoneActivity);

        // For example, 10 products give 10 rows alone, 11 with only a footer or only the header,
        // and 12 with both. With no products the count is 0, and neither the header nor the footer
        // shows.
        return mProducts.size() > 0 ? ((hasFooter && isUserLogin && mUserBayramMoney != -1) ? mProducts.size() + 2 :
                ((!hasFooter && (!isUserLogin || mUserBayramMoney == -1)) ? mProducts.size() : mProducts.size() + 1)) : 0;
    }

    public void setProducts(List<Product> products) {
        int count = getItemCount();
        // New rows start at the footer's position (count - 1) or at the end when there is no
        // footer. With 12 rows (header, 10 products, footer), adding 10 products gives start 11
        // and 10 inserted rows, which pushes the footer to 22. On the first load start is 0, and
        // the inserted count also includes the header and footer rows.
        int start = count == 0 ? 0 : (hasFooter ? count - 1 : count);
        // Products are appended to those already loaded, never replaced; the first ones also
        // bring the balance header.
        mProducts.addAll(products);
        notifyItemRangeInserted(start, getItemCount() - count);
    }

    /**
     * Opens the product detail screen for the tapped row, passing the row's product id.
     */
    private class BayramZoneProductClickListener implements View.OnClickListener {
        private Context mContext;

        public BayramZoneProductClickListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(mContext, BayramZoneProductDetailActivity.class);
                // The tag is turned into text and parsed. A null tag becomes "null" and, like any
                // tag that is not a number, ends in an error toast instead of opening the screen.
                intent.putExtra("productId", Integer.parseInt(String.valueOf(v.getTag())));
                mContext.startActivity(intent);
            } catch (NumberFormatException e) {
                BayramToastUtil.show(mContext, R.string.error_invaild_operation, BayramToastUtil.MessageType.ERROR);
            }

        }
    }

    /**
     * 单个产品ViewHolder
     */
    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one product row, looked up once when the holder is created.
         */
        SimpleDraweeView productImg;
        UyTextView title;
        UyTextView price;
        UyTextView productCount;


        ProductViewHolder(View itemView) {
            super(itemView);
            productImg = (SimpleDraweeView) itemView.findViewById(R.id.product_img_item_bayram_zone);
            title = (UyTextView) itemView.findViewById(R.id.product_name_item_bayram_zone);
            price = (UyTextView) itemView.findViewById(R.id.product_price_item_bayram_zone);
            productCount = (UyTextView) itemView.findViewById(R.id.product_count_bayram_zone);
        }
    }

    /**
     * 用户Bayram Money ViewHolder
     */
    private static class UserBayramMoneyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Text view for the user's balance in the header row.
         */
        UyTextView userBayramMoney;

        UserBayramMoneyViewHolder(View itemView) {
            super(itemView);
            userBayramMoney = (UyTextView) itemView.findViewById(R.id.user_bayram_money);
        }
    }

    /**
     * 底部加载 ViewHolder
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the three footer parts; each footer state makes exactly one of them visible.
         */
        private LinearLayout loadingLayout;
        private UyTextView endText;
        private UyTextView btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }
}
