/*
 * Contract for a pull-to-refresh header, which inflates its own view and then gets lifecycle
 * callbacks with that view. The callbacks cover the start, dragging, ready-to-release, refreshing
 * and complete stages.
 */
package cn.lorrono.mall.refresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * 上下拉头部要实现的接口
 *
 */

public interface RefreshHeader {

	/**
	 * 返回下拉刷新的view
	 */
	View getView(ViewGroup leftContentWrap);

	/**
	 * 拖动时调用
	 */
	void onDragging(float fraction, View headerView);

	/**
	 * 开始刷新
	 */
	void onRefreshing(View headerView);

	/**
	 * 刷新完成
	 */
	void onRefreshCompelete(View headerView);

	void onStart(int position, View headerView);

	void onReadyToRelease(View headerView);

}
