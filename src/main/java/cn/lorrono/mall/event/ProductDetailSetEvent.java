/*
 * An immutable event bundling four strings fixed by the constructor: a product's name, thumbnail,
 * share link and actArea. The fields are public and final, so subscribers read them directly.
 */
package cn.lorrono.mall.event;

public class ProductDetailSetEvent {
    public final String productName;
    public final String productThumbnail;
    public final String shareUrl;
    public final String actArea;

    public ProductDetailSetEvent(String productName, String productThumbnail, String shareUrl, String actArea) {
        this.productName = productName;
        this.productThumbnail = productThumbnail;
        this.shareUrl = shareUrl;
        this.actArea = actArea;
    }
}
