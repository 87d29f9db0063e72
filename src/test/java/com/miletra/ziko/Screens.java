package com.miletra.ziko;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens screens the way the app does and waits for their worker threads. */
class Screens {

	static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a control and opens the screen that it started. */
	static Activity tap(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return launch(shadowOf(from).getNextStartedActivity());
	}

	static Activity fromMain(int id) throws Exception {
		return tap(Robolectric.setupActivity(MainActivity.class), id);
	}

	/** Runs the main looper until the condition holds, as the worker threads post their results. */
	static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}
}
