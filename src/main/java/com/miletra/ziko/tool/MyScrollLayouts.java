/*
 * Creates three ImageViews, places them at hard-coded pixel rectangles that do not depend on the
 * container's size, and lets a vertical drag scroll the first image's content without limits. On
 * release, snapToScreenY2 starts a Scroller back to offset 0, and computeScroll applies each step
 * to child 0 until it finishes.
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

import net.bratabex.mobile.miletra.R;

public class MyScrollLayouts extends ViewGroup {
private VelocityTracker mVelocityTracker;
private static final int SNAP_VELOCITY = 600;  
private Scroller mScroller;//滚动显示工具   
Context context;
private float mLastMotionX;  
private float mLastMotionY;
	public MyScrollLayouts(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public MyScrollLayouts(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayouts(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Children are created here so that the ImageView casts by index in onTouchEvent and
	 * snapToScreenY2 always hold.
	 */
	private void init(Context mcontext) {
		context=mcontext;
		mScroller = new Scroller(context);
		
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
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;// 定位左面位置+自身宽度=总宽度
				 
				// A fixed 70 px band for child 2, at the top.
				int h = 70;

				switch (i) {
				case 0:
					// Child 0 keeps this 600 × 1003 px box whatever size the container is given.
					childView.layout(0, 47,
							600,
							1050);
					break;
				case 1:
					// The zero-size rectangle hides child 1.
					childView.layout(0, 0, 0, 0);
					break;
				case 2:
					childView.layout(0, 0, 600, h);
					break;
				}
			}
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);

		Log.i("bz2","onMeasure");
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public void snapToScreenY2() {

		
		ImageView view =(ImageView) getChildAt(0);
		// The duration in ms equals the distance, so the speed is one pixel per millisecond: a 250
		// px offset takes 250 ms and a -80 px offset takes 80 ms.
		mScroller.startScroll(0, view.getScrollY(), 0, -view.getScrollY(),
				Math.abs(view.getScrollY()));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// 判断动画是否正在执行
			this.getChildAt(0).scrollTo(0, mScroller.getCurrY());
				Log.i("computeScroll","1");
			// postInvalidate keeps frames coming until computeScrollOffset returns false.
			postInvalidate();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {  

		final int action = event.getAction();  
		final float x = event.getX();  
		final float y = event.getY();  
		ImageView iv0 =(ImageView) getChildAt(0);
		ImageView iv1 =(ImageView) getChildAt(1);
		ImageView iv2 =(ImageView) getChildAt(2);
		switch (action) {  
		case MotionEvent.ACTION_DOWN:  
			System.out.println("onTouchEvent");
			Log.i("", "onTouchEvent  ACTION_DOWN");
			// Stopping a running animation lets a new drag continue from child 0's current offset.
			if (!mScroller.isFinished()) {  
				mScroller.abortAnimation();  
			}  
			 

			mLastMotionX = x;  
			mLastMotionY = y;  
			break;  
		case MotionEvent.ACTION_MOVE:  

			System.out.println("onTouchEvent");
			int deltaX = (int)(mLastMotionX - x);  
			int deltaY = (int)(mLastMotionY - y);  
			// There is no clamping here, so the offset can go negative or past the content during
			// the drag; the release animation brings it back to 0.
			iv0.scrollBy(0, deltaY);
			mLastMotionY = y;
			break;  
		case MotionEvent.ACTION_UP:  
			snapToScreenY2();
			Log.i("computeScroll", getScrollY() + "");
			break;  
		}   

		return true;  
	}

	 

}
