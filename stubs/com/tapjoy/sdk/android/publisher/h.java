// Stand-in for the Tapjoy SDK (an ad and virtual-currency service, not rebuilt): the Tap Points
// balance. It starts unpaid (0); only a test's own call sets `points`.
package com.tapjoy.sdk.android.publisher;

public final class h {
	public static int points = 0;

	private static final String currencyName = "Tap Points";

	private static final h instance = new h();

	static p earnedListener;

	static y spendListener;

	public static h a() {
		return instance;
	}

	/** Answers with the balance. */
	public static void a(ag listener) {
		listener.a(currencyName, points);
	}

	public static void a(p listener) {
		earnedListener = listener;
	}

	public static void a(y listener) {
		spendListener = listener;
	}

	/** Spends amount when the balance holds it. */
	public static void a(int amount, y listener) {
		if (points >= amount) {
			points -= amount;
			listener.b(currencyName, points);
		} else {
			listener.b("Balance too low");
		}
	}
}
