package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.content.Intent;

/**
 * 发送解锁广播<br>
 */
final class UnlockBroadcastTask implements Runnable {

	/** 图像视图控件 */
	final CallView view;

	/**
	 * @param view
	 *            图像视图控件
	 */
	UnlockBroadcastTask(CallView view) {
		this.view = view;
	}

	public void run() {
		Context context = view.context;
		Intent intent = new Intent("com.evrotia.goscreenlock.unlock");
		intent.putExtra("theme", context.getPackageName());
		context.sendBroadcast(intent);
	}

}
