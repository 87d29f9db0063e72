/*
 * Opens the manifest's launcher activity under Robolectric, draws its whole window into a bitmap,
 * writes it to target/start.png and prints the absolute path.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start command: opens the manifest's launcher under Robolectric and saves a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity activity = Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size. Native graphics mode makes draw fill
		// it with real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; the target folder must already exist, or
		// the stream throws.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the start screen: " + file.getAbsolutePath());
	}
}
