/*
 * Holds every server endpoint as a static string built on the configured base_url. All fields are
 * computed once, when the class is first used.
 */
package com.norbenix.sdk.utils;

import com.norbenix.sdk.application.Game668SdkApplication;

/**
 * Every server address the SDK calls, built on the config's base_url.
 */
public class UrlUtils {
    /**
     * Game668SdkApplication.s668wanconfig must already be loaded when UrlUtils is first touched,
     * because this initializer reads it. If it is not, class initialization fails.
     */
    public static String BASE_URL = Game668SdkApplication.s668wanconfig.getBase_url();

    /**
     * Each endpoint is concatenated once from the value BASE_URL has at class load; for example,
     * base_url "B" gives "B/sdk/init". Assigning BASE_URL later does not change these fields.
     */
    public static String SDK_INIT_URL = BASE_URL + "/sdk/init";
    public static String PASSWORD_LOGIN_URL = BASE_URL + "/user/login";
    public static String TOKEN_LOGIN_URL = BASE_URL + "/user/tokenLogin";
    public static String MOBILE_LOGIN_URL = BASE_URL + "/user/mobileLogin";
    public static String GET_CODE_URL = BASE_URL + "/sms/send";
    public static String REGEST_LOGIN_URL = BASE_URL + "/user/register";
    public static String GET_RAND_ACCOUNT_URL = BASE_URL + "/user/randAccount";
    public static String GET_USER_INFOR_URL = BASE_URL + "/user/info";
    public static String SET_PASSWORD_URL = BASE_URL + "/user/setPassword";
    public static String RESET_PASSWORD_URL = BASE_URL + "/user/resetPassword";
    public static String BINDING_MOBILE_URL = BASE_URL + "/user/bindMobile";
    public static String UNBINDING_MOBILE_FIND_YZM_URL = BASE_URL + "/user/unbindMobile";
    public static String CHANGE_MOBILE_URL = BASE_URL + "/user/changeMobile";
    public static String SET_REALLYNAME_OFF = BASE_URL + "/user/realNameOff";
    public static String SET_REAL_NAME_URL = BASE_URL + "/user/realName";
    public static String GET_FLOAT_LIST_URL = BASE_URL + "/float/list";
    public static String GET_NEW_MSG_URL = BASE_URL + "/float/newMsg";
    public static String GET_CHART_URL = BASE_URL + "/service/chart";
    public static String GET_CUS_SERVER_INFOR = BASE_URL + "/service/info";
    public static String UP_ROLE_INFOR = BASE_URL + "/role/up";
    public static String EXIT_INFOR_URL = BASE_URL + "/sdk/exit";
    public static String ASK_ORDER = BASE_URL + "/pay/askOrder";
    public static String PAY_CENTER = BASE_URL + "/pay/center";
    public static String AD_SHOW = BASE_URL + "/ad/show";
    public static String AD_CLICK = BASE_URL + "/ad/click";
    public static String LOGIN_IN_LOG_UPDATA = BASE_URL + "/log/login";
    public static String LOGIN_OUT_LOG_UPDATA = BASE_URL + "/log/logout";
    /**
     * The crash endpoint comes from CrashHandler and not from BASE_URL.
     */
    public static String SDK_CRASH = CrashHandler.SDK_CRASH;
    public static String SHOW_NOTICE = BASE_URL + "/sdk/notice";
    public static String SHOW_EMPTY_NOTICE = BASE_URL + "/page/emptyNotice";
    public static String SHOW_VERIFICATION_NOTICE = BASE_URL + "/page/verification";
    public static String OPEN_DEAL = BASE_URL + "/page/deal";
    public static String OPEN_YSZC = BASE_URL + "/page/privacy";
    public static String OPEN_FIND_PASSWORD = BASE_URL + "/page/findPassword";
    /**Set at run time from the init reply: the folder that holds the float icon images.*/
    public static String GET_FLOAT_ICON_URL = "";
}
