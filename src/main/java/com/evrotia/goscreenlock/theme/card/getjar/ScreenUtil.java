/*
 * init must run before toPixels is useful, because density stays 1.0 until then. screenWidth,
 * screenHeight and isPaused are plain static fields that start at zero and false until some caller
 * sets them.
 */
package com.evrotia.goscreenlock.theme.card.getjar;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen sizes and small helpers shared by the lock-screen views.
 */
public final class ScreenUtil {

    public static int screenWidth;

    public static int screenHeight;

    public static boolean isPaused;

    private static float density = 1.0F;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int toPixels(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5, plus 0.5 is 5.0, so 5.
        return (int) (dp * density + 0.5F);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen does not exist, so 0 is the fallback height.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Today in the given SimpleDateFormat pattern.
     */
    public static String formatDate(String pattern, Context context) {
        // Formats with the default locale and the default time zone, so changing TimeZone's
        // default changes the result.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static boolean isChineseLocale(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isNumeric(String text) {
        // An empty string has no non-digit character, so it counts as numeric. Character.isDigit
        // also accepts digits from scripts other than ASCII.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
