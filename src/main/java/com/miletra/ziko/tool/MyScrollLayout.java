/*
 * Lays out three LinearLayout children as a scrollable grid: child 2 across the top, child 1 down
 * the left, and child 0 as the main area, then moves them together from touch. A drag scrolls
 * child 0, with child 2 following horizontally and child 1 vertically, each axis clamped to a
 * range built from MainActivity's size fields. dispatchTouchEvent and onInterceptTouchEvent share
 * isPass, so the DOWN reaches a child and later moves are taken over here. On release, a fling
 * along the faster axis is handed to the Scroller, and computeScroll copies its position onto the
 * same three children until it ends.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.miletra.ziko.MainActivity;
import com.miletra.ziko.ZBBActivity;

public class MyScrollLayout extends ViewGroup {

    private static final String TAG = "MyScrollLayout";
    private int mDefaultScreen = 0;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Only init assigns this, from mDefaultScreen, which is 0, so it stays 0.
     */
    private int mCurScreen;

    private static final int SNAP_VELOCITY = 400;	//加速度

    private OnViewChangeListener mOnViewChangeListener;

    private float mLastMotionX;//前一次（even）的x坐标
    private float mLastMotionY;//前一次（even）的y坐标

    public MyScrollLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        init(context,1);
    }

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,1);
    }

    public MyScrollLayout(Context context) {
        super(context);
        init(context,1);
    }

    /**
     * Set false by each DOWN in dispatchTouchEvent so the DOWN passes to a child, and set true by
     * each MOVE so the move is intercepted here.
     */
    private boolean isPass=true;
    
    Context mcontext;

	/**
	 * Every constructor calls this; it creates the Scroller that onTouchEvent starts and
	 * computeScroll reads.
	 */
	public void init(Context context,int g) 
	{
		//把初始容器保存在mcontext
		mcontext=context;
		mCurScreen = mDefaultScreen;
		/**
		 * 
		 * 创建：Scroller 的时候，给予 mContext
		 */
		mScroller = new Scroller(context);
	}   

	/**
	 * These static copies are read once, when this class is first initialized, so MainActivity's
	 * fields must hold their final values by then. Horizontal scroll runs from 0 to mw - mw1 +
	 * mw2, and vertical scroll from 0 to mh - mh1 + mh2 + mh3.
	 */
	public static int mw = MainActivity.mw;
	public static int mh = MainActivity.mh;
	
	public static int mw1 =  MainActivity.mw1;//
	public static int mh1 = MainActivity.mh1;
	public static int mw2 = MainActivity.mw2;//

	public static int mh2 = MainActivity.mh2;
	public static int mh3 = MainActivity.mh3;
	
	public static int num = MainActivity.num;

	/**
	 * 安排好单个 view 的位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{

		// Each child is first placed side by side, then children 0 to 2 are moved by the switch;
		// children from index 3 on keep the side-by-side place. Every child must be a
		// LinearLayout, or the cast throws.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) 
		{
			LinearLayout childView = (LinearLayout) getChildAt(i);
			if(childView.getVisibility() != View.GONE)
			{
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,childView.getMeasuredHeight());
				childLeft += childWidth;
				
				// mh2s is 70% of mh2. Children 0 and 1 start at two thirds of it.
				int mh2s = (int) (mh2 * 0.7);//
				
				// Example with mh2 = 300: mh2s is 210, so children 0 and 1 start at y 140, while
				// child 2 spans y 0 to 210. Their top 70 px lie under child 2, which is drawn
				// after them.
				switch (i) {
				case 0:
					childView.layout(
							mw2, 
							mh2s-mh2s/3,
							mw, 
							mh+mh2/2);
					break;
					
				case 1:
					childView.layout(
							0, 
							mh2s-mh2s/3,
							mw2, 
							mh+mh2/2);
					break;
					
				case 2:
					childView.layout(0, 0,mw,mh2s);
					
					
					break;
					
				}	
			}
			
		}
		
		// Runs at the end of every layout pass, not only the first.
		ZBBActivity.init();

	}
	
	//测量子view的大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) 
		{
			// Each child is measured with the parent's own specs; the boxes given in onLayout, not
			// these sizes, decide where the children sit.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// With mCurScreen at 0 this keeps the group itself at 0,0; all visible scrolling is done
		// on the children.
		scrollTo(mCurScreen * width, 0);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		// Assumes at least three children, all LinearLayouts.
		LinearLayout view = (LinearLayout) getChildAt(0);
		
		
		LinearLayout view1 = (LinearLayout) getChildAt(1);
		LinearLayout view2 = (LinearLayout) getChildAt(2);
		
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
				System.out.println("onTouchEvent");
				Log.i("", "onTouchEvent  ACTION_DOWN");
				// A tracker exists only when the DOWN reaches this method, that is, when no child
				// took it.
				if (mVelocityTracker == null) 
				{
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				}
				// Stops a running fling so the content halts under the finger.
				if (!mScroller.isFinished())
				{
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				mLastMotionY = y;
				break;
				
			case MotionEvent.ACTION_MOVE:
				System.out.println("onTouchEvent");
				// The deltas are positive when the finger moves left or up, which raises scrollX
				// or scrollY.
				int deltaX = (int) (mLastMotionX - x);
				int deltaY = (int) (mLastMotionY - y);
				if (IsCanMove(deltaX,view))
				{                                               
					// Clamps so child 0's scrollX stays within 0 to mw - mw1 + mw2.
					if (deltaX < 0 && (Math.abs(deltaX) > view.getScrollX() ))//滚动越左界
						deltaX = -view.getScrollX();   

					// Example: with a maximum of 400 and scrollX 380, a deltaX of 50 is cut to 20.
					if (deltaX > 0 && deltaX > (mw - mw1+ mw2) - view.getScrollX()   ) //滚动越右界
						deltaX = (mw - mw1 + mw2) - view.getScrollX();  

					if (mVelocityTracker != null) 
					{
						mVelocityTracker.addMovement(event);
					}
					// Child 2 scrolls by the same amount, so the top row stays aligned with the
					// main area.
					view.scrollBy(deltaX,0);
					view2.scrollBy(deltaX,0);
					// The last X advances only when a horizontal move was applied, so the delta is
					// measured from the last applied point.
					mLastMotionX = x;
				}
				
				// The axes are checked separately, so a diagonal drag scrolls both at once.
				if(IsCanMove2(deltaY,view)){
					if (deltaY < 0 && (Math.abs(deltaY) > view.getScrollY() )){//滚动越上界
						deltaY = -view.getScrollY();
					}

					if (deltaY > 0 && deltaY > (mh - mh1 + mh2+mh3) - view.getScrollY()   ) {//滚动越下界
						deltaY = (mh - mh1 + mh2+mh3) - view.getScrollY();  
					}

					if (mVelocityTracker != null) 
					{
						mVelocityTracker.addMovement(event);
					}
					
					
					view.scrollBy(0,deltaY);
					// Child 1 follows vertically, keeping the left column aligned with the main
					// area.
					view1.scrollBy(0,deltaY);
					mLastMotionY = y;	
				}
				Log.i("MOVE", view.getScrollY()+"/"+deltaY+"/"+(mh - mh1 + mh2));
				break;
				
			case MotionEvent.ACTION_UP:
				System.out.println("onTouchEvent");
				
				// Without a tracker both speeds stay 0, so no fling can start.
				int velocityX = 0;
				int velocityY = 0;
				if (mVelocityTracker != null) 
				{
					mVelocityTracker.addMovement(event);
					mVelocityTracker.computeCurrentVelocity(1000);
					velocityX = Math.abs((int)mVelocityTracker.getXVelocity());
					velocityY = Math.abs((int)mVelocityTracker.getYVelocity());
				}
				
				int dx = 0,dy=0,duration=0;
				// A fling starts only when scrollY lies strictly inside the range and the gesture was
				// tracked (a child may have taken its DOWN). Between 200 and 1500 px/s the move is
				// capped at mh/10 over 1000 ms. At 1500 px/s or faster the full remaining distance is
				// covered in 300 or 500 ms.
				if (mVelocityTracker != null&&view.getScrollY()>0&&view.getScrollY()< mh - mh1 + mh2+mh3){//滚动中    	
						if (mVelocityTracker.getYVelocity()<-200){ //向上滚动
							dy = mh - mh1 + mh2+mh3 - view.getScrollY() ;//- view.getScrollY() ==修正位置的意思。同时也表明了滑动的距离。
							// Example: mh = 800 gives a maximum of 600; at scrollY 100 and a Y
							// velocity of -800, dy = 500 is capped to 80 and runs for 1000 ms.
							if(mVelocityTracker.getYVelocity()<-200&&mVelocityTracker.getYVelocity()>-1500){
								if(dy>mh/10){//若滑动距离超过屏幕高度的百分十	
									dy = mh/10;
								}	
								duration=1000;
							} 
							else if(mVelocityTracker.getYVelocity()<=-1500){
								if(dy>mh/3){//理论上不可能弹出底部
									duration=500;//快速滑动设置
								}	
								else{
									duration=300;//快速滑动设置
								}								
							}
							
						}
						else if (mVelocityTracker.getYVelocity()>200) {//向下滚动
							// A negative dy leads back toward scrollY 0.
							dy = - view.getScrollY();
							if(mVelocityTracker.getYVelocity()>200&&mVelocityTracker.getYVelocity()<1500){
								if(Math.abs(dy)>mh/10){//若滑动距离超过屏幕高度的百分十
									dy = -mh/10;
								}	
								duration=1000;
							}
							else if(mVelocityTracker.getYVelocity()>=1500){
								if(Math.abs(dy)>mh/3){//理论上不可能弹出底部
									duration=500;//快速滑动设置
								}	
								else{
									duration=300;//快速滑动设置
								}								
							}
						}
				}
				
				// A horizontal fling above 100 px/s goes all the way to the nearer end in 500 ms,
				// with no distance cap. It is worked out only when the horizontal speed is the larger,
				// so it never replaces a vertical fling's duration.
				if (velocityX>velocityY&&view.getScrollX()>0&&view.getScrollX()< mw - mw1+ mw2 ){//滚动中    	
					Log.i("computeScroll", "111");
					// velocityX can exceed velocityY only when it is above 0, which needs a
					// tracker, so these unchecked calls always have one.
					if (mVelocityTracker.getXVelocity()<-100){ //向左滚动
						dx = (mw - mw1+ mw2) - view.getScrollX() ;//- view.getScrollX() ==修正位置的意思。同时也表明了滑动的距离。
						duration=500;
					} 
					else if (mVelocityTracker.getXVelocity()>100) //向右滚动
					{
						dx = - view.getScrollX();
						duration=500;

					}
				}
				
				// Only the faster axis keeps its distance; when both speeds are 0, dx and dy are
				// already 0.
				if(velocityX>velocityY){
					dy=0;
				}
				else if(velocityY>0){
					dx=0;
				}
				
				
				//第一个参数和第二个参数：开始滚动的x坐标值，y坐标值
				//第三个参数和第四个参数 ：x ,y轴滚动偏移量  
				//第五个参数：滚动时间
				mScroller.startScroll(view.getScrollX(), view.getScrollY(), dx, dy,duration);
				// startScroll begins from child 0's current scroll, so dx and dy are relative;
				// this redraw leads to computeScroll, which applies the Scroller's positions.
				invalidate();
				Log.i("computeScroll", ""+dx+"/"+dy+"/"+duration+"/ view.getScrollY():"+ view.getScrollY());
				// 每次手势结束释放，下一次 DOWN 重新获取
				if (mVelocityTracker != null) 
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		// Every action is reported as handled, so the rest of the gesture keeps coming here.
		return true;
	}
	

	/**
	 * Puts all three children back at their origin; the Scroller is not stopped.
	 */
	public void scroll(){
		LinearLayout view = (LinearLayout) getChildAt(0);
		LinearLayout view1 = (LinearLayout) getChildAt(1);
		LinearLayout view2 = (LinearLayout) getChildAt(2);
		
		//初始化
		view.scrollTo(0,0);
		view1.scrollTo(0,0);
		view2.scrollTo(0,0);
	}
		
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because dispatchTouchEvent clears isPass on DOWN, the DOWN goes to a child. The first
		// MOVE sets isPass, so returning true sends the child a CANCEL and this view's
		// onTouchEvent gets the rest of the gesture.
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			System.out.println("onInterceptTouchEvent");
			if(isPass)
				return true;
			break;

		case MotionEvent.ACTION_MOVE:
			if(isPass)
				return true;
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
			// The DOWN position is stored here, so move deltas start from touch-down even when
			// onTouchEvent never sees the DOWN.
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			isPass = false;
			System.out.println("dispatchTouchEvent");
			
			break;

		case MotionEvent.ACTION_MOVE:
			isPass = true;
			// The result is ignored; super.dispatchTouchEvent below asks onInterceptTouchEvent
			// again and acts on that answer.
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
	 * Returns false only when child 0 is already at or past an edge and the delta pushes further
	 * out, e.g. scrollX 0 with deltaX -5.
	 */
	private boolean IsCanMove(int deltaX,LinearLayout view)
	{
		if ((view.getScrollX() <= 0 && deltaX < 0) || (view.getScrollX() >= mw - mw1+ mw2&& deltaX > 0)  )
		{
			return false;
		}
		return true;
	}
	private boolean IsCanMove2(int deltaY,LinearLayout view)
	{
		if ((view.getScrollY() <= 0 && deltaY < 0) || (view.getScrollY() >= mh - mh1 + mh2+mh3&& deltaY > 0) )
		{
			return false;
		}
		return true;
	}



	@Override
	public void computeScroll() {

		if (mScroller.computeScrollOffset()) {//返回true表示滚动没有结束
			// Child 0 takes both coordinates, child 1 only Y and child 2 only X; postInvalidate
			// repeats this each frame until the Scroller finishes.
			getChildAt(0).scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			getChildAt(1).scrollTo(0, mScroller.getCurrY());
			getChildAt(2).scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

}
