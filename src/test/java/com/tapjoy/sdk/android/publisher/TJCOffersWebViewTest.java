/*
 * Starts TJCOffersWebView through Robolectric with the extras an app passes. It checks the URL
 * loaded, the price and balance labels, and what the buy button does online, offline, with too few
 * points and with enough. The balance comes from h.points, a static field reset before each test.
 * Price records go to a local PriceServer whose address replaces Config.priceUrl. Main-looper work
 * is idled before asserting; records arrive from another thread, so tests wait on the server's
 * queue.
 */
package com.tapjoy.sdk.android.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.card.getjar.Config;
import com.evrotia.goscreenlock.theme.card.getjar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import shop.PriceServer;

/**
 * The offer wall as Android starts it, with the intent's extras; main looper idled.
 */
@RunWith(RobolectricTestRunner.class)
public class TJCOffersWebViewTest {

    /**
     * Held statically and started only while still null, so the tests share one server.
     */
    private static String priceServer;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // points is static, so without this reset one test's balance would carry into the next.
        h.points = 0;
        if (priceServer == null) {
            priceServer = PriceServer.start(0);
        }
        Config.priceUrl = priceServer;
        // Cleared so that poll returns only records this test posts.
        PriceServer.records.clear();
    }

    private TJCOffersWebView open(Intent intent) {
        // setup() runs create, start and resume; idling afterwards lets work posted during them
        // finish.
        TJCOffersWebView activity = Robolectric.buildActivity(TJCOffersWebView.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    private TJCOffersWebView openOffers() {
        // Both extras contain spaces, which the offers test expects to see encoded as %20.
        return open(new Intent(app, TJCOffersWebView.class)
                .putExtra("URL_PARAMS", "app_id=card theme")
                .putExtra("USER_ID", "user 7"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtil.isOnline return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static ViewGroup container(TJCOffersWebView activity) {
        // The activity's layout is the first child of the content frame. Online, it holds the
        // WebView at index 1; offline, it holds only the error text.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    private static String text(TJCOffersWebView activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestDialogMessage() {
        // Throws if no dialog has been shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void opensOffersPageWithPriceAndBalanceAndHidesSpinnerWhenLoaded() {
        h.points = 40;
        TJCOffersWebView activity = openOffers();

        WebView webView = (WebView) container(activity).getChildAt(1);
        // URL_PARAMS becomes the query and USER_ID the publisher_user_id, with spaces encoded as
        // %20.
        assertEquals("https://ws.tapjoyads.com/get_offers/webpage?app_id=card%20theme"
                + "&publisher_user_id=user%207", shadowOf(webView).getLastLoadedUrl());
        assertEquals(String.valueOf(Config.coins), text(activity, R.id.coinsnum));
        // The balance label pads the number with one space on each side.
        assertEquals(" 40 ", text(activity, R.id.usercoin));
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        // The WebView shadow loads nothing, so the installed client's onPageFinished is called by
        // hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void opensDisplayAdUrlAndNothingWithoutExtras() {
        // DISPLAY_AD_URL is loaded as given, with only the space encoded.
        TJCOffersWebView activity = open(new Intent(app, TJCOffersWebView.class)
                .putExtra("DISPLAY_AD_URL", "https://ads.example/show?id=1 2"));
        WebView webView = (WebView) container(activity).getChildAt(1);
        assertEquals("https://ads.example/show?id=1%202", shadowOf(webView).getLastLoadedUrl());

        // With no extras, nothing is loaded at all.
        WebView bare = (WebView) container(open(new Intent(app, TJCOffersWebView.class))).getChildAt(1);
        assertNull(shadowOf(bare).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsOnlyErrorView() {
        // Offline before opening, so the WebView is never added.
        goOffline();
        ViewGroup container = container(openOffers());
        assertEquals(1, container.getChildCount());
        assertEquals(app.getString(R.string.tapjoy_no_net),
                ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void buyWithTooFewPointsShowsNotEnoughCoins() {
        // The balance is 0 after setUp, below the price in Config.coins.
        TJCOffersWebView activity = openOffers();
        activity.buyButton.performClick();
        idle();
        assertEquals(app.getString(R.string.tapjoy_no_enough_coins), latestDialogMessage());
        // The failed buy leaves the button enabled and the activity open.
        assertTrue(activity.buyButton.isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buyOfflineShowsNoNetAndSpendsNothing() {
        // 500 covers the price, so only the network check can stop the buy.
        h.points = 500;
        TJCOffersWebView activity = openOffers();
        // Going offline after opening makes the check happen at click time.
        goOffline();
        activity.buyButton.performClick();
        idle();
        assertEquals(app.getString(R.string.tapjoy_no_net), latestDialogMessage());
        assertEquals(500, h.points);
    }

    @Test
    public void buyWithEnoughPointsSpendsRecordsPostsBroadcastsAndFinishes() throws Exception {
        // With coins at 100, a balance of 150 leaves 50 after the buy.
        h.points = 150;
        TJCOffersWebView activity = openOffers();
        activity.buyButton.performClick();
        idle();

        assertEquals(150 - Config.coins, h.points);
        // The purchase flag that AdTracker writes.
        assertTrue(app.getSharedPreferences("purchase", Context.MODE_PRIVATE)
                .getBoolean("bought", false));
        // The record is posted from another thread, so poll waits up to ten seconds. On timeout it
        // returns null, and the startsWith call then fails the test.
        String record = PriceServer.records.poll(10, TimeUnit.SECONDS);
        assertTrue(record, record.startsWith(Config.clientId + "||"));
        // Columns are separated by "||". With coins at 100 the tail reads: package, 1, 0, 0, 100,
        // then 150 (the balance before the spend), then six -1 columns.
        assertTrue(record, record.endsWith("||" + app.getPackageName() + "||1||0||0||"
                + Config.coins + "||150||-1||-1||-1||-1||-1||-1||"));
        // The first broadcast sent is the getJarResponse with state "success", and the activity
        // then finishes.
        Intent response = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.evrotia.goscreenlock.action.getJarResponse", response.getAction());
        assertEquals("success", response.getStringExtra("state"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void earnedPointsPostPriceRecord() throws Exception {
        TJCOffersWebView activity = openOffers();
        // After a(25) and an idle, a record with 0, 1, 1 and the price as consecutive columns
        // reaches the server.
        activity.a(25);
        idle();
        String record = PriceServer.records.poll(10, TimeUnit.SECONDS);
        assertTrue(record, record.contains("||0||1||1||" + Config.coins + "||"));
    }
}
