/*
 * Plain GridView subclass for the duty table, adding no behavior of its own.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.widget.GridView;

//值班表格
public class MyGridview extends GridView {

	public MyGridview(Context context) {
		super(context);
	}
}
