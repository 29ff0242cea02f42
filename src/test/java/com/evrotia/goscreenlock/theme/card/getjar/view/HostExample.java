/*
 * Runs the lock screen and the offer wall in Robolectric and prints what a user would see. It
 * plays the host first: it seeds the next-alarm setting and listens for the unlock broadcast. It
 * then drives RootView through start, resume, monitor updates, pause and destroy, and finally
 * opens TJCOffersWebView with the extras an app passes. The main looper is idled before views are
 * read, so posted work has run. There are no assertions; only a thrown exception fails it.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.tapjoy.sdk.android.publisher.TJCOffersWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the screen-lock host's part (the host is not here) under Robolectric, and opens
 * the offer wall as an app would. Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        // setup() takes the Activity through create, start and resume, so it can hold a content
        // view and register receivers.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the alarm row text to show, set before RootView starts so that any read during
        // start already sees it.
        Settings.System.putString(host.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");
        // Plays the host's side of the unlock request Launcher broadcasts, printing the package
        // named in its "theme" extra.
        host.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("host: unlock asked by " + intent.getStringExtra("theme"));
            }
        }, new IntentFilter("com.evrotia.goscreenlock.unlock"));

        // RootView becomes the content view before onStart, so findViewById and touch dispatch
        // reach its children.
        RootView root = new RootView(host);
        host.setContentView(root);
        // Keys onStart reads: date shown, the "default" date pattern, vibration on (isquake),
        // 24-hour clock (istime24 = 1) and not full screen.
        Bundle settings = new Bundle();
        settings.putBoolean("isdisplaydate", true);
        settings.putString("dateformat", "default");
        settings.putBoolean("isquake", true);
        settings.putInt("istime24", 1);
        settings.putBoolean("isfullscreen", false);
        root.onStart(settings);
        // onResume comes after onStart because the views must exist before the update work it
        // starts; onPause ends that work again.
        root.onResume();
        // Updates arrive as type and param pairs: 2 calls, 4 messages, and charging (state 1) at
        // 76, so the label should read Charging 76%.
        monitor(root, "call", 2);
        monitor(root, "sms", 4);
        monitor(root, "batterystate", 1);
        monitor(root, "batterylevel", 76);
        // Runs whatever onStart and the monitor calls posted to the main looper before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // 101 and 102 hold the hour digits and 103 the colon; 201 and 202 are printed next to
        // them. Views that are not visible are marked rather than skipped.
        System.out.println("time:     " + show(root, 101) + show(root, 102) + show(root, 103)
                + show(root, 201) + show(root, 202));
        System.out.println("date:     " + show(root, 301) + show(root, 302));
        System.out.println("alarm:    " + show(root, 402));
        // The charging label is found by type among the clock layout's children, and every
        // TextView child is printed.
        for (int i = 0; i < root.dateTimeView.clockLayout.getChildCount(); i++) {
            View child = root.dateTimeView.clockLayout.getChildAt(i);
            if (child instanceof TextView) {
                System.out.println("charging: " + describe((TextView) child));
            }
        }
        // Pause comes before destroy, as in the host's lifecycle. Destroy unregisters the tick
        // receiver and removes the views.
        root.onPause();
        root.onDestroy();

        // URL_PARAMS becomes the query of the offers URL and USER_ID its publisher_user_id, both
        // URL-encoded, as the offer wall test shows.
        TJCOffersWebView offers = Robolectric.buildActivity(TJCOffersWebView.class,
                new Intent(host, TJCOffersWebView.class)
                        .putExtra("URL_PARAMS", "app_id=card")
                        .putExtra("USER_ID", "host-user")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The balance label carries its own surrounding spaces (" 40 " in the offer wall test),
        // hence no space after "balance". Nothing sets points here, so the balance shown is 0.
        System.out.println("offer wall: price " + ((TextView) offers.findViewById(R.id.coinsnum)).getText()
                + ", balance" + ((TextView) offers.findViewById(R.id.usercoin)).getText()
                + ", [" + ((TextView) offers.findViewById(R.id.buytheme)).getText() + "]");
    }

    /**
     * Builds the Bundle shape onMonitor takes: a "type" string and an int "param".
     */
    private static void monitor(RootView root, String type, int param) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("param", param);
        root.onMonitor(bundle);
    }

    /**
     * The generic findViewById is inferred as TextView. A missing id gives null, and describe then
     * throws.
     */
    private static String show(RootView root, int id) {
        return describe(root.findViewById(id));
    }

    private static String describe(TextView view) {
        // Any visibility other than VISIBLE reads as hidden, so INVISIBLE and GONE look the same
        // here.
        return "[" + view.getText() + (view.getVisibility() == View.VISIBLE ? "]" : " (hidden)]");
    }
}
