/*
 * Root FrameLayout of a lock-screen theme, driven by a host through onStart, onMonitor, onResume,
 * onPause and onDestroy. onStart reads the host's settings Bundle into fields and into static
 * flags that BaseSlideView and DateTimeView read. It then stacks a DateTimeView, a ProgressView
 * and three slide cards, and links the cards to each other. onMonitor routes later call, sms and
 * battery updates to the card or clock that shows them. onResume resets the cards and starts a
 * background update thread plus a one-off ThemeRunnable thread, and onPause stops the update
 * thread.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;
import com.evrotia.goscreenlock.theme.card.getjar.view.animation.Resettable;

import java.util.Iterator;
import java.util.LinkedList;

public class RootView extends FrameLayout {

    private boolean isDisplayDate = true;

    /**
     * These flags are static, so one value is shared by every view that reads it; onStart
     * overwrites them before creating the child views.
     */
    public static boolean isFullScreen = false;

    public static boolean isQuakeEnabled = true;

    public static String dateFormat = "default";

    /**
     * 0 selects the 12-hour clock in DateTimeView; any other value gives 24-hour time.
     */
    public static int is24Hour = 0;

    private DisplayMetrics displayMetrics = null;

    private Context context = null;

    private int screenWidth = 480;

    private int screenHeight = 800;

    private int callState = 0;

    private int smsState = 0;

    private int batteryState = 0;

    private int batteryLevel = 0;

    private int lockBackground = 0;

    private boolean isLargeScreen = false;

    private boolean isSmallScreen = false;

    DateTimeView dateTimeView = null;

    private ProgressView progressView = null;

    private BaseSlideView callView = null;

    private BaseSlideView batteryView = null;

    private BaseSlideView smsView = null;

    /**
     * Resettable entries: the progress view and the three cards. animatedViews holds only the
     * three cards.
     */
    LinkedList<Resettable> views = null;

    private LinkedList<BaseSlideView> animatedViews = null;

    private Thread updateThread = null;

    /**
     * Package-visible counter; resetViews sets it back to 0.
     */
    int animationCount = 0;

    public RootView(Context context) {
        super(context);
        init(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Published to ScreenUtil before any child view exists, since the children's constructors
        // read ScreenUtil.screenWidth and screenHeight.
        ScreenUtil.screenWidth = screenWidth;
        ScreenUtil.screenHeight = screenHeight;

        ScreenUtil.init(context);

        // Here over 700 px counts as large and under 400 px as small, a higher large cutoff than
        // the children's 500 px.
        if (screenWidth > 700) {
            isLargeScreen = true;
        } else if (screenWidth < 400) {
            isSmallScreen = true;
        }

        setBackgroundResource(R.drawable.bg);

        // 初始化
        views = new LinkedList<Resettable>();
        animatedViews = new LinkedList<BaseSlideView>();
    }

    public void onStart(Bundle extrasBundle) {
        // A null Bundle leaves the child views unbuilt; the update methods check them for null.
        if (extrasBundle != null) {
            // Missing keys read as false, 0 or null. A Bundle without "isquake" turns vibration
            // off, and one without "dateformat" gives DateTimeView's yyyy-MM-dd fallback.
            this.isDisplayDate = extrasBundle.getBoolean("isdisplaydate");

            this.dateFormat = extrasBundle.getString("dateformat");

            // 是否抖动
            this.isQuakeEnabled = extrasBundle.getBoolean("isquake");

            // 是否为24小时制

            this.is24Hour = extrasBundle.getInt("istime24");

            this.callState = extrasBundle.getInt("call");

            this.smsState = extrasBundle.getInt("sms");

            this.batteryState = extrasBundle.getInt("batterystate");

            this.batteryLevel = extrasBundle.getInt("batterylevel");

            this.lockBackground = extrasBundle.getInt("lockbg");

            this.isFullScreen = extrasBundle.getBoolean("isfullscreen");

            // 加入时钟
            dateTimeView = new DateTimeView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            dateTimeView.setLayoutParams(lp);
            addView(dateTimeView);

            // 加入进度条(手势)
            progressView = new ProgressView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            progressView.setLayoutParams(lp);
            addView(progressView);
            views.add(progressView);

            // 加入Call
            callView = new CallView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            callView.setLayoutParams(lp);
            addView(callView);
            views.add(callView);
            animatedViews.add(callView);

            // 加入battery
            batteryView = new BatteryView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            batteryView.setLayoutParams(lp);
            addView(batteryView);
            views.add(batteryView);
            animatedViews.add(batteryView);

            // 加入sms
            smsView = new SmsView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            smsView.setLayoutParams(lp);
            // FrameLayout draws children in insertion order, so of the three cards the sms card,
            // added last, is drawn on top.
            addView(smsView);
            views.add(smsView);
            animatedViews.add(smsView);

            if (callView != null && batteryView != null && smsView != null) {
                callView.linkView(batteryView);
                callView.linkView(smsView);
                batteryView.linkView(callView);
                batteryView.linkView(smsView);
                smsView.linkView(callView);
                smsView.linkView(batteryView);

            }

            // 设置背景图
            updateBG(lockBackground);
            // 设置显示日期
            if (dateTimeView != null) {
                // Hides the time, date and alarm rows when isdisplaydate is false.
                dateTimeView.setContentVisible(isDisplayDate);
            }

            // 设置充电状态
            updateBatteryState(batteryState);
            // 设置电量
            updateBatteryLevel(batteryLevel);
        }

    }

    /**
     * The "type" string picks the target and must be present. An unknown type is ignored, and a
     * missing "param" reads as 0.
     */
    public void onMonitor(Bundle params) {
        if (params != null) {
            String type = params.getString("type");
            int param = params.getInt("param");
            if (type.equals("call")) {
                callState = param;
                updateCall(callState);
            } else if (type.equals("sms")) {
                smsState = param;
                updateSMS(smsState);
            } else if (type.equals("batterystate")) {
                batteryState = param;
                updateBatteryState(batteryState);
            } else if (type.equals("batterylevel")) {
                batteryLevel = param;
                updateBatteryLevel(batteryLevel);
            }
        }
    }

    public void updateSMS(int param) {
        if (smsView != null) {
            smsView.onSmsCountChanged(param);
        }
    }

    /**
     * Call counts go to the battery card's onCallCountChanged.
     */
    public void updateCall(int param) {
        if (batteryView != null) {
            batteryView.onCallCountChanged(param);
        }
    }

    /**
     * 充电
     *
     * @param param
     */
    private void updateBatteryState(int param) {
        // A state of 1 shows the charging label; any other value hides it.
        if (dateTimeView != null) {
            dateTimeView.setChargingVisible(param);
        }
    }

    private void updateBatteryLevel(int param) {
        if (dateTimeView != null) {
            dateTimeView.setBatteryLevel(param);
        }
    }

    void refreshAlarm() {
        if (dateTimeView != null) {
            dateTimeView.refreshAlarmText();
        }
    }

    /**
     * Called by ThemeRunnable on its own thread 2 s after each onResume.
     */
    void removeLauncher() {
        // Only refreshes the alarm text, through DateTimeView.refreshAlarmText.
        refreshAlarm();
    }

    /**
     * Called by UpdateRunnable on its own thread: puts back the cards that have flown off.
     */
    void resetViews() {
        // Only cards flagged isFlyingOff are reset. reset does not redraw, so each card shows its
        // new angle at the next draw.
        animationCount = 0;
        Iterator<BaseSlideView> it = animatedViews.iterator();
        while (it.hasNext()) {
            BaseSlideView view = it.next();
            if (view.isFlyingOff) {
                view.reset();
            }
        }
    }

    public void onPause() {
        Log.i("TEST", "onPause");
        stopUpdateThread();
    }

    public void onResume() {
        // Re-sends the stored counts, returns every card to its resting angle and redraws. Each
        // resume starts a new ThemeRunnable thread, while startUpdateThread reuses an update
        // thread that is still running.
        ScreenUtil.isPaused = false;
        updateCall(callState);
        updateSMS(smsState);
        Log.i("TEST", "onresume");
        if (animatedViews != null) {
            Iterator<BaseSlideView> it = animatedViews.iterator();
            BaseSlideView view = null;
            while (it.hasNext()) {
                view = it.next();
                view.reset();
            }
        }
        startUpdateThread();
        invalidate();

        new Thread(new ThemeRunnable(this)).start();

    }

    /**
     * 设置背景
     */
    public void updateBG(int lockBackground) {
        // 0 keeps the bundled background; any other value removes the background.
        if (lockBackground == 0) {
            setBackgroundResource(R.drawable.bg);
        } else {
            setBackgroundDrawable(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Releases the clock, which unregisters its tick receiver, then resets the progress view and
     * the cards, removes all children and drops the Context.
     */
    public void onDestroy() {

        displayMetrics = null;
        if (dateTimeView != null) {
            dateTimeView.release();
        }
        if (progressView != null) {
            progressView.reset();
        }

        if (animatedViews != null) {
            Iterator<BaseSlideView> it = animatedViews.iterator();
            BaseSlideView view = null;
            while (it.hasNext()) {
                view = it.next();
                view.reset();
            }
        }
        removeAllViews();
        context = null;
    }

    /**
     * 开始
     */
    public void startUpdateThread() {
        // A new UpdateRunnable thread starts only if none exists or the last one has finished, so
        // repeated resumes while it runs add no threads.
        if (updateThread == null || !updateThread.isAlive()) {
            updateThread = new Thread(new UpdateRunnable(this));
            updateThread.start();
        }
    }

    /**
     * 停止
     */
    public void stopUpdateThread() {
        if (updateThread != null && updateThread.isAlive()) {
            // Interrupts the thread and drops the reference, so the next startUpdateThread creates
            // a new one.
            updateThread.interrupt();
            updateThread = null;
        }
    }

}
