package com.evrotia.goscreenlock.theme.card.getjar.view.animation;

/**
 * 把自身的恢复设置出来<br>
 */
public interface Resettable {

    void tick();
}
