/*
 * view.points is read when the task runs, not when it is built, and -1 fills the last argument.
 * The tests see the result arrive at the price server as one ||-separated line.
 */
package com.tapjoy.sdk.android.publisher;

/**
 * Posts a price record with the four given columns and the balance last reported.
 */
final class PriceRecordTask implements Runnable {

	final TJCOffersWebView view;
	final int column3;
	final int column4;
	final int column5;
	final int column6;

	PriceRecordTask(TJCOffersWebView view, int column3, int column4, int column5, int column6) {
		this.view = view;
		this.column3 = column3;
		this.column4 = column4;
		this.column5 = column5;
		this.column6 = column6;
	}

	public void run() {
		TJCOffersWebView.postPriceRecord(TJCOffersWebView.buildPriceRecord(view, column3,
				column4, column5, column6, view.points, -1));
	}
}
