// Stand-in for the Tapjoy SDK (an ad and virtual-currency service, not rebuilt): video ready, error, complete.
package com.tapjoy.sdk.android.publisher;

public interface z {
	void a();

	void b(int error);

	void b();
}
