/*
 * Robolectric tests of the trade-show portal against the server replacement. Logging in through
 * the right panel's dialog runs SyncMyplanService, which pulls the user's plan and notes and later
 * pushes local my-plan changes back into the user's plan file. The portal site screen sends the
 * my-plan session ids in a request header, hands them to the page as a JavaScript call, and adds
 * device headers only for its own host. Before each test, portalUser serves files, starts the app
 * and writes the user list and the plan file, so a correct login finds one known exhibitor, one
 * unknown exhibitor and one product.
 */
package com.meldavo.ngn.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldavo.AppTestCase;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Product;
import com.meldavo.database.Session;
import com.meldavo.fragment.detail.SerokiFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The trade-show portal's login and my-plan sync, and the portal site, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PortalSyncTest extends AppTestCase {
	/**
	 * The portal login used by every test; the plan file on the server replacement is named after
	 * it.
	 */
	private static final String USER = "visitor@example.org";

	@Before
	public void portalUser() throws Exception {
		serve();
		start();
		// One line with the login and its password separated by a space; a login with any other
		// password is refused.
		file("ngn/users.txt", USER + " secret\n");
		// Entries are matched to the app's items by internalKey; the tests expect the first
		// company entry to mark BOOTH2 and carry its note, and the product entry to mark PR1.
		file("ngn/" + USER + ".xml", "<tradeshowPlannerData>"
				+ "<entry internalKey=\"1002\" type=\"COMPANY\"><timestamp>2013-06-10T09:30:00+02:00</timestamp><note>Ask for Eva</note></entry>"
				// an exhibitor of the portal that the app doesn't hold: its note belongs to no item here
				+ "<entry internalKey=\"1099\" type=\"COMPANY\"><timestamp>2013-06-10T09:40:00+02:00</timestamp><note>Not here</note></entry>"
				+ "<entry internalKey=\"5001\" type=\"PRODUCT\"><timestamp>2013-06-10T10:00:00+02:00</timestamp></entry>"
				+ "</tradeshowPlannerData>");
	}

	/** The right panel's login button, then the login dialog. */
	private void logIn(String password) throws Exception {
		activity.findViewById(R.id.login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_box)).setText(USER);
		((EditText) dialog.findViewById(R.id.pass_box)).setText(password);
		dialog.findViewById(R.id.login).performClick();
		// The service is run after the dialog's button so the tests check the state after the sync
		// that the login starts.
		runStartedService(SyncMyplanService.class);
	}

	/** The my-plan star on the booth's detail screen. */
	private void starBooth(String uuid) throws Exception {
		// Opens the booth's detail screen through its meglink; the first row of that screen holds
		// the star.
		openLink("meglink://booth/" + uuid);
		((CheckBox) row(0).findViewById(R.id.myplan_indicator)).performClick();
	}

	@Test
	public void loginPullsTheUsersPlanWithNotes() throws Exception {
		logIn("secret");
		assertEquals("1", value(Booth.BoothMetaData.CONTENT_URI, "my_plan", "BOOTH2"));
		assertEquals("1", value(Product.ProductsMetaData.CONTENT_URI, "my_plan", "PR1"));
		// The pulled note is stored in the notes preferences under the booth's uuid.
		assertEquals("Ask for Eva", ConfgeniousPreferences.getNotesData(app).getString("BOOTH2", null));
		assertTrue(prefs.getBoolean(ReadXml.USER_LOGGED_IN, false));
	}

	@Test
	public void loginKeepsNoPlainPassword() throws Exception {
		logIn("secret");
		assertTrue(prefs.getBoolean(ReadXml.USER_LOGGED_IN, false));
		// containsValue scans every stored preference value; the password string must appear in
		// none of them.
		assertFalse(prefs.getAll().containsValue("secret"));
	}

	@Test
	public void wrongPasswordIsRefusedAndCredentialsCleared() throws Exception {
		logIn("guess");
		assertEquals("0", value(Booth.BoothMetaData.CONTENT_URI, "my_plan", "BOOTH2"));
		assertFalse(prefs.contains(ReadXml.EMAIL_LOGIN));
		assertFalse(prefs.contains(ReadXml.PASSWORD_LOGIN));
		// The default true makes a missing key fail this check as well, so the flag must be
		// present and false.
		assertFalse(prefs.getBoolean(ReadXml.USER_LOGGED_IN, true));
	}

	@Test
	public void boothStarredAfterLoginIsPosted() throws Exception {
		logIn("secret");
		// A product put back in my plan by a data reload carries no timestamp.
		set(Product.ProductsMetaData.CONTENT_URI, "PR2", "my_plan", 1);
		starBooth("BOOTH3");
		// A second sync after starring writes the plan back to the server replacement.
		runStartedService(SyncMyplanService.class);
		String plan = read("ngn/" + USER + ".xml");
		assertTrue(plan, plan.contains("internalKey=\"1003\" type=\"COMPANY\""));
		// The entry pulled at login is written back unchanged, with its timestamp and note intact.
		assertTrue(plan, plan.contains("internalKey=\"1002\" type=\"COMPANY\"><timestamp>2013-06-10T09:30:00+02:00</timestamp><note>Ask for Eva</note>"));
		assertTrue(plan, plan.contains("internalKey=\"5002\" type=\"PRODUCT\""));
	}

	@Test
	public void openingThePortalSiteSendsMyPlanSessions() throws Exception {
		file("seroki/index.html", "<html><body>Portal</body></html>");
		set(Session.SessionMetaData.CONTENT_URI, "SES3", "my_plan", 1);
		set(Session.SessionMetaData.CONTENT_URI, "SES5", "my_plan", 1);
		activity.findViewById(R.id.right_button).performClick();
		// read may throw while the server replacement has not yet recorded the request; that
		// counts as not done yet.
		waitFor(() -> {
			try {
				return !read("seroki/myplan").isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		// Lowercased before matching, so neither the header name's case nor the ids' case matters;
		// the ids are joined by commas.
		assertTrue(read("seroki/myplan"), read("seroki/myplan").toLowerCase().contains("x-meg-myplan-sessions: ses3,ses5"));
	}

	/** The call that hands my plan to the portal page once the page has loaded. */
	private String pageCall() {
		WebView page = (WebView) shown().getView().findViewById(R.id.webView);
		// Simulates the end of a page load; the client responds by loading a javascript: URL,
		// which the shadow records as the last loaded URL.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8765/seroki/index.html");
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void portalPageGetsMyPlanAsJavaScriptStrings() throws Exception {
		set(Session.SessionMetaData.CONTENT_URI, "SES3", "my_plan", 1);
		set(Session.SessionMetaData.CONTENT_URI, "SES4", "my_plan", 1);
		activity.findViewById(R.id.right_button).performClick();
		waitFor(() -> shown() instanceof SerokiFragment && shown().getView() != null);
		String call = pageCall();
		// The call carries two hyphenated hex strings, a number, and the my-plan session ids as
		// quoted JavaScript strings in an array.
		assertTrue(call, call.matches("javascript:postMyPlanUuids\\('[-0-9a-f]+','[-0-9a-f]+',[-0-9.E]+,\\['SES3','SES4'\\]\\)"));
		set(Session.SessionMetaData.CONTENT_URI, "SES3", "my_plan", 0);
		set(Session.SessionMetaData.CONTENT_URI, "SES4", "my_plan", 0);
		call = pageCall();
		// After the marks are cleared, the same call ends with an empty array, so the ids are read
		// again at each page load rather than kept from the first one.
		assertTrue(call, call.endsWith(",[])"));
	}

	@Test
	public void portalLinkToAnotherHostGetsNoDeviceHeaders() throws Exception {
		activity.findViewById(R.id.right_button).performClick();
		waitFor(() -> shown() instanceof SerokiFragment && shown().getView() != null);
		WebView page = (WebView) shown().getView().findViewById(R.id.webView);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8765/seroki/more.html");
		// A link on the portal's own host is loaded with the device token header.
		assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("X-MEG-Device-Token"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/page.html");
		assertEquals("http://elsewhere.example/page.html", shadowOf(page).getLastLoadedUrl());
		// A link to another host is loaded as is, with no extra header map at all (null rather
		// than empty).
		assertNull(shadowOf(page).getLastAdditionalHttpHeaders());
	}
}
