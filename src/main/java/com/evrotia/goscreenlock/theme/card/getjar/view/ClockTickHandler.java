/*
 * Handler that, on any message, rebuilds its DateTimeView's time and date rows, unless release()
 * has already cleared clockLayout.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.os.Handler;
import android.os.Message;

final class ClockTickHandler extends Handler {
	final DateTimeView dateTimeView;
	
	ClockTickHandler(DateTimeView dateTimeView) {
		this.dateTimeView = dateTimeView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (dateTimeView.clockLayout != null) {
			dateTimeView.updateTime();
			dateTimeView.updateDate();
		}
	}
}
