package com.tapjoy.sdk.android.publisher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.card.getjar.AdTracker;
import com.evrotia.goscreenlock.theme.card.getjar.Config;
import com.evrotia.goscreenlock.theme.card.getjar.Crypto;
import com.evrotia.goscreenlock.theme.card.getjar.NetworkUtil;
import com.evrotia.goscreenlock.theme.card.getjar.R;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class is used to provide an activity to display Tapjoy offers webpage
 * with proper UI configuration.
 */

public class TJCOffersWebView extends Activity implements View.OnClickListener,
		ag, p, y, z {
	ProgressBar progressBar; // Initial loading progress icon

	private WebView webView = null; // The WebView for opening Tapjoy offers page
	private String offerUrl = null; // Tapjoy offer webpage url

	Dialog loadingDialog = null; // Initial loading dialog

	// Information to be passed in Tapjoy offers webpage request params
	private String clientPackage = "";
	private String urlParams = "";
	private String userId = "";
	final String logTag = "Offers";
	String message = "";
	String pointsText = "";
	String pendingText = "";
	boolean pendingUpdate = false;
	boolean pendingEarned = false;
	boolean pendingSuccess = false;
	boolean pendingNoCoins = false;
	boolean pendingContainerSwap = false;
	private boolean connected = false;
	final Handler handler = new Handler();
	final Runnable updater = new UpdateViewsTask(this);
	String currencyName;
	int points;

	private TextView coinsView;
	TextView userCoinView;
	Button buyButton;
	LinearLayout offersContainer;
	View offersView;
	AdTracker adTracker;
	
	// 是否来自广告
	boolean fromAd = false;

	/**
	 * Builds the "||"-separated price record that is posted to the price server.
	 */
	static String buildPriceRecord(TJCOffersWebView view, int column3, int column4, int column5,
			int column6, int column7, int column11) {
		StringBuffer buffer = new StringBuffer();
		// only logs the locale code, the result is not used
		getLocaleCode(view);
		buffer.append(Config.clientId).append("||").append(getSimCountryCode(view)).append("||")
				.append(view.getPackageName()).append("||").append(column3).append("||").append(column4)
				.append("||").append(column5).append("||").append(column6).append("||").append(column7)
				.append("||-1||-1||-1||").append(column11).append("||-1||-1||");
		Log.i("dbg", buffer.toString());
		return buffer.toString();
	}

	/**
	 * Applies the pending state flags to the UI.
	 */
	static void updateViews(TJCOffersWebView view) {
		if (view.pendingContainerSwap) {
			view.offersContainer.removeAllViews();
			view.offersContainer.addView(view.offersView);
			view.pendingContainerSwap = false;
		}
		if (view.userCoinView != null && view.pendingUpdate) {
			view.userCoinView.setText(" " + view.pointsText + " ");
			view.pendingUpdate = false;
		}
		if (view.pendingSuccess) {
			view.buyButton.setEnabled(true);
			view.adTracker.recordPurchase();
			view.sendPriceRecord(1, 0, 0, Config.coins);
			Intent intent = new Intent("com.evrotia.goscreenlock.action.getJarResponse");
			intent.putExtra("state", "success");
			view.sendBroadcast(intent);
			view.finish();
			view.pendingSuccess = false;
		}
		if (view.pendingNoCoins) {
			showErrorDialog(view, R.string.tapjoy_no_enough_coins);
			view.buyButton.setEnabled(true);
			view.pendingNoCoins = false;
		}
		if (view.pendingEarned) {
			view.sendPriceRecord(0, 1, 1, Config.coins);
			view.pendingEarned = false;
		}
	}

	/**
	 * Posts a price record to the price server, ignoring the response.
	 */
	static void postPriceRecord(String record) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			StringEntity entity = new StringEntity(record, "UTF-8");
			HttpPost post = new HttpPost(Config.priceUrl);
			post.setEntity(entity);
			HttpEntity responseEntity = client.execute(post).getEntity();
			if (responseEntity != null) {
				responseEntity.getContent().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The onCreate() method is implemented to construct the UI using proper web
	 * resources obtained from the Intent extras data. The parameters are passed
	 * in to help access predetermined resources.
	 * 
	 * @param savedInstanceState
	 *            Saved state bundle of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		h.a();
		h.a((ag) this);
		h.a();
		h.a((p) this);
		h.a();
		h.a((y) this);

		adTracker = new AdTracker(this);

		Bundle extras = getIntent().getExtras();

		// Store Tapjoy information to be passed in Tapjoy offers webpage request
		// params
		if (extras != null) {
			if (extras.getString("DISPLAY_AD_URL") != null) {
				// if DISPLAY_AD_URL is not null, we'll load that URL
				fromAd = true;
				offerUrl = extras.getString("DISPLAY_AD_URL");
			} else {
				fromAd = false;
				urlParams = extras.getString("URL_PARAMS");
				userId = extras.getString("USER_ID");
				urlParams += "&publisher_user_id=" + userId;

				// Video ids modifications to URL parms
				if (j.k()) {
					if (!j.g().equals("wifi")
							&& j.j()) {
						urlParams += "&video_offer_ids="
								+ j.f();
					} else {
						urlParams += "&all_videos=true";
					}
					x.a(logTag, "getVideoIDs: ["
							+ j.f() + "]");
				}
				x.a(logTag, "urlParams: [" + urlParams + "]");

				offerUrl = "https://ws.tapjoyads.com/get_offers/webpage?" + urlParams;
			}
		} else {
			x.b(logTag,
					"Tapjoy offers meta data initialization fail.");
		}
		// encode spaces in the url before loading
		if (offerUrl != null) {
			offerUrl = offerUrl.replaceAll(" ", "%20");
		}

		// Determine which application is using the library
		clientPackage = j.h();
		x.a(logTag, "clientPackage: [" + clientPackage + "]");

		super.onCreate(savedInstanceState);

		// No title bar for the Activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set up a LinearLayout object
		LinearLayout containerView = new LinearLayout(this);

		// Set it to vertical orientation
		containerView.setOrientation(LinearLayout.VERTICAL);

		// Construct a WebViewClient instance to manage UI
		webView = new WebView(this);
		webView.setWebViewClient(new OffersWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);

		// Create and set up progress icon
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		progressBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressLayout);

		View headerView = View.inflate(this, R.layout.tapjoy, null);
		
		coinsView = headerView.findViewById(R.id.coinsnum);
		coinsView.setText(String.valueOf(Config.coins));
		userCoinView = headerView.findViewById(R.id.usercoin);
		buyButton = headerView.findViewById(R.id.buytheme);
		buyButton.setOnClickListener(this);
		
		View noNet = View.inflate(this, R.layout.tapjoy_error, null);
		
		if (NetworkUtil.isOnline(this)) {
			//网络可用
			containerView.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			containerView.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			containerView.addView(progressBar);
		} else {
			//网络不可用
			containerView.addView(noNet, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		// Set the UI of the activity
		setContentView(containerView);

		// Start loading the webpage
		webView.loadUrl(offerUrl);
		x.a(logTag, "Opening URL = [" + offerUrl + "]");
	}

	/**
	 * The onResume() method re-registers the spend listener, reloads the
	 * offers page and reconnects when resumed again.
	 */
	@Override
	protected void onResume() {
		h.a();
		h.a((y) this);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();

		if (offerUrl != null) {
			if (webView != null) {
				webView.loadUrl(offerUrl);
			}
		}

		if (connected) {
			if (j.a() != null) {
				x.a(logTag, "call connect");
				j.a().b();
			}
		}

		connected = true;
	}

	/***
	 * The onDestroy() method is implemented to clean up the WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.clearCache(true);
			webView.destroyDrawingCache();
			webView.destroy();
		}
	}

	/**
	 * The onKeyDown() method is implemented to know which key is being
	 * pressed.....
	 * 
	 * @param keyCode
	 *            The value in event.getKeyCode().
	 * @param event
	 *            Description of the key event.
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void a(String currencyName, int pointTotal) {
		Log.i("EASY_APP", "currencyName: " + currencyName);
		Log.i("EASY_APP", "pointTotal: " + pointTotal);

		this.currencyName = currencyName;
		points = pointTotal;
		pendingUpdate = true;
		if (pendingEarned) {
			pointsText = "" + pointTotal;
			pendingEarned = false;
		} else {
			pointsText = "" + pointTotal;
		}

		handler.post(updater);

	}

	@Override
	public final void a(String error) {
		Log.i("EASY_APP", "getTapPoints error: " + error);
		pendingUpdate = true;
		message = "Unable to retrieve tap points from server.";
		handler.post(updater);
	}

	@Override
	public final void b(String currencyName, int pointTotal) {

		Log.i("EASY_APP", "currencyName: " + currencyName);
		Log.i("EASY_APP", "pointTotal: " + pointTotal);

		pendingSuccess = true;
		pendingUpdate = true;
		pointsText = "" + pointTotal;
		handler.post(updater);
	}

	@Override
	public final void b(String error) {
		Log.i("EASY_APP", "spendTapPoints error: " + error);
		pendingNoCoins = true;
		pendingUpdate = true;
		message = "Spend Tap Points: " + error;
		handler.post(updater);
	}

	@Override
	public final void a(int pointTotal) {
		pendingEarned = true;
		pendingUpdate = true;
		message = "You've just earned " + pointTotal + " Tap Points!";
		handler.post(updater);
	}

	@Override
	public final void a() {
		Log.i("EASY_APP", "VIDEO READY");

		pendingUpdate = true;
		message = "VIDEO READY!";
		handler.post(updater);

	}

	@Override
	public final void b(int error) {
		Log.i("EASY_APP", "VIDEO ERROR: " + error);

		switch (error) {
		case 0x1:
			message = "VIDEO ERROR: No SD card or external media storage mounted on device";
			break;
		case 0x2:
			message = "VIDEO ERROR: Network error on init videos";
			break;
		case 0x3:
			message = "VIDEO ERROR: Error playing video";
			break;
		}
		pendingUpdate = true;
		handler.post(updater);
	}

	@Override
	public final void b() {
		Log.i("EASY_APP", "VIDEO COMPLETE");

	}

	private static void showErrorDialog(Context context, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_name);

		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		builder.setCancelable(false);
		builder.show();
	}

	void sendPriceRecord(int column3, int column4, int column5, int column6) {
		Thread thread = new Thread(new PriceRecordTask(this, column3, column4, column5, column6));
		thread.start();
	}

	private static String getSimCountryCode(Context context) {
		String countryCode = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != tm) {
				countryCode = tm.getSimCountryIso();
			}
		} catch (Throwable t) {
		}

		if (null == countryCode || countryCode.equals("")) {
			countryCode = Locale.getDefault().getCountry().toLowerCase();
		}

		if (null == countryCode) {
			countryCode = "error";
		}
		return countryCode;
	}

	private static String getLocaleCode(Context context) {
		String localCode = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != tm) {
				localCode = tm.getSimCountryIso();
				if (localCode != null && !localCode.equals("")) {
					localCode = String.format("%s_%s", Locale.getDefault()
							.getLanguage().toLowerCase(), localCode
							.toLowerCase());
				}
			}
		} catch (Throwable t) {
		}

		if (null == localCode || localCode.equals("")) {
			localCode = String.format("%s_%s", Locale.getDefault().getLanguage()
					.toLowerCase(), Locale.getDefault().getCountry()
					.toLowerCase());
		}
		
		Log.d("dbg", "language :" + localCode);

		if (null == localCode) {
			localCode = "error";
		}
		return localCode;
	}

	static String decryptParam(String realData) {
		byte[] secretArray = null;
		if (realData != null) {
			realData = Crypto.decrypt(realData, "PLACEHOLDER_KEY_");
			try {
				secretArray = realData.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		String byteString = null;
		try {
			byteString = new String(secretArray, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buytheme:
			if (NetworkUtil.isOnline(this)) {
				h.a();
				h.a(Config.coins, this);
				buyButton.setEnabled(false);
			} else {
				showErrorDialog(this, R.string.tapjoy_no_net);
			}
			break;
		default:
			break;
		}
	}
}
