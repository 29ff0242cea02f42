/*
 * Queued by queryNextAlarm when no alarm is set; it hides the alarm text, keeping its space, if
 * the view still holds that text.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.view.View;

final class HideAlarmTask implements Runnable {
	final DateTimeView dateTimeView;
	
	HideAlarmTask(DateTimeView dateTimeView) {
		this.dateTimeView = dateTimeView;
	}
	
	@Override
	public final void run() {
		if (dateTimeView.alarmText != null) {
			dateTimeView.alarmText.setVisibility(View.INVISIBLE);
		}
	}
}
