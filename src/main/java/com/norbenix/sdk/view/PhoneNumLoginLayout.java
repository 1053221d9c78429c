/*
 * Builds the phone-and-code login panel from a layout resource looked up by name, styles and sizes
 * its views, and passes each tap on to an OnLoginActionListener set through setOnActionListener.
 * The get-code button asks the listener to send a code only when a listener is set and the number
 * passes isPhoneValid. The caller then reports success with getYzmCodeSuccess, which starts a
 * self-reposting one-second countdown on handler that keeps the button disabled until it runs out.
 * timeCode is the state shared by the handler, getYzmCodeSuccess and destory, and both places that
 * re-enable the button reset it to 60. Login, by tap or by the keyboard's Done action, only
 * notifies the listener, which can read the fields through getPhoneNum and getYzCode.
 */
package com.norbenix.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.sdk.interfaces.OnLoginActionListener;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

/**
 * 手机号验证码登录面板。After a code is sent, the code button counts down 60 seconds on a
 * main-looper handler, as PSetPhoneNumDialog does.
 */
public class PhoneNumLoginLayout extends LinearLayout {

    /**
     * The handler acts only on this what value. Every tick is posted with it, so
     * removeCallbacksAndMessages(null) clears the whole countdown.
     */
    public final int GET_CODE = 1;

    /**
     * Seconds left, and 60 while idle. Each tick lowers it by one, so the label runs (60), (59) …
     * (0), and the button comes back on the tick after (0), about 61 seconds after the send.
     */
    public int timeCode = 60;

    public Context context;

    public View linBase;

    //抬头: 账号登录
    public Button btnPasswordPhoneLayoutTop;

    public EditText etPhoneNum;

    public EditText etPhoneCode;

    //获取验证码
    public TextView btnPhoneGetCode;

    /**
     * Yellow selector applied whenever the code button is clickable. The disabled state uses a
     * fixed grey, so this field is what restores the colour afterwards.
     */
    public ColorStateList yzmColor;

    //登录按钮
    public View btnPhoneLoginIn;

    public TextView tvPhoneRegister;

    //用户注册协议
    public TextView tvPhoneZcxy;

    //隐私政策
    public TextView tvPhoneYszc;

    public OnLoginActionListener onLoginActionListener;

    /**
     * Bound to the main looper, so ticks update the views on the UI thread whichever thread posts
     * them. As an anonymous inner class it references this layout, so a queued tick keeps the
     * layout reachable until the tick runs or is removed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_CODE) {
                // Each tick posts the next only while time remains. One message is therefore in
                // flight at a time, and the chain stops on the tick that finds 0, which also
                // resets the count.
                if (timeCode > 0) {
                    timeCode--;
                    updataCodeView(false, CommUtils.getStringId(context, "w668_cxhq") + "(" + timeCode + ")");
                    sendEmptyMessageDelayed(GET_CODE, 1000);
                } else {
                    timeCode = 60;
                    updataCodeView(true, CommUtils.getStringId(context, "w668_hqyzm"));
                }
            }
        }
    };

    /**
     * Every constructor ends in initView, so the panel is built the same way whether it is created
     * in code or inflated from XML.
     */
    public PhoneNumLoginLayout(Context context) {
        super(context);
        initView(context);
    }

