/*
 * Any target other than "phone" opens messaging. The unlock broadcast is sent after startActivity
 * and names this package in its "theme" extra, which the host's receiver reads.
 */
package com.evrotia.goscreenlock.theme.card.getjar;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the phone or messaging app from the lock screen, then asks the host to unlock.
 */
public final class Launcher {

    public static void launch(Context context, String target) {
        Intent intent;
        if ("phone".equals(target)) {
            intent = new Intent(Intent.ACTION_DIAL);
        } else {
            // The messaging category is placed on the selector intent rather than the outer one,
            // so the sms test reads it through getSelector().
            intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_MESSAGING);
        }
        // Without this flag, startActivity from a non-Activity context throws. The phone-card test
        // checks that the flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        Intent unlock = new Intent("com.evrotia.goscreenlock.unlock");
        unlock.putExtra("theme", context.getPackageName());
        context.sendBroadcast(unlock);
    }
}
