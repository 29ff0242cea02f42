package com.evrotia.goscreenlock.theme.card.getjar.view;

import com.evrotia.goscreenlock.theme.card.getjar.Launcher;

/**
 * 启动电话功能<br>
 */
final class PhoneLaunchTask implements Runnable {

    /** 电池显示视图控件 */
    final BatteryView view;

    /**
     * @param view
     *            电池显示视图控件
     */
    PhoneLaunchTask(BatteryView view) {
        this.view = view;
    }

    public void run() {
        Launcher.launch(view.context, "phone");
    }

}
