// Stand-in for the Tapjoy SDK (an ad and virtual-currency service, not rebuilt): the spend answer.
package com.tapjoy.sdk.android.publisher;

public interface y {
	void b(String currencyName, int pointTotal);

	void b(String error);
}
