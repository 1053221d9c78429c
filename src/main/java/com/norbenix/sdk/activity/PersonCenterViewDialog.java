/*
 * Shows the user's account center as a modal dialog that cannot be cancelled by Back or outside
 * taps, and keeps one shared instance in a static field until that dialog is dismissed. The
 * constructor creates the presenter, then inflates, sizes and wires the rows. showDia displays the
 * dialog and asks the presenter for user data, which comes back through updataUserInfor to fill
 * the name, password, phone and identity rows. The same instance is handed to the password and
 * phone dialogs as their refresh listener, and onRefrash requests the data again so the rows
 * reflect what those dialogs changed.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.sdk.Game668Sdk;
import com.norbenix.sdk.bean.GetUserInforBean;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.interfaces.IVPersonCenterViewDialog;
import com.norbenix.sdk.interfaces.RefrashDataListener;
import com.norbenix.sdk.presenter.PPersonCenterViewDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

import java.util.HashMap;

public class PersonCenterViewDialog implements IVPersonCenterViewDialog, RefrashDataListener {
    /**
     * Shared instance handed out by getIntence; the dismiss listener resets it to null, so the
     * next getIntence call builds a fresh dialog for whatever activity it is given.
     */
    public static PersonCenterViewDialog personCenterViewDialog = null;
    public final PPersonCenterViewDialog pPersonCenterViewDialog;
    public final String title;
    public Activity activity;
    public Dialog dialog;
    public ImageView ivPublicBack;
    public LinearLayout baseLayout;
    public ImageView ivBdsjh;
    public ImageView ivSmrz;
    public LinearLayout linSetPhone;
    public LinearLayout linSetSmrz;
    public TextView tvBdPhone;
    public View linName;
    public TextView tvPassword;
    public View linSetPass;
    public LinearLayout linSwichLogin;
    public TextView tvName;
    public Dialog loadingDia;
    public View inflate;
    /**
     * Full, unmasked number from the last update, kept so the phone row can pass the real number
     * to the phone dialog while the row itself shows a masked form.
     */
    public String phoneNum = "";
    public TextView tvSdkVewrsion;
    public TextView tvReaName;

    /**
     * Taps on the name row; the check is for equality, so only the fifth tap reveals the version
     * label and later taps change nothing.
     */
    public int clickCount = 0;

    public PersonCenterViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        pPersonCenterViewDialog = new PPersonCenterViewDialog(this);
        initDialog();
    }

    /**
     * Double-checked creation: the activity and title are used only when no instance exists, so
     * while one is alive later calls get it back with its original activity and title and their
     * arguments are ignored.
     */
    public static PersonCenterViewDialog getIntence(Activity activity, String title) {
        if (personCenterViewDialog == null) {
            synchronized (PersonCenterViewDialog.class) {
                if (personCenterViewDialog == null) {
                    personCenterViewDialog = new PersonCenterViewDialog(activity, title);
                }
            }
        }

        return personCenterViewDialog;
    }


    private void initDialog() {
        // The style, layout, views, drawables and strings used throughout are all looked up by
        // resource name through CommUtils at runtime.
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        // With both cancel paths turned off, the only way this class closes the dialog is closDia,
        // reached from the back icon and the switch-login row.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Releasing the static reference here is what lets getIntence build a new dialog
                // after this one closes; without it a dismissed dialog would be handed out again.
                if (personCenterViewDialog != null) {
                    personCenterViewDialog = null;
                }
            }
        });
        setView();
    }

    @SuppressLint("NewApi")
    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_activity_mine"), null);


        Drawable title_bg_drawable = CommUtils.getDrawable(activity, "s668wan_title_up_radius_shap");
        View top_layout = inflate.findViewById(CommUtils.getVId(activity, "lin_title_base_layout"));
        top_layout.setBackground(title_bg_drawable);

        Drawable draw_bask = CommUtils.getDrawable(activity, "s668wan_back_selector");
        ivPublicBack = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setImageDrawable(draw_bask);
        TextView tv_public_title = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_public_title"));
        tv_public_title.setText(title);
        View v_base = inflate.findViewById(CommUtils.getVId(activity, "v_base"));
        v_base.setVisibility(View.GONE);
        Drawable drawable = CommUtils.getDrawable(activity, "s668wan_bg_gra_shape_riadiu");
        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_activity_person_center"));
        baseLayout.setBackground(drawable);
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);


        linName = inflate.findViewById(CommUtils.getVId(activity, "text_username_val_btn"));
        ViewSizeUtils.setSizeL(activity, linName, 360, 48, 0, 1, 0, 0, 24, 0, 23, 0);
        // One arrow drawable is loaded once and set on the four arrow image views of the name,
        // password, phone and identity rows.
        Drawable arrow_right_drawable = CommUtils.getDrawable(activity, "s668wan_arrow_right");
        ImageView ivZhArrow = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_zh_arrow_right"));
        ivZhArrow.setImageDrawable(arrow_right_drawable);


        Drawable ll_setPass_drawable = CommUtils.getDrawable(activity, "s668wan_press_color_mine_selector");
        linSetPass = inflate.findViewById(CommUtils.getVId(activity, "lin_set_password"));
        linSetPass.setBackground(ll_setPass_drawable);
        ViewSizeUtils.setSizeL(activity, linSetPass, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        ImageView iv_mm_arrow_right = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_mm_arrow_right"));
        iv_mm_arrow_right.setImageDrawable(arrow_right_drawable);


        Drawable ll_setPhone_drawable = CommUtils.getDrawable(activity, "s668wan_press_color_mine_selector");
        linSetPhone = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_set_phone_number"));
        linSetPhone.setBackground(ll_setPhone_drawable);
        ViewSizeUtils.setSizeL(activity, linSetPhone, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        ivBdsjh = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_bdsjh"));
        ivBdsjh.setImageDrawable(arrow_right_drawable);

        Drawable ll_setSmrz_drawable = CommUtils.getDrawable(activity, "s668wan_press_color_mine_selector");
        linSetSmrz = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_set_smrz"));
        linSetSmrz.setBackground(ll_setSmrz_drawable);
        ViewSizeUtils.setSizeL(activity, linSetSmrz, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        ivSmrz = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_smrz"));
        ivSmrz.setImageDrawable(arrow_right_drawable);


        Drawable ll_swichLogin_drawable = CommUtils.getDrawable(activity, "s668wan_press_color_mine_selector");
        linSwichLogin = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_switch_login"));
        linSwichLogin.setBackground(ll_swichLogin_drawable);
        // Same row arguments as the other rows except for the fourth value, 9 here against 0, and
        // 1 on the name row.
        ViewSizeUtils.setSizeL(activity, linSwichLogin, 360, 48, 0, 9, 0, 0, 24, 0, 24, 0);

        View v_lin01 = inflate.findViewById(CommUtils.getVId(activity, "v_lin01"));
        ViewSizeUtils.setSizeL(activity, v_lin01, 16, 1, 0, 0, 0, 0);
        View v_lin02 = inflate.findViewById(CommUtils.getVId(activity, "v_lin02"));
        ViewSizeUtils.setSizeL(activity, v_lin02, 16, 1, 0, 0, 0, 0);
        View v_lin03 = inflate.findViewById(CommUtils.getVId(activity, "v_lin03"));
        ViewSizeUtils.setSizeL(activity, v_lin03, 16, 1, 0, 0, 0, 0);

        tvName = (TextView) inflate.findViewById(CommUtils.getVId(activity, "text_username_num"));
        tvBdPhone = (TextView) inflate.findViewById(CommUtils.getVId(activity, "text_phone_bd"));
        tvPassword = (TextView) inflate.findViewById(CommUtils.getVId(activity, "text_password_val"));
        tvReaName = (TextView) inflate.findViewById(CommUtils.getVId(activity, "text_user_real_name_result"));
        tvSdkVewrsion = (TextView) inflate.findViewById(CommUtils.getVId(activity, "sdk_version"));
        // The version text is set here, but in this class it only becomes visible through the
        // fifth tap on the name row.
        tvSdkVewrsion.setText("30.0.5");


        // setData runs after the content view is set so the loading dialog exists before any
        // showLoading call, and listeners are attached last, once every row field has been found.
        dialog.setContentView(inflate);
        setData();
        initListener();

    }


    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });
        linName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 5) {
                    tvSdkVewrsion.setVisibility(View.VISIBLE);
                }
            }
        });
        linSetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title;
                // The title is chosen by comparing the row's current text with the "not set"
                // string that updataUserInfor writes when no password exists; any other text,
                // including the layout's own text before data arrives, selects the change-password
                // title.
                String w_wsz = CommUtils.getStringId(activity, "w668_wsz");
                String s = tvPassword.getText().toString().trim();

                if (TextUtils.equals(w_wsz, s)) {
                    title = CommUtils.getStringId(activity, "w668_szmm");
                } else {
                    title = CommUtils.getStringId(activity, "w668_xgmm");
                }

                // Passing this dialog as the listener lets the password dialog trigger onRefrash,
                // which reloads the rows from the server.
                SetPasswprdViewDialog.getIntence(activity, title, PersonCenterViewDialog.this).showDia();
            }
        });
        linSwichLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the floating list dialog and this dialog are closed first, which
                // also clears the static instance, and only then is the logout started.
                FloatIconListDialog.getIntence(activity, null).closDia();//关闭浮窗
                closDia();
                Game668Sdk.getInstance().loginOut();

            }
        });
        linSetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row text tells whether a number is bound: setData and updataUserInfor write
                // text containing 可更换 when no mobile is known, and the masked number followed by
                // 更换 otherwise.
                String s = tvBdPhone.getText() + "";
                if (!s.contains("可更换")) {// 已经绑定过手机号 更换
                    // Only when a number is bound is the stored unmasked phoneNum passed along to
                    // the phone dialog.
                    SetPhoneNumDialog.getIntence(activity, "更换手机号", phoneNum, PersonCenterViewDialog.this).showDia();
                }
                SetPhoneNumDialog.getIntence(activity, "", "", PersonCenterViewDialog.this).showDia();

            }
        });
        linSetSmrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity verification is left entirely to the presenter; updataUserInfor is what
                // disables this row once an id card is on record.
                pPersonCenterViewDialog.callRealNameVertify();
            }
        });

    }

    /**
     * Each call both shows the dialog and fetches the user data again, so reopening it always
     * shows fresh server values.
     */
    public void showDia() {

        if (dialog != null) {
            dialog.show();
        }
        pPersonCenterViewDialog.getUserInfor();

    }


    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * The loading dialog is obtained once here and reused by showLoading and dismLoading, whose
     * isShowing checks make a repeated show or dismiss do nothing.
     */
    private void setData() {
        loadingDia = DialogUtils.showLoading(activity);


        // The switch-login row appears only when the SDK's switch flag is on when the dialog is
        // built; the flag is not read again later.
        if (Game668Sdk.getInstance().isShowSwich()) {
            linSwichLogin.setVisibility(View.VISIBLE);
        } else {
            linSwichLogin.setVisibility(View.GONE);
        }
        // Placeholder phone text shown until server data arrives; the phone row's click handler
        // relies on its 可更换 marker.
        tvBdPhone.setText("用于找回密码  可更换");
    }


    @Override
    public void showLoading() {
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

    /**
     * Fills the rows from the server response. Every field is turned into a String with
     * String.valueOf before it is compared or checked for emptiness; a missing mobile or id card
     * becomes "".
     */
    @Override
    public void updataUserInfor(GetUserInforBean.DataBean data) {
        String isSetPassword = String.valueOf(data.getIs_set_password());
        String user_name = String.valueOf(data.getUser_name());
        String mobile = null == data.getMobile() ? "" : String.valueOf(data.getMobile());
        String status = String.valueOf(data.getStatus());//状态 0：待认证1：认证中2：认证失败

        String idcard = null == data.getIdcard() ? "" : String.valueOf(data.getIdcard());//身份证号
        String truename = String.valueOf(data.getTruename());//用户真实姓名
        String fcm = String.valueOf(data.getFcm());
        Log.e("toString", "toString" + data.toString());

        // The in-memory user bean gets both the name and the phone, but only the user name is
        // written to the local database, in the row whose user id matches the bean's.
        UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
        userInforBean.setUser_name(user_name);
        userInforBean.setTelephone_number(mobile + "");
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbTableNameUtils.USER_NAME, user_name + "");
        HashMap<String, String> condition = new HashMap<>();
        condition.put(DbTableNameUtils.USER_ID, userInforBean.getUser_id());
        SqlLiteUtils.getIntence().upData(activity, contentValues, condition);


        // The server value "1" means a password exists; any other value, including an absent one,
        // shows the red "not set" text that the password row later compares against.
        if (TextUtils.equals(isSetPassword, "1")) {//有没有设置过密码
            tvPassword.setText(CommUtils.getStringId(activity, "w668_xg"));
            tvPassword.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            tvPassword.setText(CommUtils.getStringId(activity, "w668_wsz"));
            tvPassword.setTextColor(Color.RED);
        }
        // Numbers of 11 or more characters are masked as the first three characters, four stars
        // and everything from index 7 on: "12345678901" shows as "123****8901   更换". Shorter
        // numbers are shown in full.
        if (!TextUtils.isEmpty(mobile)) {
            phoneNum = mobile;
            tvBdPhone.setText(mobile + "   更换");
            if (mobile.length() >= 11) {
                String substringTop = mobile.substring(0, 3);
                String substringLow = mobile.substring(7);
                tvBdPhone.setText(substringTop + "****" + substringLow + "   更换");
            }
        } else {
            tvBdPhone.setText("用于找回密码  可更换");
        }
//        认证状态 除了2是未验证，其他的都是隐藏认证按钮
        if (!TextUtils.isEmpty(user_name)) {
            tvName.setText(user_name);
        }

        // The identity row is changed only when an id card is present. It is then disabled with
        // its arrow hidden, status "0" shows the name and id, "1" adds a pending prefix, and only
        // "2" shows the retry text and enables the row again; any other status leaves the row
        // disabled with its text unchanged.
        if (!TextUtils.isEmpty(idcard)) {
            ivSmrz.setVisibility(View.GONE);
            linSetSmrz.setEnabled(false);
            if (TextUtils.equals("0", status)) {//状态 0：待认证1：认证中2：认证失败
                if (!TextUtils.isEmpty(truename)) {
                    tvReaName.setText(truename + "  " + idcard);
                } else {
                    tvReaName.setText(idcard + "");
                }
            } else if (TextUtils.equals("1", status)) {
                if (!TextUtils.isEmpty(truename)) {
                    tvReaName.setText("认证中   " + truename + "  " + idcard);
                } else {
                    tvReaName.setText("认证中   " + idcard + "");
                }

            } else if (TextUtils.equals("2", status)) {
                if (!TextUtils.isEmpty(truename)) {

                } else {

                }
                // For a failed verification the same retry text is shown whether or not a real
                // name came back.
                tvReaName.setText("认证失败,请重新认证");
                ivSmrz.setVisibility(View.VISIBLE);
                linSetSmrz.setEnabled(true);
            }
        }

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * The dialog itself is the refresh listener, so child dialogs that receive it end up calling
     * onRefrash here.
     */
    @Override
    public RefrashDataListener getRefrashDataListener() {
        return PersonCenterViewDialog.this;
    }

    /**
     * Runs the same fetch as showDia, so the rows update without the dialog being reopened.
     */
    @Override
    public void onRefrash() {
        pPersonCenterViewDialog.getUserInfor();
    }
}
