/*
 * Shows the portal website in a WebView and keeps it in sync with the user's plan, meaning the
 * sessions whose my_plan flag is 1. Loads to the portal's host carry the device token and push
 * token as extra headers. After each page finishes, the plan's uuids are passed to the page's
 * postMyPlanUuids JavaScript function. On resume, a background task PUTs the same list to a
 * configured URL and then reloads the WebView, which runs that page hook again. Links are routed
 * by scheme: meglink sends a tab-change broadcast, tel and mailto go to Utils, and everything else
 * loads inside the view.
 */
package com.meldavo.fragment.detail;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Session;
import com.meldavo.fragment.BaseFragment;
import com.meldavo.service.HttpsNetworkManager;
import com.meldavo.utils.DeviceUuidFactory;
import com.meldavo.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;

public class SerokiFragment extends BaseFragment {

	/**
	 * Built once and reused by later onCreateView calls, so the WebView and its loaded page
	 * survive fragment view recreation.
	 */
	private View view;
	private WebView webView;
	/**
	 * Passed only on loads whose host matches the portal URL's host.
	 */
	private HashMap<String, String> extraHeaders;
	/**
	 * Falls back to the device uuid when no "deviceApid" preference is stored, so both headers can
	 * hold the same value.
	 */
	String deviceApid;
	String deviceToken;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.seroki_fragment, null);
			deviceToken = DeviceUuidFactory.getDeviceUuid(getActivity());
			deviceApid = ConfgeniousPreferences.getSharedPreferences(getActivity()).getString("deviceApid", DeviceUuidFactory.getDeviceUuid(getActivity()));
			// Filled before loadHomePage below, because that first load already sends these
			// headers.
			extraHeaders = new HashMap<String, String>();
			extraHeaders.put("X-MEG-Device-Token", deviceToken);
			extraHeaders.put("X-MEG-Push-Token", deviceApid);
			webView = (WebView) view.findViewById(R.id.webView);
			loadHomePage();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					try {
						webView.setVisibility(View.VISIBLE);
						// getView() returns null once the fragment's view is destroyed; the
						// resulting exception is caught, and the JavaScript call is then skipped
						// too.
						getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
						getView().findViewById(R.id.feathresImage).setVisibility(View.GONE);
						view.requestFocus();
						// Comma-separated uuids, or an empty string when the plan is empty, so the
						// JavaScript array can be empty. The ids go to the script as strings.
						String uuids = new UploadMyPlanAsyncTask().getMyPlanString(Session.SessionMetaData.CONTENT_URI);
						// For a plan string of a,b this yields 'a','b', so the script receives
						// ['a','b'].
						if (uuids.length() > 0)
							uuids = "'" + uuids.replace(",", "','") + "'";
						// timestamp in seconds relative to 2001-01-01
						webView.loadUrl(
								"javascript:postMyPlanUuids('" + deviceToken + "','" + deviceApid + "'," + (System.currentTimeMillis() / 1000d - 9.78307200000005E08) + ",[" + uuids
										+ "])");
					} catch (Exception e) {
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						if (url.startsWith("meglink://")) {
							url = url.replace("meglink://", "");
							Intent intent = new Intent("changeCurrentTab");
							intent.putExtra("targetList", url.substring(0, url.indexOf("/")));
							intent.putExtra("uuid", url.substring(url.indexOf("/") + 1));
							getActivity().sendBroadcast(intent);
						} else if (url.startsWith("tel:")) {
							Utils.callNumber(getActivity(), url.replace("tel:", ""));
						} else if (url.startsWith("mailto:")) {
							Utils.sendEmail(getActivity(), url.replace("mailto:", ""), null, null);
						} else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ConfgeniousPreferences.getInstance(getActivity()).SEROKI_MOBILE_WEBSITE_URL).getHost()))
							view.loadUrl(url, extraHeaders);
						else
							view.loadUrl(url);
					} catch (Exception e) {

					}
					// Returning true keeps the WebView from navigating on its own. Other URLs are
					// loaded here so the device headers go with every request to the portal site's
					// host, and to no other host.
					return true;

				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

					try {
						getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
					} catch (Exception e) {

					}
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Cancelling aborts any load whose certificate fails validation instead of
					// showing the page.
					handler.cancel();
				}

			});

		} else {

			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null)
				vg.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		// With no post URL configured, no upload runs and the WebView is not reloaded from here.
		if (!TextUtils.isEmpty(ConfgeniousPreferences.getInstance(getActivity()).SEROKI_UUID_POST_URL)) {
			new UploadMyPlanAsyncTask().execute(ConfgeniousPreferences.getInstance(getActivity()).SEROKI_UUID_POST_URL);
		}
		super.onResume();
	}

	public void loadHomePage() {
		webView.loadUrl(ConfgeniousPreferences.getInstance(getActivity()).SEROKI_MOBILE_WEBSITE_URL, extraHeaders);
	}

	/**
	 * Also used outside its background thread: onPageFinished calls getMyPlanString directly on
	 * the UI thread.
	 */
	class UploadMyPlanAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs whether the PUT succeeded or not.
			webView.reload();
		}

		@Override
		protected Boolean doInBackground(String... postUrl) {

			HttpClient client = HttpsNetworkManager.getDefaultHttpClient();
			HttpPut put = new HttpPut(postUrl[0]);
			// The header carries the plain comma-separated list, without the quotes added for the
			// JavaScript call.
			String uuids = getMyPlanString(Session.SessionMetaData.CONTENT_URI);
			put.addHeader("X-MEG-MyPlan-Sessions", uuids);
			put.addHeader("X-MEG-Device-Token", deviceToken);
			put.addHeader("X-MEG-Push-Token", deviceApid);
			put.addHeader("X-MEG-Timestamp", String.valueOf(System.currentTimeMillis() / 1000d - 9.78307200000005E08));
			try {
				client.execute(put);

			} catch (IOException e) {
				e.printStackTrace();
				// Only an IOException yields false; the response itself is never read, so any HTTP
				// status counts as success.
				return false;
			}
			return true;

		}

		String getMyPlanString(Uri uri) {
			StringBuilder builder = new StringBuilder();
			// Column index 1 read below is uuid, by position in this projection; this needs an
			// attached activity.
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { "_id", "uuid", "my_plan" }, "my_plan=1", null, null);
			while (cursor.moveToNext()) {
				builder.append(cursor.getString(1)).append(",");
			}

			// Rows a and b build a,b, and dropping the trailing comma gives a,b; with no rows the
			// result is an empty string.
			if (builder.length() > 0)
				builder.deleteCharAt(builder.length() - 1);
			cursor.close();
			return builder.toString();
		}

	}

}
