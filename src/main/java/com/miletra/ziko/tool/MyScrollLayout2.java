/*
 * Places three LinearLayout children at fixed rectangles computed from sizes copied from
 * MainActivity, and moves their contents by hand as the user drags. dispatchTouchEvent clears
 * isPass on each down and sets it on each move, so onInterceptTouchEvent lets downs reach the
 * children but claims moves, which then arrive in onTouchEvent. There each axis's delta is clamped
 * against child 0's own scroll offset and applied to child 0 plus one partner child, so they stay
 * aligned. init builds the grid and init2 attaches it to child 0.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.miletra.ziko.MainActivity;

import net.bratabex.mobile.miletra.R;

/**
 * Container whose first three children must be LinearLayouts placed at fixed spots. Dragging
 * scrolls child 0 on both axes, child 1 vertically and child 2 horizontally, within limits read
 * from child 0's own scroll offsets.
 */
public class MyScrollLayout2 extends ViewGroup {
	private static final String TAG = "MyScrollLayout";

	private VelocityTracker mVelocityTracker;

	private static final int SNAP_VELOCITY = 400;

	private Scroller mScroller;// 滚动显示工具

	private int mCurScreen;
	/**
	 * These statics are copied from MainActivity once, when this class is initialised, so later
	 * changes to MainActivity's fields are not seen here.
	 */
	public static int mw = MainActivity.mw;
	public static int mh = MainActivity.mh;

	public static int mw1 = MainActivity.mw1;
	public static int mh1 = MainActivity.mh1;

	public static int mw2 = MainActivity.mw2;
	public static int mh2 = MainActivity.mh2;
	public static int mh3 = MainActivity.mh3;
	public static int num = MainActivity.num;

	private int mDefaultScreen = 0;

	private float mLastMotionX;
	private float mLastMotionY;
	Context mcontext;
	MyGridview gv;

	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, 1 );
	}

	public MyScrollLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 1 );
	}

	public MyScrollLayout2(Context context) {
		super(context);
		init(context, 1 );
	}

	/**
	 * This builds the grid; init2 puts it into child 0. The parameter g is not used here.
	 */
	public void init(Context context, int g) {
		mcontext = context;
		mCurScreen = mDefaultScreen;
		mScroller = new Scroller(context);

		gv = new MyGridview(context);
		// LinearLayout params because gv's parent will be child 0, which is a LinearLayout.
		gv.setLayoutParams(new LinearLayout.LayoutParams(mw, mh));// 新建宽度和高度参数
		gv.setColumnWidth(mw2);
		gv.setNumColumns(7);// 显示7列
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setBackgroundColor(getResources().getColor(R.color.hs));

	}

	/**
	 * Must run after init, because gv is created there, and after child 0 is added. g is passed
	 * straight to the adapter.
	 */
	public void init2(Context context, int g) {
		// Attaching a view that already has a parent throws IllegalStateException, so this guard
		// lets init2 run more than once and only swap the adapter.
		if (gv.getParent() == null)
			((LinearLayout) getChildAt(0)).addView(gv);// 表格放进内容区
		gv.setAdapter(new ImageAdapter(context, num, mw2, mh2, g));// 设置显示的内容
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();

		// Every child is cast to LinearLayout, so any other child type throws ClassCastException.
		// Each child is first placed side by side at its measured size, and only indices 0–2 are
		// then moved to their fixed spots.
		for (int i = 0; i < childCount; i++) {
			LinearLayout childView = (LinearLayout) getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
				// h is 70% of mh2; the first two children start at two thirds of it.
				int h = (int) (mh2 * 0.7);
				switch (i) {
				case 0:
					// Example with mh2 = 60: h = 42 and the top is 42 - 14 = 28, which lies inside
					// child 2's band from 0 to 42. The bottom is mh + 30.
					childView.layout(
							mw2,
							h - h/3,
							mw,
							mh + mh2 / 2);
					break;
				case 1:
					childView.layout(0, h - h/3, mw2, mh + mh2 / 2);
					break;
				case 2:
					childView.layout(0, 0, mw, h);
					break;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets this group's own measure specs unchanged.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
        // mCurScreen is only ever set to 0, in init, so this resets the group's own scroll to the
        // origin on each measure.
        scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		// Needs at least three children; with fewer, getChildAt returns null and the scroll calls
		// below throw.
		LinearLayout view = (LinearLayout) getChildAt(0);
		LinearLayout view1 = (LinearLayout) getChildAt(1);
		LinearLayout view2 = (LinearLayout) getChildAt(2);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("onTouchEvent");
			Log.i("", "onTouchEvent  ACTION_DOWN");

			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(event);
			}
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			// Deltas are last minus current, so dragging left or up gives a positive delta, which
			// raises the scroll offset and moves the content left or up.
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("onTouchEvent");
			int deltaX = (int) (mLastMotionX - x);
			int deltaY = (int) (mLastMotionY - y);

			// With the limit L = mw - mw1 + mw2 = 200, scrollX 190 and deltaX 25, the delta is
			// clamped to 10, so the offset ends at exactly 200. At scrollX 0, deltaX -5 is clamped
			// to 0.
			if (IsCanMove(deltaX, view)) {
				// Keep child 0's horizontal offset within 0 and mw - mw1 + mw2.
				if (deltaX < 0 && Math.abs(deltaX) > view.getScrollX()) {
					deltaX = -view.getScrollX();
				}
				if (deltaX > 0
						&& deltaX > ((mw - mw1 + mw2) - view.getScrollX())) 
				{
					deltaX = (mw - mw1 + mw2) - view.getScrollX();
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				view.scrollBy(deltaX, 0);
				view2.scrollBy(deltaX, 0);
				// The last X is updated only when this axis moved, so a blocked drag is measured
				// from the older point on the next move.
				mLastMotionX = x;
			}
			// The vertical limit adds mh3, unlike the horizontal one, and child 1 follows child 0
			// on this axis.
			if (IsCanMove2(deltaY, view)) {
				if (deltaY < 0 && Math.abs(deltaY) > view.getScrollY()) {
					deltaY = -view.getScrollY();
				}

				if (deltaY > 0
						&& deltaY > ((mh - mh1 + mh2 + mh3) - view.getScrollY())) {
					deltaY = (mh - mh1 + mh2 + mh3) - view.getScrollY();
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(event);
				}
				view.scrollBy(0, deltaY);
				view1.scrollBy(0, deltaY);
				mLastMotionY = y;
			}

			Log.i("MOVE", view.getScrollY() + "/" + deltaY + "/" + (mh - mh1 + mh2));
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("onTouchEvent");
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			// This animates the group's own scroll; the child corrections below are applied at
			// once, not animated.
			snapToScreen(); 
			// Only the lower Y bound is rechecked on release; the upper Y bound relies on the
			// clamping done during ACTION_MOVE.
			if (view.getScrollX() < 0) {
				
				view2.scrollTo(0, 0);
				view.scrollTo(0, view.getScrollY());
			}
			if (view.getScrollX() > (mw - mw1 + mw2)) {
				view.scrollTo((mw - mw1 + mw2), view.getScrollY());
				// Child 2 only follows the horizontal axis, so its Y offset is put back to 0.
				view2.scrollTo((mw - mw1 + mw2), 0);
			}
			if (view.getScrollY() < 0) {
				view.scrollTo(view.getScrollX(), 0);
				view1.scrollTo(0, 0);
				 
			}
			break;
		}
		// Returning true keeps the later events of the gesture coming to this group.
		return true;
	}

	/**
	 * Animates this group's own scroll back to the origin over 2000 ms. The children keep the
	 * position the user scrolled them to.
	 */
	public void snapToScreen() {
		// Example: with scrollX 100 and scrollY 0, dx is -100, so the group scrolls back to 0 over
		// 2000 ms.
		mScroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY(), 2000);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			this.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// computeScroll is called while drawing, so invalidating asks for the next frame until
			// the Scroller has finished.
			invalidate();
		}

	}

