/*
 * Builds a fragment whose only argument is a URL and, when its view is created, loads that URL
 * into the layout's WebView.
 */
package com.meldavo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldavo.R;

/**
 * Shows a web page inside the app; links on the page open in the same view.
 */
public class WebviewFragment extends BaseFragment {

	private static final String URL = "url";

	public static BaseFragment newInstance(String url) {
		WebviewFragment fragment = new WebviewFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webView);
		// A plain WebViewClient keeps tapped links loading in this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		// Needs the arguments that newInstance sets.
		webView.loadUrl(getArguments().getString(URL));
		return view;
	}
}
