/*
 * Shows a MyScrollLayout2s built in code as the whole content of a title-less window, and reports
 * each resume and pause to StatService.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.miletra.ziko.tool.MyScrollLayout2s;

public class ZBBActivity2 extends Activity {
private	Context context;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = ZBBActivity2.this;
        MyScrollLayout2s scrollLayout = new MyScrollLayout2s(context);
        setContentView(scrollLayout);
      
    }	

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	}
