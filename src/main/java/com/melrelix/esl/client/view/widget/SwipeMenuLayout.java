/*
 * A row whose first child is the content and whose other children form a menu revealed by swiping,
 * placed to the right of the content or, when menuOnRight is false, to its left. The children are
 * never moved; the layout scrolls itself. dispatchTouchEvent drags getScrollX within
 * 0..totalMenuWidth (or -totalMenuWidth..0), and on release openMenu or closeMenu animates it to
 * the end, chosen by fling speed or by passing swipeThreshold. The static viewCache holds the one
 * open row, so touching another row closes it first, and the static touchLocked flag lets only one
 * row follow a gesture at a time. onMeasure sets totalMenuWidth and swipeThreshold, which the
 * touch code reads.
 */
package com.melrelix.esl.client.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.melrelix.esl.client.R;

/**
 * 自定义View {@link #onMeasure(int, int)}, {@link #onLayout(boolean, int, int, int, int)}
 * <p>
 * 自定义ViewGroup {@link #onInterceptTouchEvent(MotionEvent)}，{@link #dispatchTouchEvent(MotionEvent)}
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by all rows: the row whose menu is open or opening. openMenu sets it, and closeMenu
     * or detaching that row clears it.
     */
    private static SwipeMenuLayout viewCache;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. While it is set, any row's
     * ACTION_DOWN returns false, so a second finger cannot drive a second row.
     */
    private static boolean touchLocked;

    private View contentView;

    private boolean isOpen; //菜单的的开合状态
    /**
     * Raw position of the previous event, updated on every move so that each move scrolls only by
     * the step since the last one.
     */
    private PointF downPoint = new PointF();
    /**
     * Set on release when total sideways travel from ACTION_DOWN passed touchSlop;
     * onInterceptTouchEvent then takes the ACTION_UP so no child sees a click.
     */
    private boolean moved; //滚动标志
    /**
     * Cleared only when a single move step, not the total travel, exceeds touchSlop.
     */
    private boolean isTap = true; //敲击事件 点击
    /**
     * True when this gesture began while another row was open and autoClose is on. The gesture
     * then only closes that row: moves do not scroll, release neither opens nor closes this row,
     * and interception keeps children from getting the events.
     */
    private boolean interceptOnOpen;

    private boolean swipeEnabled;
    private boolean autoClose; //自动关闭开关
    private boolean menuOnRight; //菜单在右侧开关
    private VelocityTracker velocityTracker;
    private int pointerId;
    private int touchSlop; //最小滑动系数
    private int maxFlingVelocity; //最大拖动系数
    /**
     * Height of the tallest visible child, used as this layout's content height.
     */
    private int maxChildHeight; //高度系数
    /**
     * 40% of totalMenuWidth: a slow release opens the menu only when the scroll is past this
     * distance.
     */
    private int swipeThreshold;
    /**
     * Sum of the measured widths of the visible children after the first; it is also the limit of
     * the scroll range.
     */
    private int totalMenuWidth; //菜单宽度
    private PointF interceptDownPoint = new PointF();
    private ValueAnimator openAnimator; //展开动画
    private ValueAnimator closeAnimator; //关闭动画

    /**
     * 高度为{@linkplain LayoutParams#MATCH_PARENT}的子控件，按父控件测得的高度重新测量
     */
    private void measureMatchParentChildren(int count, int widthMeasureSpec) {
        // The exact spec uses the height just set by setMeasuredDimension; measureChildWithMargins
        // then subtracts padding and margins from it.
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                // The width is swapped for the first-pass measured width so the second pass
                // changes only the height, and restoring it afterwards leaves the declared layout
                // params as they were.
                int oldWidth = lp.width;

                //暂时将子控件width变为实际宽度
                lp.width = child.getMeasuredWidth();

                measureChildWithMargins(child, widthMeasureSpec, 0, heightSpec, 0);

                lp.width = oldWidth;
            }
        }

    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The defaults below are all true, and the loop reads only attributes present in the XML,
        // so getBoolean's fallback value is never used.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        //设置默认属性
        swipeEnabled = true;
        autoClose = true;
        menuOnRight = true;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyle, 0);
        int attrsCount = ta.getIndexCount();
        for (int i = 0; i < attrsCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.SwipeMenuLayout_swipeEnable) {
                swipeEnabled = ta.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_autoClose) {
                autoClose = ta.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_menuOnRight) {
                menuOnRight = ta.getBoolean(attr, true);
            }
        }
        // The TypedArray has to be recycled after reading.
        ta.recycle();
    }

    private void trackVelocity(MotionEvent event) {
        // Created on the first event of a gesture and released in resetVelocityTracker on release,
        // so each gesture starts with an empty history.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void cancelAnimations() {
        // Only one animator may move the scroll at a time. A cancelled animator still fires
        // onAnimationEnd, so its isOpen value is set at the moment it is cancelled.
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public static SwipeMenuLayout getViewCache() {
        // Returns null when no row is open.
        return viewCache;
    }

    /**
     * 拉出菜单后是否自动关闭
     */
    public SwipeMenuLayout setAutoClose(boolean autoClose) {
        // Read only on ACTION_DOWN while another row is open: when true, that whole gesture is
        // spent closing the other row.
        this.autoClose = autoClose;
        return this;
    }

    /**
     * 打开菜单
     */
    public void openMenu() {
        // The row is registered before animating, so a touch on another row during the animation
        // already closes this one.
        viewCache = this;
        if (contentView != null) {
            // Long clicks on the content are off while the menu is open; closeMenu turns them back
            // on.
            contentView.setLongClickable(false);
        }

        cancelAnimations();

        // Animates from the current scroll to the full menu width, positive for a right menu and
        // negative for a left one; for example, with a 300-pixel menu dragged to 100, it runs from
        // 100 to 300 with an overshoot.
        openAnimator = ValueAnimator.ofInt(getScrollX(), menuOnRight ? totalMenuWidth : -totalMenuWidth);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newScrollX = (int) animation.getAnimatedValue();
                scrollTo(newScrollX, 0);
            }
        });
        openAnimator.setInterpolator(new OvershootInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isOpen changes only when the animation ends or is cancelled, not when it starts.
                isOpen = true;
            }
        });
        openAnimator.setDuration(300).start();
    }

    /**
     * 是否开启右侧菜单
     */
    public SwipeMenuLayout setMenuOnRight(boolean menuOnRight) {
        // This does not request a layout; the new side is used from the next layout and touch
        // event.
        this.menuOnRight = menuOnRight;
        return this;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Clears the shared open row whichever row is registered there.
        viewCache = null;
        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimations();
        // Animates from the current scroll back to 0 with acceleration.
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newScrollX = (int) animation.getAnimatedValue();
                scrollTo(newScrollX, 0);
            }
        });
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen = false;
            }
        });
        closeAnimator.setDuration(300).start();
    }

    /*
    ---------------overriding section--------------------------------
     */

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initAttributes(context, attr, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The drag is handled here rather than in onTouchEvent so this view sees every event,
        // including those a clickable child consumes; super still passes them to
        // onInterceptTouchEvent and the children.
        if (swipeEnabled) {
            trackVelocity(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    isTap = true;
                    interceptOnOpen = false;
                    if (touchLocked) {
                        // Returning false on ACTION_DOWN refuses the gesture, so this row gets
                        // none of its later events.
                        return false;
                    }
                    touchLocked = true;
                    downPoint.set(event.getRawX(), event.getRawY());
                    interceptDownPoint.set(event.getRawX(), event.getRawY());
                    // While any row is open, the parent is asked not to intercept, so a list does
                    // not start scrolling. If the open row is another one, it closes, and with
                    // autoClose the rest of this gesture only does that.
                    if (viewCache != null) {
                        if (viewCache != this) {
                            viewCache.closeMenu();
                            interceptOnOpen = autoClose;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The velocity is later read for this first pointer.
                    pointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (interceptOnOpen) {
                        return super.dispatchTouchEvent(event);
                    }
                    // deltaX is the step since the previous event and is positive when the finger
                    // moves left; a positive scrollBy reveals a right-hand menu.
                    float deltaX = downPoint.x - event.getRawX();
                    // After more than 10 pixels sideways, or when the row is already scrolled more
                    // than 10, the parent stops intercepting, so vertical list scrolling does not
                    // take over the swipe.
                    if (Math.abs(deltaX) > 10f || Math.abs(getScrollX()) > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (Math.abs(deltaX) > touchSlop) {
                        isTap = false;
                    }

                    scrollBy((int) deltaX, 0);
                    // Clamps the scroll; for example, with a 300-pixel right menu, a drag to 320
                    // is pulled back to 300 and one below 0 back to 0, and a left menu is held
                    // within -300..0.
                    if (menuOnRight) {
                        if (getScrollX() < 0) {
                            scrollTo(0, 0);
                        }
                        if (getScrollX() > totalMenuWidth) {
                            scrollTo(totalMenuWidth, 0);
                        }
                    } else {
                        if (getScrollX() < -totalMenuWidth) {
                            scrollTo(-totalMenuWidth, 0);
                        }
                        if (getScrollX() > 0) {
                            scrollTo(0, 0);
                        }
                    }
                    downPoint.set(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // moved uses the total travel since ACTION_DOWN, unlike isTap.
                    if (Math.abs(event.getRawX() - interceptDownPoint.x) > touchSlop) {
                        moved = true;
                    }
                    if (!interceptOnOpen) {
                        // 触发释放操作
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float xVelocity = velocityTracker.getXVelocity(pointerId);
                        // A fling faster than 1000 px/s is decided by direction: leftward opens a
                        // right menu and closes a left one, and rightward does the opposite. A
                        // slower release opens the menu past swipeThreshold (for example, beyond
                        // 120 of a 300-pixel menu) and otherwise closes it.
                        if (Math.abs(xVelocity) > 1000) {
                            if (xVelocity < -1000) {
                                if (menuOnRight) {
                                    openMenu();
                                } else {
                                    closeMenu();
                                }
                            } else {
                                if (menuOnRight) {
                                    closeMenu();
                                } else {
                                    openMenu();
                                }
                            }
                        } else {
                            if (Math.abs(getScrollX()) > swipeThreshold) {
                                openMenu();
                            } else {
                                closeMenu();
                            }
                        }
                    }

                    // These run on every release, including one that only closed another row, so
                    // the next gesture on any row is accepted.
                    resetVelocityTracker();
                    touchLocked = false;

                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, which onMeasure and
        // measureMatchParentChildren cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // An open row that is detached is closed and unregistered, so the static field does not
        // keep holding it.
        if (this == viewCache) {
            viewCache.closeMenu();
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Once the finger has moved more than touchSlop sideways from ACTION_DOWN, the
                    // rest of the gesture is taken from the children.
                    if (Math.abs(event.getRawX() - interceptDownPoint.x) > touchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (menuOnRight) {
                        // For a right menu that is open, a release on the visible content (x less
                        // than width minus scroll) is intercepted and closes the menu if it was a
                        // tap; for example, with width 1000 and scroll 300, a tap at x 500 closes
                        // it. Taps on the menu area still reach the menu children.
                        if (getScrollX() > touchSlop && event.getX() < getWidth() - getScrollX()) {
                            if (isTap) {
                                closeMenu();
                            }
                            return true;
                        }
                    } else if (-getScrollX() > touchSlop && event.getX() > -getScrollX()) {
                        if (isTap) {
                            closeMenu();
                        }
                        return true;
                    }

                    // A gesture that travelled past touchSlop never ends as a child click.
                    if (moved) {
                        return true;
                    }
                    break;
            }
            if (interceptOnOpen) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int left = getPaddingLeft();
        int leftMenuRight = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            if (i == 0 || menuOnRight) {
                childView.layout(left, getPaddingTop(), left + childView.getMeasuredWidth(), getPaddingTop() + childView.getMeasuredHeight());
                left = left + childView.getMeasuredWidth();
            } else {
                childView.layout(leftMenuRight - childView.getMeasuredWidth(), getPaddingTop(), leftMenuRight, getPaddingTop() + childView.getMeasuredHeight());
                leftMenuRight = leftMenuRight - childView.getMeasuredWidth();
            }


        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Making this view and every child clickable means ACTION_DOWN is consumed, so the rest of
        // the gesture keeps arriving here.
        setClickable(true);
        totalMenuWidth = 0;
        maxChildHeight = 0;
        int measureHeight = 0;
        int measureWidth = 0;
        int childCount = getChildCount();
        // MATCH_PARENT children can only get their final height after this layout's height is
        // known, which needs a second pass unless the spec is EXACTLY.
        boolean measureMatchParentChildren =
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        boolean needsMeasureAgain = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setClickable(true);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);


            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();


            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());

            if (measureMatchParentChildren && lp.height == LayoutParams.MATCH_PARENT/*填充父布局*/) {
                needsMeasureAgain = true;
            }

            // Index 0 is taken as the content and alone sets the width, plus padding, so the menu
            // adds nothing to the measured width and lies outside the bounds.
            if (i > 0) {
                totalMenuWidth += child.getMeasuredWidth();
            } else {
                contentView = child;
                measureWidth = child.getMeasuredWidth();
            }


        }


        measureWidth += getPaddingLeft() + getPaddingRight();
        measureHeight += maxChildHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(measureWidth, measureHeight);
        // For example, a 300-pixel menu gives a threshold of 120.
        swipeThreshold = totalMenuWidth * 4 / 10;


        //父控件高度不确定且有子控件高度为MATCH_PARENT时，需要重新测量这些子控件
        if (needsMeasureAgain) {
            measureMatchParentChildren(childCount, widthMeasureSpec);
        }
    }

    @Override
    public boolean performLongClick() {
        // Long clicks are refused while the row is scrolled more than touchSlop, so dragging the
        // menu does not also start a long click.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }


    public void setSwipeEnable(boolean swipeEnabled) {
        // When false, both touch handlers skip all swipe handling and act like a plain ViewGroup;
        // a menu that is already open stays open.
        this.swipeEnabled = swipeEnabled;
    }


}
