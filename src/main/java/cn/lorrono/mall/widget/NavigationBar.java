/*
 * Builds a row of tab views from a NavigationBarAdapter and marks one child selected while
 * clearing the rest. Callers set the adapter, an optional selector drawable and the reverse flag,
 * then call init(). init() adds each non-null item view with a weight and a click listener, then
 * selects a starting tab. Taps and ViewPager page changes both end in setItemSelected, which
 * treats its argument as a child index. Taps are also forwarded to OnItemClickListener.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 导航栏
 */

public class NavigationBar extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
    }


    private NavigationBarAdapter adapter;
    private Context context;
    private long currentSelectedItemId = -1;
    /**
     * Set by reverse() and read only in init(), so it must be set before init() to take effect.
     */
    private boolean isReversed;
    private OnItemClickListener onItemClickListener;
    /**
     * Drawable resource id for item backgrounds; -1 means no background is applied.
     */
    private int selector = -1;

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            // setOnPageChangeListener holds a single listener, so this replaces any listener
            // already on the pager; a null pager is ignored.
            viewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * 获取当前选中item
     */
    public long getCurrentSelectedItemId() {
        return currentSelectedItemId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index is used as the child index, which lines up with pages when children were
        // added in page order.
        setItemSelected(position);
    }

    public void reverse() {
        isReversed = true;
    }

    /**
     * 初始化导航栏
     */
    public void init() {
        // Nothing happens without an adapter; views are added to any children already present.
        if (this.adapter != null) {
            int index = 0;
            // Reversed mode walks positions from last to first, so the adapter's last item becomes
            // the leftmost child.
            if (isReversed) {
                for (int i = this.adapter.getCount() - 1; i >= 0; i--) {
                    if (this.adapter.getView(i) != null) {
                        View itemView = this.adapter.getView(i);
                        // Each item gets weight 1/count, e.g. 4 items get 0.25 each, so the
                        // weights sum to 1 when no view is null.
                        float weight = 1.0f / (float) this.adapter.getCount();
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT, weight);
                        itemView.setLayoutParams(lp);
                        // The id comes from getItemId(index), the running count of added views,
                        // not from i; with 3 items, the view for position 2 gets the id of item 0.
                        itemView.setId((int)this.adapter
                                .getItemId(index));
                        itemView.setOnClickListener(this);
                        if (selector != -1)
                            itemView.setBackgroundDrawable(this.getContext()
                                    .getResources().getDrawable(selector));
                        // Inserting at index is the same as appending when the bar started empty.
                        addView(itemView, index);
                        index++;
                    }
                }
                // index - 1 is the last added child, which is the rightmost and holds the
                // adapter's first item; if nothing was added it is -1 and selection is skipped.
                setItemSelected(index - 1);
            } else {
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    if (this.adapter.getView(i) != null) {
                        View itemView = this.adapter.getView(i);
                        float weight = 1.0f / (float) this.adapter.getCount();
                        Log.d("DivideDemo", String.valueOf(weight));
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT, weight);
                        itemView.setLayoutParams(lp);
                        // onClick later uses this id as a child index, so the highlight on tap
                        // matches the tapped tab only when item ids equal positions.
                        itemView.setId((int)this.adapter
                                .getItemId(i));
                        itemView.setOnClickListener(this);
                        if (selector != -1)
                            itemView.setBackgroundDrawable(this.getContext()
                                    .getResources().getDrawable(selector));
                        addView(itemView);
                    }
                }
                setItemSelected(0);
            }
        }
    }

    public void setAdapter(NavigationBarAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Null is ignored, so a listener once set cannot be cleared through this method.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    public void setSelector(int seletor) {
        this.selector = seletor;
    }

    @Override
    public void onClick(View clickedView) {
        // The clicked view's id serves as the child index to highlight and as both the position
        // and the id reported to the listener.
        setItemSelected(clickedView.getId());
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onNavigationItemClick(clickedView, clickedView.getId(),
                    clickedView.getId());
        }
    }

    /**
     * 设置导航按钮的选中状态
     */
    private void setItemSelected(int position) {
        // -1 is skipped; an index at or beyond the child count clears every child's selection.
        if (position != -1) {
            for (int i = 0; i < this.getChildCount(); i++) {
                if (i != position) {
                    this.getChildAt(i).setSelected(false);
                } else {
                    this.getChildAt(i).setSelected(true);
                }
            }

        }
    }

    public interface OnItemClickListener {
        void onNavigationItemClick(View clickedView, long position, long id);
    }

}
