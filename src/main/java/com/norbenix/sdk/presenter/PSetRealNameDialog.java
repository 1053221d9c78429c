/*
 * Submits a real-name check for the current user. setRealName hides the keyboard and requires both
 * fields. It waits for the network by retrying when the no-network dialog is dismissed. It then
 * either opens WebViewYzDialog and submits with the token that comes back, or submits at once with
 * an empty token. postRealName posts the name, ID number and token, with the login token, to
 * SET_REAL_NAME_URL under setRealNameLock. Errno 1023 turns on the view's verify-first flag.
 */
package com.norbenix.sdk.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norbenix.sdk.activity.WebViewYzDialog;
import com.norbenix.sdk.bean.RealNameBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVSetRealNameDialog;
import com.norbenix.sdk.interfaces.OnLoginYZBackListener;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;

/**
 * 实名认证
 */
public class PSetRealNameDialog {
    public IVSetRealNameDialog ivSetRealNameDialog;
    /**
     * Guards postRealName only. It is cleared, together with the loading dialog, in onLockOpen.
     */
    public boolean setRealNameLock = false;

    public PSetRealNameDialog(IVSetRealNameDialog ivSetRealNameDialog) {
        this.ivSetRealNameDialog = ivSetRealNameDialog;
    }

    /**
     * 提交实名认证，需要时先经过验证页面
     */
    public void setRealName() {
        ivSetRealNameDialog.hideKeyboard();
        // Kept final so the verification callback can use them. Edits made in the form afterwards
        // do not change this submit.
        final String realName = ivSetRealNameDialog.getRealName();
        final String realNameNum = ivSetRealNameDialog.getRealNameNum();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(realNameNum)) {
            ToastUtils.showText("姓名和身份证号不能为空");
            return;
        }
        if (!CommUtils.isNetworkConnected(ivSetRealNameDialog.getActivity())) {
            DialogUtils.showNotNet(ivSetRealNameDialog.getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The retry re-reads the fields and checks them and the network again from the
                    // start.
                    setRealName();
                }
            });
            return;
        }
        if (ivSetRealNameDialog.getIsShowYz()) {
            WebViewYzDialog.getIntence(ivSetRealNameDialog.getActivity(), new OnLoginYZBackListener() {
                @Override
                public void onBack(String yz_token) {
                    postRealName(realName, realNameNum, yz_token);
                }
            }).showDia();
        } else {
            // Without verification, the token is sent as an empty string rather than left out.
            postRealName(realName, realNameNum, "");
        }
    }

    private void postRealName(String realName, String realNameNum, String verificationJson) {
        if (setRealNameLock) {
            return;
        }
        setRealNameLock = true;
        ivSetRealNameDialog.showLoading();
        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
        pubicPrams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
        pubicPrams.put("real_name", realName);
        pubicPrams.put("id_card", realNameNum);
        pubicPrams.put("verification_value", verificationJson);
        NetUtils.postString(UrlUtils.SET_REAL_NAME_URL, RealNameBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                if (object != null) {
                    RealNameBean realNameBean = (RealNameBean) object;
                    String errno = String.valueOf(realNameBean.getErrno());
                    String msg = String.valueOf(realNameBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        RealNameBean.DataBean data = realNameBean.getData();
                        if (data != null) {
                            // The status is passed on as text; String.valueOf turns a null status
                            // into "null".
                            ivSetRealNameDialog.updataRealNameInfor(String.valueOf(data.getStatus()));
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
                    } else if (TextUtils.equals("1023", errno)) {
                        // 需要先经过验证页面
                        ivSetRealNameDialog.setIsShowYz(true);
                        // With the flag now set, the next setRealName opens WebViewYzDialog before
                        // posting. This reply itself only shows msg.
                        ToastUtils.showText("" + msg);
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                } else {
                    ToastUtils.showText("数据为空,请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("" + msg);
            }

            @Override
            public void onLockOpen() {
                setRealNameLock = false;
                ivSetRealNameDialog.dismissLoading();
            }
        });
    }
}
