/*
 * Checks, under Robolectric, that the manifest starts the app's own application class and that the
 * preferences singleton takes its values from the app's resources and strings.
 */
package com.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest extends AppTestCase {
	@Test
	public void manifestApplicationStartsWithPreferencesFromResources() {
		assertTrue(app instanceof ConfGeniusApplication);

		// getInstance(null) must return the same object as getInstance(app), so the instance
		// already exists once the application has started.
		ConfgeniousPreferences prefs = ConfgeniousPreferences.getInstance(null);
		assertSame(prefs, ConfgeniousPreferences.getInstance(app));
		assertEquals("content://" + app.getString(de.meldavo.EuVecoff2013.R.string.configAuthorities),
				prefs.CONTENT_URI.toString());
		assertEquals(app.getPackageName(), prefs.PKG);
		assertEquals(app.getString(R.string.configClientKey), prefs.VALUE_CLIENT);
		assertEquals(app.getResources().getBoolean(R.bool.configEnableNGNMyplanSync), prefs.SHOW_LOGIN_BUTTON);
		assertTrue(prefs.NGN_HOST.startsWith(app.getString(R.string.configBaseUrl)));

		// A non-empty uniqueID shows that startup wrote one into the shared preferences.
		String uniqueID = ConfgeniousPreferences.getSharedPreferences(app).getString("uniqueID", "");
		assertFalse(uniqueID.isEmpty());
	}

	/** Before the data are loaded there is no event, and so no day of it. */
	@Test
	public void noSelectedDayWithoutAnEvent() {
		assertEquals(0, ((ConfGeniusApplication) app).getSelectedDay());
	}
}
