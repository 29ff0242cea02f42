/*
 * Drives RootView the way its host does and checks what the lock screen shows and does. Each test
 * gets a fresh Activity holding RootView, calls onStart with a settings Bundle, feeds updates
 * through onMonitor, and idles the main looper before asserting. Card drags go through
 * dispatchTouchEvent. Outcomes are read from the application shadow's broadcasts, the Activity's
 * started intents and the vibrator shadow. Some settings live in RootView's static fields
 * (isFullScreen, isQuakeEnabled, is24Hour), which tests read or set directly.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The lock screen as its host drives it: RootView in an Activity, main looper idled.
 */
@RunWith(RobolectricTestRunner.class)
public class RootViewTest {

    private Activity activity;

    private RootView root;

    /**
     * setContentView attaches RootView, so findViewById and dispatchTouchEvent reach its children.
     * A new Activity per test keeps started intents apart.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RootView(activity);
        activity.setContentView(root);
    }

    /**
     * Baseline settings: date on with the "default" pattern, vibration on, 24-hour clock, and
     * charging (batterystate 1) at 50, which the charging test reads back as Charging 50%. There
     * is no lockbg key, and the clock test shows a background is set in that case.
     */
    private static Bundle settings() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdisplaydate", true);
        bundle.putString("dateformat", "default");
        bundle.putBoolean("isquake", true);
        bundle.putInt("istime24", 1);
        bundle.putInt("batterystate", 1);
        bundle.putInt("batterylevel", 50);
        return bundle;
    }

    /**
     * The same type/param shape the host sends; a type RootView does not know is ignored, as one
     * test checks.
     */
    private static Bundle monitor(String type, int param) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("param", param);
        return bundle;
    }

    /**
     * Idling right after onStart lets assertions see the state after anything onStart posted has
     * run.
     */
    private void start(Bundle bundle) {
        root.onStart(bundle);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return root.findViewById(id);
    }

    /**
     * Returns the first TextView child of the clock layout, or null when there is none; in these
     * tests that child is the charging label.
     */
    private TextView chargingLabel() {
        for (int i = 0; i < root.dateTimeView.clockLayout.getChildCount(); i++) {
            View child = root.dateTimeView.clockLayout.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }

    /**
     * Index 0 is the clock and 1 the progress view; 2 to 4 are the cards, in the order CallView,
     * BatteryView, SmsView.
     */
    private BaseSlideView card(int index) {
        return (BaseSlideView) root.getChildAt(index);
    }

    /** Presses inside the card's hit box and drags by dx, dy; true when the press was taken. */
    private boolean drag(BaseSlideView card, float dx, float dy) {
        // The press point is the hit box origin plus a fixed fraction of the card bitmap's size,
        // moved down by the status bar height.
        float x = card.touchAreaX + card.bitmap.getWidth() / 7.25F;
        float y = card.touchAreaY + card.bitmap.getHeight() / 8F + ScreenUtil.getStatusBarHeight(activity);
        // All three events carry time 0, and only the DOWN result is returned. MOVE and UP share
        // the same offset, so the release happens where the drag ended.
        boolean taken = root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return taken;
    }

    /**
     * Zero-padded to two digits, so 9 o'clock reads "09", matching the two hour digit views.
     */
    private static String hours(int field) {
        return String.format("%02d", Calendar.getInstance().get(field));
    }

    private ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns the first recorded broadcast with the unlock action Launcher sends, or null when
     * none was sent.
     */
    private Intent unlockBroadcast() {
        for (Intent intent : app().getBroadcastIntents()) {
            if ("com.evrotia.goscreenlock.unlock".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void startBuildsClockHintAndCardsAndAppliesSettings() {
        // Date off, lockbg 1, full screen on and vibration off, so each setting's effect can be
        // checked.
        Bundle bundle = settings();
        bundle.putBoolean("isdisplaydate", false);
        bundle.putInt("lockbg", 1);
        bundle.putBoolean("isfullscreen", true);
        bundle.putBoolean("isquake", false);
        start(bundle);

        // Five children: the clock, the progress view, then the three cards in the fixed order
        // card(int) relies on.
        assertEquals(5, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof DateTimeView);
        assertTrue(root.getChildAt(1) instanceof ProgressView);
        assertTrue(card(2) instanceof CallView);
        assertTrue(card(3) instanceof BatteryView);
        assertTrue(card(4) instanceof SmsView);
        // With isdisplaydate false, views 299 and 399 stay in the tree but become INVISIBLE.
        assertEquals(View.INVISIBLE, root.findViewById(299).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(399).getVisibility());
        // lockbg 1 leaves the background unset, whereas without lockbg the clock test finds one.
        assertNull(root.getBackground());
        assertTrue(RootView.isFullScreen);
        assertFalse(RootView.isQuakeEnabled);
    }

    @Test
    public void nullStartBuildsNothingAndLaterCallsDoNothing() {
        // A null Bundle builds no views. The later calls only have to run without throwing, which
        // reaching the assertion shows.
        start(null);
        root.onMonitor(monitor("call", 2));
        root.onMonitor(monitor("batterystate", 1));
        root.onResume();
        root.onPause();
        root.onDestroy();
        idle();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void clockShowsTwentyFourHourDigitsPatternAndWeekdayAndTimeTickRebuildsIt() {
        // A custom dateformat pattern replaces the default one.
        Bundle bundle = settings();
        bundle.putString("dateformat", "dd/MM/yyyy");
        start(bundle);

        // Indexed by DAY_OF_WEEK - 1 because Calendar counts Sunday as 1; for a Wednesday, 4 - 1 =
        // 3 gives "Wed.".
        String[] weekdays = {"Sun.", "Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat."};
        // Kept so the test can show later that a tick replaces the views instead of updating them.
        TextView tens = text(101);
        // Together the two digits equal the zero-padded 24-hour hour, e.g. "07" at 7 a.m.
        assertEquals(hours(Calendar.HOUR_OF_DAY), tens.getText() + "" + text(102).getText());
        assertEquals(":", text(103).getText().toString());
        // The date text ends with two spaces.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "  ",
                text(301).getText().toString());
        assertEquals(weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
                text(302).getText().toString());
        assertNotNull(root.getBackground());

        // Switches the static setting to 12-hour so the next rebuild uses it.
        RootView.is24Hour = 0;
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 12:30, which the 12-hour clock shows as 12.
        long noon = Duration.ofMinutes(12 * 60 + 30).toMillis();
        // The offset is 12:30 minus the current UTC time of day. At 03:00 UTC, 45,000,000 -
        // 10,800,000 ms gives +9:30; late in the UTC day the offset is negative.
        TimeZone.setDefault(new SimpleTimeZone((int) (noon - System.currentTimeMillis() % 86400000L), "noon"));
        try {
            // The tick reaches TimeTickReceiver, which posts message 0 to the clock handler; idle
            // runs that rebuild while the shifted zone is still the default.
            activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
        } finally {
            // Restores the zone so later tests see the real one.
            TimeZone.setDefault(zone);
        }
        // A new object at 101 shows the clock was rebuilt rather than updated.
        assertNotSame(tens, text(101));
        // At 12:30 the 12-hour clock shows 12, not 00.
        assertEquals("12", text(101).getText() + "" + text(102).getText());
    }

    /**
     * The zh-rCN qualifier gives this test alone a Chinese configuration locale.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void weekdayIsChineseAndDateDefaultsInChineseLocale() {
        // With dateformat removed the default applies, which under a zh locale is yyyy-MM-dd.
        Bundle bundle = settings();
        bundle.remove("dateformat");
        start(bundle);

        assertTrue(text(302).getText().toString().startsWith("星期"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "  ",
                text(301).getText().toString());
    }

    @Test
    public void alarmRowHiddenWithoutAlarmAndShownAfterRefresh() throws InterruptedException {
        Settings.System.putString(activity.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, "");
        start(settings());
        assertEquals(View.INVISIBLE, text(402).getVisibility());

        Settings.System.putString(activity.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, "Tue 08:00");
        // Here an idled looper is not enough; the text also needs real time. The loop sleeps and
        // idles up to 50 times, about five seconds, until the text appears.
        root.onResume();
        for (int i = 0; i < 50 && !" Tue 08:00  ".equals(text(402).getText().toString()); i++) {
            Thread.sleep(100);
            idle();
        }
        // Pausing stops the refresh work before the assertions.
        root.onPause();
        // The alarm text is shown with one space before it and two after.
        assertEquals(" Tue 08:00  ", text(402).getText().toString());
        assertEquals(View.VISIBLE, text(402).getVisibility());

        // A refresh already posted when the lock screen is destroyed does nothing.
        root.refreshAlarm();
        root.onDestroy();
        idle();
    }

    @Test
    public void chargingLabelFollowsStateAndLevel() {
        start(settings());
        TextView label = chargingLabel();
        assertEquals("Charging 50%", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());

        // State 0 hides the label, yet the level update that follows still rewrites its text.
        root.onMonitor(monitor("batterystate", 0));
        root.onMonitor(monitor("batterylevel", 80));
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals("Charging 80%", label.getText().toString());
    }

    @Test
    public void badgesDrawnFromMonitorAndUnknownTypeIgnored() {
        start(settings());
        // Call and sms counts are drawn as text on their cards; "weather" matches no type and
        // changes nothing.
        root.onMonitor(monitor("call", 3));
        root.onMonitor(monitor("sms", 5));
        root.onMonitor(monitor("weather", 9));

        // The Canvas shadow records drawText calls, so the first drawn text is the badge.
        Canvas phone = new Canvas();
        card(3).draw(phone);
        assertEquals("3", shadowOf(phone).getDrawnTextEvent(0).text);
        Canvas sms = new Canvas();
        card(4).draw(sms);
        assertEquals("5", shadowOf(sms).getDrawnTextEvent(0).text);
        // The card at index 2 draws no text at all.
        Canvas call = new Canvas();
        card(2).draw(call);
        assertEquals(0, shadowOf(call).getTextHistoryCount());
    }

    @Test
    public void callCardDraggedPastThresholdVibratesAndUnlocks() {
        start(settings());
        // A drag of 150 px left and 150 px down passes the unlock threshold, and the press is
        // taken.
        assertTrue(drag(card(2), -150, 150));
        // isquake is true in settings(), so unlocking vibrates.
        assertTrue(shadowOf(vibrator()).isVibrating());
        // The other two cards start flying off.
        assertTrue(card(3).isFlyingOff);
        assertTrue(card(4).isFlyingOff);

        // The unlock work is delayed, so 500 ms of the main looper's scheduled tasks must run
        // before the broadcast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(activity.getPackageName(), unlockBroadcast().getStringExtra("theme"));
        // The card at index 2 unlocks without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneCardOpensDialerWithoutVibrationWhenQuakeOff() {
        Bundle bundle = settings();
        bundle.putBoolean("isquake", false);
        start(bundle);
        // The card at index 3 opens the dialer; with isquake false no vibration follows.
        assertTrue(drag(card(3), -150, 150));
        assertFalse(shadowOf(vibrator()).isVibrating());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        // Launcher adds FLAG_ACTIVITY_NEW_TASK to every intent it starts.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The unlock broadcast is also sent after the dialer launch.
        assertNotNull(unlockBroadcast());
    }

    @Test
    public void smsCardOpensMessaging() {
        start(settings());
        assertTrue(drag(card(4), -150, 150));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // makeMainSelectorActivity puts the messaging category on the selector, not on the outer
        // intent.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
        assertNotNull(unlockBroadcast());
    }

    @Test
    public void pressOutsideHitBoxRefusedAndShortDragPutsCardBack() {
        start(settings());
        // The point (5, 5) misses every card's hit box, so the DOWN is refused.
        assertFalse(root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        BaseSlideView call = card(2);
        // A 10 px drag is taken but stays under the threshold. The card returns to maxRotation,
        // does not unlock, and nothing is sent or started even after a full second.
        assertTrue(drag(call, -10, 10));
        assertEquals(call.maxRotation, call.rotation, 0);
        assertFalse(call.isUnlocked);
        assertFalse(shadowOf(vibrator()).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(unlockBroadcast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateThreadPutsFlownCardsBackUntilPaused() throws InterruptedException {
        start(settings());
        // onResume starts the update thread that animates the cards.
        root.onResume();
        drag(card(2), -150, 150);
        BaseSlideView phone = card(3);
        assertTrue(phone.isFlyingOff);

        // With animationCount set to 100, the update thread puts flown cards back. The loop waits
        // up to three seconds of real time because that thread runs outside the looper.
        root.animationCount = 100;
        for (int i = 0; i < 30 && phone.isFlyingOff; i++) {
            Thread.sleep(100);
        }
        assertFalse(phone.isFlyingOff);
        assertEquals(phone.maxRotation, phone.rotation, 0);

        // After onPause, a 200 ms wait lets the thread stop; the count must then stay the same
        // over the next 300 ms.
        root.onPause();
        Thread.sleep(200);
        int count = root.animationCount;
        Thread.sleep(300);
        assertEquals(count, root.animationCount);
    }

    @Test
    public void destroyReleasesTickReceiverAndViews() {
        start(settings());
        root.onDestroy();
        // No receiver still registered is a TimeTickReceiver, so ticks no longer reach the
        // destroyed clock.
        for (ShadowApplication.Wrapper wrapper : app().getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof TimeTickReceiver);
        }
        assertEquals(0, root.getChildCount());
    }
}
