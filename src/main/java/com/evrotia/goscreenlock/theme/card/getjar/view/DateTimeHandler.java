/*
 * Plain Handler with no overrides, used by DateTimeView to post its alarm show, hide and refresh
 * tasks.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.os.Handler;

/**
 * 日期处理句柄
 */
final class DateTimeHandler extends Handler {
	final DateTimeView dateTimeView;
	
	DateTimeHandler(DateTimeView dateTimeView) {
		this.dateTimeView = dateTimeView;
	}

}
