/*
 * Draws a dashed grid whose spacing comes from MainActivity's static sizes, then fills seven
 * rectangles taken from cellRects in two alternating colors. Both the grid and the rectangles are
 * shifted down by mh2 / 2, so they line up.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;
import android.widget.Scroller;

import com.miletra.ziko.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bratabex.mobile.miletra.R;

public class MyView extends View{  
	Context context;
    List<Map<Integer, Object>> cellRects=new ArrayList<Map<Integer,Object>>();;
    
public Scroller mScroller;//滚动显示工具 
    /**
     * The given list replaces the empty default, so it may be null; onDraw checks for that before
     * reading it.
     */
    public MyView(Context context,List<Map<Integer,Object>> mcellRects) { //Constructor
    	super(context);
    	cellRects=mcellRects;
    	
    }
     
@Override //Override the onDraw() Method
protected void onDraw(Canvas canvas)  {
    canvas.save();
    Paint mPaint = new Paint();
    Paint p = new Paint();
    p.setStyle(Paint.Style.STROKE);
               
    p.setColor(getResources().getColor(R.color.hs));
    Path path = new Path();
    // Horizontal lines sit at i*mh2 + mh2/2.
    for(int i=0;i<MainActivity.num1;i++){
    	path.moveTo(0, i*MainActivity.mh2+MainActivity.mh2/2); 
        path.lineTo(MainActivity.mw,i*MainActivity.mh2+MainActivity.mh2/2);
     }
    // Seven vertical lines at x = 0, mw2, …, 6 × mw2, each running down to mh + mh2 / 2.
    for(int i=0;i<7;i++){
    	path.moveTo(i*MainActivity.mw2, 0); 
        path.lineTo(i*MainActivity.mw2,MainActivity.mh+MainActivity.mh2/2);
     }
     
    // Dashes 5 px on and 5 px off, starting with an offset of 1.
    PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);    
    p.setPathEffect(effects);    
    canvas.drawPath(path, p);
    // A non-empty list needs at least seven maps, each holding Integer values under keys 1 to 4
    // for left, top, right and bottom; otherwise get throws.
    if (cellRects != null && cellRects.size() > 0)
    {
        for (int i = 0; i < 7; i++)
        {
        		int left=(Integer) cellRects.get(i).get(1);
        	 	int top=(Integer) cellRects.get(i).get(2);
        	 	int right=(Integer) cellRects.get(i).get(3);
        	 	int bottom=(Integer) cellRects.get(i).get(4);
        	 	// Even indices use ls and odd indices use ns.
        	 	if(i%2==0)
        	 		mPaint.setColor(getResources().getColor(R.color.ls));
        	 	else
        	 		mPaint.setColor(getResources().getColor(R.color.ns));
        	 
        	 	canvas.drawRect(left, MainActivity.mh2/2+top, right, MainActivity.mh2/2+bottom, mPaint);
        	 	// reset clears the color so that each rectangle starts from a default paint.
        	 	mPaint.reset();
        }
    }
    
    canvas.restore();
    
     
    super.onDraw(canvas);
    
    }

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
}

 
}
