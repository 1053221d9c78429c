/*
 * Holds the SDK's process-wide shared state in one lazily created instance: statistics parameters,
 * the logged-in user, the current role and the game's callback listener. The statistic, user and
 * role objects start as empty instances, so their getters return non-null unless a setter stores
 * null. The callback listener stays null until setSdkCallbackListener is called.
 */
package com.norbenix.sdk.utils;


import com.norbenix.sdk.bean.RoleInfo;
import com.norbenix.sdk.bean.Statistic;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.SdkCallbackListener;

/**
 * 全局数据: 统计参数, 当前登录用户, 角色信息, 游戏的回调
 */
public class BeanUtils {
    public static BeanUtils beanUtils;

    public Statistic statistic = new Statistic();
    public UserInforBean userInforBean = new UserInforBean();
    public RoleInfo roleInfo = new RoleInfo();
    public SdkCallbackListener sdkCallbackListener;

    public static BeanUtils getInstance() {
        if (beanUtils == null) {
            synchronized (BeanUtils.class) {
                if (beanUtils == null) {
                    beanUtils = new BeanUtils();
                }
            }
        }
        return beanUtils;
    }

    /**
     * There is no setter, so callers fill this shared Statistic object in place.
     */
    public Statistic getStatistic() {
        return statistic;
    }

    public UserInforBean getUserInforBean() {
        return userInforBean;
    }

    public void setUserInforBean(UserInforBean userInforBean) {
        this.userInforBean = userInforBean;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public SdkCallbackListener getSdkCallbackListener() {
        return sdkCallbackListener;
    }

    public void setSdkCallbackListener(SdkCallbackListener sdkCallbackListener) {
        this.sdkCallbackListener = sdkCallbackListener;
    }
}