private boolean isPass=true;
@Override
public boolean onInterceptTouchEvent(MotionEvent ev) {
	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
		System.out.println("onInterceptTouchEvent");
		if(isPass){
			return true;
		}
		break;
	case MotionEvent.ACTION_MOVE:
		if(isPass){
			return true;
		}
		break;
	case MotionEvent.ACTION_UP:
		System.out.println("onInterceptTouchEvent");
		break;

	}
	return super.onInterceptTouchEvent(ev);
}
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	switch (ev.getAction()) {
	case MotionEvent.ACTION_DOWN:
		// The down point is saved here because the down itself goes to a child; the first
		// intercepted move then measures its delta from this point.
		this.mLastMotionX = ev.getX();
		this.mLastMotionY = ev.getY();
		// Downs are not intercepted, so children can still get taps. Once a move sets isPass,
		// interception returns true, and the framework sends the child a cancel and routes the
		// rest of the gesture to onTouchEvent.
		isPass=false;
		System.out.println("dispatchTouchEvent");
		break;
	case MotionEvent.ACTION_MOVE:
		isPass=true;
		// The return value of this direct call is dropped; the call made inside
		// super.dispatchTouchEvent decides interception.
		onInterceptTouchEvent(ev);
		System.out.println("***************"+isPass);
		break;
	case MotionEvent.ACTION_UP:
		System.out.println("dispatchTouchEvent");
		break;
	}

	return super.dispatchTouchEvent(ev);
}
	/**
	 * Returns false only when child 0 is already at or past a bound and the delta points further
	 * out, so movement back into range is always allowed.
	 */
	private boolean IsCanMove(int deltaX, LinearLayout view) {
		if (view.getScrollX() <= 0 && deltaX < 0) {
			return false;
		}
		if (view.getScrollX() >= (mw - mw1 + mw2) && deltaX > 0) {
			return false;
		}
		return true;
	}

	private boolean IsCanMove2(int deltaY, LinearLayout view) {
		if (view.getScrollY() <= 0 && deltaY < 0) {
			return false;
		}
		if (view.getScrollY() >= (mh - mh1 + mh2 + mh3) && deltaY > 0) {
			return false;
		}
		return true;
	}

}
