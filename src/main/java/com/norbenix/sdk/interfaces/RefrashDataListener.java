/*
 * Single callback that a dialog hands out so a presenter can trigger its reload.
 */
package com.norbenix.sdk.interfaces;

/**
 * 数据变化后刷新
 */
public interface RefrashDataListener {

    void onRefrash();
}
