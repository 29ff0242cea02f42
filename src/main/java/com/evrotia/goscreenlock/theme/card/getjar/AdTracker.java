/*
 * recordPurchase sets "bought" to true in the private "purchase" preferences; this is the flag the
 * offer wall test reads after a successful buy. commit writes it before returning.
 */
package com.evrotia.goscreenlock.theme.card.getjar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps that the theme was bought.
 */
public final class AdTracker {

    private final SharedPreferences preferences;

    public AdTracker(Context context) {
        preferences = context.getSharedPreferences("purchase", Context.MODE_PRIVATE);
    }

    public void recordPurchase() {
        preferences.edit().putBoolean("bought", true).commit();
    }
}
