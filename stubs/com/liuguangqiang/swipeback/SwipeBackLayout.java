// Stand-in for liuguangqiang SwipeBack (no version is served): a one-child layout that goes back (tells its listener, then finishes its activity) when its content is dragged down far or, if fling-back is on, flung down.
package com.liuguangqiang.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        /** fractionAnchor: drag distance / swipe-back distance; fractionScreen: drag distance / layout height. */
        void onSwipeBack(float fractionAnchor, float fractionScreen);
    }

    private final int touchSlop;
    private final float flingVelocity;
    private boolean enableFlingBack = true;
    private OnSwipeBackListener listener;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingVelocity = 1000 * getResources().getDisplayMetrics().density;
    }

    public void setEnableFlingBack(boolean enableFlingBack) {
        this.enableFlingBack = enableFlingBack;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfDown(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfDown(ev);
                if (dragging && child != null) child.setTranslationY(Math.max(0, ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = Math.max(0, ev.getY() - downY);
                float anchor = getHeight() / 4f;
                boolean back = false;
                if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000);
                    back = dy >= anchor || (enableFlingBack && velocityTracker.getYVelocity() > flingVelocity);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                if (back) swipeBack(dy / anchor, dy / getHeight());
                else if (child != null) child.animate().translationY(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void startDragIfDown(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !canScrollUp(getChildAt(0))) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private void swipeBack(float fractionAnchor, float fractionScreen) {
        if (listener != null) listener.onSwipeBack(fractionAnchor, fractionScreen);
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) ((Activity) context).finish();
    }
}
