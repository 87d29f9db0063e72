/*
 * Checks that the home screen sets its size statics and that each control starts the expected
 * screen with the right extras. Each started intent is then launched to show the screen opens with
 * those extras.
 */
package com.miletra.ziko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.bratabex.mobile.miletra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void controlsStartEachScreenWithItsExtras() throws Exception {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(MainActivity.mwidth > 0 && MainActivity.mh1 > 0);
		// mw is seven cell widths, one per weekday.
		assertEquals(MainActivity.mw2 * 7, MainActivity.mw);

		Intent list = click(main, R.id.kqbt);
		assertEquals(DoctorListActivity.class.getName(), list.getComponent().getClassName());
		// kqbt's tag gives department id 2, and its label gives the title.
		assertEquals(2, list.getIntExtra("tid", 0));
		assertEquals("口腔科", list.getStringExtra("title"));

		Intent booking = click(main, R.id.yybt);
		assertEquals(YuYueActivity1.class.getName(), booking.getComponent().getClassName());
		assertEquals("n", booking.getStringExtra("doctor"));

		assertEquals(ZiXunActivity.class.getName(), click(main, R.id.zxzxbt).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(main, R.id.bybt).getComponent().getClassName());
		assertEquals(ZBBActivity2.class.getName(), click(main, R.id.bylogo).getComponent().getClassName());
	}

	private static Intent click(Activity main, int id) throws Exception {
		main.findViewById(id).performClick();
		// Takes the intent the click just recorded; each call consumes it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		// 每个页面都能带着这些 extras 打开
		Screens.launch(intent);
		return intent;
	}
}
