package com.evrotia.goscreenlock.theme.card.getjar.view;

/**
 * 延迟两秒后移除启动器<br>
 */
final class ThemeRunnable implements Runnable {

    /** 根视图控件 */
    final RootView view;

    /**
     * @param view
     *            根视图控件
     */
    ThemeRunnable(RootView view) {
        this.view = view;
    }

    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        view.removeLauncher();
    }

}
