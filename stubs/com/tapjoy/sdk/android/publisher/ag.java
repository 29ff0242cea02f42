// Stand-in for the Tapjoy SDK (an ad and virtual-currency service, not rebuilt): the balance answer.
package com.tapjoy.sdk.android.publisher;

public interface ag {
	void a(String currencyName, int pointTotal);

	void a(String error);
}
