/*
 * Shows a non-cancelable real-name verification dialog that collects a name and an ID number, and
 * passes submission to a PSetRealNameDialog presenter. The presenter reads the fields and controls
 * the loading dialog through the IVSetRealNameDialog methods. The constructor builds the dialog,
 * inflates and styles the layout, creates the loading dialog and wires the listeners, so showDia
 * can be called straight after getIntence. The static cached instance lives until the dialog is
 * dismissed, and the dismiss listener then clears it. When the result passed to
 * updataRealNameInfor is "0" or "1", the entered name is written to the local user row, the
 * refresh listener is notified and the dialog closes.
 */
package com.norbenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.InputType;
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

import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.interfaces.IVSetRealNameDialog;
import com.norbenix.sdk.interfaces.RefrashDataListener;
import com.norbenix.sdk.presenter.PSetRealNameDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;
import com.norbenix.sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetRealNameDialog implements IVSetRealNameDialog {
    public Activity activity;
    public Dialog dialog;
    public View inflate;
    public LinearLayout baseLayout;
    /**
     * Shared instance returned by getIntence; the dismiss listener resets it to null so the next
     * call builds a fresh dialog.
     */
    public static SetRealNameDialog setRealNameDialog = null;

    public final PSetRealNameDialog pSetRealNameDialog;
    public Dialog loadingDia;

    public EditText etName;
    public EditText etNum;
    public TextView submit;
    public TextView tvRealNameWhy;
    public ImageView ivPublicRightBack;
    public String contentNotice;
    /**
     * When true the close icon is hidden, and because back and outside touches cannot cancel the
     * dialog, a successful submission is the only way the dialog's own controls close it.
     */
    public final boolean isMust;
    /**
     * Read and changed only by the presenter through getIsShowYz and setIsShowYz; nothing else in
     * this class uses it.
     */
    public boolean isShowYz;
    public RefrashDataListener refrashDataListener;

    public SetRealNameDialog(Activity activity, String contentNotice, boolean isMust, boolean isShowYz, RefrashDataListener refrashDataListener) {
        this.activity = activity;
        this.contentNotice = contentNotice;
        this.isMust = isMust;
        this.isShowYz = isShowYz;
        this.refrashDataListener = refrashDataListener;
        // The presenter is created before initDialog so that the final field is already set when
        // the listeners are wired.
        pSetRealNameDialog = new PSetRealNameDialog(this);
        initDialog();
    }

    /**
     * While an instance exists, the arguments are ignored and the existing dialog is returned with
     * its original activity, notice and flags, unless that activity was destroyed.
     */
    public static SetRealNameDialog getIntence(Activity activity, String contentNotice, boolean isMust, boolean isShowYz, RefrashDataListener refrashDataListener) {
        if (setRealNameDialog == null || setRealNameDialog.activity.isDestroyed()) {
            synchronized (SetRealNameDialog.class) {
                // The null-or-destroyed test is repeated inside the lock, so two threads passing
                // the outer check together do not both build a dialog. A destroyed activity causes
                // a new instance to be built on the activity passed in now.
                if (setRealNameDialog == null || setRealNameDialog.activity.isDestroyed()) {
                    setRealNameDialog = new SetRealNameDialog(activity, contentNotice, isMust, isShowYz, refrashDataListener);
                }
            }
        }
        return setRealNameDialog;
    }

    private void initDialog() {
        // The style, layout, drawables and view ids are looked up by resource name at runtime
        // through CommUtils rather than through generated constants.
        dialog = new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether it comes from the close icon or from a
                // successful submission through closDia.
                if (setRealNameDialog != null) {
                    setRealNameDialog = null;
                }
            }
        });
        setView();
    }

    private void setData() {
        // Only keeps the dialog returned by DialogUtils.showLoading; showLoading and
        // dismissLoading toggle it later while the presenter works.
        loadingDia = DialogUtils.showLoading(activity);
    }

    @SuppressLint("NewApi")
    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_activity_set_user_real_name"), null);

        Drawable whiteDrawable = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");
        baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "s602_activity_real_name"));
        baseLayout.setBackground(whiteDrawable);
        // Sizes the card at 360 by 310 with all four margins at zero; the field block and the
        // button below both use a width of 280 with 40 on each side.
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        Drawable titleBgDrawable = CommUtils.getDrawable(activity, "s668wan_title_up_radius_shap");
        View viewById = inflate.findViewById(CommUtils.getVId(activity, "s602_activity_real_name_title_base"));
        viewById.setBackground(titleBgDrawable);

        TextView tv_public_title = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_public_title"));
        tv_public_title.setText(CommUtils.getStringId(activity, "w668_smrz"));

        Drawable closeDrawable = CommUtils.getDrawable(activity, "s668wan_dia_colose_selector");
        ivPublicRightBack = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_public_right_colose"));
        ivPublicRightBack.setImageDrawable(closeDrawable);
        // The close icon is offered only when verification is optional.
        if (!isMust) {
            ivPublicRightBack.setVisibility(View.VISIBLE);
        } else {
            ivPublicRightBack.setVisibility(View.GONE);
        }

        Drawable registLinBgDrawable = CommUtils.getDrawable(activity, "s668wan_line_up_radius_shap");
        LinearLayout lin_real_name = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_real_name"));
        ViewSizeUtils.setSizeL(activity,lin_real_name,280,96,40,0,40,28);
        lin_real_name.setBackground(registLinBgDrawable);

        Drawable submitDrawable = CommUtils.getDrawable(activity, "s668wan_btn_bg_selector");
        submit = (TextView) inflate.findViewById(CommUtils.getVId(activity, "submit"));
        ViewSizeUtils.setSizeL(activity, submit, 280, 48, 40, 0, 40, 0);
        submit.setBackground(submitDrawable);

        ColorStateList textColorGray = CommUtils.getColor(activity, "s668wan_text_color_selector_gray");
        tvRealNameWhy = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_public_title_wh"));
        tvRealNameWhy.setTextColor(textColorGray);

        CustomLinearlayout edit_user_real_name = (CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "edit_user_real_name"));
        etName = edit_user_real_name.getEditText();
        etName.setHint("姓名");
        // Only the name field has its input type set here; the ID field keeps whatever type its
        // layout defines.
        etName.setInputType(InputType.TYPE_CLASS_TEXT);

        CustomLinearlayout edt_user_real_name_id = (CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "edt_user_real_name_id"));
        etNum = edt_user_real_name_id.getEditText();
        etNum.setHint("身份证号");
        // The content view is set before the loading dialog and listeners are created, but all of
        // this finishes within construction.
        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    private void initListener() {
        ivPublicRightBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                closDia();
            }
        });
        tvRealNameWhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showRzNotice(activity, contentNotice);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pSetRealNameDialog.setRealName();
            }
        });
        // The keyboard's Done action on the ID field submits just like the button. Returning true
        // consumes that action, and any other action returns false so the default handling still
        // runs.
        etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pSetRealNameDialog.setRealName();
                    flag = true;
                }
                return flag;
            }
        });
    }

    public void closDia() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showDia() {
        if (dialog != null) {
            // Does nothing if the dialog is already visible, so the notice popup opens only when
            // the dialog goes from hidden to shown.
            if (!dialog.isShowing()) {
                dialog.show();
                DialogUtils.showRzNotice(activity, contentNotice);
            }
        }
    }

    @Override
    public String getRealName() {
        return etName.getText().toString();
    }

    @Override
    public String getRealNameNum() {
        return etNum.getText().toString();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean getIsShowYz() {
        return isShowYz;
    }

    @Override
    public void setIsShowYz(boolean isShowYz) {
        this.isShowYz = isShowYz;
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only if a focused view of the dialog's window with a window token
        // exists. HIDE_NOT_ALWAYS leaves it open if the user opened it explicitly.
        if (inputMethodManager.isActive()) {
            if (dialog.getCurrentFocus() != null && dialog.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void showLoading() {
        // The null and visibility checks make repeated calls harmless, which lets the presenter
        // call show and dismiss without tracking state.
        if (loadingDia != null) {
            if (!loadingDia.isShowing()) {
                loadingDia.show();
            }
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDia != null) {
            if (loadingDia.isShowing()) {
                loadingDia.dismiss();
            }
        }
    }

    @Override
    public void updataRealNameInfor(String error) {
        // Both "0" and "1" count as success. Any other value, including null (TextUtils.equals
        // returns false when only one side is null), shows the failure toast and leaves the dialog
        // open for another try.
        if (TextUtils.equals("0", error) || TextUtils.equals("1", error)) {
            ToastUtils.showText(CommUtils.getStringId(activity, "w668_rzcg"));
            UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
            ContentValues values = new ContentValues();
            // The name is read from the field again at result time rather than taken from the
            // presenter.
            values.put(DbTableNameUtils.USER_REALNAME, etName.getText().toString());
            HashMap<String, String> whereMap = new HashMap<>();
            // Limits the update to rows whose user name matches the user currently held by
            // BeanUtils.
            whereMap.put(DbTableNameUtils.USER_NAME, userInforBean.getUser_name());
            SqlLiteUtils.getIntence().upData(activity, values, whereMap);
            if (refrashDataListener != null) {
                refrashDataListener.onRefrash();
            }
            // Closing fires the dismiss listener, which clears the shared instance.
            closDia();
        } else {
            ToastUtils.showText("认证失败,请更换证件号码重新提交认证!");
        }
    }
}
