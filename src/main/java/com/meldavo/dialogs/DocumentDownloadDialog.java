/*
 * A retained DialogFragment shows a horizontal progress dialog while an AsyncTask downloads a
 * document into the app's documents storage folder. The task writes to a ".downloading" temporary
 * file and moves it into place when complete. The static entry points openDocument and
 * downloadDocumentAndNotify turn a raw path into a storage file name, use an existing file when
 * present, and otherwise show the fragment. On completion the file goes either to an
 * OnAssetDownloadListener or to documentPostAvailabilityAction, which opens it with a viewer
 * intent or copies it for an email attachment. A static list of paths in progress stops a second
 * task for a file already being written, and openDocument can require a configured password first.
 */
package com.meldavo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.meldavo.ConfGeniusUrls;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.service.HttpsNetworkManager;
import com.meldavo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DocumentDownloadDialog extends DialogFragment {
	
	/**
	 * Receives the original URL, the storage-relative file name and the absolute path of a
	 * non-empty local file.
	 */
	public interface OnAssetDownloadListener {		
		void onAssetDownloaded(String url, String assetName, String assetPath);
	}
	
	/**
	 * params[0] is the URL and params[1] the storage-relative file name. It publishes (content
	 * length, bytes written) and returns the final path, "" when skipped or cancelled, or null on
	 * failure.
	 */
	class DocumentDownloadAsyncTask extends AsyncTask<String, Long, String>{

		@Override
		protected void onPreExecute() {		
			
		}

		@Override
		protected String doInBackground(String... params) {
			File assetsStorage = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + DocumentDownloadDialog.this.getActivity().getPackageName());
			File assetFile = new File(assetsStorage, params[1]);	
			File tmpAssetFile = new File(assetsStorage, params[1] + ".downloading");
			// Both the target and the temporary file must resolve inside the storage folder; a
			// name such as "../x" resolves outside, and the task returns null, which shows the
			// connection error toast.
			if (!isInStorage(assetsStorage, assetFile) || !isInStorage(assetsStorage, tmpAssetFile)) {
				return null;
			}
			tmpAssetFile.getParentFile().mkdirs();
			
			// Another task is already writing this file; "" makes onPostExecute just dismiss, as
			// for a cancel.
			if (filesDownloading.contains(assetFile.getAbsolutePath())) {
				return "";
			}
			
			filesDownloading.add(assetFile.getAbsolutePath());
			
			try{
				//connect and download
				HttpGet get = new HttpGet(URI.create(params[0]));
				
				HttpClient httpClient = HttpsNetworkManager.getDefaultHttpClient();
				
				HttpResponse response = httpClient.execute(get);
				switch(response.getStatusLine().getStatusCode()){
				case HttpStatus.SC_OK:
					InputStream is = response.getEntity().getContent();
					if(tmpAssetFile.exists()){
						tmpAssetFile.delete();
					}
					tmpAssetFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(tmpAssetFile);
					// HttpEntity reports -1 when the server sends no length, and that value is
					// passed on as the progress maximum.
					long length = response.getEntity().getContentLength();
					byte[] buff = new byte[100];
					long count = 0;
					int n;
					long lastUpdateTime = 0L;
					
					// Reads 100 bytes at a time until end of stream or until the task is cancelled.
					while (!isCancelled()) {
						n = is.read(buff);
						if (-1 == n) {
							break;
						}
						fos.write(buff, 0, n);
						count += n;
						// lastUpdateTime starts at 0, so the first chunk publishes at once; after
						// that, progress is published at most every 1.5 s.
						if (System.currentTimeMillis() - lastUpdateTime > 1500) {
							publishProgress(length, count); //update progress
							lastUpdateTime = System.currentTimeMillis();
						}
					}
					
					fos.flush();
					fos.close();
					is.close();
										
					// On cancel, the partial temporary file is removed and the path is freed in
					// filesDownloading.
					if(isCancelled() && tmpAssetFile.exists()) {
						tmpAssetFile.delete();
						
						filesDownloading.remove(assetFile.getAbsolutePath());
						return "";
					}
					
					//move the finished download into place
					if(assetFile.exists()){
						assetFile.delete();
					}
					// The final name appears only after the whole body was written, so the exists
					// and length checks elsewhere see either the old file or the complete new one.
					FileUtils.moveFile(tmpAssetFile, assetFile);
					break;
				default:
					// Nothing was written, so there is no document to hand on.
					filesDownloading.remove(assetFile.getAbsolutePath());
					return null;
				}
			}catch(Exception e){
				e.printStackTrace();
				tmpAssetFile.delete();
				filesDownloading.remove(assetFile.getAbsolutePath());
				return null;
			}
			filesDownloading.remove(assetFile.getAbsolutePath());
			// Strips the suffix from the temporary path, yielding the asset path;
			// ".../a.pdf.downloading" becomes ".../a.pdf".
			return tmpAssetFile.getAbsolutePath().replace(".downloading", "");
		}
		
		@Override
		protected void onProgressUpdate(Long... values) {
			dialog.setMax(values[0].intValue());
			dialog.setProgress(values[1].intValue());
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so every outcome below runs with the progress dialog gone.
			dialog.dismiss();
			if (result != null && result.equals("")) {
				return; // canceled
			}
			
			if(result != null){
				// With a listener, the file is located again from filePath and handed on only when
				// it exists and is non-empty.
				if (listener != null) {
					File assetsStorage = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + DocumentDownloadDialog.this.getActivity().getPackageName());
					File assetFile = new File(assetsStorage, DocumentDownloadDialog.this.filePath);
					if (assetFile.exists() && assetFile.length() > 0) {
						// callback to caller passing file path
						listener.onAssetDownloaded(DocumentDownloadDialog.this.url, DocumentDownloadDialog.this.filePath, assetFile.getAbsolutePath());
					} else {
						Toast.makeText(DocumentDownloadDialog.this.getActivity(), "Error connecting server", Toast.LENGTH_LONG).show();	
					}
				} else {
					// Without a listener, the MIME type is guessed from the URL's extension, and
					// attachToEmail picks emailing over opening.
					MimeTypeMap singleton = MimeTypeMap.getSingleton();
					String ext = MimeTypeMap.getFileExtensionFromUrl(DocumentDownloadDialog.this.url);
					String type = singleton.getMimeTypeFromExtension(ext);
					documentPostAvailabilityAction(DocumentDownloadDialog.this.getActivity(), DocumentDownloadDialog.this.title, result, type, DocumentDownloadDialog.this.attachToEmail);	
				}				
			}else{
				Toast.makeText(DocumentDownloadDialog.this.getActivity(), "Error connecting server", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	private ProgressDialog dialog;
	private String url;
	private String title;
	private boolean attachToEmail;
	private DocumentDownloadAsyncTask downloadTask;
	private String filePath;
	private OnAssetDownloadListener listener;
	/**
	 * Shared by all instances: absolute paths of files currently being written. Vector
	 * synchronizes each single call.
	 */
	static Vector<String> filesDownloading = new Vector<String>();
	
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setListener(OnAssetDownloadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The download starts as soon as the dialog is first built. The max stays 0 until the first
	 * progress update.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fragment, with its url, path and running download, is kept when the activity is
		// recreated, as on a rotation; only the dialog is built anew.
		setRetainInstance(true);
		// prepare the dialog
		this.dialog = new ProgressDialog(getActivity());
		this.dialog.setProgress(0);
		this.dialog.setMax(0);
		this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.dialog.setIndeterminate(false);
		// A back press or outside touch reaches onCancel below, which stops the task.
		this.dialog.setOnCancelListener(this);
		this.dialog.setMessage(this.title);
		// initiate download
		if (downloadTask == null) {
			downloadTask = new DocumentDownloadAsyncTask();
			downloadTask.execute(this.url, filePath);
		}
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// On a rotation the old dialog's dismiss arrives after the new dialog shows; it would
		// otherwise remove the kept fragment.
		if (getDialog() != null)
			getDialog().setOnDismissListener(null);
		super.onDestroyView();
	}
	
	/**
	 * cancel(true) interrupts the task thread, and the read loop deletes the temporary file
	 * itself; here only the final file is removed, after confirming it lies inside storage.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		downloadTask.cancel(true);
		File assetsStorage = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + getActivity().getPackageName());
		File assetFile = new File(assetsStorage, filePath);
		if(isInStorage(assetsStorage, assetFile) && assetFile.exists()){
			assetFile.delete();
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The appended
	 * separator stops a sibling such as ".../pkgX" from matching ".../pkg", and the storage folder
	 * itself does not count. An IOException counts as outside.
	 */
	private static boolean isInStorage(File storage, File file) {
		try {
			return file.getCanonicalPath().startsWith(storage.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static void documentPostAvailabilityAction(final FragmentActivity activity, final String title, final String path, final String mimeType, boolean attachToEmail) {
		try {
			if(attachToEmail){
				// copy file to new location
				File storage = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + activity.getPackageName());
				// A title such as "../x" would land outside storage and is rejected below.
				File desti = new File(storage, title+".pdf");
				if (!isInStorage(storage, desti)) {
					throw new IOException("Invalid document title: " + title);
				}
				FileUtils.copyFile(new File(path), desti);
				// post to email
				Utils.sendEmail(activity, null, title, null, Uri.parse("file://"+desti.getAbsolutePath()));
			}
			else{
				//open the file up
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + path), mimeType);
				
				activity.startActivity(intent);
			}			
		}
		
		catch(ActivityNotFoundException e){
			Toast.makeText(activity, R.string.compatible_application_not_found , Toast.LENGTH_LONG).show();
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
			activity.startActivity(intent);
			
		} catch (Exception e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();	
		}
	}
	
	/**
	 * The extension is read before "?" is removed, then ".ext" is appended, so "docs/file.pdf"
	 * becomes "docs/file.pdf.pdf". Without forcedDownload, an existing non-empty file goes
	 * straight to the listener, otherwise the download dialog shows. With forcedDownload, the
	 * bundled asset is first copied into storage, and the download dialog always shows afterwards.
	 */
	public static void downloadDocumentAndNotify(final FragmentActivity activity, final String name, final String rawUrl, String path, OnAssetDownloadListener listener, boolean forcedDownload) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(path);
		if (path.contains("?")) {
			path = path.replace("?", "");
		}
		
		path = path + "." + ext;
		
		File documentFile = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + activity.getPackageName() + "/" + path);
		// An existing non-empty file is used without a download.
		if(!forcedDownload && documentFile.exists() && documentFile.length() > 0) {
			listener.onAssetDownloaded(rawUrl, path, documentFile.getAbsolutePath());	
		} else {
			//we need to get it from assets
			if(forcedDownload && isInStorage(new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + activity.getPackageName()), documentFile)) {
				try {
					//AssetManager does not understand a leading "/", so remove it
					String assetPath;
					if(path.startsWith("/")) {
						assetPath = path.substring(1);
					} else {
						assetPath = path;
					}
					
					InputStream in = activity.getAssets().open(assetPath);
					
					//create parent path if needed
					documentFile.getParentFile().mkdirs();
					
					if(documentFile.exists()){
						documentFile.delete();
					}
					
					documentFile.createNewFile();
					
					FileUtils.copyInputStreamToFile(in, documentFile);
				} catch (IOException e) {
					if(documentFile.exists()){
						documentFile.delete();
					}
					
					e.printStackTrace();
				}
			}
			
			// For a forced call this is always false, so it always ends in the download dialog.
			if(!forcedDownload && documentFile.exists() && documentFile.length() > 0) {//file downloaded while here
				listener.onAssetDownloaded(rawUrl, path, documentFile.getAbsolutePath());
			} else {
				// Fields are set directly from this static method, and attachToEmail stays false;
				// the listener receives the result.
				DocumentDownloadDialog downloadDialog = new DocumentDownloadDialog();
				downloadDialog.filePath = path;
				downloadDialog.url = rawUrl;
				downloadDialog.title = name;
				downloadDialog.listener = listener;
				downloadDialog.show(activity.getSupportFragmentManager(), "documentDownload");	
			}
		}
		
	}
	
	/**
	 * After a correct entry, the flag is stored and the method calls itself, now passing the
	 * check; a wrong entry only shows a toast, with no new prompt.
	 */
	public static void openDocument(final FragmentActivity activity, final String title, final String rawUrl, final String rawPath, final boolean attachToEmail) {
		// With the documents password on, documents open only once it was entered right; it is
		// kept as the documents segment's "authenticated" preference.
		final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(activity);
		final String authenticatedKey = activity.getString(R.string.segment_documents) + "authenticated";
		if (activity.getResources().getBoolean(R.bool.configDocumentsPasswordEnabled) && !prefs.getBoolean(authenticatedKey, false)) {
			final EditText passwordBox = new EditText(activity);
			passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			new AlertDialog.Builder(activity).setTitle(R.string.authorization).setView(passwordBox)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String password = activity.getString(R.string.configDocumentsPassword);
							String entered = passwordBox.getText().toString();
							// Case sensitivity of the comparison comes from a resource boolean.
							if (activity.getResources().getBoolean(R.bool.configDocumentsPasswordCaseSensitive) ? entered.equals(password) : entered.equalsIgnoreCase(password)) {
								prefs.edit().putBoolean(authenticatedKey, true).commit();
								openDocument(activity, title, rawUrl, rawPath, attachToEmail);
							} else {
								Toast.makeText(activity, R.string.invalid_password_message, Toast.LENGTH_LONG).show();
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			return;
		}
		// Same name normalization as downloadDocumentAndNotify, so both map a raw path to the same
		// storage file.
		String path = rawPath;
		String ext = MimeTypeMap.getFileExtensionFromUrl(path);
		if (path.contains("?")) {
			path = path.replace("?", "");
		}
		path = path + "." + ext;
		
		File documentFile = new File(ConfGeniusUrls.DOCUMENTS_STORAGE_URL + activity.getPackageName() + "/" + path);
		// Unlike downloadDocumentAndNotify, any existing file is opened, even an empty one. The
		// download dialog set up below has no listener, so its result goes to
		// documentPostAvailabilityAction with the attachToEmail flag.
		if(documentFile.exists()){
			MimeTypeMap singleton = MimeTypeMap.getSingleton();
			String type = singleton.getMimeTypeFromExtension(ext);
			documentPostAvailabilityAction(activity, title, documentFile.getAbsolutePath(), type, attachToEmail);
		}
		else{
			DocumentDownloadDialog downloadDialog = new DocumentDownloadDialog();
			downloadDialog.filePath = path;
			downloadDialog.url = rawUrl;
			downloadDialog.title = title;
			downloadDialog.attachToEmail = attachToEmail;
			downloadDialog.show(activity.getSupportFragmentManager(), "documentDownload");			
		}		
	}
}
