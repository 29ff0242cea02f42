/*
 * Queued by queryNextAlarm when an alarm is set; it shows the alarm text only while the clock
 * content is visible, and otherwise leaves it as is.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.view.View;

final class ShowAlarmTask implements Runnable {
	final DateTimeView dateTimeView;
	
	ShowAlarmTask(DateTimeView dateTimeView) {
		this.dateTimeView = dateTimeView;
	}
	
	@Override
	public final void run() {
		if (dateTimeView.alarmText != null) {
			if (dateTimeView.visible) {
				dateTimeView.alarmText.setVisibility(View.VISIBLE);
			}
		}

	}
}
