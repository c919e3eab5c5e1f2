/*
 * Routes a home-screen banner click using the Banner object stored as the view's tag. A "link"
 * banner opens its URL in the web-view screen. An "app" banner's URL is parsed for a target page
 * and an id, which open either a product detail screen or a shop screen.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.lorrono.mall.activity.ProductDetailActivity;
import cn.lorrono.mall.activity.ShopActivity;
import cn.lorrono.mall.activity.WebViewActivity;
import cn.lorrono.mall.model.Banner;

public class HomeFragmentAdClickListener implements View.OnClickListener{

    private Context mContext;

    public HomeFragmentAdClickListener(Context context) {
        mContext=context;
    }
    @Override
    public void onClick(View v) {
        //get banner object
        Banner banner= (Banner) v.getTag();
        String type=banner.getType();
        String url=banner.getUrl();

        // Banner types other than link and app match no case and do nothing.
        switch (type){
            case "link":
                Intent on=new Intent(mContext, WebViewActivity.class);
                //banner的url
                on.putExtra("Url", banner.getUrl());
                mContext.startActivity(on);
                break;
            case "app":
                // The page name is the text between the first '=' and the first '&', and the id is
                // everything after the last '='; for "x?page=goods&id=12" that gives "goods" and
                // "12".
                String targetPage=banner.getUrl().substring(url.indexOf("=")+1,url.indexOf("&"));
                String id=url.substring(url.lastIndexOf("=")+1);

                switch (targetPage) {
                    case "goods":
                        Intent intent=new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("productId",Integer.parseInt(id));
                        mContext.startActivity(intent);
                        break;
                    case "shop":
                        Intent shopintent=new Intent(mContext, ShopActivity.class);
                        shopintent.putExtra("ShopId",Long.parseLong(id));
                        mContext.startActivity(shopintent);
                        break;
                    default:
                        break;

                }

                break;
        }
    }
}
