// Stand-in for the Tapjoy SDK (an ad and virtual-currency service, not rebuilt): points earned.
package com.tapjoy.sdk.android.publisher;

public interface p {
	void a(int pointTotal);
}
