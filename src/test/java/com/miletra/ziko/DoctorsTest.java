/*
 * Robolectric tests for the department doctor list, the doctor detail page and the booking form,
 * checked against the answers of the server the app calls. Helpers open each screen from the home
 * page or from a built intent, then wait with Screens.until while worker threads post their
 * results. The busy-server and time-zone tests restore the system property and the default zone in
 * finally blocks, so no state leaks into later tests.
 */
package com.miletra.ziko;

import static com.miletra.ziko.Screens.fromMain;
import static com.miletra.ziko.Screens.launch;
import static com.miletra.ziko.Screens.tap;
import static com.miletra.ziko.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.bratabex.mobile.miletra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** Doctor list, doctor detail and appointment against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

	/**
	 * Photo URL carried by the first doctor of department 1, also passed by detailIntent.
	 */
	static final String PHOTO = "http://m.hospital.example/photos/photo1.png";

	/** Opens 美容皮肤科 from the home screen and waits for its rows. */
	static View firstRow() throws Exception {
		Activity list = fromMain(R.id.mrbt);
		// A ListView holds only laid-out rows as children, so the wait counts visible rows, not
		// data.
		ListView rows = (ListView) list.findViewById(R.id.list);
		until(() -> rows.getChildCount() > 1); // the header, then the doctors
		return rows.getChildAt(1);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheDepartmentsDoctorsWithTheirActions() throws Exception {
		View row = firstRow();
		assertEquals("张明", text(row, R.id.name));
		assertEquals("主任医师", text(row, R.id.txt1));
		assertEquals("主治：痤疮、色斑、皮炎", text(row, R.id.txt2));
		ImageView pic = (ImageView) row.findViewById(R.id.pic);
		// 下载的照片被裁成 300x300 的圆形
		until(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 300);

		// The row's context is the list activity, whose shadow records what the row's buttons
		// start.
		Activity list = (Activity) row.getContext();
		row.findViewById(R.id.yybt).performClick();
		assertEquals(ZiXunActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.dhbt).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		// Tapping the title opens the detail page with the department id from the home button, the
		// doctor id and the photo URL.
		row.findViewById(R.id.txt1).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("tid", 0));
		assertEquals("101", detail.getStringExtra("id"));
		assertEquals(PHOTO, detail.getStringExtra("picture"));
	}

	@Test
	public void aBusyServerClosesTheLoadingDialogWithAToast() throws Exception {
		System.setProperty("hospital.busy", "true"); // the stand-in answers 503
		try {
			fromMain(R.id.mrbt);
			until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("网络不可用或网络忙~", ShadowToast.getTextOfLatestToast());
			// The failure path must also close the loading dialog, not only show the toast.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Cleared in finally, so later tests get normal answers even if an assertion fails.
			System.clearProperty("hospital.busy");
		}
	}

	@Test
	public void rowsTakeTheOffHoursStyleOutside830To1730() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Hours 3 and 18 fall outside 8:30 to 17:30 whatever the minutes are, while hour 12
			// falls inside.
			assertEquals(R.drawable.dtbgh, rowBackgroundAt(3));
			assertEquals(R.drawable.dtbgh, rowBackgroundAt(18));
			assertNotEquals(R.drawable.dtbgh, rowBackgroundAt(12));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The resource of a row's background when the local time is hour:xx. */
	private static int rowBackgroundAt(int hour) throws Exception {
		// Only the hour is shifted; the minutes stay those of the real clock.
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		int offset = ((hour - utcHour) % 24 + 24) % 24;
		// Worked example: with UTC hour 10 and target 3, (3-10)%24 = -7, then +24 and %24 gives
		// 17. That is over 14, so it becomes GMT-7. Offsets 15 to 23 wrap to -9 to -1, keeping the
		// zone between -9 and +14.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
		View row = firstRow();
		return shadowOf(row.findViewById(R.id.rl).getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailShowsTheDoctorAndUpToThreeOthers() throws Exception {
		View row = firstRow();
		Activity detail = tap((Activity) row.getContext(), R.id.txt2);
		until(() -> text(detail.getWindow().getDecorView(), R.id.name).equals("张明"));
		View screen = detail.getWindow().getDecorView();
		assertEquals("主任医师", text(screen, R.id.txt1));
		assertTrue(text(screen, R.id.text).startsWith("从事皮肤科临床工作二十年"));
		ImageView photo = (ImageView) screen.findViewById(R.id.pic);
		until(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 120); // photo1.png, not mrtx
		// ll3 becomes visible once the third other doctor is shown.
		until(() -> screen.findViewById(R.id.ll3).getVisibility() == View.VISIBLE);
		assertEquals("李华", text(screen, R.id.name1));
		assertEquals("王芳", text(screen, R.id.name2));
		assertEquals("赵敏", text(screen, R.id.name3));

		// Opening another doctor finishes the current detail page rather than stacking a new one
		// on top of it.
		Activity other = tap(detail, R.id.img2);
		assertTrue(detail.isFinishing());
		until(() -> text(other.getWindow().getDecorView(), R.id.name).equals("王芳"));

		Activity booking = tap(other, R.id.zxyy);
		// The booking form opens with that doctor's name already filled into yet4.
		assertEquals("王芳", ((EditText) booking.findViewById(R.id.yet4)).getText().toString());
	}

	@Test
	public void detailHidesTheBlockWhenNoOtherDoctorAndKeepsAnUnknownOneEmpty() throws Exception {
		Activity alone = launch(detailIntent(3, "301"));
		// A doctor with no peers in department 3 hides the whole other-doctors block.
		until(() -> alone.findViewById(R.id.rl2).getVisibility() == View.GONE);
		assertEquals("孙丽", text(alone.getWindow().getDecorView(), R.id.name));

		Activity unknown = launch(detailIntent(1, "999"));
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(unknown.getWindow().getDecorView(), R.id.name));
	}

	private static Intent detailIntent(int tid, String id) {
		// Carries the same extras as the list sends: the department id, the doctor id as a string
		// and the photo URL.
		return new Intent().setClassName("net.bratabex.mobile.miletra", DoctorDetailActivity.class.getName())
				.putExtra("tid", tid).putExtra("id", id).putExtra("picture", PHOTO);
	}

	/** Fills the appointment form opened from the home screen and sends it. */
	static Activity book(String name, String phone, String doctor) throws Exception {
		Activity form = fromMain(R.id.yybt);
		((EditText) form.findViewById(R.id.yet1)).setText(name);
		((EditText) form.findViewById(R.id.yet3)).setText(phone);
		((EditText) form.findViewById(R.id.yet4)).setText(doctor);
		form.findViewById(R.id.ybt2).performClick();
		return form;
	}

	@Test
	public void goodBookingIsRecordedAndClosesTheForm() throws Exception {
		Activity form = book("王小明", "13800138000", "张明");
		// A booking the server accepts finishes the form and shows a success toast.
		until(form::isFinishing);
		assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badFormIsNotSent() throws Exception {
		book("", "13800138000", "");
		assertEquals("资料不正确！", ShadowToast.getTextOfLatestToast());
		book("王小明", "12345", "");
		assertEquals("资料不正确！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void refusedBookingKeepsTheForm() throws Exception {
		// The server refuses an unknown doctor name, and the form stays open for editing.
		Activity form = book("王小明", "13800138000", "不存在的医生");
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络忙或资料不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}
}
