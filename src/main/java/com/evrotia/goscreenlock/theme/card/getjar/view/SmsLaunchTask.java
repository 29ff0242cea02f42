package com.evrotia.goscreenlock.theme.card.getjar.view;

import com.evrotia.goscreenlock.theme.card.getjar.Launcher;

/**
 * 启动短信应用程序<br>
 */
final class SmsLaunchTask implements Runnable {

    /** 图像视图控件 */
    final SmsView view;

    /**
     * @param view
     *            图像视图控件
     */
    SmsLaunchTask(SmsView view) {
        this.view = view;
    }

    public void run() {
        Launcher.launch(view.context, "sms");
    }

}
