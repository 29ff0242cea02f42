package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.view.View;

final class RefreshAlarmTask implements Runnable {
	final DateTimeView dateTimeView;
	
	RefreshAlarmTask(DateTimeView dateTimeView) {
		this.dateTimeView = dateTimeView;
	}
	
	@Override
	public final void run() {

		// No-op once release() has nulled alarmLayout and clockLayout. The old row goes before
		// updateAlarm adds a new one, which then takes the current visible flag.
		if (dateTimeView.alarmLayout == null) {
			return;
		}
		dateTimeView.alarmLayout.removeAllViews();
		dateTimeView.clockLayout.removeView(dateTimeView.alarmLayout);
		dateTimeView.alarmLayout = null;
		dateTimeView.updateAlarm();
		if (dateTimeView.alarmLayout != null) {
			if (dateTimeView.visible) {
				dateTimeView.alarmLayout.setVisibility(View.VISIBLE);
			} else {
				dateTimeView.alarmLayout.setVisibility(View.INVISIBLE);
			}

		}
	}
}
