/*
 * Runs the app end to end on the host. The server is started in-process on port 8765 before the
 * launcher activity is resolved from the package's own intent filters. The main looper is then
 * idled so that posted start-up work settles. Finally the activity's decor view and every dialog
 * still showing are drawn into one bitmap.
 */
package com.meldavo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import stubserver.ConferenceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README, not a test (surefire's default names leave it out):
 * {@code mvn -o test -Dtest=Launch}. Starts the server replacement of stubs/server, then the
 * manifest's launcher activity in Robolectric, and writes the screen it reaches, with any dialog
 * on it, to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** The server's data folder: -DserverData=..., else an empty target/server. */
	private static String serverData() {
		File folder = new File(System.getProperty("serverData", "target/server"));
		// mkdirs creates a missing folder so the server has a place for its data; an existing
		// folder is left as it is, and the result is ignored.
		folder.mkdirs();
		return folder.getPath();
	}

	@Test
	public void start() throws Exception {
		try {
			// The server is started before the activity so it is already there when the app
			// starts.
			ConferenceServer.main(new String[] { serverData(), "8765" });
		} catch (BindException e) {
			// A BindException does not stop the launch; the run goes on with whatever already
			// listens on the port.
			System.out.println("port 8765 is taken: the app talks to the server that holds it");
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package, finds the
		// manifest's launcher activity without naming its class here.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// setup drives the activity through its start-up lifecycle, and visible attaches its
		// window so the decor view has a size to draw at.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().visible().get();
		// Idling runs what start-up posted to the main looper, so the picture shows the screen
		// reached after those tasks.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size; ARGB_8888 keeps alpha, so any area nothing draws
		// on stays transparent.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// Dialogs are painted over the screen in the order Robolectric recorded them, and ones
		// already dismissed are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			// Centres each dialog on the screen: a 480x800 screen with a 400x200 dialog gives an
			// offset of (40, 300). save and restore keep that shift from carrying over to the next
			// dialog.
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + launcher.activityInfo.name + " written to target/screen.png");
	}
}
