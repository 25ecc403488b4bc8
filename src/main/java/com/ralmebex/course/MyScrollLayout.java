/*
 * Lays its children side by side, each sized exactly to the layout, and pages between them by
 * scrolling the layout's own content. onInterceptTouchEvent claims a gesture once the finger
 * passes the touch slop. onTouchEvent then follows the finger and, on release, picks a page from
 * the fling velocity or the nearest position. snapToScreen starts a Scroller animation that
 * computeScroll advances frame by frame. mCurScreen is the shared page index: onLayout restores it
 * after a size change, and snapToScreen updates it and tells the listener.
 */
package com.ralmebex.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child is one page of the layout's full size. A drag or fling moves to
 * the neighbouring page and the listener gets the new page index. Type 1 (the course) is closed
 * by a fling past its last page; type 2 (the make-a-head course) has its own start button.
 */
public class MyScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, the unit set by computeCurrentVelocity(1000); a slower
	 * release settles on the nearest page.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	/**
	 * The page the layout rests on or is heading to; it changes only in snapToScreen.
	 */
	private int mCurScreen = 0;
	private int type;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// EXACTLY specs force every page to the pager's size whatever the child asks for, so
			// page n starts at n times the width.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// On a size change the running animation is dropped and the view jumps to the current page
		// at the new width, e.g. page 2 at width 720 scrolls to x 1440.
		if (changed) {
			mScroller.abortAnimation();
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * Scrolls to the given page (clamped to the pages there are) and reports it when it changes.
	 */
	public void snapToScreen(int whichScreen) {
		// Clamp example: with 4 children, 5 becomes 3 and -1 becomes 0; with no children, min
		// gives -1 and max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms: a full 480 px page takes 960 ms, and a zero
		// delta ends at once.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		// The listener fires only on a real change, so snapping back to the same page reports
		// nothing.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** Takes the gesture from the pages once it moves sideways, so page buttons still click. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands while a snap is still running is taken at once, so the moving
			// page can be caught.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves against the finger: a finger moving 30 px left scrolls 30 px right.
			// Nothing bounds this, so a drag can pass the first or last page until release snaps
			// back.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			int last = getChildCount() - 1;
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < last) {
				snapToScreen(mCurScreen + 1);
			} else if (velocityX < -SNAP_VELOCITY && type == 1) {
				snapToScreen(last);
				CourseNewActivity.getInstance().finish();
			} else {
				// Nearest page by rounding: with width 480, scrollX 700 gives (700 + 240) / 480 =
				// 1, and scrollX 730 gives 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker is released after every gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		return true;
	}
}
