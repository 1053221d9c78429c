/*
 * Loads account details and real-name status for the personal-centre view through
 * IVPersonCenterViewDialog. It posts to UrlUtils endpoints with the public params plus the stored
 * login token. Each request has its own boolean lock, set before posting and cleared in onLockOpen
 * along with hiding the loading indicator, so repeated calls while a request is pending do
 * nothing. Results go back either through updataUserInfor or by opening SetRealNameDialog, and
 * failures become toasts.
 */
package com.norbenix.sdk.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.activity.SetRealNameDialog;
import com.norbenix.sdk.bean.GetUserInforBean;
import com.norbenix.sdk.bean.RealyNameOffBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVPersonCenterViewDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;

public class PPersonCenterViewDialog {
    /**
     * Each lock is cleared only in its own request's onLockOpen.
     */
    public boolean getUserInforLock = false;
    public boolean callRealNameVertifyLock = false;
    public IVPersonCenterViewDialog ivPersonCenterViewDialog;

    public PPersonCenterViewDialog(IVPersonCenterViewDialog ivPersonCenterViewDialog) {
        this.ivPersonCenterViewDialog = ivPersonCenterViewDialog;
    }

    public void getUserInfor() {
        // With no network, a no-network dialog is shown, and dismissing it calls getUserInfor
        // again. That call checks the network again, so the dialog keeps reappearing until a
        // connection is found.
        if (!CommUtils.isNetworkConnected(ivPersonCenterViewDialog.getActivity())) {
            DialogUtils.showNotNet(ivPersonCenterViewDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getUserInfor();
                }
            });
        } else if (!getUserInforLock) {
            // The network check comes before the lock, so offline calls never set it.
            getUserInforLock = true;
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            pubicPrams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
            ivPersonCenterViewDialog.showLoading();
            NetUtils.postString(UrlUtils.GET_USER_INFOR_URL, GetUserInforBean.class, pubicPrams, new HttpCallBackListener() {
                @Override
                public void onSucsess(Object object) {
                    // Three failure toasts: a null result, errno 0 without data, and a non-zero
                    // errno, which shows the server msg.
                    if (object != null) {
                        GetUserInforBean getUserInforBean = (GetUserInforBean) object;
                        String errno = String.valueOf(getUserInforBean.getErrno());
                        String msg = String.valueOf(getUserInforBean.getMsg());
                        if (TextUtils.equals(errno, "0")) {
                            GetUserInforBean.DataBean dataBean = getUserInforBean.getData();
                            if (dataBean != null) {
                                ivPersonCenterViewDialog.updataUserInfor(dataBean);
                            } else ToastUtils.showText("返回结果出错,数据为空");
                        } else ToastUtils.showText("" + msg);
                    } else ToastUtils.showText("数据为空,请求出错,请重试");
                }

                @Override
                public void onError(String errorCode, String msg) {
                    // Network errors show only the message and are not retried.
                    ToastUtils.showText("" + msg);
                }

                @Override
                public void onLockOpen() {
                    // The lock is released whatever the outcome, so the next call can send a new
                    // request.
                    getUserInforLock = false;
                    ivPersonCenterViewDialog.dismLoading();
                }
            });
        }
    }

    /**
     * Same lock pattern as getUserInfor, but without the network check, so an offline call goes
     * straight to the request.
     */
    public void callRealNameVertify() {
        if (!callRealNameVertifyLock) {
            callRealNameVertifyLock = true;
            ivPersonCenterViewDialog.showLoading();
            HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
            pubicPrams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
            NetUtils.postString(UrlUtils.SET_REALLYNAME_OFF, RealyNameOffBean.class, pubicPrams, new HttpCallBackListener() {

                @Override
                public void onSucsess(Object object) {
                    if (object != null) {
                        RealyNameOffBean realyNameOffBean = (RealyNameOffBean) object;
                        String errno = String.valueOf(realyNameOffBean.getErrno());
                        String msg = realyNameOffBean.getMsg();
                        if (TextUtils.equals(errno, "0")) {
                            RealyNameOffBean.DataBean dataBean = realyNameOffBean.getData();
                            if (dataBean != null) {
                                String content = String.valueOf(dataBean.getContent());
                                // Whenever data is present the dialog opens with false and true as
                                // its two flags; is_bind_card and status are not read here.
                                SetRealNameDialog.getIntence(ivPersonCenterViewDialog.getActivity(), content, false, true, ivPersonCenterViewDialog.getRefrashDataListener()).showDia();
                            }
                        } else {
                            ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    // Both the code and the message go into the toast; there is no retry.
                    ToastUtils.showText("errorCode=" + errorCode + "----msg=" + msg);
                }

                @Override
                public void onLockOpen() {
                    callRealNameVertifyLock = false;
                    ivPersonCenterViewDialog.dismLoading();
                }
            });
        }
    }
}
