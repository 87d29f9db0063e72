/*
 * Home screen: onCreate makes the window full-screen and derives the duty-schedule grid sizes from
 * the display into public statics that other screens read. It then wires eight controls to
 * onClick, which maps each one to a screen and its extras.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import net.bratabex.mobile.miletra.R;

//首页
public class MainActivity extends Activity implements View.OnClickListener {

	// 屏幕和值班表的尺寸，其他页面读取；MyScrollLayout 等类第一次加载时复制它们
	public static int mwidth, mw1, mh1; // 屏幕宽、高
	public static int mw2, mh2; // 值班表一格的宽、高
	public static int mw, mh; // 值班表七天的宽、小时行的高
	public static int mh3; // 值班表标题加选择栏的高
	public static int num; // 每天的时间数：上班和下班
	public static int num1; // 从7:00起的小时行数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mwidth = dm.widthPixels;
		mw1 = dm.widthPixels;
		mh1 = dm.heightPixels;
		// Cells are a fifth of the width and a twelfth of the height. On a 1080x1920 display this
		// gives mw2=216, mh2=160, mw=1512, mh=2400 and mh3=172+160=332.
		mw2 = mw1 / 5;
		mh2 = mh1 / 12;
		num1 = 15; // 7:00 到 21:00
		num = 2;
		mw = mw2 * 7;
		mh = mh2 * num1;
		mh3 = (int) (mw1 * 0.16) + mh2;

		setContentView(R.layout.main);
		int[] ids = { R.id.mrbt, R.id.kqbt, R.id.fkbt, R.id.tjbt, R.id.yybt,
				R.id.zxzxbt, R.id.bybt, R.id.bylogo };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.yybt:
			intent = new Intent(this, YuYueActivity1.class);
			intent.putExtra("doctor", "n");
			break;
		case R.id.zxzxbt:
			intent = new Intent(this, ZiXunActivity.class);
			break;
		case R.id.bybt:
			intent = new Intent(this, AboutActivity.class);
			break;
		case R.id.bylogo:
			intent = new Intent(this, ZBBActivity2.class);
			break;
		// The department buttons mrbt, kqbt, fkbt and tjbt land here. Each needs a numeric tag and
		// must be a TextView, or parseInt or the cast throws. For example, kqbt sends tid 2 with
		// its label as title.
		default:
			// 科室按钮：tag 是服务器的科室 id，文字是科室名
			intent = new Intent(this, DoctorListActivity.class);
			intent.putExtra("tid", Integer.parseInt(v.getTag().toString()));
			intent.putExtra("title", ((TextView) v).getText().toString());
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume to the statistics library, paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
