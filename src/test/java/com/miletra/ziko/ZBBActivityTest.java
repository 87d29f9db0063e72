/*
 * Robolectric tests of the duty-schedule screen. They pick a department and a doctor from popup
 * pickers and check that the week is drawn as one rectangle per day. They also cover falling back
 * to saved answers without a network, clearing the grid for answers whose type isn't 0, and
 * dragging the grid with its hour and day headers inside fixed limits. Helpers open the screen
 * through the about page, drive a picker and read back the rectangles the grid drew.
 */
package com.miletra.ziko;

import static com.miletra.ziko.Screens.fromMain;
import static com.miletra.ziko.Screens.tap;
import static com.miletra.ziko.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miletra.ziko.tool.MyView;

import net.bratabex.mobile.miletra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The duty schedule, opened from the about page, against the stand-in server's renaidoctor answers. */
@RunWith(RobolectricTestRunner.class)
public class ZBBActivityTest {

	static Activity schedule() throws Exception {
		// Opens the about page first, then its schedule button, as a user reaches the screen.
		return tap(fromMain(R.id.bybt), R.id.zbbt);
	}

	/** Opens a picker and taps its row; returns the picker's rows. */
	static ListView pick(Activity zbb, int picker, int row) throws Exception {
		zbb.findViewById(picker).performClick();
		// The popup is the latest one the application shadow recorded, so this must run right
		// after the click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.lvGroup);
		// Waits until the worker thread has filled enough rows for the requested index.
		until(() -> rows.getAdapter().getCount() > row);
		// A null view is enough, because the list passes the position and id on to its item
		// listener.
		rows.performItemClick(null, row, row);
		return rows;
	}

	/** Picks 美容皮肤科 and 张明 and waits for the week to load. */
	static void pickTheFirstDoctor(Activity zbb) throws Exception {
		pick(zbb, R.id.zllt1, 0);
		pick(zbb, R.id.zllt2, 0);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The rectangles that the schedule's grid draws, as left, top, right, bottom. */
	static List<String> blocks(Activity zbb) {
		MyView grid = (MyView) ((ViewGroup) zbb.findViewById(R.id.llt)).getChildAt(0);
		// The canvas size doesn't matter: the legacy canvas shadow records each drawRect call
		// rather than pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		grid.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
		List<String> rects = new ArrayList<String>();
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
			rects.add(drawn.getDrawnRect(i).rect.toShortString());
		}
		return rects;
	}

	static String rect(double left, double top, double right, double bottom) {
		int w = MainActivity.mw2, h = MainActivity.mh2;
		// Converts day columns and hours past 7:00 into grid pixels, with rows starting half a
		// cell down. With mw2=216 and mh2=160, rect(0, 1.5, 1, 4) for 8:30 to 11:00 gives left 0,
		// top 80+240=320, right 216 and bottom 80+640=720.
		return new RectF((int) (left * w), h / 2 + (int) (top * h), (int) (right * w), h / 2 + (int) (bottom * h)).toShortString();
	}

