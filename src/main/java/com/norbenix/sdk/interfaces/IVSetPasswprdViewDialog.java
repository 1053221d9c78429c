/*
 * View side of the password dialog: it hands over getSetPassword or the getReversOldPassword and
 * getReversNewPassword pair, shows loading, and is told through updataSetSuccess.
 */
package com.norbenix.sdk.interfaces;

import android.app.Activity;

public interface IVSetPasswprdViewDialog {

    Activity getActivity();

    String getSetPassword();

    String getReversOldPassword();

    String getReversNewPassword();

    void showLoading();

    void dismLoading();

    void updataSetSuccess();
}
