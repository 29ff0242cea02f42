/*
 * Keeps the DateTimeView it was built with and sends empty message 0 to that view's clockHandler
 * for any broadcast it receives. The clock test shows the rebuild happens once the main looper is
 * idled and yields new hour views.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 时间滴答接收器: each ACTION_TIME_TICK asks the clock's handler to rebuild time and date.
 */
final class TimeTickReceiver extends BroadcastReceiver {

    final DateTimeView dateTimeView;

    TimeTickReceiver(DateTimeView dateTimeView) {
        this.dateTimeView = dateTimeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dateTimeView.clockHandler.sendEmptyMessage(0);
    }
}
