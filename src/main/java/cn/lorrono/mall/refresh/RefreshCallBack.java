/*
 * Callbacks fired when a left or right refresh begins.
 */
package cn.lorrono.mall.refresh;

/**
 * Desc:回调
 */
public interface RefreshCallBack {
    void onLeftRefreshing();

    void onRightRefreshing();

}
