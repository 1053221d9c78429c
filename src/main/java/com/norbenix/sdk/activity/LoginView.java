/*
 * Shows a non-cancelable login dialog with three panels (password, phone code, registration) and
 * hands user actions to three presenters, which call back through the IVLoginView methods to read
 * input and report results. A static instance is reused while its dialog is showing and dropped on
 * dismiss, so show and dismis both depend on that shared field. Construction builds the dialog,
 * wires every panel to this class as action listener, then opens a loading dialog and requests the
 * saved account list. A login or registration success passes the user id and session token to the
 * SDK callback before the dialog closes and follow-up requests start.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.norbenix.sdk.bean.UserInfor;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.interfaces.IVLoginView;
import com.norbenix.sdk.interfaces.OnLoginActionListener;
import com.norbenix.sdk.interfaces.OnLoginYZBackListener;
import com.norbenix.sdk.presenter.PPasswordLogin;
import com.norbenix.sdk.presenter.PPhoneNumLogin;
import com.norbenix.sdk.presenter.PRegisterLogin;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.UpStartLogUtils;
import com.norbenix.sdk.utils.UrlUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;
import com.norbenix.sdk.view.CustomRelLayout;
import com.norbenix.sdk.view.FloatWindow;
import com.norbenix.sdk.view.PasswordLoginLayout;
import com.norbenix.sdk.view.PhoneNumLoginLayout;
import com.norbenix.sdk.view.RegisterLoginLayout;

import java.util.List;

public class LoginView implements IVLoginView,OnLoginActionListener {


    public final PRegisterLogin pRegisterLogin;
    public final PPhoneNumLogin pPhoneNumLogin;
    public final PPasswordLogin pPasswordLogin;
    public Activity activity;
    public Dialog dialog;
    public Dialog dialogLoading;

    public RegisterLoginLayout registerLoginLayout;
    public PhoneNumLoginLayout phoneNumLoginLayout;
    public PasswordLoginLayout passwordLoginLayout;


    /**
     * Shared instance, set by getIntence and cleared by dismis; show does nothing while it is
     * null.
     */
    public static LoginView loginView;
    public View inflate;
    /**是否自动弹出了登录*/
    public boolean isAutoLogin;

    public LoginView(Activity activity, boolean isAutoLogin) {
        this.activity=activity;
        this.isAutoLogin=isAutoLogin;
        // The presenters must exist before initView, since initData at the end of it already calls
        // pPasswordLogin.
        pRegisterLogin = new PRegisterLogin(this);
        pPhoneNumLogin = new PPhoneNumLogin(this);
        pPasswordLogin = new PPasswordLogin(this);
        initView();
    }

    public static LoginView getIntence(Activity activity, boolean isAutoLogin){


        // A new instance replaces the shared one when none exists or its dialog is hidden; while
        // it is showing, the caller's activity and auto-login flag are ignored and the open
        // instance is returned.
        if(loginView==null||(loginView!=null&&!loginView.dialog.isShowing())){
            loginView=null;
            loginView=new LoginView(activity,isAutoLogin);
        }

        return loginView;
    }

    public void initView() {
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Dismissing lets the phone panel release its resources through destory; the listener
        // relies on setView having found that panel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                phoneNumLoginLayout.destory();
            }
        });

        setView();
    }

    @SuppressLint("NewApi")
    private void setView() {

        // Layout and view ids are looked up by resource name through CommUtils at run time, so
        // these names must match the SDK's resources.
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_login_layout"), null);
        CustomRelLayout ral_login_base_layout = (CustomRelLayout) inflate.findViewById(CommUtils.getVId(activity, "ral_login_base_layout"));
        ViewSizeUtils.setSizeR(activity, ral_login_base_layout, 360, 310, 0, 0, 0, 0);

        passwordLoginLayout = (PasswordLoginLayout) inflate.findViewById(CommUtils.getVId(activity, "password_login_layout"));
        phoneNumLoginLayout = (PhoneNumLoginLayout) inflate.findViewById(CommUtils.getVId(activity, "phone_num_login_layout"));
        registerLoginLayout = (RegisterLoginLayout) inflate.findViewById(CommUtils.getVId(activity, "register_login_layout"));


        // Content is set before listeners and data because initListener needs the three panels
        // found above.
        dialog.setContentView(inflate);
        initListener();
        initData();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void initData() {


        // The loading dialog is created here and kept in dialogLoading so showLoading and
        // dismissLoading can toggle it while the presenters work.
        dialogLoading = DialogUtils.showLoading(activity);
        pPasswordLogin.getListAccont();
    }

    @Override
    public String getUserName() {return passwordLoginLayout.getUserName();}

    @Override
    public String getUserPassword() {return passwordLoginLayout.getUserPassword();}

    @Override
    public String getPhoneNum() {return phoneNumLoginLayout.getPhoneNum();}

    @Override
    public String getPhoneYzmCode() {return phoneNumLoginLayout.getYzCode();}

    @Override
    public String getRegisterName() {
        return registerLoginLayout.getUserName();
    }

    @Override
    public String getRegisterPassword() {
        return registerLoginLayout.getUserPassword();
    }




    public void initListener() {
        registerLoginLayout.setOnActionListener(this);
        phoneNumLoginLayout.setOnActionListener(this);
        passwordLoginLayout.setOnActionListener(this);
    }

    public void show() {
       // Tests the shared field rather than this object, so once dismis has cleared it, an older
       // reference can no longer reopen its dialog.
       if(loginView!=null) {
           if (!dialog.isShowing()) {
               dialog.show();
           }
       }
    }


    public void dismis() {

        // The shared field is cleared only when the dialog was showing, so a second call does
        // nothing and the next getIntence builds a fresh instance.
        if(loginView!=null&&dialog.isShowing()) {
            dialog.dismiss();
            loginView=null;
        }
    }

    @Override
    public void showPasswodLayout() {
        passwordLoginLayout.setVisibility(View.VISIBLE);
        registerLoginLayout.setVisibility(View.GONE);
        phoneNumLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPhoneNumLayout() {
        phoneNumLoginLayout.setVisibility(View.VISIBLE);
        passwordLoginLayout.setVisibility(View.GONE);
        registerLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRegisterLayout() {
        Log.e("updataAccountList", "updataAccountList: 3");
        registerLoginLayout.setVisibility(View.VISIBLE);
        passwordLoginLayout.setVisibility(View.GONE);
        phoneNumLoginLayout.setVisibility(View.GONE);

        // Both register fields empty means nothing was typed or generated yet; only then is a
        // random account requested, so switching back to this panel keeps earlier values.
        String userName = getRegisterName();
        String password = getRegisterPassword();

        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
            pRegisterLogin.getAccountByRand();
        }

    }



    @Override
    public void callKF() {
        Intent intent = new Intent(activity, ChartWebActivity.class);
        String userNameText=getUserName();
        String userName="";
        // A null, blank or literal "null" user name is sent to the customer service page as an
        // empty string.
        if (userNameText!=null&&!TextUtils.isEmpty(userNameText.trim())&&(!TextUtils.equals("null",userNameText))) {

            userName=userNameText;
        }
        intent.putExtra("userName",userName);
        activity.startActivity(intent);
    }

    @Override
    public void findPassword() {
        String userName = getUserName();
        // Same user name check as callKF; without a usable name a toast asks for the account and
        // no page opens.
        if (userName!=null&&!TextUtils.isEmpty(userName.trim())&&(!TextUtils.equals("null",userName))) {
            WebViewDialog.getIntence(activity, CommUtils.getStringId(activity, "w668_zhmm"), UrlUtils.OPEN_FIND_PASSWORD, userName).showDia();
        } else {
            ToastUtils.showText("请输入相应的账号!");
        }
    }

    @Override
    public void showZcxy() {
        WebViewDialog.getIntence(activity, CommUtils.getStringId(activity, "w668_yhxy"), UrlUtils.OPEN_DEAL, "").showDia();
    }

    @Override
    public void showYszc() {
        WebViewDialog.getIntence(activity, CommUtils.getStringId(activity, "w668_yszc"), UrlUtils.OPEN_YSZC, "").showDia();
    }

    @Override
    public void passwordLogin() {
        // The start log is marked before each login attempt; the phone and register paths do the
        // same.
        UpStartLogUtils.getInstance().setUp(true);
        pPasswordLogin.passwordLogin();
    }

    @Override
    public void phoneNumLogin() {
        UpStartLogUtils.getInstance().setUp(true);
        // When the presenter flag is set, the verification web dialog runs first and the login
        // request is sent only from its onBack with the returned token; otherwise an empty token
        // is passed.
        if(pPhoneNumLogin.IS_SHOW_YZM_PHONENUM){
        WebViewYzDialog.getIntence(activity, new OnLoginYZBackListener() {
            @Override
            public void onBack(String yz_token) {
                pPhoneNumLogin.phoneNumLogin(yz_token);
            }
        }).showDia();
        }else{
            pPhoneNumLogin.phoneNumLogin("");
        }

    }

    @Override
    public void postGetCode() {
        pPhoneNumLogin.getYzmCode();
    }

    @Override
    public void registerLogin() {
        UpStartLogUtils.getInstance().setUp(true);
        // Same verification gate as phoneNumLogin, driven by the register flag.
        if(pRegisterLogin.IS_SHOW_YZM_REGISTER){
            WebViewYzDialog.getIntence(activity, new OnLoginYZBackListener() {
                @Override
                public void onBack(String yz_token) {
                    pRegisterLogin.registerLogin(yz_token);
                }
            }).showDia();
        }else{
            pRegisterLogin.registerLogin("");
        }


    }

    @Override
    public void loginSuccess(UserInforBean bean) {
        Log.e("loginSu", "loginSuccess: " );
        UserInfor userInfor = new UserInfor();

        // The callback receives the game user id as user_id, together with the session token.
        userInfor.setUser_id(bean.getGame_user_id());
        userInfor.setSession_token(bean.getSession_token());
        // The host is notified before the dialog closes and before the follow-up requests below.
        BeanUtils.getInstance().getSdkCallbackListener().loginSucess(userInfor);

        dismis();
        // After dismis the shared field is null, but this object and its presenter still carry out
        // these follow-up calls.
        pPasswordLogin.updataLoginInLog();
        pPasswordLogin.callRealNameVertify();
        pPasswordLogin.postNotice();

        // The float window is hidden and then shown again, in that order.
        FloatWindow.getInstance(activity).hintFloatView();
        FloatWindow.getInstance(activity).showFloatView();

    }

    @Override
    public void registerSuccess(UserInforBean bean) {
        UserInfor userInfor = new UserInfor();

        userInfor.setUser_id(bean.getGame_user_id());
        userInfor.setSession_token(bean.getSession_token());
        BeanUtils.getInstance().getSdkCallbackListener().loginSucess(userInfor);
        // Differs from loginSuccess only in letting the register panel react before the dialog
        // closes.
        registerLoginLayout.registerSuccess();
        dismis();
        pPasswordLogin.updataLoginInLog();
        pPasswordLogin.callRealNameVertify();
        pPasswordLogin.postNotice();

        FloatWindow.getInstance(activity).hintFloatView();
        FloatWindow.getInstance(activity).showFloatView();

    }

    @Override
    public void updataRandAccount(String acount, String password) {

        // Only non-empty values overwrite the register fields, so a response with one value
        // missing leaves that field as it was.
        if (!TextUtils.isEmpty(acount)) {
            registerLoginLayout.setUserName(acount+"");
        }
        if(!TextUtils.isEmpty(password)){
            registerLoginLayout.setUserPassword(password+"");
        }
    }

    @Override
    public void updataAccountList(List<UserInforBean> userListInf) {
        passwordLoginLayout.setAccountList(userListInf);
    }

    @Override
    public void getYzmCodeSuccess(){

        phoneNumLoginLayout.getYzmCodeSuccess();
    }

    @Override
    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    @Override
    public void showLoading() {
        if(dialogLoading!=null){
            if(dialogLoading!=null&& !dialogLoading.isShowing()){
                dialogLoading.show();
            }
        }
    }

    @Override
    public void dismissLoading() {
        if(dialogLoading!=null){
            if(dialogLoading.isShowing()){
                dialogLoading.dismiss();
            }
        }
    }
}
