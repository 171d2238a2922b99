/*
 * Shows the user's planned or noted items in a side menu, grouped into exhibitor, product, session
 * and document sections of one sectioned list, each section fed by its own cursor loader. The
 * loaders read the shared fields query (set per radio tab) and textToFilter (the search text) when
 * they are created. Tab changes, debounced typing, resume and notes-preference edits all end in
 * restartLoaders, and onLoadFinished hands each cursor to the section whose resource id equals the
 * loader id. Item clicks open a detail screen or download a document. The export button builds a
 * text summary in a background task and shares it, and the login button either shows a dialog or
 * starts a plan sync.
 */
package com.meldavo.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.adapters.SeparatedListAdapter;
import com.meldavo.database.Booth;
import com.meldavo.database.Document;
import com.meldavo.database.Product;
import com.meldavo.database.Session;
import com.meldavo.fragment.adapter.MEGBaseCursorAdapter;
import com.meldavo.ngn.services.LoginDialog;
import com.meldavo.ngn.services.SyncMyplanService;
import com.meldavo.utils.FragmentLauncher;
import com.meldavo.utils.MEGEventsLog;
import com.meldavo.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class RightMenuFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener,
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener,
		TextWatcher, AbsListView.OnScrollListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Outer list adapter; it holds one cursor adapter per section, in the order they are added in
	 * onCreate.
	 */
	private SeparatedListAdapter adapter;

	/**
	 * Selection clause shared by all four loaders, either "my_plan=1" or a uuid IN list of noted
	 * items.
	 */
	private String query;
	/**
	 * Button that onActivityCreated checks; it is only ever set to the my-plan button.
	 */
	private int lastCheckedButtonId;
	/**
	 * Maps each section's display name back to its string resource id, so a clicked row's section
	 * name can be compared with the ids below.
	 */
	private Hashtable<String, Integer> stringResourceTable;

	/**
	 * These resource ids also serve as loader ids and section keys; onCreateLoader,
	 * onLoadFinished, resolveType and getContentUri all compare against them.
	 */
	private int boothStringResId = R.string.menu_section_your_event_exhibitors;
	private int productsStringResId = R.string.menu_section_your_event_products;
	private int sessionsStringResId = R.string.menu_section_your_event_sessions;
	private int documentsStringResId = R.string.menu_section_your_event_documents;

	// search box
	private Handler mHandler;
	/**
	 * Pending debounced reload; each keystroke replaces it.
	 */
	private Runnable filterQueryRunnable;
	/**
	 * Trimmed search text read by onCreateLoader; when empty, no title filter is added.
	 */
	private String textToFilter;

	/**
	 * Created in onCreateView with loginHandler, which it uses to report back.
	 */
	Dialog loginDialog;
	SharedPreferences pref;

	
	/**
	 * Message 0 dismisses the login dialog and relabels the login button; the same message is sent
	 * only to refresh the label at view creation, on refresh presses and on login-state changes.
	 */
	Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what code are ignored.
			if (msg.what == 0){
				loginDialog.dismiss();
				// The message is queued, so it may be handled when no view exists; the checks
				// avoid a null dereference.
				if (getView() != null){
					if ( getView().findViewById(R.id.login_text) != null){
						// The button reads "refresh" only when the login flag is true and both a
						// stored email and a stored password are non-empty; otherwise it reads
						// "login".
						if(pref.getBoolean("userLoggedIn", false)  && !TextUtils.isEmpty(pref.getString("emailLogin", null)) && !TextUtils.isEmpty(pref.getString("passwordLogin", null))){
							((TextView)getView().findViewById(R.id.login_text)).setText(getString(R.string.refresh));
						}else {
							((TextView)getView().findViewById(R.id.login_text)).setText(getString(R.string.login));
						}
					}
				}
			}
		}
	};

	/**
	 * The adapter and its sections are built once per fragment instance, so they outlive view
	 * re-creation; the general-preferences listener added here is removed in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		lastCheckedButtonId = R.id.myPlan_button;
		stringResourceTable = new Hashtable<String, Integer>();
		adapter = new SeparatedListAdapter(getActivity(),
				R.layout.left_list_header);
		// The order of these calls sets the order of the sections in the list.
		addSectionsToAdapter(boothStringResId,
				new CursorAdapterForNotesAndMyPlan(getActivity()));
		addSectionsToAdapter(productsStringResId,
				new CursorAdapterForNotesAndMyPlan(getActivity()));
		addSectionsToAdapter(sessionsStringResId,
				new CursorAdapterForNotesAndMyPlan(getActivity()));
		addSectionsToAdapter(documentsStringResId,
				new CursorAdapterForNotesAndMyPlan(getActivity()));

		// listen for preference changes such as the login state
		ConfgeniousPreferences.getSharedPreferences(getActivity())
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Adds the section under its localized name and records name to id; two sections with the same
	 * display name would share one table entry, the later id winning.
	 */
	private void addSectionsToAdapter(Integer resourceId,
			Adapter adapter) {
		String sectionName = getString(resourceId);
		this.adapter.addSection(sectionName, adapter);
		stringResourceTable.put(sectionName, resourceId);
	}

	/**
	 * Wires the view's listeners. pref is assigned before the queued message 0 is handled, and
	 * that message runs only after this method returns, so the handler finds both pref and this
	 * view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.layout_right, null);
		((RadioGroup) view.findViewById(R.id.top_buttons))
				.setOnCheckedChangeListener(this);
		
		view.findViewById(R.id.export).setOnClickListener(this);
		loginDialog = new LoginDialog(getActivity(), loginHandler);
		if (ConfgeniousPreferences.getInstance(getActivity()).SHOW_LOGIN_BUTTON) {
			view.findViewById(R.id.login).setVisibility(View.VISIBLE);
			view.findViewById(R.id.login).setOnClickListener(this);
		} else{
			view.findViewById(R.id.login).setVisibility(View.GONE);
		}
		pref = ConfgeniousPreferences.getSharedPreferences(getActivity());
		loginHandler.sendEmptyMessage(0);
		EditText searchBox = (EditText) view.findViewById(R.id.searchRightBox);
		searchBox.addTextChangedListener(this);
		// The cancel button stays hidden until the search text is non-empty.
		view.findViewById(R.id.cancel_button).setVisibility(View.GONE);
		view.findViewById(R.id.cancel_button).setOnClickListener(this);
		return view;

	}
	
	/**
	 * The list is set up here because getView() is available only after onCreateView. Checking the
	 * stored button goes through RadioGroup, which calls onCheckedChanged only when the selection
	 * actually changes.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView lv = (ListView) getView().findViewById(R.id.myplan_list);
		lv.setAdapter(adapter);
		lv.setCacheColorHint(getResources()
				.getColor(R.color.menu_background_color));
		lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lv.setSelector(R.drawable.menu_cell_selector);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);

		((RadioGroup) getView().findViewById(R.id.top_buttons))
				.check(lastCheckedButtonId);
	}

	/**
	 * Reloads every section on each resume so data changed while paused is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		restartLoaders();
	}

	/**
	 * The notes listener is removed first and added back only for the notes tab, so note edits
	 * rebuild the list only while notes are shown. group may be null when called from
	 * onSharedPreferenceChanged; it is not read here.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SharedPreferences prefs = ConfgeniousPreferences
				.getNotesData(getActivity());
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		if (checkedId == R.id.myPlan_button) {
			query = "my_plan=1";
		} else if (checkedId == R.id.myNotes_button) {
			// The uuid list is rebuilt on every call, so newly added notes are included.
			query = "uuid in (" + getNotesUuids() + ")";
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		// restart loaders because new query has been set.
		restartLoaders();
	}

	/**
	 * restartLoader discards any loader with the same id and calls onCreateLoader again, which
	 * reads the current query and filter.
	 */
	private void restartLoaders() {
		getLoaderManager().restartLoader(
				R.string.menu_section_your_event_exhibitors, null, this);
		getLoaderManager().restartLoader(
				R.string.menu_section_your_event_products, null, this);
		getLoaderManager().restartLoader(
				R.string.menu_section_your_event_sessions, null, this);
		getLoaderManager().restartLoader(
				R.string.menu_section_your_event_documents, null, this);

	}

	/**
	 * Turns the notes keys into a quoted, comma-separated list; for example keys a and b give
	 * "'a','b'" after the trailing comma is removed. With no keys it returns "'---'", which keeps
	 * the IN list non-empty.
	 */
	private String getNotesUuids() {
		Set<String> keySet = ConfgeniousPreferences.getNotesData(getActivity())
				.getAll().keySet();
		StringBuilder sb = new StringBuilder();
		if (keySet != null && keySet.size() > 0) {
			for (String key : keySet) {
				sb.append("'").append(key).append("',");
			}
			sb.deleteCharAt(sb.length() - 1);
		} else {
			sb.append("'---'");
		}
		return sb.toString();
	}

	/**
	 * For example, query "my_plan=1" and filter "key" give the selection "my_plan=1 and title like
	 * ?" with the argument "%key%". The projection holds only the four columns that the section
	 * adapters and onItemClick read.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = new CursorLoader(getActivity());
		String queryString = query;
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(textToFilter)) {
			queryString += " and title like ?";
			selectionArgs = new String[] { "%" + textToFilter + "%" };
		}
		cursorLoader.setSelection(queryString);
		cursorLoader.setSelectionArgs(selectionArgs);
		// The loader id chooses the table and its sort order; any other id leaves the URI unset.
		if (id == boothStringResId) {
			cursorLoader.setUri(Booth.BoothMetaData.CONTENT_URI);
			cursorLoader.setSortOrder(Booth.SORT_ORDER);
		} else if (id == productsStringResId) {
			cursorLoader.setUri(Product.ProductsMetaData.CONTENT_URI);
			cursorLoader.setSortOrder("upper(title) ASC");
		} else if (id == sessionsStringResId) {
			cursorLoader.setUri(Session.SessionMetaData.CONTENT_URI);
			cursorLoader.setSortOrder(Session.getOrderBy(getActivity()));
		} else if (id == documentsStringResId) {
			cursorLoader.setUri(Document.DocumentMetaData.CONTENT_URI);
			cursorLoader.setSortOrder("upper(title) ASC");
		}

		cursorLoader.setProjection(new String[] { "_id", "uuid", "my_plan",
				"title" });

		return cursorLoader;
	}

	/**
	 * The loader id equals the section's resource id and picks the cursor adapter to update;
	 * changeCursor closes the previous cursor. Notifying the outer adapter makes it recompute
	 * headers and positions. Any exception, such as a failed cast, is printed and leaves that
	 * section unchanged.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		try {
			int id = loader.getId();
			SimpleCursorAdapter cursorAdapter = (SimpleCursorAdapter) adapter
					.getSection(id);
			cursorAdapter.changeCursor(cursor);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * position counts across the whole sectioned list, headers included; the section name at that
	 * position is mapped back to its resource id. Document rows start a download by uuid, and
	 * every other row opens the detail screen with a type string.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor c = (Cursor) parent.getAdapter().getItem(position);
		String uuid = c.getString(c.getColumnIndex("uuid"));
		String title = c.getString(c.getColumnIndex("title"));
		RadioGroup rg = (RadioGroup) getView().findViewById(R.id.top_buttons);
		String section = adapter.getSectionNameForItemPosition(position);
		Integer sectionStringResourceId = stringResourceTable.get(section);
		int checkedRadioButtonId = rg.getCheckedRadioButtonId();
		// make the keyboard disappear
		EditText et = (EditText) getView().findViewById(R.id.searchRightBox);
		// Hides the keyboard before navigating away from the search box.
		Utils.hideKeyBoard(getActivity(), et.getWindowToken());
		if (sectionStringResourceId == documentsStringResId) {
			FragmentLauncher.downloadDocument(getActivity(), uuid);
		} else {
			Bundle extras = new Bundle();
			extras.putString("type", "rightSideBarList");
			extras.putString("uuid", uuid);
			extras.putString("myType", resolveType(sectionStringResourceId));
			FragmentLauncher.menuAction(null, getActivity() , null, "rightSideBarList", 0, extras);
		}
	}

	/**
	 * Maps a section id to the type string sent as "myType"; any other id gives null.
	 */
	private String resolveType(int id) {
		String type = null;
		if (id == boothStringResId) {
			type = "booth";
		} else if (id == productsStringResId) {
			type = "product";
		} else if (id == sessionsStringResId) {
			type = "session";
		} else if (id == documentsStringResId) {
			type = "document";
		}
		return type;
	}

	/**
	 * Clearing the text on cancel fires onTextChanged, which hides the button again and reloads
	 * the list without a filter.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.cancel_button) {
			getView().findViewById(R.id.cancel_button).setVisibility(View.GONE);
			EditText et = (EditText) getView().findViewById(
					R.id.searchRightBox);
			et.setText("");
			Utils.hideKeyBoard(getActivity(), et.getWindowToken());
		} else if (v.getId() == R.id.export) {
			// disable the button until processing has finished.
			getView().findViewById(R.id.export).setOnClickListener(null);
			// The export listener was removed just above so repeated taps cannot start several
			// tasks; onPostExecute restores it.
			new PrepareExportTask(getActivity()).execute();
		}
		else if (v.getId() == R.id.login){
			// Uses the same three-part credential test as loginHandler. Logged-in users get a
			// label refresh and a plan sync, and everyone else gets the login dialog.
			if (pref.getBoolean("userLoggedIn", false) && !TextUtils.isEmpty(pref.getString("emailLogin", null)) && !TextUtils.isEmpty(pref.getString("passwordLogin", null))){
				MEGEventsLog.logEvent(getActivity(), "Refresh Button Pressed");
				loginHandler.sendEmptyMessage(0);
				SyncMyplanService.executePostMyPlanIfLoggedIn(getActivity());
			}else{
				MEGEventsLog.logEvent(getActivity(), "Login Button Pressed");
				loginDialog.show();
			}
		}
	}

	/**
	 * Uses the same id-to-URI mapping as onCreateLoader; any other id gives null.
	 */
	private Uri getContentUri(int id) {
		Uri contentUri = null;
		if (id == boothStringResId) {
			contentUri = Booth.BoothMetaData.CONTENT_URI;
		} else if (id == productsStringResId) {
			contentUri = Product.ProductsMetaData.CONTENT_URI;
		} else if (id == sessionsStringResId) {
			contentUri = Session.SessionMetaData.CONTENT_URI;
		} else if (id == documentsStringResId) {
			contentUri = Document.DocumentMetaData.CONTENT_URI;
		}
		return contentUri;
	}

	/**
	 * Builds the export text off the UI thread and shares it on the UI thread. counter numbers
	 * items continuously across all sections and starts at 1 for each new task, since the export
	 * button creates a new task each time.
	 */
	class PrepareExportTask extends AsyncTask<Void, Void, String> {
		private Context context;
		/**
		 * Assigned in doInBackground before any getExportData call, which reads notes from it.
		 */
		private SharedPreferences prefs;
		private int counter = 0;

		public PrepareExportTask(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		/**
		 * An empty or null result, which doInBackground returns on failure, re-enables the button
		 * but shares nothing.
		 */
		@Override
		protected void onPostExecute(String result) {
			// With the view gone (rotated or left), onCreateView gives the next view its listener.
			if (getView() != null)
				getView().findViewById(R.id.export)
						.setOnClickListener(RightMenuFragment.this);
			if (!TextUtils.isEmpty(result)) {
				String eventName = ConfGeniusApplication
						.getSelectedEvent(context).getAsString("name");
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/html");
				// The subject reads as "<event name> - <export subject>".
				intent.putExtra(Intent.EXTRA_SUBJECT, eventName + " - "
						+ getContext().getString(R.string.export_subject));
				intent.putExtra(Intent.EXTRA_TEXT, result);
				// Attaches the same text as a file named after the selected event in external storage.
				try {
					// Writes the same text to "<event name>.txt" at the root of external storage;
					// if the write fails the error is printed and the intent is still sent with
					// the file URI.
					FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory(), eventName + ".txt"), result, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + Environment.getExternalStorageDirectory().getPath() + "/" + eventName+ ".txt"));
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getContext(),
							"Application to share not found.", Toast.LENGTH_LONG).show();
				}
			}
		}

		/**
		 * Selects items in the plan plus items with non-empty notes. For example, notes {a: "x",
		 * b: ""} give "my_plan=1 or uuid in ('a')". Sections are exported as exhibitors, sessions,
		 * then products, and documents are not exported. Any exception returns null.
		 */
		@Override
		protected String doInBackground(Void... params) {
			StringBuilder exportBuilder = null;
			try {
				exportBuilder = new StringBuilder();
				String eventName = ConfGeniusApplication
						.getSelectedEvent(context).getAsString("name");
				prefs = ConfgeniousPreferences.getNotesData(getContext());
				StringBuilder queryBuilder = new StringBuilder("my_plan=1");
				Set<String> uuidsSet = prefs.getAll().keySet();
				// The header is added whenever the notes store has any key, even if every note
				// text is empty.
				if (uuidsSet.size() > 0) {
					// append the header only if there are notes
					exportBuilder.append(getContext().getString(
							R.string.myplan_export_subject)
							+ " " + eventName + "\n\n");
					StringBuilder sb = new StringBuilder();
					for (String uuid : uuidsSet) {
						// Keys whose note text is empty are left out of the uuid list.
						if (!TextUtils.isEmpty(uuid)
								&& !TextUtils.isEmpty(prefs.getString(uuid,
										null))) {
							sb.append("'").append(uuid).append("',");
						}
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
						queryBuilder.append(" or uuid in (").append(sb)
								.append(")");
					}
				}
				String query = queryBuilder.toString();
				exportBuilder.append(getExportData(Booth.BoothMetaData.CONTENT_URI,
						query, R.string.menu_section_your_event_exhibitors));
				exportBuilder.append(getExportData(
						Session.SessionMetaData.CONTENT_URI, query,
						R.string.menu_section_your_event_sessions));
				exportBuilder.append(getExportData(
						Product.ProductsMetaData.CONTENT_URI, query,
						R.string.menu_section_your_event_products));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return exportBuilder.toString();
		}

		/**
		 * Queries all columns because row_top and row_bottom are not in the list projection. Each
		 * row becomes "n. title", then the non-empty row_top, row_bottom and note lines, then a
		 * blank line. A section ends with two blank lines. A null or empty cursor gives "" with no
		 * heading, and the cursor is closed either way.
		 */
		private String getExportData(Uri contentUri, String query,
				int sectionNameResourceId) {
			StringBuilder exportBuilder = new StringBuilder();
			String exportNoteLabel = getContext()
					.getString(R.string.export_note);
			Cursor cursor = getContext().getContentResolver().query(
					contentUri, null, query, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				exportBuilder.append(
						getContext().getString(sectionNameResourceId)).append(
						"\n");
				while (cursor.moveToNext()) {
					String uuid = cursor.getString(cursor
							.getColumnIndex("uuid"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String rowTop = cursor.getString(cursor
							.getColumnIndex("row_top"));
					String rowBottom = cursor.getString(cursor
							.getColumnIndex("row_bottom"));
					String notes = prefs.getString(uuid, "");
					counter++;
					exportBuilder.append(counter+". "+title + "\n");
					if (!TextUtils.isEmpty(rowTop)) {
						exportBuilder.append(rowTop + "\n");
					}
					if (!TextUtils.isEmpty(rowBottom)) {
						exportBuilder.append(rowBottom + "\n");
					}
					if (!TextUtils.isEmpty(notes)) {
						exportBuilder.append(exportNoteLabel + " " + notes
								+ "\n");
					}
					exportBuilder.append("\n");
				}
				exportBuilder.append("\n\n");
			}
			if (cursor != null)
				cursor.close();
			return exportBuilder.toString();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Debounces search: each change cancels the pending reload and schedules a new one 200 ms
	 * later. For example, typing "abc" with under 200 ms between keys restarts the loaders once,
	 * with filter "abc". Exceptions, such as a null view, are printed and swallowed.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			mHandler.removeCallbacks(filterQueryRunnable);
			textToFilter= ((EditText) getView().findViewById(R.id.searchRightBox)).getText().toString().trim();

			// The cancel button is visible only while the trimmed text is non-empty.
			if (!TextUtils.isEmpty(textToFilter)) {
				getView().findViewById(R.id.cancel_button).setVisibility(View.VISIBLE);
			}else{
				getView().findViewById(R.id.cancel_button).setVisibility(View.GONE);
			}

			filterQueryRunnable = new Runnable() {
				public void run() {
					try {
						restartLoaders();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mHandler.postDelayed(filterQueryRunnable, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any scroll-state change hides the cancel button and the keyboard but keeps the search text
	 * and filter.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		getView().findViewById(R.id.cancel_button).setVisibility(View.GONE);
		Utils.hideKeyBoard(getActivity(),
				((EditText) getView().findViewById(R.id.searchRightBox))
						.getWindowToken());
	}

	/**
	 * Binds each row's title into txt and sets the note indicator. It uses contains(uuid), so a
	 * key whose note is empty still shows the notes icon, unlike the export, which skips such
	 * keys. Being static, it holds no reference to the fragment.
	 */
	static class CursorAdapterForNotesAndMyPlan extends MEGBaseCursorAdapter {
		SharedPreferences prefs;

		public CursorAdapterForNotesAndMyPlan(Context context) {
			super(context, R.layout.right_list_item, null,
					new String[] { "title" }, new int[] { R.id.txt });
			this.prefs = ConfgeniousPreferences.getNotesData(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			try {
				Cursor c = (Cursor) getItem(position);
				String uuid = c.getString(c.getColumnIndex("uuid"));
				boolean hasNote = prefs.contains(uuid);
				int id;
				if (hasNote) {
					id = R.drawable.menu_icons_with_notes_indicator_selector;
				} else {
					id = R.drawable.menu_icons_without_notes_indicator_selector;
				}
				((ImageView) view.findViewById(R.id.note_indicator))
						.setImageResource(id);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;

		}
	}

	/**
	 * Removes both listeners registered during the fragment's life before the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		ConfgeniousPreferences.getNotesData(getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
		ConfgeniousPreferences.getSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Both preference files call this method. A "userLoggedIn" change only relabels the login
	 * button. Any other key from either file re-runs onCheckedChanged with the checked tab, which
	 * rebuilds query from the current notes and reloads; a missing view is caught and printed.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if ("userLoggedIn".equals(key)){
			loginHandler.sendEmptyMessage(0);
		}else{
			try {
				int id = ((RadioGroup) getView().findViewById(R.id.top_buttons))
						.getCheckedRadioButtonId();
				onCheckedChanged(null, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
