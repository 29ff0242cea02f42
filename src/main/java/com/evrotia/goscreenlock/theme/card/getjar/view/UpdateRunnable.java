package com.evrotia.goscreenlock.theme.card.getjar.view;

import com.evrotia.goscreenlock.theme.card.getjar.view.animation.Resettable;

/**
 * 更新视图<br>
 */
final class UpdateRunnable implements Runnable {

    /** 根视图 */
    final RootView view;

    /**
     * @param view
     *            根视图
     */
    UpdateRunnable(RootView view) {
        this.view = view;
    }

    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                view.animationCount++;

                if (view.animationCount > 100) {
                    view.resetViews();
                }

                for (Resettable view : this.view.views) {
                    view.tick();
                }

                this.view.postInvalidate();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
    }

}
