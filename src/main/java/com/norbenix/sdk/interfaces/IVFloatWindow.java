/*
 * View side of PFloatWindow: it receives the fetched menu list and shows or hides the new-message
 * icon.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

import com.norbenix.sdk.bean.FlaotIconListBean;

public interface IVFloatWindow {

    Activity getActivity();

    void openFloatIconListDia(FlaotIconListBean.DataBeanX dataBeanX);

    /**显示新消息提示*/
    void showTishiIcon();

    void hintTishiIcon();
}
