/*
 * Backs the float window with two server calls, each with its own lock that is cleared only in
 * onLockOpen. getIconListData fetches the menu list from GET_FLOAT_LIST_URL and opens the list
 * dialog when errno is "0" and the list is present. getTishiMessage asks GET_NEW_MSG_URL for new
 * messages and shows the hint icon once any entry has a positive count, unless the user's stored
 * fb flag is 1. Both send the public params plus the current login token, so a user must be set in
 * BeanUtils first.
 */
package com.norbenix.sdk.presenter;

import android.text.TextUtils;

import com.norbenix.sdk.bean.FlaotIconListBean;
import com.norbenix.sdk.bean.GetNewMsgBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVFloatWindow;
import com.norbenix.sdk.jsbridge.BaseJsBridge;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SharedPreferencesUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 悬浮窗：获取功能列表、新消息提示
 */
public class PFloatWindow extends BaseJsBridge {
    public IVFloatWindow ivFloatWindow;
    /**
     * Blocks a second list request while one is pending, so repeated taps start only one request.
     */
    public boolean getIconListLock = false;
    /**
     * Kept separate from getIconListLock, so the list request and the message check can be out at
     * the same time.
     */
    public boolean getTishiLock = false;

    public PFloatWindow(IVFloatWindow ivFloatWindow) {
        this.ivFloatWindow = ivFloatWindow;
    }

    /**
     * 获取悬浮窗功能列表
     */
    public void getIconListData() {
        if (getIconListLock) {
            return;
        }
        getIconListLock = true;
        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
        pubicPrams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
        NetUtils.getString(UrlUtils.GET_FLOAT_LIST_URL, FlaotIconListBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                if (object != null) {
                    FlaotIconListBean flaotIconListBean = (FlaotIconListBean) object;
                    String errno = String.valueOf(flaotIconListBean.getErrno());
                    String msg = String.valueOf(flaotIconListBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        FlaotIconListBean.DataBeanX data = flaotIconListBean.getData();
                        // An empty list still opens the dialog. Only null data or a null list
                        // falls back to the toast.
                        if (data != null && data.getList() != null) {
                            ivFloatWindow.openFloatIconListDia(data);
                        } else {
                            ToastUtils.showText("返回结果出错,数据为空");
                        }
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
                getIconListLock = false;
            }
        });
    }

    /**
     * 获取新消息，有新消息且该用户未打开过菜单时显示提示图标
     */
    public void getTishiMessage() {
        if (getTishiLock) {
            return;
        }
        getTishiLock = true;
        // Captured before the request, so the fb key in the callback uses this user's id.
        final UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
        pubicPrams.put("login_token", userInforBean.getUser_token());
        NetUtils.getString(UrlUtils.GET_NEW_MSG_URL, GetNewMsgBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                // Unlike getIconListData, a null body here ends without a toast.
                if (object != null) {
                    GetNewMsgBean getNewMsgBean = (GetNewMsgBean) object;
                    String errno = String.valueOf(getNewMsgBean.getErrno());
                    String msg = String.valueOf(getNewMsgBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        List<GetNewMsgBean.DataBean> data = getNewMsgBean.getData();
                        if (data == null) {
                            return;
                        }
                        // FloatWindow 打开菜单时记下 "fb"+user_id
                        if (SharedPreferencesUtils.getInt(ivFloatWindow.getActivity(), "fb" + userInforBean.getUser_id()) == 1) {
                            return;
                        }
                        for (GetNewMsgBean.DataBean dataBean : data) {
                            // The first positive count is enough: the icon is shown once and the
                            // loop stops. If every count is 0, nothing changes, and hintTishiIcon
                            // is not called here.
                            if (dataBean.getCount() > 0) {
                                ivFloatWindow.showTishiIcon();
                                return;
                            }
                        }
                    } else {
                        ToastUtils.showText("" + msg);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                ToastUtils.showText("" + msg);
            }

            @Override
            public void onLockOpen() {
                getTishiLock = false;
            }
        });
    }
}
