/*
 * An immutable event bundling four strings fixed by the constructor: a banner URL, a shop name, a
 * logo URL and a share link. The fields are public and final, so subscribers read them directly.
 */
package cn.lorrono.mall.event;

public class ShopDetailFragmentLoadedEvent {
    public final String bannerUrl;
    public final String shopName;
    public final String shopLogoUrl;
    public final String shareUrl;

    public ShopDetailFragmentLoadedEvent(String bannerUrl, String shopName, String shopLogoUrl, String shareUrl) {
        this.bannerUrl = bannerUrl;
        this.shopName = shopName;
        this.shopLogoUrl = shopLogoUrl;
        this.shareUrl = shareUrl;
    }
}
