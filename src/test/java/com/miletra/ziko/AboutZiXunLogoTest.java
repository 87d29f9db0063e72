/*
 * Robolectric tests for three screens opened from the home page: the about page's sizes and its
 * two buttons, the consultation page's URL, and the logo panel's vertical drag with clamping and
 * release. Each screen is opened the way its home button opens it.
 */
package com.miletra.ziko;

import static com.miletra.ziko.Screens.fromMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.miletra.ziko.tool.MyScrollLayout2s;

import net.bratabex.mobile.miletra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutZiXunLogoTest {

	/**
	 * Reads the sizes set in the layout params, not the measured sizes, as width x height.
	 */
	static String size(View view) {
		return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
	}

	@Test
	public void aboutSizesItsImagesAndOpensTheMapAndTheSchedule() throws Exception {
		Activity about = fromMain(R.id.bybt);
		assertTrue(((TextView) about.findViewById(R.id.txt)).getText().toString().contains("示例诊所"));
		int w = MainActivity.mwidth;
		// The logo is 70 percent of MainActivity.mwidth, with a height of 0.22 of that. Both
		// buttons are 60 percent, with a height of 0.24 of that.
		assertEquals((int) (w * 0.7) + "x" + (int) (w * 0.7 * 0.22), size(about.findViewById(R.id.bylogo)));
		assertEquals((int) (w * 0.6) + "x" + (int) (w * 0.6 * 0.24), size(about.findViewById(R.id.lxbt)));
		assertEquals(size(about.findViewById(R.id.lxbt)), size(about.findViewById(R.id.zbbt)));

		about.findViewById(R.id.lxbt).performClick();
		// getNextStartedActivity consumes the recorded intent, so the next call sees the schedule
		// button's intent.
		Intent map = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString().startsWith("http://ditu.google.cn/maps?daddr="));
		about.findViewById(R.id.zbbt).performClick();
		assertEquals(ZBBActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consultationOpensThePage() throws Exception {
		WebView web = (WebView) fromMain(R.id.zxzxbt).findViewById(R.id.yweb);
		assertEquals("http://m.hospital.example/zixun/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logoPanelFollowsAVerticalDragAndEasesBack() throws Exception {
		Activity panel = fromMain(R.id.bylogo);
		// The panel's root view is the scroll layout, and its first child is the part that moves.
		MyScrollLayout2s layout = (MyScrollLayout2s) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
		View logo = layout.getChildAt(0);
		long time = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// Moving the finger from y 300 to y 200 scrolls the child down by 100.
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 200, 0));
		assertEquals(100, logo.getScrollY());
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, -5000, 0));
		// This is the lower limit. On a 1080x1920 display it is 2400-1920+160+332 = 972.
		int limit = MainActivity.mh - MainActivity.mh1 + MainActivity.mh2 + MainActivity.mh3;
		assertEquals(limit, logo.getScrollY());

		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, -5000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// No frame is drawn under the test, so computeScroll is called by hand to apply where the
		// scroller has got to.
		layout.computeScroll();
		// After release, the panel settles 50 pixels back inside the lower limit.
		assertEquals(limit - 50, logo.getScrollY());

		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 0, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 5000, 0));
		assertEquals(0, logo.getScrollY());
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 5000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		layout.computeScroll();
		assertEquals(0, logo.getScrollY()); // the nudge stops at the top of the range
	}
}
