package com.meldavo.utils;

import static com.meldavo.AppUnderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.AppUnderTest;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.fragment.activity.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ConferenceServer;

/** Images of list rows and detail screens come from the server replacement through ImageService. */
@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest {
	private ConferenceServer server;
	private MainActivity activity;

	@Before
	public void serveOneImage() throws Exception {
		File folder = Files.createTempDirectory("served").toFile();
		new File(folder, "img").mkdirs();
		ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "img/acme.png"));
		server = AppUnderTest.serve(folder);
		activity = AppUnderTest.start();
		setImage("BOOTH1", "/img/acme.png");
		setImage("BOOTH2", "/img/gone.png");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void setImage(String booth, String url) {
		ContentValues cv = new ContentValues();
		cv.put("meg_default_image", url);
		RuntimeEnvironment.getApplication().getContentResolver().update(Booth.BoothMetaData.CONTENT_URI, cv, "uuid=?", new String[] { booth });
	}

	private ImageView rowIcon(String title) {
		ListView list = (ListView) activity.findViewById(R.id.fragment_container).findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView rowTitle = (TextView) row.findViewById(R.id.rowTitle);
			if (rowTitle != null && title.contentEquals(rowTitle.getText()))
				return (ImageView) row.findViewById(R.id.icon);
		}
		return null;
	}

	private static boolean showsServedImage(ImageView view) {
		Drawable d = view == null ? null : view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 37
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 23;
	}

	@Test
	public void listRowShowsTheServedImage() throws Exception {
		AppUnderTest.tapMenu(activity, "meglink://booths/collection");
		assertTrue(await(() -> showsServedImage(rowIcon("Acme Coatings GmbH"))));
	}

	@Test
	public void rowWithAMissingImageKeepsItsDefault() throws Exception {
		AppUnderTest.tapMenu(activity, "meglink://booths/collection");
		assertTrue(await(() -> showsServedImage(rowIcon("Acme Coatings GmbH"))));
		Thread.sleep(500);
		AppUnderTest.idle();
		ImageView missing = rowIcon(title("BOOTH2"));
		assertEquals(R.drawable.normal_list_item_default_image_booth, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailTitleShowsTheServedImage() throws Exception {
		FragmentLauncher.interceptedMegLink(null, activity, "meglink://booth/BOOTH1", null, null, null, 0, null, null);
		assertTrue(await(() -> showsServedImage((ImageView) activity.findViewById(R.id.fragment_container).findViewById(R.id.image))));
	}

	private static String title(String booth) {
		android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Booth.BoothMetaData.CONTENT_URI, new String[] { "title" }, "uuid=?",
				new String[] { booth }, null);
		c.moveToFirst();
		String title = c.getString(0);
		c.close();
		return title;
	}
}
