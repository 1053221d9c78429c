/*
 * Receives the x and y of a touch-down on a custom layout.
 */
package com.norbenix.sdk.interfaces;

/**
 * 布局按下时的屏幕坐标
 */
public interface OnCustomLayoutActionTouchListener {

    void touchDown(float x, float y);
}
