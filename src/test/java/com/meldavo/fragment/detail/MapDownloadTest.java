/*
 * Checks that a floor map absent from local storage is fetched from the local test server and
 * rendered. The order of setup matters: the server and app start first, then the storage path is
 * pointed at a fresh temporary folder and the static floor index is reset, and only then is the
 * PDF placed where the server serves it, before the maps entry is tapped.
 */
package com.meldavo.fragment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.artifex.mupdf.RouteView;
import com.meldavo.AppTestCase;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A floor map that isn't on the device yet is downloaded from the server replacement, then shown. */
@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest extends AppTestCase {

	@Test
	public void missingFloorMapIsDownloadedAndShown() throws Exception {
		serve();
		start();
		ConfGeniusUrls.DOCUMENTS_STORAGE_URL = folder.newFolder("sdcard").getPath() + "/documents/";
		MEGMapViewFragment.lastSelectedFloor = 0;
		copyMap("hall1.pdf", new File(folder.getRoot(), "maps/hall1.pdf"));
		tapMenu("Maps");
		waitFor(() -> page() != null && page().getWidth() > 0);
		// The page keeps the PDF page's proportions, 700 / 1000 = 0.7.
		assertEquals(0.7f, page().getHeight() / (float) page().getWidth(), 0.01f);
		// The download is stored under the package name with a second .pdf appended to the file
		// name.
		File stored = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + activity.getPackageName() + "/maps/hall1.pdf.pdf");
		// ISO_8859_1 maps every byte to a character, so the binary PDF reads without decoding
		// errors.
		assertTrue(Files.readString(stored.toPath(), StandardCharsets.ISO_8859_1).contains("/MediaBox [0 0 1000 700]"));
	}

	/** The map page: the parent of the route layer. */
	private View page() {
		if (!(shown() instanceof MEGMapViewFragment) || shown().getView() == null)
			return null;
		RouteView route = find(shown().getView().findViewById(R.id.mapViewContainer), RouteView.class);
		return route == null ? null : (View) route.getParent();
	}
}
