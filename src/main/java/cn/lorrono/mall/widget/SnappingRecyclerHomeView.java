/*
 * A RecyclerView that sizes each child to screen width minus a fixed margin. Once snapping is on,
 * it brings the child nearest the middle to the exact centre. setSnapEnabled installs a one-shot
 * layout listener for the first centring, plus a scroll listener whose state flags decide when a
 * drag has ended and should snap. dispatchTouchEvent centres a tapped side child instead of
 * passing the tap on. Distances are measured along x from child centres, using the first child's
 * width for every child, and with scaling on, children shrink as they move away from the middle.
 */
package cn.lorrono.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.Tools;

/**
 * 带居中吸附效果的RecyclerView
 */

public class SnappingRecyclerHomeView extends RecyclerView {

    /**
     * Off by default; while false, both touch overrides take their non-snapping paths.
     */
    private boolean mSnapEnabled = false;
    /**
     * True when a drag has started, or smoothUserScrollBy has run, and the next idle state should
     * snap.
     */
    private boolean mUserScrolling = false;
    /**
     * True from SETTLING until IDLE, so a drag that interrupts a fling does not set mUserScrolling
     * through the listener.
     */
    private boolean mScrolling = false;
    private int mScrollState;
    /**
     * Time of the previous touch event, compared against in dispatchTouchEvent.
     */
    private long lastScrollTime = 0;
    /**
     * Posts the delayed first centring; its callbacks are cleared in onDetachedFromWindow.
     */
    private Handler mHandler = new Handler();
    private boolean mScaleUnfocusedViews = false;
    /**
     * Screen width, read once at construction.
     */
    private int mWWidth;

    private Context mContext;

    public SnappingRecyclerHomeView(Context context) {
        super(context);

        mContext = context;

        mWWidth = Tools.getScreenWidth(mContext);
    }

