/*
 * Uses GONE, so the progress bar also gives up its layout space. It runs for every finished page;
 * the offer wall test calls it by hand.
 */
package com.tapjoy.sdk.android.publisher;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the loading spinner once the offers page has finished.
 */
final class OffersWebViewClient extends WebViewClient {

	final TJCOffersWebView view;

	OffersWebViewClient(TJCOffersWebView view) {
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		view.progressBar.setVisibility(View.GONE);
	}
}
