/*
 * Builds a registration-and-login panel by inflating a layout resource found by name, styling and
 * sizing its child views, and wiring clicks and the password field's Done key to an
 * OnLoginActionListener. Each constructor goes through initView, which stores the child views in
 * the public fields before initListener attaches handlers, so those fields are set once
 * construction returns. The register button and the Done key run the same check: a blank account
 * or password gives a toast instead of registerLogin. Callers read the input through the getters
 * and call registerSuccess afterwards, which hands the base panel to ImageUtils and picks a toast
 * by storage permission.
 */
package com.norbenix.sdk.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.sdk.interfaces.OnLoginActionListener;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.ImageUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

public class RegisterLoginLayout extends LinearLayout {

    /**
     * Kept from initView and used later for resource lookups, the permission check in isPromis and
     * the save in registerSuccess.
     */
    public Context context;

    /**
     * Outer container that gets the white background and fixed size, and the view handed to
     * ImageUtils in registerSuccess.
     */
    public View linBase;

    public View linRegister;

    //注册登录按钮抬头
    public Button btnPasswordRegisterLayoutTop;

    public Button btnPhoneRegisterLayoutTop;

    public EditText etRegisterName;

    public EditText etRegisterPassword;

    //注册登陆按钮
    public View btnRegisLoginIn;

    //用户注册协议
    public TextView tvRegisterZcxy;

    //隐私政策
    public TextView tvRegisterYszc;

    /**
     * Null until setOnActionListener is called, and each click handler checks for null, so taps
     * before then do nothing.
     */
    public OnLoginActionListener onLoginActionListener;

    /**
     * All four constructors pass straight to initView, so the panel is built the same way whether
     * it is created in code or from XML.
     */
    public RegisterLoginLayout(Context context) {
        super(context);
        initView(context);
    }

    public RegisterLoginLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegisterLoginLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RegisterLoginLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initData() {
    }

