/*
 * Shows a dialog that either sets a new password or changes an existing one, and keeps one shared
 * instance until it is dismissed. The constructor creates the presenter and then runs initDialog,
 * setView, setData and initListener in that order. Together they inflate the layout by resource
 * name, size the panels, pick the set panel or the change panel from the title, and wire the
 * buttons. Taps and the keyboard Done action hide the keyboard and hand off to the presenter. The
 * getters and the loading and success callbacks make up the view interface handed to that
 * presenter.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.sdk.interfaces.IVSetPasswprdViewDialog;
import com.norbenix.sdk.interfaces.RefrashDataListener;
import com.norbenix.sdk.presenter.PSetPasswprdViewDialog;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;
import com.norbenix.sdk.view.CustomLinearlayout;

/**
 * 设置、修改密码的页面
 */

public class SetPasswprdViewDialog implements IVSetPasswprdViewDialog {
    public final String title;
    public RefrashDataListener refrashPersonCenterDataListener;
    /**
     * Shared instance filled by getIntence and cleared by the dismiss listener, so at most one
     * dialog is reused while it is open.
     */
    public static SetPasswprdViewDialog setPasswprdViewDialog;
    public LinearLayout baseLayout;// 整体的根部局
    public ImageView ivPublicBack;// 返回键
    public TextView tvXg;// 修改 按钮
    public LinearLayout linFindPasswordPutold;// 设置密码的布局
    public EditText etOld;// 旧密码
    public TextView tvSet;// 设置 按钮
    public LinearLayout linFindPasswordSetNew;// 修改的布局
    public EditText etSetPass; // 设置的密码
    public EditText etNewPass; // 修改后的新密码
    public View inflate;//总的viewinflate
    public Dialog loadingDia;
    public final PSetPasswprdViewDialog pSetPasswprdViewDialog;
    public Dialog dialog;
    public Activity activity;

    public SetPasswprdViewDialog(Activity activity, String title,
            RefrashDataListener refrashPersonCenterDataListener) {
        this.activity = activity;
        this.title = title;
        this.refrashPersonCenterDataListener =refrashPersonCenterDataListener;
        // The presenter gets this view before any layout exists, so it must not call back into the
        // view from its constructor.
        pSetPasswprdViewDialog = new PSetPasswprdViewDialog(this);
        initDialog();// 初始化dialog
    }
    
    /**
     * Double-checked creation: while an instance exists, later calls return it and ignore their
     * own title and listener. For example, calling with the change title after the set title still
     * shows the set panel.
     */
    public static SetPasswprdViewDialog getIntence(Activity activity,String title,RefrashDataListener refrashPersonCenterDataListener) {
        if (setPasswprdViewDialog == null) {
            synchronized (SetPasswprdViewDialog.class) {
                if (setPasswprdViewDialog == null) {
                    setPasswprdViewDialog = new SetPasswprdViewDialog(activity, title,refrashPersonCenterDataListener);
                }
            }
        }
        return setPasswprdViewDialog;
    }

