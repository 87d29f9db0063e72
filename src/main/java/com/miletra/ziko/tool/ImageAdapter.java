/*
 * Supplies the cell views for a grid and tints the cells whose index appears in a list computed
 * once from a ZBBActivity table of "H:M" strings. The constructor reads zbb1 when variant is 0 and
 * zbb2 otherwise, turns every entry with a non-zero hour into a cell index, and sorts the list.
 * getView then sets a background on a cell whose position is in that list and clears it otherwise.
 * Clearing matters because recycled views would otherwise keep an old tint.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miletra.ziko.ZBBActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bratabex.mobile.miletra.R;

/**
 * 自定义的 ImageAdapter
 */
public class ImageAdapter extends BaseAdapter {
	
    private Context mContext;
    private String[][] grid;
    private int itemWidth;           // item宽度
    private int itemHeight;          // item高度       
    private int itemCount;           // item数
    
    private List<Integer> positions=new ArrayList<Integer>();
    private int matchIndex=0;
    
    private int variant=0;//变体
    
    public ImageAdapter(Context c,int numColumns,int itemWidth,int itemHeight,int variant) {
        mContext = c;
        this.itemCount   = numColumns;
        this.itemWidth   = itemWidth;
        this.itemHeight  = itemHeight;
        this.variant = variant;

        if(this.variant==0)
        	grid=ZBBActivity.zbb1;
        
        else
        	grid=ZBBActivity.zbb2;
        
        // Every row must hold at least numColumns entries, each "H:M" with numeric parts;
        // otherwise this throws ArrayIndexOutOfBoundsException or NumberFormatException.
        for(int i=0; i<grid.length;i++){
        	//获取最后一个数据的时间//注意：numColumns须和预约时间表相对应
        	String[] lastTime=grid[i][numColumns-1].split(":");
        	int lastHour = Integer.parseInt(lastTime[0]) ;//
        	int lastMinute = Integer.parseInt(lastTime[1]) ;
        	
        	
        	for(int j=0; j<grid[i].length; j++) {
        		String[] time=grid[i][j].split(":");
	        	int hour = Integer.parseInt(time[0]) ;//
	        	int minute = Integer.parseInt(time[1]) ;
	        	// Entries with hour 0 get no cell. Example: in row i=2, "9:30" gives slot (9-7)*2
	        	// = 4 and cell 4*7+2-1 = 29, while "9:00" gives slot 3 and cell 22.
	        	if(hour!=0){//时间不为0
	        		//如果为30分钟计1，如果为0分钟计0。8点为1,9点为2,10点为3
	        		int slot = minute==30?(hour-7)*2+1-1:(hour-7)*2-1;
	        		// Slot times 7 plus the row offset gives the cell position.
	        		int cell = slot*7+i-1;
	        		// Each cell is added as found, so a time repeated in a row adds the same index
	        		// twice; indexOf in getView still finds it.
	        		positions.add(cell);
	        	}
        	}
        	
        }
        
        
        // 按格子顺序排列
        Collections.sort(positions);
    }
    
    /**
     * The count is the numColumns value given to the constructor, not anything derived from the
     * size of grid.
     */
    public int getCount() {
        return itemCount;
    }

    /**
     * The item is the position itself; no other data is kept per cell.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        
        // matchIndex is where position stands in positions, or -1, so each call marks its own cell
        // whatever order the grid asks for them in, and a reused view loses a mark it no longer has.
        matchIndex=positions.indexOf(position);
        if(matchIndex>=0){
        		//设置背景色
        		imageView.setBackgroundResource(R.color.ls);
        }else{
        		imageView.setBackgroundResource(0);
        }
        
        return imageView;
        
    }

}
