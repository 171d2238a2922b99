/*
 * Robolectric tests that list rows and detail screens show images that ImageService fetches from
 * the server replacement. serveOneImage writes a 37×23 PNG made with ImageIO, then points BOOTH1
 * at it and BOOTH2 at a path that is not served. showsServedImage recognises the served bitmap by
 * exactly those dimensions. rowIcon finds a row's icon by its title and returns null while the row
 * is not shown.
 */
package com.meldavo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.meldavo.AppTestCase;
import com.meldavo.R;
import com.meldavo.database.Booth;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Images of list rows and detail screens come from the server replacement through ImageService. */
@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest extends AppTestCase {

	@Before
	public void serveOneImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The unusual size lets a width and height check tell the served bitmap apart from other
		// drawables.
		ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
		file("img/acme.png", png.toByteArray());
		serve();
		start();
		set(Booth.BoothMetaData.CONTENT_URI, "BOOTH1", "meg_default_image", "/img/acme.png");
		set(Booth.BoothMetaData.CONTENT_URI, "BOOTH2", "meg_default_image", "/img/gone.png");
	}

	private ImageView rowIcon(String title) {
		View row = shownRow(title);
		return row == null ? null : (ImageView) row.findViewById(R.id.icon);
	}

	private static boolean showsServedImage(ImageView view) {
		// A null view, an empty view or a non-bitmap drawable gives false, so waitFor keeps
		// polling.
		Drawable d = view == null ? null : view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 37
				&& ((BitmapDrawable) d).getBitmap().getHeight() == 23;
	}

	@Test
	public void listRowShowsTheServedImageAndARowWithAMissingImageKeepsItsDefault() throws Exception {
		openMenu("meglink://booths/collection");
		waitFor(() -> showsServedImage(rowIcon("Acme Coatings GmbH")));
		// The pause and idle give the failing download for BOOTH2 time to finish, so its row is
		// settled before the check.
		Thread.sleep(500);
		idle();
		// The title is read from the provider rather than written out.
		ImageView missing = rowIcon(value(Booth.BoothMetaData.CONTENT_URI, "title", "BOOTH2"));
		// The row whose image cannot be fetched keeps its default drawable resource.
		assertEquals(R.drawable.normal_list_item_default_image_booth, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailTitleShowsTheServedImage() throws Exception {
		// Opens the booth's detail screen directly through its meglink; the other arguments are
		// null or 0.
		FragmentLauncher.interceptedMegLink(null, activity, "meglink://booth/BOOTH1", null, null, null, 0, null, null);
		waitFor(() -> showsServedImage((ImageView) activity.findViewById(R.id.fragment_container).findViewById(R.id.image)));
	}

	/** A download cut off before: the cached file holds the image's first bytes alone, which decode to nothing, as on a device. */
	@Test
	public void aCutOffCachedImageIsFetchedAgain() throws Exception {
		// Invalid image data is not accepted, so the truncated bytes decode to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The cache path is the images directory plus the served path with ".png" appended.
		File cached = new File(app.getDir("images", 0), "img/acme.png.png");
		cached.getParentFile().mkdirs();
		// Only the first 4 bytes of the served file are written.
		Files.write(cached.toPath(), Arrays.copyOf(Files.readAllBytes(new File(folder.getRoot(), "img/acme.png").toPath()), 4));
		openMenu("meglink://booths/collection");
		// The served image still appears, so the cut-off cached file is not used as it is.
		waitFor(() -> showsServedImage(rowIcon("Acme Coatings GmbH")));
	}
}