	@Test
	public void pickingADoctorDrawsTheirWeek() throws Exception {
		Activity zbb = schedule();
		View guide = zbb.findViewById(R.id.guide);
		// The guide shows on a first visit, and a tap hides it.
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		ListView departments = pick(zbb, R.id.zllt1, 0);
		assertEquals(4, departments.getAdapter().getCount());
		assertEquals("口腔科", ((TextView) departments.getAdapter().getView(1, null, departments)).getText().toString());
		assertEquals("美容皮肤科", ((TextView) zbb.findViewById(R.id.tv1)).getText().toString());
		pick(zbb, R.id.zllt2, 0);
		assertEquals("张明", ((TextView) zbb.findViewById(R.id.tv2)).getText().toString());
		until(() -> !ShadowDialog.getLatestDialog().isShowing());

		// 张明: 8:30-11:00, 8:00-12:00, off, 13:30-17:00, 8:00-11:30, 9:00-12:00, off
		List<String> drawn = blocks(zbb);
		// Seven rectangles, one per weekday; a day off is drawn as an empty rectangle at the top
		// offset.
		assertEquals(7, drawn.size());
		assertEquals(rect(0, 1.5, 1, 4), drawn.get(0));
		assertEquals(rect(1, 1, 2, 5), drawn.get(1));
		assertEquals(rect(0, 0, 0, 0), drawn.get(2));
		assertEquals(rect(3, 6.5, 4, 10), drawn.get(3));
		assertEquals(rect(0, 0, 0, 0), drawn.get(6));
		// ZBBActivity.init sizes the hour labels and the weekday header to the grid's cells
		assertEquals(MainActivity.mh2, ((ViewGroup) zbb.findViewById(R.id.llt1)).getChildAt(14).getHeight());
		assertEquals(MainActivity.mw2, ((ViewGroup) zbb.findViewById(R.id.llt2)).getChildAt(7).getWidth());
	}

	@Test
	public void offlineTheWeekComesFromWhatWasSaved() throws Exception {
		pickTheFirstDoctor(schedule());

		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the screen must read the week saved by the first load.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity offline = schedule();
		assertEquals(View.GONE, offline.findViewById(R.id.guide).getVisibility()); // the cache folder exists now
		pick(offline, R.id.zllt1, 0);
		pick(offline, R.id.zllt2, 0);
		assertEquals(rect(0, 1.5, 1, 4), blocks(offline).get(0));

		pick(offline, R.id.zllt2, 1); // 李华, never loaded
		assertEquals("网络不可用或网络忙~", ShadowToast.getTextOfLatestToast());
		// A doctor never loaded gives a toast and a grid with nothing drawn.
		assertEquals(0, blocks(offline).size());
	}

	@Test
	public void doctorPickerWaitsForADepartment() throws Exception {
		Activity zbb = schedule();
		zbb.findViewById(R.id.zllt2).performClick();
		// No department is picked yet, so no popup opens.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		pick(zbb, R.id.zllt1, 1);
		ListView doctors = pick(zbb, R.id.zllt2, 1);
		// Department 1 lists two doctors, and the one at index 1 shows in tv2 after the pick.
		assertEquals(2, doctors.getAdapter().getCount());
		assertEquals("刘洋", ((TextView) zbb.findViewById(R.id.tv2)).getText().toString());
	}

	@Test
	public void anAnswerOtherThanType0EmptiesTheGrid() throws Exception {
		Activity zbb = schedule();
		pickTheFirstDoctor(zbb);
		((ZBBActivity) zbb).detectJSON2("{\"type\":\"1\",\"data\":[]}");
		assertEquals(0, blocks(zbb).size());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void draggingScrollsTheGridWithItsHeadersWithinTheLimits() throws Exception {
		ViewGroup layout = (ViewGroup) schedule().findViewById(R.id.ScrollLayout);
		View grid = layout.getChildAt(0), hours = layout.getChildAt(1), days = layout.getChildAt(2);
		long time = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 150, 270, 0));
		// Dragging by -50,-30 scrolls the grid both ways, the hour labels only vertically and the
		// day header only horizontally.
		assertEquals("50,30 0,30 50,0", grid.getScrollX() + "," + grid.getScrollY() + " " + hours.getScrollX() + ","
				+ hours.getScrollY() + " " + days.getScrollX() + "," + days.getScrollY());

		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, -2000, -2000, 0));
		// This is the horizontal limit. On a 1080-wide display it is 1512-1080+216 = 648.
		assertEquals(MainActivity.mw - MainActivity.mw1 + MainActivity.mw2, grid.getScrollX());
		assertEquals(MainActivity.mh - MainActivity.mh1 + MainActivity.mh2 + MainActivity.mh3, grid.getScrollY());
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
		// Dragging far back clamps the grid at the origin.
		assertEquals("0,0", grid.getScrollX() + "," + grid.getScrollY());
	}
}