    /**
     * Must run after initView has looked up every view, since each handler is set on a field that
     * is null until then.
     */
    private void initListener() {
        btnPasswordRegisterLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showPasswodLayout();
                }
            }
        });

        btnPhoneRegisterLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showPhoneNumLayout();
                }
            }
        });

        // The blank check sits inside the listener check, so with no listener a tap neither
        // validates nor shows a toast.
        btnRegisLoginIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    String userName = etRegisterName.getText().toString();
                    String pwd = etRegisterPassword.getText().toString();
                    // Trimming makes whitespace-only input count as empty, so an account of "   "
                    // trims to "" and shows the toast.
                    if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(pwd.trim())) {
                        ToastUtils.showText(CommUtils.getStringId(context, "w668_zhmmwk"));
                    } else {
                        onLoginActionListener.registerLogin();
                    }
                }
            }
        });

        tvRegisterZcxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showZcxy();
                }
            }
        });

        tvRegisterYszc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showYszc();
                }
            }
        });

        // Lets the keyboard's Done key submit the form with the same blank check as the register
        // button.
        etRegisterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action is handled and consumed by returning true; any other action
                // returns false so the EditText keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String userName = etRegisterName.getText().toString();
                    String pwd = etRegisterPassword.getText().toString();
                    if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(pwd.trim())) {
                        ToastUtils.showText(CommUtils.getStringId(context, "w668_zhmmwk"));
                    } else {
                        //自动隐藏键盘
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when the input method is active, and this
                        // happens even when no listener is set.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        if (onLoginActionListener != null) {
                            onLoginActionListener.registerLogin();
                        }
                    }
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Looks up colours, drawables, the layout and view ids by resource name through CommUtils
     * rather than generated R constants.
     */
    @SuppressLint("NewApi")
    private void initView(Context context) {
        this.context = context;

        ColorStateList color2 = CommUtils.getColor(context, "s668wan_text_color_selector_gray");
        Drawable drawableTop = CommUtils.getDrawable(context, "s668wan_bg_white_shape_riadiu");
        Drawable drawableText = CommUtils.getDrawable(context, "s668wan_line_up_radius_shap");
        Drawable btnDrawable2 = CommUtils.getDrawable(context, "s668wan_btn_bg_selector");

        // The parser is closed right after inflate has read it, and inflating with a null root
        // leaves the tree without layout params until addView.
        XmlResourceParser layoutId = CommUtils.getLyoutId(context, "s668wan_login_register_layout");
        View parent = LayoutInflater.from(context).inflate(layoutId, null);
        layoutId.close();

        linBase = parent.findViewById(CommUtils.getVId(context, "lin_register_layout_base"));
        linBase.setBackground(drawableTop);
        ViewSizeUtils.setSizeL(context, linBase, 360, 310, 0, 0, 0, 0);

        linRegister = parent.findViewById(CommUtils.getVId(context, "lin_register_layout"));
        ViewSizeUtils.setSizeL(context, linRegister, 0, 0, 40, 0, 40, 0);

        View linRegisterLayoutTop = parent.findViewById(CommUtils.getVId(context, "lin_login_register_layout_top"));
        ViewSizeUtils.setSizeL(context, linRegisterLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPasswordRegisterLayoutTop = (Button) parent.findViewById(CommUtils.getVId(context, "btn_password_register_layout_top"));
        btnPasswordRegisterLayoutTop.setTextColor(color2);

        btnPhoneRegisterLayoutTop = (Button) parent.findViewById(CommUtils.getVId(context, "btn_phone_register_layout_top"));
        btnPhoneRegisterLayoutTop.setTextColor(color2);

        View linRegisterLayoutText = parent.findViewById(CommUtils.getVId(context, "lin_register_layout_text"));
        linRegisterLayoutText.setBackground(drawableText);

        View linRegistName = parent.findViewById(CommUtils.getVId(context, "lin_regist_name"));
        ViewSizeUtils.setSizeL(context, linRegistName, 280, 48, 0, 0, 0, 0);
        // The account and password inputs sit inside CustomLinearlayout wrappers, and the inner
        // EditText is taken through getEditText.
        etRegisterName = ((CustomLinearlayout) parent.findViewById(CommUtils.getVId(context, "et_register_name"))).getEditText();
        etRegisterName.setHint("账号");

        View linRegistPass = parent.findViewById(CommUtils.getVId(context, "lin_regist_pass"));
        ViewSizeUtils.setSizeL(context, linRegistPass, 280, 48, 0, 0, 0, 0);
        etRegisterPassword = ((CustomLinearlayout) parent.findViewById(CommUtils.getVId(context, "et_register_password"))).getEditText();
        etRegisterPassword.setHint("密码");

        btnRegisLoginIn = parent.findViewById(CommUtils.getVId(context, "btn_register_login_in"));
        btnRegisLoginIn.setBackground(btnDrawable2);
        ViewSizeUtils.setSizeL(context, btnRegisLoginIn, 280, 48, 0, 28, 0, 0);

        View linRegistZcxy = parent.findViewById(CommUtils.getVId(context, "lin_regist_zcxy"));
        ViewSizeUtils.setSizeL(context, linRegistZcxy, 280, 15, 0, 21, 0, 0);

        tvRegisterZcxy = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_register_zcxy"));
        tvRegisterZcxy.setTextColor(color2);

        tvRegisterYszc = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_register_yszc"));
        tvRegisterYszc.setTextColor(color2);

        // The inflated tree becomes the only child, full width and as tall as its content.
        addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // initListener comes last because it needs every field above to be assigned.
        initData();
        initListener();

    }

    public void setUserName(String userName) {
        etRegisterName.setText(userName + "");
    }

    public void setUserPassword(String userPassword) {
        etRegisterPassword.setText(userPassword + "");
    }

    /**
     * Returns the raw text without trimming, so surrounding spaces reach the caller.
     */
    public String getUserName() {
        return etRegisterName.getText().toString();
    }

    public String getUserPassword() {
        return etRegisterPassword.getText().toString();
    }

    /**
     * The ImageUtils call is made whether or not the permission is held; the permission only
     * chooses which toast text appears.
     */
    public void registerSuccess() {
        //保存到本地
        ImageUtils.getIntence().loadBitmapFromView(context, linBase);
        if (isPromis()) {
            ToastUtils.showText("        注册完成        \n账号已保存到相册");
        } else {
            ToastUtils.showText("注册完成");
        }
    }

    /**
     * On API 30 and later MANAGE_EXTERNAL_STORAGE is checked, on API 23 to 29
     * WRITE_EXTERNAL_STORAGE, and below API 23 the result stays false; for example, API 29 with
     * write permission granted gives true.
     */
    private boolean isPromis() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            result = context.checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Replaces any earlier listener; the handlers read this field on each event, so a listener set
     * at any time takes effect on the next tap.
     */
    public void setOnActionListener(OnLoginActionListener onLoginActionListener) {
        this.onLoginActionListener = onLoginActionListener;
    }


}
