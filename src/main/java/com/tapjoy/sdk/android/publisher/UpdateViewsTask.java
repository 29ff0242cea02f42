/*
 * Wraps the static updateViews call in a Runnable so it can be posted to another thread's queue.
 */
package com.tapjoy.sdk.android.publisher;

/**
 * Applies the offer wall's pending state on the UI thread.
 */
final class UpdateViewsTask implements Runnable {

	final TJCOffersWebView view;

	UpdateViewsTask(TJCOffersWebView view) {
		this.view = view;
	}

	public void run() {
		TJCOffersWebView.updateViews(view);
	}
}