    /*
     * dialog及dialog的初始化，这里默认初始化不可点击外部消除的dialog
     */
    private void initDialog() {
        // The theme is resolved by name at runtime rather than through a compiled resource
        // constant.
        dialog = new Dialog(this.activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);// 点击屏幕其它地方不关闭
        // Neither outside taps nor the back key close the dialog, so only the back icon or a
        // successful update dismisses it.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the static reference lets the next getIntence build a fresh dialog with
                // the new title and listener instead of returning a dismissed one.
                if (setPasswprdViewDialog!=null) {
                    setPasswprdViewDialog =null;
                }
            }
        });
        setView();// 设置布局
    }

    /*
     * 设置布局
     */
    @SuppressLint("NewApi") 
    private void setView() {
        // Layout, drawables, view ids and strings are all looked up by name through CommUtils, so
        // each name must exist in the host app's resources or the lookup fails.
        inflate = LayoutInflater.from(activity).inflate(
                CommUtils.getLyoutId(activity, "s668wan_activity_set_user_pwd"), null);
        // 背景
        Drawable drawable = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");
        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_activity_set_user_password_base"));
        baseLayout.setBackground(drawable);
        ViewSizeUtils.setSizeL(activity, baseLayout, 360,310,0,0,0,0);

        // 标题
        Drawable drawable2 = CommUtils.getDrawable(activity, "s668wan_title_up_radius_shap");
        View rlTitleBase = inflate
                .findViewById(CommUtils.getVId(activity, "ral_activity_title_base"));
        rlTitleBase.setBackground(drawable2);

        //返回 键，包括标题
        Drawable drawable3 = CommUtils.getDrawable(activity, "s668wan_back_selector");
        ivPublicBack = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setImageDrawable(drawable3);
        // With a null or empty title the title view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_public_title"))).setText(title);
        }

        Drawable lindrawable = CommUtils.getDrawable(activity, "s668wan_line_up_radius_shap");
        
        //设置密码
        linFindPasswordPutold = (LinearLayout) inflate
                .findViewById(CommUtils.getVId(activity, "lin_set_password_put_phone"));
        LinearLayout linSetPass = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_set_password_set_pass"));
        linSetPass.setBackground(lindrawable);
        ViewSizeUtils.setSizeL(activity, linSetPass, 280, 48, 40,0,40,75);
        etSetPass = ((CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "clt_set_password")))
                .getEditText();
        etSetPass.setHint(CommUtils.getStringId(activity, "w668_mm"));

        Drawable lindrawable2 = CommUtils.getDrawable(activity, "s668wan_btn_bg_selector");
        tvSet = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_set_password_set"));
        tvSet.setBackground(lindrawable2);
        ViewSizeUtils.setSizeL(activity, tvSet, 280, 48, 40,0,40,61);

        // 修改密码
        linFindPasswordSetNew = (LinearLayout) inflate
                .findViewById(CommUtils.getVId(activity, "lin_set_password_set_new"));  
        LinearLayout linXg = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_set_password_xg"));
        linXg.setBackground(lindrawable);
        ViewSizeUtils.setSizeL(activity, linXg, 280, 96, 40,0,40,28);
        
        etOld = ((CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "cul_set_password_old")))
                .getEditText();   
        etOld.setHint(CommUtils.getStringId(activity, "w668_jmm"));
        etNewPass = ((CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "cul_set_password_new_pass")))
                .getEditText();
        etNewPass.setHint(CommUtils.getStringId(activity, "w668_xmm"));
        tvXg = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_set_password_xg"));
        tvXg.setBackground(lindrawable2);
        ViewSizeUtils.setSizeL(activity, tvXg, 280, 48, 40,0,40,61);
        
        //如果是修改，则显示第二个布局，通过旧密码修改密码
        if(TextUtils.equals(CommUtils.getStringId(activity, "w668_xgmm"), title)){
            //通过旧密码
            linFindPasswordSetNew.setVisibility(View.VISIBLE);
            // Change mode is chosen only when the title equals the resolved change-password
            // string; any other title, including null, falls through to the set panel below.
            linFindPasswordPutold.setVisibility(View.GONE);
        }else{
            //否则显示设置密码的布局
            linFindPasswordSetNew.setVisibility(View.GONE);
            // Exactly one panel is visible afterwards, and updataSetSuccess reads that visibility
            // to pick its toast.
            linFindPasswordPutold.setVisibility(View.VISIBLE);
        }
        
        // Content is attached before setData and initListener, so the views they use are already
        // part of the dialog.
        dialog.setContentView(inflate);
        setData();// 设置数据
        initListener();// 设置监听
    }

    /*
     * 创建加载中的dialog
     */
    private void setData() {
        // The returned loading dialog is kept for the whole life of this object and is only
        // toggled by showLoading and dismLoading.
        loadingDia = DialogUtils.showLoading(activity);
    }

    /*
     * 设置监听
     */
    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dismissing also fires the dismiss listener, which releases the shared instance.
                closDia();
            }
        });
        tvXg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The change button always goes to the change request, even though only the
                // visible panel's button can be tapped.
                pSetPasswprdViewDialog.reversPassword();
            }
        });
        tvSet.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hideKeyboard();
                pSetPasswprdViewDialog.setPassword();
            }
        });
        
        etNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts the change; other actions return false so the
                // field's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    pSetPasswprdViewDialog.reversPassword();
                    return true;
                }
                return false;
            }
        });
        
        etSetPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action in the set field mirrors the set button, so both paths hide the
                // keyboard first.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    pSetPasswprdViewDialog.setPassword();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // The focused field lives in the dialog's window, not the activity's, so the dialog's
        // focus supplies the token.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused field is in the dialog's window. getCurrentFocus can be null when nothing
        // has focus, so the window token is checked before hiding.
        if (imm.isActive()) {
            if (dialog.getCurrentFocus() != null
                    && dialog.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void closDia() {
        // Safe to call repeatedly: it dismisses only when the dialog is showing, so a second call
        // does nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public String getSetPassword() {
        // Returns the raw text without trimming; an empty field gives an empty string, and any
        // checks are left to the caller.
        return etSetPass.getText().toString();
    }

    @Override
    public String getReversOldPassword() {
        return etOld.getText().toString();
    }

    @Override
    public String getReversNewPassword() {
        return etNewPass.getText().toString();
    }

    public void showDia() {
        // The dialog is created in the constructor, so the null check only matters if that
        // creation failed.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void showLoading() {
        // The isShowing check makes repeated showLoading calls harmless, and dismLoading applies
        // the same guard in reverse.
        if (loadingDia != null && !loadingDia.isShowing()) {
            loadingDia.show();
        }
    }
    
    @Override
    public void dismLoading() {
        if (loadingDia != null && loadingDia.isShowing()) {
            loadingDia.dismiss();
        }
    }
    
    @Override
    public void updataSetSuccess() {
        // The visible panel decides the message, so a change shows the change-complete toast and
        // otherwise the set-complete toast appears.
        if (linFindPasswordSetNew.getVisibility()==View.VISIBLE) {
            ToastUtils.showText(CommUtils.getStringId(activity, "w668_xgmmwc"));
        }else{
            ToastUtils.showText(CommUtils.getStringId(activity, "w668_szmmwc"));
        }
        // The listener is optional, so a null listener just skips the refresh.
        if (refrashPersonCenterDataListener != null) {
            refrashPersonCenterDataListener.onRefrash();
        }
        // Closing comes last, after the toast and refresh, and it also clears the shared instance
        // through the dismiss listener.
        closDia();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

}
