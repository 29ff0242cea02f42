package com.tapjoy.sdk.android.publisher;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the loading spinner once the offers page has finished.
 */
final class f extends WebViewClient {

	final TJCOffersWebView view;

	f(TJCOffersWebView view, byte unused) {
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		view.progressBar.setVisibility(View.GONE);
	}
}
