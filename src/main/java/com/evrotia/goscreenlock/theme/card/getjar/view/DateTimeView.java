/*
 * Builds a lock-screen clock entirely in code. A clockLayout holds a row of large time digits, a
 * date and weekday row below it, an alarm row below that, and a charging label beside the time.
 * updateTime, updateDate and updateAlarm each throw away their old row and create new views rather
 * than changing text, so every call allocates a fresh set. init registers a time-tick receiver and
 * builds everything once. release unregisters it and drops the views. Alarm rows are shown, hidden
 * and rebuilt by Runnables posted through uiHandler.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeView extends RelativeLayout {

    /**
     * These ids tie RelativeLayout rules such as RIGHT_OF and BELOW to sibling views, so ids used
     * within one layout must stay distinct.
     */
    private int hourTensId = 101;

    private int hourOnesId = 102;

    private int colonId = 103;

    private int minuteTensId = 201;

    private int minuteOnesId = 202;

    private int spareIdF = 203;

    private int timeLayoutId = 299;

    private int dateLayoutId = 399;

    private int alarmLayoutId = 499;

    private int dateTextId = 301;

    private int weekdayTextId = 302;

    private int alarmIconId = 401;

    private int alarmTextId = 402;

    private int spareIdN = 501;

    private int spareIdO = 502;

    private int spareIdP = 503;

    private int spareIdQ = 504;

    /**
     * Created at field initialisation, before init runs, so queryNextAlarm can post through it
     * from the first updateAlarm call. It posts to the Looper of the thread that constructs this
     * view.
     */
    private Handler uiHandler = new DateTimeHandler(this);

    private String nextAlarmText = null;

    private int batteryLevel = 0;

    /**
     * Last value given to setContentVisible. It and alarmText are package-visible so ShowAlarmTask
     * and RefreshAlarmTask can keep the alarm row hidden while content is hidden.
     */
    boolean visible = true;

    // 上下文环境
    private Context mContext = null;

    // 图标等
    TextView alarmText = null;

    private ImageView alarmIcon = null;

    // 布局容器
    private RelativeLayout dateLayout = null;

    private RelativeLayout timeLayout = null;

    /**
     * Package-visible; ClockTickHandler checks it for null, so ticks after release do nothing.
     */
    RelativeLayout clockLayout = null;

    RelativeLayout alarmLayout = null;

    // 文本
    private TextView dateText = null;

    private TextView weekdayText = null;

    private TextView hourTensText = null;

    private TextView hourOnesText = null;

    private TextView minuteTensText = null;

    private TextView minuteOnesText = null;

    private ImageView spareIcon = null;

    private TextView colonText = null;

    // 是否为小屏幕
    private boolean isSmallScreen = false;

    // 是否为大屏幕
    private boolean isLargeScreen = false;

    /**
     * Registered in init and unregistered only in release.
     */
    private BroadcastReceiver timeTickReceiver = null;

    Handler clockHandler = null;
    private TextView batteryText;

    public DateTimeView(Context context) {
        super(context);
        init(context);
    }

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Same width thresholds as BaseSlideView: under 400 px is small, over 500 px is large.
        if (ScreenUtil.screenWidth < 400) {
            isSmallScreen = true;
        } else if (ScreenUtil.screenWidth > 500) {
            isLargeScreen = true;
        }
        timeTickReceiver = new TimeTickReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // This registration stays with the Context until release unregisters it.
        mContext.registerReceiver(timeTickReceiver, filter);
        clockHandler = new ClockTickHandler(this);

        removeView(clockLayout);
        clockLayout = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        clockLayout.setLayoutParams(layoutParams);
        addView(clockLayout);

        // The time row is built first, then the date row BELOW it and the alarm row BELOW the
        // date, each placed by the id of the row above.
        updateTime();
        updateDate();
        updateAlarm();

        batteryText = new TextView(mContext);
        // The label sits right of the time block with bottoms aligned, and
        // setChargingVisible toggles it.
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bp.bottomMargin = ScreenUtil.toPixels(15.0F);
        bp.addRule(RelativeLayout.RIGHT_OF, timeLayoutId);
        bp.addRule(RelativeLayout.ALIGN_BOTTOM, timeLayoutId);
        batteryText.setLayoutParams(bp);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.toPixels(10.0F));
        // -65794 is 0xFFFEFEFE, an opaque near-white.
        batteryText.setTextColor(-65794);
        clockLayout.addView(batteryText);
    }

    /**
     * Each call replaces timeLayout in clockLayout with a new one holding five new TextViews, so a
     * caller such as ClockTickHandler gets a full rebuild of the digits.
     */
    public final void updateTime() {
    	String hoursText;
        String tensHoursText;
        String onesHoursText;
        String minutesText;
        String tensMinutesText;
        String onesMinutesText;

        Date d = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        // 绘制小时
        if (RootView.is24Hour == 0) {
            // is24Hour 0 selects the 12-hour clock: Calendar.HOUR (0–11), where noon and midnight
            // show as 12. Any other value selects HOUR_OF_DAY (0–23).
            int hour = calendar.get(Calendar.HOUR);
            hoursText = String.valueOf(hour == 0 ? 12 : hour);
        } else {
            hoursText = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        }
        // Hours always show two digits: 7 becomes "0" and "7", 23 becomes "2" and "3", and in
        // 12-hour mode midnight shows "1" and "2".
        if (hoursText.length() < 2) {
            tensHoursText = "0";
            onesHoursText = hoursText.substring(0);
        } else {
            tensHoursText = hoursText.substring(0, 1);
            onesHoursText = hoursText.substring(1);
        }
        RelativeLayout.LayoutParams layoutParams = null;

        // 时间布局容器创建
        clockLayout.removeView(timeLayout);
        timeLayout = new RelativeLayout(mContext);


        RelativeLayout.LayoutParams timeLayoutLP = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Offsets scale with the screen: on 480×800 the block sits 40 px from the top and 24 px
        // from the left. The negative bottom margin pulls the date row up closer to the digits.
        timeLayoutLP.topMargin = ScreenUtil.screenHeight / 20;
        timeLayoutLP.bottomMargin = -ScreenUtil.toPixels(10.0F);
        timeLayoutLP.leftMargin = ScreenUtil.screenWidth / 20;
        timeLayout.setLayoutParams(timeLayoutLP);
        // This id lets the date row and the battery label position themselves against this block.
        timeLayout.setId(timeLayoutId);
        clockLayout.addView(timeLayout);

        // 绘制小时的个位+十位
        timeLayout.removeView(hourTensText);
        hourTensText = new TextView(mContext);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        hourTensText.setLayoutParams(layoutParams);
        hourTensText.setText(tensHoursText);
        // Digit sizes are in sp, so they follow the user's font scale, unlike the battery label,
        // which is sized in px.
        hourTensText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        hourTensText.setTextColor(Color.WHITE);
        hourTensText.setTypeface(Typeface.DEFAULT_BOLD);
        hourTensText.setId(hourTensId);
        timeLayout.addView(hourTensText);

        timeLayout.removeView(hourOnesText);
        hourOnesText = new TextView(mContext);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Each digit sits right of the one before it and aligns its top with the hour tens digit,
        // either directly or through the minute tens digit.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, hourTensId);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, hourTensId);
        hourOnesText.setLayoutParams(layoutParams);
        hourOnesText.setText(onesHoursText);
        hourOnesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        hourOnesText.setTextColor(Color.WHITE);
        hourOnesText.setTypeface(Typeface.DEFAULT_BOLD);
        hourOnesText.setId(hourOnesId);
        timeLayout.addView(hourOnesText);

        timeLayout.removeView(colonText);
        colonText = new TextView(mContext);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, hourTensId);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, hourOnesId);
        colonText.setLayoutParams(layoutParams);
        colonText.setText(":");
        // 冒号
        colonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        // 冒号
        colonText.setTextColor(Color.WHITE);
        colonText.setTypeface(Typeface.DEFAULT_BOLD);
          colonText.setId(colonId);
        timeLayout.addView(colonText);

        // 绘制分钟
        minutesText = String.valueOf(calendar.get(Calendar.MINUTE));
        // Uses the same split as the hours: minute 5 becomes "0" and "5".
        if (minutesText.length() < 2) {
            tensMinutesText = "0";
            onesMinutesText = minutesText.substring(0);
        } else {
            tensMinutesText = minutesText.substring(0, 1);
            onesMinutesText = minutesText.substring(1);
        }

        timeLayout.removeView(minuteTensText);
        minuteTensText = new TextView(mContext);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, hourTensId);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, colonId);
        minuteTensText.setLayoutParams(layoutParams);
        minuteTensText.setText(tensMinutesText);
        minuteTensText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        minuteTensText.setTextColor(Color.WHITE);
        minuteTensText.setTypeface(Typeface.DEFAULT_BOLD);
        minuteTensText.setId(minuteTensId);
        timeLayout.addView(minuteTensText);

        timeLayout.removeView(minuteOnesText);
        minuteOnesText = new TextView(mContext);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, minuteTensId);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, minuteTensId);
        minuteOnesText.setLayoutParams(layoutParams);
        minuteOnesText.setText(onesMinutesText);
        minuteOnesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        minuteOnesText.setTextColor(Color.WHITE);
        minuteOnesText.setTypeface(Typeface.DEFAULT_BOLD);
        minuteOnesText.setId(minuteOnesId);
        timeLayout.addView(minuteOnesText);

    }

    /**
     * Rebuilds dateLayout from scratch under the time block and left-aligned with it, holding the
     * date text with the weekday to its right.
     */
    final void updateDate() {
        Date d = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        clockLayout.removeView(dateLayout);
        dateLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, timeLayoutId);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, timeLayoutId);
        dateLayout.setLayoutParams(layoutParams);

        dateLayout.setId(dateLayoutId);
        clockLayout.addView(dateLayout);

        // 绘制日期及月份
        dateLayout.removeView(dateText);
        dateText = new TextView(mContext);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dateText.setLayoutParams(layoutParams);
        String pattern = RootView.dateFormat;
        // A missing pattern or the value "default" falls back to yyyy-MM-dd; any other value goes
        // to ScreenUtil.formatDate as given.
        if (pattern == null) {
            pattern = "yyyy-MM-dd";
        } else if(pattern != null && pattern.equals("default")) {
            pattern = "yyyy-MM-dd";
        }
        // 日期
        String formattedDate = ScreenUtil.formatDate(pattern, mContext);
        // The two trailing spaces keep the weekday, placed RIGHT_OF this view, from touching the
        // date.
        dateText.setText(formattedDate + "  ");
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dateText.setTextColor(-65794);
        dateText.setId(dateTextId);
        dateLayout.addView(dateText);

        // 绘制周
        dateLayout.removeView(weekdayText);
        weekdayText = new TextView(mContext);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, dateTextId);
        weekdayText.setLayoutParams(layoutParams);
		String weekday;

		String chineseWeekDays[] = { "星期日", "星期一", "星期二", "星期三", "星期四",
				"星期五", "星期六" };
		String englishWeekDays[] = { "Sun.", "Mon.", "Tues.", "Wed.", "Thur.",
				"Fri.", "Sat." };

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6, which
		// matches both arrays because both list Sunday first.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0; // 确保取值正确

		// The weekday language follows ScreenUtil.isChineseLocale; every other locale gets the
		// English abbreviations.
		if(ScreenUtil.isChineseLocale(mContext))
			weekday = chineseWeekDays[w];
		else
			weekday = englishWeekDays[w];

		weekdayText.setText(weekday);

        weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        weekdayText.setTextColor(-65794);
        weekdayText.setId(weekdayTextId);
        dateLayout.addView(weekdayText);

    }

    /**
     * 更新闹钟界面
     */
    final void updateAlarm() {
        // Each call creates a new alarmLayout and adds it to clockLayout without removing an
        // earlier one; RefreshAlarmTask removes the old row before calling this. The icon and text
        // are always added, but they get the alarm drawable and text only when queryNextAlarm
        // finds an alarm. Otherwise the text stays empty and a hide task is queued.
        if (mContext != null) {
            alarmLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, dateLayoutId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, dateLayoutId);
            alarmLayout.setLayoutParams(layoutParams);
            alarmLayout.setId(alarmLayoutId);

            alarmIcon = new ImageView(mContext);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            alarmIcon.setLayoutParams(layoutParams);
            alarmIcon.setId(alarmIconId);

            alarmText = new TextView(mContext);
            alarmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            alarmText.setTextColor(-65794);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, alarmIconId);
            alarmText.setLayoutParams(layoutParams);
            alarmText.setId(alarmTextId);

            if (queryNextAlarm()) {
                alarmIcon.setBackgroundResource(R.drawable.alarm);
                alarmText.setText(" " + nextAlarmText + "  ");
            }

            alarmLayout.addView(alarmIcon);
            alarmLayout.addView(alarmText);
            clockLayout.addView(alarmLayout);
        }

    }

    /**
     * Reads NEXT_ALARM_FORMATTED into nextAlarmText and treats null, or any value of two
     * characters or fewer, as no alarm. It queues HideAlarmTask or ShowAlarmTask on uiHandler and
     * returns true only in the show case. The queued task runs later, on the handler's thread.
     */
    private boolean queryNextAlarm() {
        if (mContext != null) {
            nextAlarmText = Settings.System.getString(mContext.getContentResolver(),
                    android.provider.Settings.System.NEXT_ALARM_FORMATTED);
        }

        if (uiHandler != null) {
            if (nextAlarmText == null || nextAlarmText.equals("")
                    || nextAlarmText.length() <= 2) {
                uiHandler.post(new HideAlarmTask(this));
            } else {
                uiHandler.post(new ShowAlarmTask(this));
                return true;

            }
        }
        return false;
    }

    /**
     * Called from RootView.refreshAlarm. When an alarm exists and the value is all digits
     * according to ScreenUtil.isNumeric, the value is read as epoch milliseconds and reformatted
     * into nextAlarmText as a short weekday plus 24-hour time, such as "Mon 07:30" in an English
     * locale. A RefreshAlarmTask is then queued to rebuild the alarm row.
     */
    public final void refreshAlarmText() {
        if (queryNextAlarm() && alarmLayout != null && mContext != null) {
            if (ScreenUtil.isNumeric(nextAlarmText)) {
                long timeInMillis = Long.parseLong(nextAlarmText);
                Date date = new Date(timeInMillis);
                SimpleDateFormat dateFormat = new SimpleDateFormat("EE HH:mm");
                nextAlarmText = dateFormat.format(date);
            }

            if (uiHandler != null) {
                uiHandler.post(new RefreshAlarmTask(this));
            }
        }
    }

    /**
     * Stores the flag for the alarm tasks and toggles the time, date and alarm rows between
     * VISIBLE and INVISIBLE, so hidden rows keep their space. The battery label is left as it is.
     */
    public final void setContentVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            if (timeLayout != null) {
                timeLayout.setVisibility(View.VISIBLE);
            }
            if (dateLayout != null) {
                dateLayout.setVisibility(View.VISIBLE);
            }

            if (alarmLayout != null) {
                alarmLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (timeLayout != null) {
                timeLayout.setVisibility(View.INVISIBLE);
            }
            if (dateLayout != null) {
                dateLayout.setVisibility(View.INVISIBLE);
            }

            if (alarmLayout != null) {
                alarmLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Unregisters the tick receiver first, then clears every child reference and empties each
     * layout. The null clockLayout stops ClockTickHandler from rebuilding anything afterwards.
     */
    public final void release() {
        mContext.unregisterReceiver(timeTickReceiver);
        alarmText = null;
        alarmIcon = null;
        dateText = null;
        weekdayText = null;

        hourTensText = null;
        hourOnesText = null;
        minuteTensText = null;
        minuteOnesText = null;
        spareIcon = null;
        colonText = null;
        batteryText = null;

        if (dateLayout != null) {
            dateLayout.removeAllViews();
            dateLayout = null;
        }

        if (clockLayout != null) {
            clockLayout.removeAllViews();
            clockLayout = null;
        }
        if (alarmLayout != null) {
            alarmLayout.removeAllViews();
            alarmLayout = null;
        }
        if (timeLayout != null) {
            timeLayout.removeAllViews();
            timeLayout = null;
        }
        removeAllViews();
    }

    /**
     * batteryText is created in init, so it exists right after construction; a level of 57 shows
     * "Charging 57%".
     */
    public final void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        batteryText.setText("Charging " + this.batteryLevel + "%");
    }

    /**
     * Only mode 1 shows the label; any other value hides it and keeps its space.
     */
    public final void setChargingVisible(int mode) {
        if (mode == 1) {
            batteryText.setVisibility(View.VISIBLE);
        } else {
            batteryText.setVisibility(View.INVISIBLE);
        }
    }
}
