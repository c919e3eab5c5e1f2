/*
 * Integer constants that tell a text-and-image feed item apart from a shared one.
 */
package cn.lorrono.mall.view;

public class LineItemType {
    // 文本、图片
    public static final int TextImage = 1;

    // 分享
    public static final int Share = 2;
}
