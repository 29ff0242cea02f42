// Stand-in for the Tapjoy SDK (an ad and virtual-currency service, not rebuilt): its settings and
// connection, as plain values.
package com.tapjoy.sdk.android.publisher;

public final class j {
	private static final j connection = new j();

	/** Videos on. */
	public static boolean k() {
		return false;
	}

	/** Connection type. */
	public static String g() {
		return "wifi";
	}

	public static boolean j() {
		return false;
	}

	/** Video ids. */
	public static String f() {
		return "";
	}

	/** Client package. */
	public static String h() {
		return "";
	}

	public static j a() {
		return connection;
	}

	/** Connects; the stand-in has nothing to connect to. */
	public void b() {
	}
}
