/*
 * Asks the server which menu sections have new messages and marks them on the float menu dialog.
 * getTishiMessage, guarded by getTishiLock, sends the public params plus the login token to
 * GET_NEW_MSG_URL. For each entry with a positive count, it shows the gift or notice hint unless
 * that user's stored flag is 1. It stores the combined result as a bit mask in
 * CommUtils.CHILD_SHOW. A user must already be set in BeanUtils, since the user id and token are
 * read before the request.
 */
package com.norbenix.sdk.presenter;

import android.text.TextUtils;

import com.norbenix.sdk.bean.GetNewMsgBean;
import com.norbenix.sdk.interfaces.HttpCallBackListener;
import com.norbenix.sdk.interfaces.IVFloatIconListDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.NetUtils;
import com.norbenix.sdk.utils.PramsUtils;
import com.norbenix.sdk.utils.SharedPreferencesUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 悬浮菜单：礼包、公告的新消息提示
 */
public class PFloatIconListDialog {
    /**
     * 新消息的 key：礼包、公告
     */
    public static final String KEY_GIFT = "gift";
    public static final String KEY_NOTICE = "notice";
    public IVFloatIconListDialog ivFloatIconListDialog;
    /**
     * Cleared only in onLockOpen, together with the loading dialog. Calls made while it is set do
     * nothing.
     */
    public boolean getTishiLock = false;

    public PFloatIconListDialog(IVFloatIconListDialog ivFloatIconListDialog) {
        this.ivFloatIconListDialog = ivFloatIconListDialog;
    }

    /**
     * 获取提示信息；CHILD_SHOW 1 礼包, 2 公告, 3 两者
     */
    public void getTishiMessage() {
        if (getTishiLock) {
            return;
        }
        getTishiLock = true;
        ivFloatIconListDialog.showLoading();
        // Read once, before the request, so the flag keys built in the callback use this user's
        // id.
        final String user_id = BeanUtils.getInstance().getUserInforBean().getUser_id();
        HashMap<String, String> pubicPrams = PramsUtils.getPubicPrams();
        pubicPrams.put("login_token", BeanUtils.getInstance().getUserInforBean().getUser_token());
        NetUtils.getString(UrlUtils.GET_NEW_MSG_URL, GetNewMsgBean.class, pubicPrams, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object object) {
                if (object != null) {
                    GetNewMsgBean getNewMsgBean = (GetNewMsgBean) object;
                    String errno = String.valueOf(getNewMsgBean.getErrno());
                    String msg = String.valueOf(getNewMsgBean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        List<GetNewMsgBean.DataBean> data = getNewMsgBean.getData();
                        // A null list returns before CHILD_SHOW is written, so the previous value
                        // stays. An empty list writes 0.
                        if (data == null) {
                            return;
                        }
                        // Bit 1 is gift and bit 2 is notice. For example, an unseen gift with
                        // count 3 and an unseen notice with count 2 give 1|2 = 3. Any other key
                        // adds nothing.
                        int childShow = 0;
                        for (GetNewMsgBean.DataBean dataBean : data) {
                            if (dataBean.getCount() <= 0) {
                                continue;
                            }
                            String key = String.valueOf(dataBean.getKey());
                            // 打开过礼包/公告后 FloatIconListDialog 记下 "lbts"/"ggts"+user_id
                            if (TextUtils.equals(KEY_GIFT, key) && SharedPreferencesUtils.getInt(ivFloatIconListDialog.getActivity(), "lbts" + user_id) != 1) {
                                childShow |= 1;
                                ivFloatIconListDialog.showLbTs();
                            } else if (TextUtils.equals(KEY_NOTICE, key) && SharedPreferencesUtils.getInt(ivFloatIconListDialog.getActivity(), "ggts" + user_id) != 1) {
                                childShow |= 2;
                                ivFloatIconListDialog.showGgTs();
                            }
                        }
                        CommUtils.CHILD_SHOW = childShow;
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
                getTishiLock = false;
                ivFloatIconListDialog.dismissLoading();
            }
        });
    }
}
