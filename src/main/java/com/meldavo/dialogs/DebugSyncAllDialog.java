/*
 * Lists the XML sync files in /sdcard/sync in path order and feeds them through an
 * EventsDataXmlParser in one of three ways: up to a tapped row, the next pending file, or all
 * files at once. A "nextSync" preference counts the files already applied. The constructor drops
 * that many from the front of the sorted list, and onClick and next() advance the count. updateAll
 * neither reads nor writes the counter. It reparses every file on a worker thread and, after each
 * file, copies the app's databases directory and CSV dumps of seven content provider tables into a
 * per-file folder under one timestamped directory. Result dialogs are posted back to the main
 * thread through a Handler.
 */
package com.meldavo.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Document;
import com.meldavo.database.Event;
import com.meldavo.database.Location;
import com.meldavo.database.Person;
import com.meldavo.database.Session;
import com.meldavo.xml.EventsDataXmlParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 
 * 	Debug dialog for testing the system with the sync files found in /sdcard/sync/
 * 	files can be applied one by one, or all at once; in the latter case,
 * 	after each file the database is copied into a timestamped folder together
 * 	with csv dumps of its tables, and parse errors are written to error.txt
 *
 */
public class DebugSyncAllDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{

	/**
	 * Sorted files still pending. It stays null when the folder did not exist, and then no adapter
	 * or buttons are set.
	 */
	private ArrayList<File> resourceFilesList;
	private Context context;
	/**
	 * Backs the list rows, and next() reads its first entry as the file to apply.
	 */
	private ListAdapter adapter;

