/*
 * Edits a free-text note attached to one item, stored in the notes SharedPreferences under the
 * item's uuid. newNotesEditor fills the extras and layout, which onCreateView needs before it
 * runs: it shows the subject lines, logs the item title read from the content URI and loads either
 * restored text or the stored note. Save, cancel, the back key and the confirm dialog all compare
 * the box with the stored value; unsaved changes bring up a save-or-discard dialog, and each path
 * ends by popping the back stack. Saving an empty note removes the key instead of storing "".
 */
package com.meldavo.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.utils.Utils;

public class NotesEditor extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Extras key holding the content URI, as a string, that onCreateView queries for the item
	 * title.
	 */
	public static final String ENTITY_URI_AS_STRING = "entityUriString";

	private Bundle extras;

	/**
	 * Layout resource inflated by onCreateView; it must contain the subject, sub_subject, note,
	 * save and cancel views.
	 */
	private int layout;

	private Uri contentUri;

	/**
	 * Text restored from saved state; null means the stored note is loaded instead.
	 */
	private String notesText;

	public NotesEditor() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), this.layout, null);

		MEGEventsLog.logEvent(getActivity(),
				"Add/Edit Notes: " + extras.getString(Intent.EXTRA_SUBJECT));

		((TextView) view.findViewById(R.id.subject)).setText(extras
				.getString(Intent.EXTRA_SUBJECT));
		((TextView) view.findViewById(R.id.sub_subject)).setText(extras
				.getString(Intent.EXTRA_TEXT));
		contentUri = Uri.parse(extras.getString(ENTITY_URI_AS_STRING));
		EditText notesEditBox = (EditText) view.findViewById(R.id.note);
		Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
		Button saveButton = (Button) view.findViewById(R.id.saveButton);

		String uuid = extras.getString(Intent.EXTRA_UID);

		// Looks up the item's title by uuid only for the log event; when no row matches, only the
		// subject is logged.
		Cursor c = getActivity().getContentResolver().query(contentUri,
				new String[] { "_id", "title" },
				"uuid='" + uuid + "'", null, null);
		if (c.moveToFirst()) {
			MEGEventsLog.logEvent(getActivity(),
					"Add/Edit Notes: " + c.getString(1));

		}
		c.close();

		// a restored text takes precedence over the stored note
		if (notesText == null) {
			notesText = ConfgeniousPreferences.getNotesData(getActivity()).getString(uuid, "");
		}

		notesEditBox.setText(notesText);

		notesEditBox.setOnKeyListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Hides the activity's top bar while editing; onStop shows it again.
		getActivity().findViewById(R.id.top).setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();

		getView().findViewById(R.id.top_buttons).setVisibility(
				View.INVISIBLE);
		getActivity().findViewById(R.id.top).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when the box differs from the stored note (an absent note counts as ""), after
	 * showing the save-or-discard dialog, so the caller should not go back; false lets normal back
	 * handling proceed.
	 */
	public boolean onBackPressed() {

		SharedPreferences prefs = ConfgeniousPreferences.getNotesData(getActivity());

		String content = prefs.getString(extras.getString(Intent.EXTRA_UID),
				"");
		if (getView() != null && getView().findViewById(R.id.note)!= null) {
			EditText notesEditBox = ((EditText) getView().findViewById(R.id.note));

			if (!notesEditBox.getText().toString().equals(content)) {
				// The key and view are the same ones onClick uses, so back and cancel behave
				// alike.
				showDialog(1);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {

		SharedPreferences prefs = ConfgeniousPreferences.getNotesData(getActivity());

		String content = prefs.getString(extras.getString(Intent.EXTRA_UID),
				"");
		EditText notesEditBox = ((EditText) getView().findViewById(R.id.note));

		// The clicked view is matched by identity against the fragment's own buttons.
		if (view == getView().findViewById(R.id.cancelButton)) {

			if (notesEditBox.getText().toString().equals(content)) {
				Utils.hideKeyBoard(getActivity(), notesEditBox.getWindowToken());
				getFragmentManager().popBackStack();
			} else {
				showDialog(1);
			}

		} else if (view == getView().findViewById(R.id.saveButton)) {
			// Save always stores and pops, even when nothing changed.
			save();
			getFragmentManager().popBackStack();
		}

	}

	private void showDialog(int id) {

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.save_before_exit)
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {
							// Save stores the box text, then leaves the editor.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								save();
								getFragmentManager().popBackStack();;
							}
						})
				.setNegativeButton(R.string.discard,
						new DialogInterface.OnClickListener() {
							// Discard drops the edits, hides the keyboard and leaves without
							// writing.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText notesEditBox = ((EditText) getView().findViewById(R.id.note));

								Utils.hideKeyBoard(getActivity(),
										notesEditBox.getWindowToken());
								getFragmentManager().popBackStack();;
							}
						}).create();
		Utils.setCustomTypeFace(getActivity(), dialog, getString(R.string.primaryFont));
		dialog.show();

	}

	private void save() {

		EditText notesEditBox = ((EditText) getView().findViewById(R.id.note));

		Utils.hideKeyBoard(getActivity(), notesEditBox.getWindowToken());

		String note = notesEditBox.getText().toString();

		SharedPreferences prefs = ConfgeniousPreferences.getNotesData(getActivity());

		SharedPreferences.Editor edit = prefs.edit();

		// An empty note deletes the key, so later reads fall back to "" and compare equal to an
		// empty box.
		if (note.length() > 0) {
			edit.putString(extras.getString(Intent.EXTRA_UID), note);

		} else {
			edit.remove(extras.getString(Intent.EXTRA_UID));

		}

		// commit writes synchronously, so the note is stored before the back stack is popped.
		edit.commit();

	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on key release, so the press and release of back are not both handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			return onBackPressed();
		} else {
			return false;
		}
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	/**
	 * Notes created here always use the booth content URI for the title lookup; the subject is the
	 * selected event's name and the text line is the given title.
	 */
	public static BaseFragment newNotesEditor(FragmentActivity activity,
			int layout, String uuid, String title) {

		ContentValues event = ConfGeniusApplication.getSelectedEvent(activity);

		Bundle extras = new Bundle();
		extras.putString(Intent.EXTRA_SUBJECT, event.getAsString("name"));
		extras.putString(Intent.EXTRA_TEXT, title);
		extras.putString(ENTITY_URI_AS_STRING, Booth.BoothMetaData.CONTENT_URI.toString());
		extras.putString(Intent.EXTRA_UID, uuid);

		NotesEditor fragment = new NotesEditor();
		fragment.setExtras(extras);
		fragment.setLayout(layout);

		return fragment;
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Stores the current box text so a recreated editor shows it, even when unsaved.
		EditText notesEditBox = ((EditText) getView().findViewById(R.id.note));

		super.saveInstanceState(outState);
		// Extras and layout are saved because the no-argument constructor leaves them unset on
		// recreation.
		outState.putBundle("extras", extras);
		outState.putInt("layout", layout);
		outState.putString("text", notesEditBox.getText().toString());

	}

	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
		super.restoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			extras = savedInstanceState.getBundle("extras");
			layout = savedInstanceState.getInt("layout");
			// onCreateView shows this text, even an empty one, instead of the stored note.
			notesText = savedInstanceState.getString("text");
		}

	}

}