    public SnappingRecyclerHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mWWidth = Tools.getScreenWidth(mContext);
    }

    public int getScrollState() {
        return super.getScrollState();
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.mSnapEnabled = snapEnabled;
        if (snapEnabled) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                    // Bounds equal to the previous ones mark a layout that has settled; the
                    // listener then removes itself so the first centring runs only once.
                    if (l == oldl && r == oldr && t == oldt && b == oldb) {
                        SnappingRecyclerHomeView.this.removeOnLayoutChangeListener(this);

                        updateViews();

                        // Posted 20 ms later through mHandler, so the runnable can still be
                        // cancelled on detach.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToView(getChildAt(0));
                            }
                        }, 20);
                    }
                }
            });

            addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Sizes and scales are refreshed on every scroll step so the scaling follows
                    // the motion.
                    updateViews();
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == SCROLL_STATE_DRAGGING) {
                        // Keep updating the scrolling state flag while the user is dragging the list
                        if (!mScrolling) {
                            mUserScrolling = true;
                        }
                    } else if (newState == SCROLL_STATE_IDLE) {
                        // We only want to 'snap' the items when the scrolling has actually finished, not during each state
                        if (mUserScrolling) {
                            // The snap's own smoothScrollBy goes through SETTLING to IDLE without
                            // a drag, so mUserScrolling stays false and no second snap follows.
                            scrollToView(getCenterView());
                        }
                        mUserScrolling = false;
                        mScrolling = false;

                    } else if (newState == SCROLL_STATE_SETTLING) {
                        mScrolling = true;
                    }
                    mScrollState = newState;

                }
            });
        } else {
            setOnScrollListener(null);
        }
    }

    public void setSnapEnabled(boolean snapEnabled, boolean scaleUnfocusedViews) {
        this.mScaleUnfocusedViews = scaleUnfocusedViews;
        setSnapEnabled(snapEnabled);
    }

    private void updateViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            setMarginsForChild(v);//调整子项宽度

            if (mScaleUnfocusedViews) {
                //根据距离中心的比例缩放大小
                float percentage = getPercentageFromCenter(v);
                // Scale falls by 0.2 per unit of percentage: a centred child stays at 1.0, and a
                // percentage of 0.5 gives 0.9.
                float pergent = 1 - 0.2f * percentage;
                v.setScaleX(pergent);
                v.setScaleY(pergent);
            }
        }
    }

    /**
     * 调整子项宽度
     */
    private void setMarginsForChild(View child) {
        // Every child gets the same width, which getChildClosestToPosition and getScrollDistance
        // rely on when they use the first child's width; e.g. a 1080 px screen with 600 from dp2px
        // gives 480.
        int width = mWWidth - Tools.dp2px(mContext, 200);

        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.width = width;
        child.setLayoutParams(layoutParams);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mSnapEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        long now = System.currentTimeMillis();
        // mScrollState 1 is SCROLL_STATE_DRAGGING; two touch events within 20 ms while settling
        // and dragging count as a user scroll, so the idle state will snap.
        if (mScrolling && mScrollState == 1) {
            if (now - lastScrollTime < 20) {
                mUserScrolling = true;
            }
        }
        lastScrollTime = now;

        // Check for when we need to 'snap' to the tapped view 自动修正
        View clickedView = getChildClosestToPosition((int) ev.getX());
        int pos = getChildLayoutPosition(clickedView);
        boolean isFirstView = pos == 0;
        boolean isLastView = pos == getAdapter().getItemCount() - 1;

        // Only a finger lift that follows no user scroll, on an item that is neither first nor
        // last, is handled here.
        if (!mUserScrolling && !isFirstView && !isLastView && ev.getAction() == MotionEvent.ACTION_UP) {
            if (clickedView != getCenterView()) {
                // A side item is centred and the event is consumed, so its children never see the
                // lift; the toast shows the item's adapter position.
                scrollToView(clickedView);
                BayramToastUtil.show(mContext, "" + pos);
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 吸附开启时，只有触摸中央、第一个或最后一个项目才交给默认的拦截逻辑处理，其余情况一律拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With snapping off, this returns true without asking the superclass.
        boolean canIntercept = true;
        if (mSnapEnabled) {
            View clickedView = getChildClosestToPosition((int) e.getX());
            int pos = getChildLayoutPosition(clickedView);
            boolean isCenterView = clickedView == getCenterView();
            boolean isFirstView = pos == 0;
            boolean isLastView = pos == getAdapter().getItemCount() - 1;
            // Touches nearest the centre, first or last item get the default intercept check; any
            // other touch is intercepted, so RecyclerView handles it itself.
            if (isCenterView || isFirstView || isLastView) {
                canIntercept = super.onInterceptTouchEvent(e);
            }
        }

        return canIntercept;
    }

    /**
     * 获取中心点最靠近给定横坐标的子项
     * @param mx 横坐标
     */
    private View getChildClosestToPosition(int mx) {

        if (getChildCount() <= 0) {
            return null;
        }
        // Taken from the first child because setMarginsForChild gives all children one width.
        int measuredWidth = getChildAt(0).getMeasuredWidth();

        View closest = null;  //距离mx最近的view
        // With this start value, a child whose centre is 9999 px or more from mx is never chosen;
        // on ties the earlier child is kept because the test is strict.
        int current = 9999;  //先设一个极大值
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            //Getting the current item's middle point
            int childCenterX = (int) child.getX() + measuredWidth / 2;

            int diff = childCenterX - mx;  //计算子view中间点到mx的距离

            // Example: with width 480, children at x 0 and 480 have centres 240 and 720; for mx
            // 540 the diffs are -300 and 180, so the second child wins.
            if (Math.abs(diff) < Math.abs(current)) {  //找出距离mx最近的一项
                current = diff;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * 获得CenterView
     */
    public View getCenterView() {
        return getChildClosestToPosition(getMeasuredWidth() / 2);
    }

    /**
     * 把指定view滚动到中央
     */
    private void scrollToView(View view) {
        if (view == null) {
            return;
        }

        // Stopping first means the distance is measured from settled positions, not moving ones.
        stopScroll();//停止当前滚动

        int scrollDistance = getScrollDistance(view);//计算需要滚动的距离

        if (scrollDistance != 0) {
            // A positive distance moves content left, bringing a child that sits right of centre
            // into the middle.
            smoothScrollBy(scrollDistance, 0);//使view移动到中间
        }
    }

    /**
     * 滚动距离
     */
    private int getScrollDistance(View view) {
        // Reached only from scrollToView with a non-null view, so at least one child exists.
        int measuredWidth = getChildAt(0).getMeasuredWidth();

        //布局中心
        int viewCentre = getMeasuredWidth() / 2;
        int childCenterX = (int) view.getX() + measuredWidth / 2;
        // Example: a 1080-wide view has centre 540; a 480-wide child at x 600 has centre 840, so
        // the distance is 300.
        return childCenterX - viewCentre;
    }

    /**
     * Returns percentage relative to viewWidth as to how close the view is
     * to the center.
     * 返回一个百分比
     */
    private float getPercentageFromCenter(View child) {
        float viewCentre = getMeasuredWidth() / 2;
        float childCentre = child.getX() + child.getWidth() / 2;
        float disFromCenter = Math.max(viewCentre, childCentre) - Math.min(viewCentre, childCentre);
        int maxDis = getMeasuredWidth() / 2 + child.getWidth();
        // Divides by half the width plus the child width; e.g. a 1080-wide view and a 480-wide
        // child at x 600 give 300 / 1020, about 0.29, and so a scale of about 0.94.
        return disFromCenter / maxDis;
    }

    public boolean isChildCenterView(View child) {
        return child == getCenterView();
    }

    /**
     * Get the horizontal scroll offset amount
     */
    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    /**
     * Get the vertical scroll offset amount
     */
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    /**
     * Same as default RecyclerView method of smoothScrollBy(x, y), however, here we set the dragging flag to true so the snap method will be called once.
     */
    public void smoothUserScrollBy(int x, int y) {
        // The flag makes the next IDLE state centre the nearest child.
        mUserScrolling = true;
        smoothScrollBy(x, y);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending first-centring runnable so it cannot run after detach.
        mHandler.removeCallbacksAndMessages(null);
    }
}
