/*
 * Robolectric tests for the helper classes through their public calls: the bitmap file cache, the
 * app-info readers, the text file store, and the grid, drag limits and release behavior of the two
 * scroll layouts. MainActivity is set up first wherever a layout needs the size statics.
 */
package com.miletra.ziko.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.miletra.ziko.MainActivity;
import com.miletra.ziko.ZBBActivity;

import net.bratabex.mobile.miletra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The parts that no screen calls yet, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void fileCacheGivesBackTheBitmapSavedUnderAUrl() {
		// The cache writes to external storage, so the shadow is set to report it as mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileCache cache = FileCache.getInstance();
		cache.savaBmpData("http://m.hospital.example/a.png", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		assertNotNull(cache.getBmp("http://m.hospital.example/a.png"));
		// A URL that was never saved gives null.
		assertNull(cache.getBmp("http://m.hospital.example/b.png"));
	}

	@Test
	public void configsReadsTheAppNameAndAnUninstalledPackagesVersion() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("示例诊所", Configs.getAppName(activity));
		// When the version lookup finds no such package, the readers fall back to -1 and an empty
		// name.
		assertEquals(-1, Configs.getVerCode(activity));
		assertEquals("", Configs.getVerName(activity));
	}

	@Test
	public void fileToolLoadsWhatItSaved() {
		// saved returns an empty string on success.
		assertEquals("", FileTool.saved("SERVER5", "{\"type\":\"0\",\"data\":\"科室\"}"));
		assertEquals("{\"type\":\"0\",\"data\":\"科室\"}", FileTool.load("SERVER5"));
		// A key that was never saved loads as "e".
		assertEquals("e", FileTool.load("never"));
	}

	@Test
	public void scrollLayout2ShowsTheGridMarkedWhereImageAdapterComputes() {
		Activity activity = Robolectric.setupActivity(MainActivity.class); // the sizes it copies
		for (int day = 0; day < 7; day++) {
			// Every day starts as 0:00 to 0:00, so day 1 alone has a shift.
			ZBBActivity.zbb1[day] = new String[] { "0:00", "0:00" };
		}
		ZBBActivity.zbb1[1] = new String[] { "7:30", "9:00" }; // cells 0 and 21
		MyScrollLayout2 layout = new MyScrollLayout2(activity);
		for (int i = 0; i < 3; i++) {
			// init2 works on the three children the layout normally holds: grid, hour labels and
			// day header.
			layout.addView(new LinearLayout(activity));
		}
		layout.init2(activity, 0);

		// init2 puts the GridView inside the first child.
		GridView grid = (GridView) ((LinearLayout) layout.getChildAt(0)).getChildAt(0);
		ListAdapter cells = grid.getAdapter();
		assertEquals(MainActivity.num, cells.getCount());
		View first = cells.getView(0, null, grid);
		assertEquals(activity.getColor(R.color.ls), ((ColorDrawable) first.getBackground()).getColor());
		assertNull(cells.getView(1, null, grid).getBackground());
		View again = cells.getView(0, null, grid); // the grid asks again when it lays out anew
		assertEquals(activity.getColor(R.color.ls), ((ColorDrawable) again.getBackground()).getColor());
	}

	@Test
	public void scrollLayout2DragsItsChildrenWithinTheLimitsAndKeepsThemOnRelease() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		MyScrollLayout2 layout = new MyScrollLayout2(activity);
		for (int i = 0; i < 3; i++) {
			layout.addView(new LinearLayout(activity));
		}
		View grid = layout.getChildAt(0), hours = layout.getChildAt(1), days = layout.getChildAt(2);
		long time = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 300, 300, 0)); // past the left edge
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 150, 270, 0));
		// The end position equals the total drag from the down point at 200,300, so the clamped
		// step leaves no offset. The group itself stays at 0,0.
		String moved = "50,30 0,30 50,0 group 0,0";
		assertEquals(moved, scrolls(layout, grid, hours, days));

		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 150, 270, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		layout.computeScroll();
		// Unlike MyScrollLayouts, release leaves the children where the drag put them.
		assertEquals(moved, scrolls(layout, grid, hours, days));
	}

	/**
	 * Formats each view's scroll as x,y, then the group's scroll after the word "group".
	 */
	private static String scrolls(View group, View... children) {
		StringBuilder text = new StringBuilder();
		for (View child : children) {
			text.append(child.getScrollX()).append(',').append(child.getScrollY()).append(' ');
		}
		return text + "group " + group.getScrollX() + "," + group.getScrollY();
	}

	@Test
	public void scrollLayoutsDragsTheFirstChildAndBringsItBack() {
		MyScrollLayouts layout = new MyScrollLayouts(Robolectric.setupActivity(MainActivity.class));
		// The constructor already adds the child that moves.
		View first = layout.getChildAt(0);
		long time = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 180, 0));
		// The scroll follows the finger: 300-180 = 120, then 300-170 = 130.
		assertEquals(120, first.getScrollY());
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 170, 0));
		assertEquals(130, first.getScrollY());

		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 170, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		// Release brings the child back to the top within a second.
		assertEquals(0, first.getScrollY());
	}
}
