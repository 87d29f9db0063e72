/*
 * Creates three ImageViews, with only the first showing an image, places them at fixed rectangles
 * and lets a vertical drag scroll the first image's content within a computed limit. A down stops
 * any running animation, a move scrolls child 0 by a clamped delta, and a release starts a
 * Scroller whose steps computeScroll applies to child 0.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.miletra.ziko.MainActivity;

import net.bratabex.mobile.miletra.R;

public class MyScrollLayout2s extends ViewGroup {
	private static final String TAG = "MyScrollLayout";
	private VelocityTracker mVelocityTracker;
	private static final int SNAP_VELOCITY = 400;
	private Scroller mScroller;// 滚动显示工具
	/**
	 * Copied once from MainActivity's statics when this class is initialised.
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
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout2s(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyScrollLayout2s(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout2s(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mcontext = context;
		mScroller = new Scroller(context);
		// Creating the children here guarantees the three ImageViews that onLayout and
		// onTouchEvent cast by index.
		for (int i = 0; i < 3; i++)// 向子views添加视图 i：当增加一个子视图时要插入到子视图列表中的位置
		{
			ImageView iv = new ImageView(context);
			switch (i) {
			case 0:
				iv.setImageResource(R.drawable.bylogo);
				break;
			case 1:
				break;
			case 2:
				break;
			}
			addView(iv, i);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;// 定位左面位置
		final int childCount = getChildCount();// 视图长度
		for (int i = 0; i < childCount; i++) {

			ImageView childView = (ImageView) getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;// 定位左面位置+自身宽度=总宽度
				// Example with mh2 = 60: h = 42, so child 0 starts at 42 - 14 = 28 and child 2
				// covers 0 to 42.
				int h = (int) (mh2 * 0.7);
				switch (i) {
				case 0:
					// Child 0 spans the full width mw, down to mh + mh2 / 2.
					childView.layout(0, h - h / 3, mw, mh + mh2 / 2);
					break;
				case 1:
					// Child 1 gets a zero-size rectangle, so it takes no space and draws nothing.
					childView.layout(0, 0, 0, 0);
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
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		 
		// Resets the group's own scroll on each measure; the children's scroll offsets are left as
		// they are.
		scrollTo(0,0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		ImageView iv0 = (ImageView) getChildAt(0);
		ImageView iv1 = (ImageView) getChildAt(1);
		ImageView iv2 = (ImageView) getChildAt(2);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("onTouchEvent");
			Log.i("", "onTouchEvent  ACTION_DOWN");
			// A new touch stops a running scroll-back so that the drag continues from child 0's
			// current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("onTouchEvent");
			int deltaX = (int) (mLastMotionX - x);
			int deltaY = (int) (mLastMotionY - y);
			if (IsCanMove(deltaX, iv0)) {
				if (deltaX < 0 && Math.abs(deltaX) > iv0.getScrollX()) {
					deltaX = -iv0.getScrollX();
				}
				if (deltaX > 0
						&& deltaX > ((mw - mw1 + mw2) - iv0.getScrollX())) {
					deltaX = (mw - mw1 + mw2) - iv0.getScrollX();
				}
				mLastMotionX = x;
			}
			// With the limit M = mh - mh1 + mh2 + mh3 = 300, scrollY 290 and deltaY 20, the delta
			// becomes 10, so the offset stops at 300.
			if (IsCanMove2(deltaY, iv0)) {
				if (deltaY < 0 && Math.abs(deltaY) > iv0.getScrollY()) {
					deltaY = -iv0.getScrollY();
				}
				if (deltaY > 0
						&& deltaY > ((mh - mh1 + mh2 + mh3) - iv0.getScrollY())) {
					deltaY = (mh - mh1 + mh2 + mh3) - iv0.getScrollY();
				}
				iv0.scrollBy(0, deltaY);
				// The last Y is updated only when a move was applied, so a blocked drag is
				// measured from the older point.
				mLastMotionY = y;
			}

			break;
		case MotionEvent.ACTION_UP:

			// Release always starts the scroll-back, even when child 0 is already at 0.
			scrollBack(iv0);

			break;
		}
		return true;

	}

	/**
	 * Animates child 0 by -50 in Y over 1000 ms from its current offset, stopping at 0, the top of
	 * its range. The X values have no effect, because computeScroll applies only Y.
	 */
	void scrollBack(ImageView view) {
		Log.i("computeScroll", view.getScrollY() + "");
		// Example: at scrollY 120 the change is -50 and the offset ends at 70; at scrollY 30 it is
		// -30 and ends at 0.
		mScroller.startScroll(view.getScrollX(), view.getScrollY(), view
				.getScrollX(), -Math.min(50, view.getScrollY()), 1000);
		// invalidate leads to a draw, which calls computeScroll and starts stepping the animation.
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Setting X to 0 here resets any horizontal offset of child 0 while the animation
			// runs; postInvalidate asks for the next frame.
			this.getChildAt(0).scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}


	/**
	 * Returns false only when child 0 is at or past a horizontal bound and the delta points
	 * further out.
	 */
	private boolean IsCanMove(int deltaX, ImageView iv0) {
		if (iv0.getScrollX() <= 0 && deltaX < 0) {
			return false;
		}
		if (iv0.getScrollX() >= (mw - mw1 + mw2) && deltaX > 0) {
			return false;
		}
		return true;
	}

	private boolean IsCanMove2(int deltaY, ImageView iv0) {
		if (iv0.getScrollY() <= 0 && deltaY < 0) {
			return false;
		}
		if (iv0.getScrollY() >= (mh - mh1 + mh2 + mh3) && deltaY > 0) {
			return false;
		}
		return true;
	}
}
