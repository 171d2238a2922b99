/*
 * Each test serves and starts the app, then records what /sdcard holds. Anything an update-all
 * creates can then be told apart from older entries and deleted afterwards. The positive button is
 * checked through the nextSync preference. The negative button runs every file, and its effect is
 * read from the new output folders.
 */
package com.meldavo.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meldavo.AppTestCase;
import com.meldavo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The debug dialog that applies the sync files of /sdcard/sync, one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class DebugSyncAllDialogTest extends AppTestCase {
	private static final File SYNC = new File("/sdcard/sync");
	private final File syncFile = new File(SYNC, "sync-day.xml");
	/**
	 * Snapshot of /sdcard taken before each test; output() leaves these entries out.
	 */
	private final Set<File> before = new HashSet<File>();

	@Before
	public void syncFolder() throws Exception {
		serve();
		start();
		SYNC.mkdirs();
		// The snapshot is taken after mkdirs, so the sync folder itself counts as old and is never
		// removed as output.
		before.addAll(Arrays.asList(new File("/sdcard").listFiles()));
	}

	@After
	public void removeOutput() throws Exception {
		// The sync file lives inside SYNC, which the output filter never matches, so it is deleted
		// on its own.
		syncFile.delete();
		for (File f : output())
			FileUtils.deleteDirectory(f);
	}

	/** The folders that an update-all wrote during the test. */
	private File[] output() {
		// An entry counts as output only if it is new and holds a sequence.txt, so nothing else
		// under /sdcard is deleted.
		return new File("/sdcard").listFiles(f -> !before.contains(f) && new File(f, "sequence.txt").exists());
	}

	private AlertDialog show() {
		new DebugSyncAllDialog(activity).show();
		// The dialog is read back as the latest alert Robolectric recorded, which gives the test
		// access to its buttons.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void nextWithEveryFileAppliedAppliesNothing() {
		// With nextSync equal to the number of files in the folder, every file counts as applied,
		// so the positive button must leave the counter unchanged.
		int applied = SYNC.listFiles().length;
		prefs.edit().putInt("nextSync", applied).commit();
		show().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(applied, prefs.getInt("nextSync", 0));
	}

	@Test
	public void updateAllKeepsEachFileUnderItsName() throws Exception {
		// Whatever the outcome of applying this minimal document, its result must be kept under a
		// folder named after the file.
		Files.write(syncFile.toPath(), "<data><version>2</version></data>".getBytes());
		show().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Update-all is finished once the latest alert shows the completion message; waitFor polls
		// until then.
		waitFor(() -> app.getString(R.string.update_process_complete)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		File[] output = output();
		// Exactly one new output folder is expected, holding a sync-day.xml folder that contains
		// error.txt.
		assertEquals(1, output.length);
		assertTrue(new File(output[0], "sync-day.xml/error.txt").exists());
	}
}