	/**
	 * The list is built only when /sdcard/sync exists; otherwise the folder is created and the
	 * dialog shows just its title.
	 */
	public DebugSyncAllDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.sync_test);
		// data source
		File dataSource = new File("/sdcard/sync/");
		if(dataSource.exists()){
			// Wrapped in an ArrayList because the fixed-size view from Arrays.asList does not
			// allow the remove(0) calls below.
			resourceFilesList = new ArrayList<File>(Arrays.asList(dataSource.listFiles()));
			// Sorting by absolute path gives a fixed lexicographic order, so the nextSync count
			// maps onto the same files each time; for example "10.xml" sorts before "2.xml".
			Collections.sort(resourceFilesList, new Comparator<File>(){
				@Override
				public int compare(File object1, File object2) {
					return object1.getAbsolutePath().compareTo(object2.getAbsolutePath());
				}
			});
			// skip the files that were already applied
			SharedPreferences preferences = ConfgeniousPreferences.getSharedPreferences(context);
			int nextSync = preferences.getInt("nextSync", 0);
			// With nextSync 3 and files a, b, c, d, e, this removes a, b and c, and the list shows
			// d and e.
			for(int i=0;i<nextSync;i++){
				resourceFilesList.remove(0);
			}
			adapter = new ArrayAdapter<File>(context, android.R.layout.simple_list_item_1,android.R.id.text1, resourceFilesList){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses the platform row view, then replaces its text, which ArrayAdapter
					// fills from File.toString (the full path), with just the file name.
					convertView = super.getView(position, convertView, parent);
					((TextView)convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
					((TextView)convertView.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
					return convertView;
				}
			};
			// Passing this as the click listener routes a row tap to onClick(dialog, which).
			setAdapter(adapter,this);
			setNegativeButton(R.string.update_all, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateAll();
				}
			});
			setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					next();
				}
			});
		}else{
			dataSource.mkdir();
		}
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Handler handler = new Handler();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				ListAdapter adapter = ((AlertDialog)dialog).getListView().getAdapter();
				SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(context);
				// Read once, then incremented locally for each file.
				int nextNum = prefs.getInt("nextSync", 0);
				File lstFile = null;
				try {
					for(int i=0;i<=which;i++){
						lstFile = (File) adapter.getItem(i);
						System.out.println(lstFile.getName());
						updateFile(lstFile);
						SharedPreferences.Editor editor = prefs.edit();
						// Committed after each file, so when a later file throws, the count still
						// covers the files applied before it and the remaining iterations are
						// skipped.
						editor.putInt("nextSync", ++nextNum);
						editor.commit();
					}
					// lstFile now holds the last file processed; it is copied to a final local so
					// the Runnable can use it.
					final File xmlFile = lstFile;
					handler.post(new Runnable() {

						@Override
						public void run() {
							AlertDialog dlg = new AlertDialog.Builder(context).setMessage(context.getString(R.string.updated_file)+"\n"+xmlFile.getName()).setPositiveButton(R.string.ok, null).create();
							dlg.show();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					// In the error case this is the file whose update threw.
					final File xmlFile = lstFile;
					handler.post(new Runnable() {

						@Override
						public void run() {
							AlertDialog dlg = new AlertDialog.Builder(context).setMessage(context.getString(R.string.error_updating_file)+":\n"+xmlFile.getName()).setPositiveButton(R.string.ok, null).create();
							dlg.show();
						}
					});
				}
			}
		});
		t.start();		

	}

	/**
	 * Applies only the first listed entry, on the calling thread, and advances nextSync by one
	 * whether the parse succeeded or threw. The adapter's list is not trimmed here, so the row
	 * stays visible until the dialog is built again.
	 */
	private void next() {
		// every file was applied already: there is no next one
		if (adapter.isEmpty())
			return;
		SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(context);
		int nextNum = prefs.getInt("nextSync", 0);

		File xmlFile = (File) adapter.getItem(0);
		try{
			updateFile(xmlFile);
			AlertDialog dlg = new AlertDialog.Builder(context).setMessage("Updated File\n"+xmlFile.getName()).setPositiveButton(R.string.ok, null).create();
			dlg.show();
		}catch(Exception e){
			e.printStackTrace();
			AlertDialog dlg = new AlertDialog.Builder(context).setMessage(context.getString(R.string.error_updating_file)+":\n"+xmlFile.getName()).setPositiveButton(R.string.ok, null).create();
			dlg.show();
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("nextSync", ++nextNum);
		editor.commit();
	}

	/**
	 * Xml.parse streams the file through EventsDataXmlParser as a SAX content handler; any parse
	 * or handler exception propagates to the caller.
	 */
	private void updateFile(File xmlFile) throws Exception {
		// parsing event data
		FileReader reader = new FileReader(new File(xmlFile.getAbsolutePath()));
		Xml.parse(reader, new EventsDataXmlParser(context));

	}

	/**
	 * Lists the directory again, independently of the constructor's list and of nextSync, so files
	 * already applied are parsed again too.
	 */
	private void updateAll() {

		Thread t = new Thread() {

			@Override
			public void run() {
				// data source
				File dataSource = new File("/sdcard/sync/");
				List<File> resourceFilesList = Arrays.asList(dataSource.listFiles());
				Collections.sort(resourceFilesList, new Comparator<File>(){
					@Override
					public int compare(File object1, File object2) {
						return object1.getAbsolutePath().compareTo(object2.getAbsolutePath());
					}
				});

				File externalStorage = new File("/sdcard");
				// One folder per run, named from the current time, holds one subfolder per sync
				// file.
				File withTimestamp = new File(externalStorage, (String) DateFormat.format("yyyyMMddhhmmss", System.currentTimeMillis()));
				if(!withTimestamp.exists()){
					withTimestamp.mkdir();
				}
				// sequence.txt records the absolute path of each file processed, in processing
				// order.
				File sequenceFile = new File(withTimestamp, "sequence.txt");
				BufferedWriter sequence = null;
				try {
					sequence = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sequenceFile)));
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				}
				for (File lstFile: resourceFilesList) {
					File folder = new File(withTimestamp, lstFile.getName());
					if(!folder.exists()){
						folder.mkdir();
					}
					File logFile = new File(folder, "error.txt");
					try {
						// error.txt is created for every file and stays empty when the file
						// succeeds; only the first exception's message is written, because the
						// inner try stops at it.
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile)));
						try {
							// parsing event data
							FileReader reader = new FileReader(new File(lstFile.getAbsolutePath()));
							Xml.parse(reader, new EventsDataXmlParser(context));
							// copy database into the folder of this file
							File database = new File("/data/data/" + ConfgeniousPreferences.getInstance(context).PKG + "/databases/");
							FileUtils.copyDirectory(database, new File(folder, "database"));
							
							File docsFolder = new File(folder, "docs");
							docsFolder.mkdir();
							// copy db to csv files
							dbToDoc(new File(docsFolder, "booths.csv"), Booth.BoothMetaData.CONTENT_URI);
							// contact_detail
							dbToDoc(new File(docsFolder, "contact_detail.csv"), ContactDetail.ContactDetailMetaData.CONTENT_URI);
							// documents
							dbToDoc(new File(docsFolder, "documents.csv"), Document.DocumentMetaData.CONTENT_URI);
							// events
							dbToDoc(new File(docsFolder, "events.csv"), Event.EventsMetaData.CONTENT_URI);
							// locations
							dbToDoc(new File(docsFolder, "locations.csv"), Location.LocationMetaData.CONTENT_URI);
							// people
							dbToDoc(new File(docsFolder, "people.csv"), Person.PersonMetaData.CONTENT_URI);
							// session
							dbToDoc(new File(docsFolder, "sessions.csv"), Session.SessionMetaData.CONTENT_URI);
						} catch (Exception e) {
							writer.write(e.getMessage());
							writer.newLine();
							e.printStackTrace();
						}
						writer.flush();
						writer.close();
						// The path is recorded after the error log is closed; an exception while
						// writing the log skips this entry.
						sequence.write(lstFile.getAbsolutePath());
						sequence.newLine();
					} catch (Exception e2) {
						e2.printStackTrace();
					} 					
				}
				try {
					sequence.flush();
					sequence.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// dialogs can only be created from the main thread
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {

					@Override
					public void run() {

						AlertDialog dlg = new AlertDialog.Builder(context).setMessage(R.string.update_process_complete).setPositiveButton(R.string.ok, null).create();
						dlg.show();
					}
				});
			}
		};
		t.start();

	}



	/**
	 * Queries all columns and rows of the URI and writes them as comma-separated lines, header
	 * first. Every field, including the last, is followed by a comma, and null values become empty
	 * fields; a row (1, null, "Hall") becomes "1,,Hall,". Values are written unquoted. A null
	 * cursor writes no file.
	 */
	private void dbToDoc(File csvFile, Uri uri) {
		// db query 
		Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
		if(cursor != null){
			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter(csvFile));
				for(String columnName: cursor.getColumnNames()){
					writer.write(columnName);
					writer.write(",");
				}
				writer.newLine();
				writer.flush();
				while(cursor.moveToNext()){
					for(int i=0;i<cursor.getColumnCount();i++){
						String value = cursor.getString(i);
						if(value != null){
							writer.write(value);
						}
						writer.write(",");
					}
					writer.newLine();
				}
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