    public PhoneNumLoginLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhoneNumLoginLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PhoneNumLoginLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Rejects an empty or malformed number with a toast and returns false. Its caller proceeds
     * only on true, so no code request is made for bad input.
     */
    private boolean isPhoneValid() {
        String phoneNum = getPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || !CommUtils.isPhoneNumberValid(phoneNum)) {
            ToastUtils.showText(CommUtils.getStringId(context, "w668_dhhsryw"));
            return false;
        }
        return true;
    }

    /**
     * Checks neither field here. With no listener set, a login tap or Done press does nothing.
     */
    private void login() {
        if (onLoginActionListener != null) {
            onLoginActionListener.phoneNumLogin();
        }
    }

    /**
     * Links each control to one listener callback. Every handler checks for a null listener first,
     * so taps made before setOnActionListener are ignored.
     */
    private void initListener() {
        btnPasswordPhoneLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showPasswodLayout();
                }
            }
        });

        tvPhoneRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showRegisterLayout();
                }
            }
        });

        btnPhoneGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener check comes first, so without a listener a bad number shows no
                // toast. The countdown does not start here; it starts on getYzmCodeSuccess.
                if (onLoginActionListener != null && isPhoneValid()) {
                    onLoginActionListener.postGetCode();
                }
            }
        });

        btnPhoneLoginIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        etPhoneCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action. Other actions return false and get the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });

        tvPhoneZcxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showZcxy();
                }
            }
        });

        tvPhoneYszc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showYszc();
                }
            }
        });
    }

    /**
     * setBackground needs API 16, hence the NewApi suppression. This method must finish assigning
     * the view fields before initListener, which dereferences them, is called at its end.
     */
    @SuppressLint("NewApi")
    private void initView(Context context) {
        this.context = context;

        // color2 is the grey selector shared by both tab buttons, the register link and the two
        // agreement links.
        ColorStateList color2 = CommUtils.getColor(context, "s668wan_text_color_selector_gray");
        yzmColor = CommUtils.getColor(context, "s668wan_text_color_selector_yellow");
        Drawable drawableTop = CommUtils.getDrawable(context, "s668wan_bg_white_shape_riadiu");
        Drawable drawableText = CommUtils.getDrawable(context, "s668wan_line_up_radius_shap");
        Drawable btnDrawable2 = CommUtils.getDrawable(context, "s668wan_btn_bg_selector");

        XmlResourceParser layoutId = CommUtils.getLyoutId(context, "s668wan_login_phone_layout");
        // Inflating with a null root leaves the layout root's own layout parameters unapplied,
        // which is why addView below supplies MATCH_PARENT by WRAP_CONTENT. The parser is closed
        // as soon as inflation has consumed it.
        View parent = LayoutInflater.from(context).inflate(layoutId, null);
        layoutId.close();

        linBase = parent.findViewById(CommUtils.getVId(context, "lin_phone_layout_base"));
        linBase.setBackground(drawableTop);
        ViewSizeUtils.setSizeL(context, linBase, 360, 310, 0, 0, 0, 0);

        View linPhone = parent.findViewById(CommUtils.getVId(context, "lin_phone_layout"));
        ViewSizeUtils.setSizeL(context, linPhone, 0, 0, 40, 0, 40, 0);

        View linPhoneLayoutTop = parent.findViewById(CommUtils.getVId(context, "lin_login_phone_layout_top"));
        ViewSizeUtils.setSizeL(context, linPhoneLayoutTop, 240, 24, 20, 24, 20, 16);
        btnPasswordPhoneLayoutTop = (Button) parent.findViewById(CommUtils.getVId(context, "btn_password_phone_layout_top"));
        btnPasswordPhoneLayoutTop.setTextColor(color2);
        // The phone tab button is only coloured; no click listener is attached to it.
        Button btnPhonePhoneLayoutTop = (Button) parent.findViewById(CommUtils.getVId(context, "btn_phone_phone_layout_top"));
        btnPhonePhoneLayoutTop.setTextColor(color2);

        View linPhoneLayoutText = parent.findViewById(CommUtils.getVId(context, "lin_phone_layout_text"));
        linPhoneLayoutText.setBackground(drawableText);

        View linPhoneNum = parent.findViewById(CommUtils.getVId(context, "lin_phone_num"));
        ViewSizeUtils.setSizeL(context, linPhoneNum, 280, 48, 0, 0, 0, 0);
        etPhoneNum = ((CustomLinearlayout) parent.findViewById(CommUtils.getVId(context, "et_phone_num"))).getEditText();
        etPhoneNum.setHint("手机号");
        // The phone input type brings up a numeric phone keyboard. The hint is set as literal text
        // rather than from a resource.
        etPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);

        View linPhoneCode = parent.findViewById(CommUtils.getVId(context, "lin_phone_code"));
        ViewSizeUtils.setSizeL(context, linPhoneCode, 280, 48, 0, 0, 0, 0);
        etPhoneCode = (EditText) parent.findViewById(CommUtils.getVId(context, "et_phone_code"));
        btnPhoneGetCode = (TextView) parent.findViewById(CommUtils.getVId(context, "btn_phone_get_code"));
        btnPhoneGetCode.setTextColor(yzmColor);
        // This starting label is the same one restored when the countdown ends or destory runs.
        btnPhoneGetCode.setText(CommUtils.getStringId(context, "w668_hqyzm"));

        btnPhoneLoginIn = parent.findViewById(CommUtils.getVId(context, "btn_phone_login_in"));
        btnPhoneLoginIn.setBackground(btnDrawable2);
        ViewSizeUtils.setSizeL(context, btnPhoneLoginIn, 280, 48, 0, 20, 0, 0);

        View linPhoneMore = parent.findViewById(CommUtils.getVId(context, "lin_phone_more"));
        ViewSizeUtils.setSizeL(context, linPhoneMore, 280, 18, 0, 12, 0, 0);
        tvPhoneRegister = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_phone_register"));
        tvPhoneRegister.setTextColor(color2);

        View linPhoneZcxy = parent.findViewById(CommUtils.getVId(context, "lin_phone_zcxy"));
        ViewSizeUtils.setSizeL(context, linPhoneZcxy, 280, 18, 0, 12, 0, 0);
        tvPhoneZcxy = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_phone_zcxy"));
        tvPhoneZcxy.setTextColor(color2);
        tvPhoneZcxy.setText(CommUtils.getStringId(context, "w668_yhxy"));
        tvPhoneYszc = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_phone_yszc"));
        tvPhoneYszc.setTextColor(color2);
        tvPhoneYszc.setText(CommUtils.getStringId(context, "w668_yszc"));

        addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initListener();
    }

    /**
     * When clickable is true, the given text is overwritten by the get-code label and the yellow
     * colour returns. When it is false, the text stays and the colour turns to a fixed grey.
     */
    private void updataCodeView(boolean clickable, String text) {
        btnPhoneGetCode.setClickable(clickable);
        btnPhoneGetCode.setText(text);
        if (clickable) {
            btnPhoneGetCode.setTextColor(yzmColor);
        btnPhoneGetCode.setText(CommUtils.getStringId(context, "w668_hqyzm"));
        } else {
            btnPhoneGetCode.setTextColor(Color.parseColor("#B8B8B8"));
        }
    }

    /**
     * The code was sent: the label shows (60) at once and the first tick a second later shows (59).
     */
    public void getYzmCodeSuccess() {
        // Pending ticks are cleared first, so a second success report does not start a parallel
        // chain that would count down twice per second.
        handler.removeCallbacksAndMessages(null);
        timeCode = 60;
        updataCodeView(false, CommUtils.getStringId(context, "w668_cxhq") + "(" + timeCode + ")");
        handler.sendEmptyMessageDelayed(GET_CODE, 1000);
    }

    /**
     * Returns the raw, untrimmed text, which is the same string isPhoneValid checks.
     */
    public String getPhoneNum() {
        return etPhoneNum.getText().toString();
    }

    public String getYzCode() {
        return etPhoneCode.getText().toString();
    }

    /**
     * Stops the countdown; LoginView calls it whenever its dialog is dismissed.
     */
    public void destory() {
        // Does the same reset as the countdown's natural end, but at once. Called with no
        // countdown running, it just re-applies the idle state.
        handler.removeCallbacksAndMessages(null);
        timeCode = 60;
        updataCodeView(true, CommUtils.getStringId(context, "w668_hqyzm"));
    }

    /**
     * Replaces any earlier listener. Passing null turns every tap into a no-op.
     */
    public void setOnActionListener(OnLoginActionListener onLoginActionListener) {
        this.onLoginActionListener = onLoginActionListener;
    }
}
