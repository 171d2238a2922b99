/*
 * Follows a document from the tap to the view intent, against the served test data. Before each
 * test the app is served and started, and the storage URL points into a new sdcard folder under
 * the test's folder. Also, pdf is mapped to application/pdf and a small guide.pdf is put on the
 * served side. openGuide answers the password prompt. The tests then read the outcome from started
 * intents, toasts, the file system and DocumentDownloadDialog's static filesDownloading
 * collection.
 */
package com.meldavo.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.meldavo.AppTestCase;
import com.meldavo.ConfGeniusUrls;
import com.meldavo.R;
import com.meldavo.utils.FragmentLauncher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A document row's tap: the documents password, then the download and the view intent. */
@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadDialogTest extends AppTestCase {

	@Before
	public void documents() throws Exception {
		serve();
		start();
		// The storage URL is a static field, reset for each test so downloads land under this
		// test's folder; it ends with a slash because the paths below append the package name
		// directly to it.
		ConfGeniusUrls.DOCUMENTS_STORAGE_URL = folder.newFolder("sdcard").getPath() + "/documents/";
		// Without this mapping the view intent could not carry the application/pdf type checked
		// below.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		// This is the served copy of the guide; tests that delete or replace it change what a
		// download gets.
		file("documents/guide.pdf", "%PDF-1.4 visitor guide");
	}

	private void openGuide(String password) {
		FragmentLauncher.downloadDocument(activity, "DOC1");
		// The password prompt is the latest alert, and its content view is the EditText the
		// password is typed into.
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(gate).getView()).setText(password);
		gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the click run before the caller checks the result.
		idle();
	}

	@Test
	public void documentIsDownloadedAndViewed() throws Exception {
		openGuide("documents");
		// peek leaves the intent in place, so getNextStartedActivity can still take it on the next
		// line.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The view intent's data path is the downloaded local copy, whose bytes must equal the
		// served file.
		assertEquals("%PDF-1.4 visitor guide", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
	}

	@Test
	public void wrongDocumentsPasswordIsRefused() throws Exception {
		openGuide("guess");
		// A refused password shows a toast, opens no fragment under the documentDownload tag and
		// starts nothing.
		assertEquals(app.getString(R.string.invalid_password_message), ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("documentDownload"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void documentMissingOnTheServerOpensNothing() throws Exception {
		// With the served file removed the download fails, and the app must report a connection
		// error instead of opening anything.
		new File(folder.getRoot(), "documents/guide.pdf").delete();
		openGuide("documents");
		// Either outcome ends the wait, so a viewer started by mistake fails the assertions rather
		// than timing out.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("Error connecting server", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void downloadCancelledWithBackLeavesNoDocument() throws Exception {
		// 20 << 20 is 20 MiB of zeros, which keeps the download running long enough to interrupt
		// it partway.
		file("documents/guide.pdf", new byte[20 << 20]);
		// The local name doubles the extension: guide.pdf becomes guide.pdf.pdf under the storage
		// URL plus package name, and the partial file adds .downloading.
		File guide = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + app.getPackageName() + "/documents/guide.pdf.pdf");
		File partial = new File(guide.getPath() + ".downloading");
		openGuide("documents");
		waitFor(() -> partial.exists());
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("documentDownload")).getDialog().cancel();
		// The download stops asynchronously, so the test waits for filesDownloading to empty
		// before checking the files.
		waitFor(() -> DocumentDownloadDialog.filesDownloading.isEmpty());
		assertFalse(guide.exists());
		assertFalse(partial.exists());
	}

	@Test
	public void downloadGoesOnWhenTheScreenTurns() throws Exception {
		file("documents/guide.pdf", new byte[20 << 20]);
		File partial = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + app.getPackageName() + "/documents/guide.pdf.pdf.downloading");
		openGuide("documents");
		waitFor(() -> partial.exists());
		// recreate destroys and rebuilds the activity as a rotation does; the new instance must
		// still receive the view intent once the download ends.
		activity = controller.recreate().get();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void documentAtHandIsHandedOnByItsFullPath() throws Exception {
		// A file already at the expected local path, the relative path plus the doubled extension,
		// is handed on without a download.
		File map = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + app.getPackageName() + "/maps/hall.pdf.pdf");
		map.getParentFile().mkdirs();
		Files.write(map.toPath(), "%PDF-1.4 hall".getBytes());
		String[] handedOn = new String[1];
		DocumentDownloadDialog.downloadDocumentAndNotify(activity, "Hall", "http://localhost:8765/maps/hall.pdf", "maps/hall.pdf",
				(url, name, path) -> handedOn[0] = path, false);
		// The callback gets the absolute local path, not the relative one passed in.
		assertEquals(map.getAbsolutePath(), handedOn[0]);
	}

	@Test
	public void urlThatIsNoUriFailsAsAServerError() throws Exception {
		String[] handedOn = new String[1];
		// The space makes the URL an invalid URI; this must end as the same server-error toast,
		// with nothing left in filesDownloading and no callback made.
		DocumentDownloadDialog.downloadDocumentAndNotify(activity, "Hall", "http://localhost:8765/maps/hall plan.pdf", "maps/hall plan.pdf",
				(url, name, path) -> handedOn[0] = path, false);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error connecting server", ShadowToast.getTextOfLatestToast());
		assertTrue(DocumentDownloadDialog.filesDownloading.isEmpty());
		assertNull(handedOn[0]);
	}
}
