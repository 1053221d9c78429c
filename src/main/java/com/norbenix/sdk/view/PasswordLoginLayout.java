/*
 * The account-and-password login panel. initView inflates a layout found by resource name through
 * CommUtils, sizes its views with ViewSizeUtils and wires each control to OnLoginActionListener.
 * The host hands in saved accounts through setAccountList, which fills the newest one and builds a
 * drop-down PopupWindow; deleting an entry also removes it from SqlLiteUtils. When passwordLogin
 * fires, the host reads the fields back through getUserName and getUserPassword. Call
 * setOnActionListener early, because clicks made before it do nothing.
 */
package com.norbenix.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbenix.sdk.adapter.AccountListAdapter;
import com.norbenix.sdk.bean.UserInforBean;
import com.norbenix.sdk.db.DbTableNameUtils;
import com.norbenix.sdk.interfaces.OnAcctountDeleteBackListener;
import com.norbenix.sdk.interfaces.OnLoginActionListener;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;

import java.util.List;

/**
 * 账号密码登录面板。Saved accounts are offered in a drop-down; picking one puts its user_id in the
 * password field, which PPasswordLogin takes as a login by the saved token.
 */
public class PasswordLoginLayout extends LinearLayout {

    /**
     * The context given to the constructor, kept for resource lookups, toasts and database calls
     * made after construction.
     */
    public Context context;

    public View linBase;

    /**
     * The account-name row. It is the anchor of the drop-down and sets the drop-down's width.
     */
    public View linPasswordName;

    //抬头: 手机登录
    public Button btnPhonePasswordLayoutTop;

    public EditText etPasswordName;

    public EditText etPasswordPassword;

    //保存的账号下拉
    public ImageView ivAccountList;

    //登录按钮
    public View btnPasswordLoginIn;

    public TextView tvPasswordRegister;

    public TextView tvPasswordFind;

    public TextView tvPasswordKf;

    //用户注册协议
    public TextView tvPasswordZcxy;

    //隐私政策
    public TextView tvPasswordYszc;

    /**
     * The list from the last setAccountList call. List positions match drop-down rows, and
     * deleteAccount removes entries from it.
     */
    public List<UserInforBean> accountList;

    public AccountListAdapter accountListAdapter;

    /**
     * Created only by setAccountList with a non-empty list, so it stays null until then.
     */
    public PopupWindow popupWindow;

    public OnLoginActionListener onLoginActionListener;

    public PasswordLoginLayout(Context context) {
        super(context);
        initView(context);
    }

    public PasswordLoginLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordLoginLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PasswordLoginLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void login() {
        String userName = etPasswordName.getText().toString();
        String pwd = etPasswordPassword.getText().toString();
        // A value of only spaces counts as empty. Values that pass are not trimmed; the host reads
        // them unchanged through the getters.
        if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(pwd.trim())) {
            ToastUtils.showText(CommUtils.getStringId(context, "w668_zhmmwk"));
        } else if (onLoginActionListener != null) {
            onLoginActionListener.passwordLogin();
        }
    }

    private void initListener() {
        btnPhonePasswordLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showPhoneNumLayout();
                }
            }
        });

        tvPasswordRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showRegisterLayout();
                }
            }
        });

        btnPasswordLoginIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button needs a listener before it runs login. The keyboard's done
                // action calls login directly and still shows the empty-field toast without one.
                if (onLoginActionListener != null) {
                    login();
                }
            }
        });

        ivAccountList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountList();
            }
        });

        tvPasswordFind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.findPassword();
                }
            }
        });

        tvPasswordKf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.callKF();
                }
            }
        });

        tvPasswordZcxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showZcxy();
                }
            }
        });

        tvPasswordYszc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoginActionListener != null) {
                    onLoginActionListener.showYszc();
                }
            }
        });

        etPasswordPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is handled here. Returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //自动隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before login runs, so it does not cover whatever the
                    // login step shows.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    login();
                    // Returning true marks the done action as consumed.
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    private void initView(Context context) {
        this.context = context;

        ColorStateList color2 = CommUtils.getColor(context, "s668wan_text_color_selector_gray");
        Drawable drawableTop = CommUtils.getDrawable(context, "s668wan_bg_white_shape_riadiu");
        Drawable drawableText = CommUtils.getDrawable(context, "s668wan_line_up_radius_shap");
        Drawable btnDrawable2 = CommUtils.getDrawable(context, "s668wan_btn_bg_selector");

        // The layout is looked up by name at run time. The parser is closed once inflation has
        // finished with it.
        XmlResourceParser layoutId = CommUtils.getLyoutId(context, "s668wan_login_password_layout");
        View parent = LayoutInflater.from(context).inflate(layoutId, null);
        layoutId.close();

        linBase = parent.findViewById(CommUtils.getVId(context, "lin_password_layout_base"));
        linBase.setBackground(drawableTop);
        ViewSizeUtils.setSizeL(context, linBase, 360, 310, 0, 0, 0, 0);

        View linPassword = parent.findViewById(CommUtils.getVId(context, "lin_password_layout"));
        ViewSizeUtils.setSizeL(context, linPassword, 0, 0, 40, 0, 40, 0);

        View linPasswordLayoutTop = parent.findViewById(CommUtils.getVId(context, "lin_login_password_layout_top"));
        ViewSizeUtils.setSizeL(context, linPasswordLayoutTop, 240, 24, 20, 24, 20, 16);
        // This button only gets its text colour; no click listener is set on it.
        Button btnPasswordPasswordLayoutTop = (Button) parent.findViewById(CommUtils.getVId(context, "btn_password_password_layout_top"));
        btnPasswordPasswordLayoutTop.setTextColor(color2);
        btnPhonePasswordLayoutTop = (Button) parent.findViewById(CommUtils.getVId(context, "btn_phone_password_layout_top"));
        btnPhonePasswordLayoutTop.setTextColor(color2);

        View linPasswordLayoutText = parent.findViewById(CommUtils.getVId(context, "lin_password_layout_text"));
        linPasswordLayoutText.setBackground(drawableText);

        linPasswordName = parent.findViewById(CommUtils.getVId(context, "lin_password_name"));
        ViewSizeUtils.setSizeL(context, linPasswordName, 280, 48, 0, 0, 0, 0);
        // The EditTexts live inside CustomLinearlayout wrappers and are reached through
        // getEditText.
        etPasswordName = ((CustomLinearlayout) parent.findViewById(CommUtils.getVId(context, "et_password_name"))).getEditText();
        etPasswordName.setHint("账号/手机号");
        ivAccountList = (ImageView) parent.findViewById(CommUtils.getVId(context, "iv_password_account_list"));
        ivAccountList.setImageDrawable(CommUtils.getDrawable(context, "s668wan_arrow_right"));
        // The arrow stays hidden until setAccountList receives at least one account.
        ivAccountList.setRotation(90);
        ivAccountList.setVisibility(GONE);

        View linPasswordPass = parent.findViewById(CommUtils.getVId(context, "lin_password_pass"));
        ViewSizeUtils.setSizeL(context, linPasswordPass, 280, 48, 0, 0, 0, 0);
        etPasswordPassword = ((CustomLinearlayout) parent.findViewById(CommUtils.getVId(context, "et_password_password"))).getEditText();
        etPasswordPassword.setHint("密码");
        // CustomLinearlayout shows its text; a typed password (or a saved account's id) is masked.
        etPasswordPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        btnPasswordLoginIn = parent.findViewById(CommUtils.getVId(context, "btn_password_login_in"));
        btnPasswordLoginIn.setBackground(btnDrawable2);
        ViewSizeUtils.setSizeL(context, btnPasswordLoginIn, 280, 48, 0, 20, 0, 0);

        View linPasswordMore = parent.findViewById(CommUtils.getVId(context, "lin_password_more"));
        ViewSizeUtils.setSizeL(context, linPasswordMore, 280, 18, 0, 12, 0, 0);
        tvPasswordRegister = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_password_register"));
        tvPasswordRegister.setTextColor(color2);
        tvPasswordFind = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_password_find"));
        tvPasswordFind.setTextColor(color2);
        tvPasswordFind.setText(CommUtils.getStringId(context, "w668_zhmm"));
        tvPasswordKf = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_password_kf"));
        tvPasswordKf.setTextColor(color2);

        View linPasswordZcxy = parent.findViewById(CommUtils.getVId(context, "lin_password_zcxy"));
        ViewSizeUtils.setSizeL(context, linPasswordZcxy, 280, 18, 0, 12, 0, 0);
        tvPasswordZcxy = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_password_zcxy"));
        tvPasswordZcxy.setTextColor(color2);
        tvPasswordZcxy.setText(CommUtils.getStringId(context, "w668_yhxy"));
        tvPasswordYszc = (TextView) parent.findViewById(CommUtils.getVId(context, "tv_password_yszc"));
        tvPasswordYszc.setTextColor(color2);
        tvPasswordYszc.setText(CommUtils.getStringId(context, "w668_yszc"));

        // The inflated tree becomes this layout's only child, filling its width.
        addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Listeners are attached last because they refer to views found above.
        initListener();
    }

    /**
     * Called with the saved accounts, newest first, or null when there are none. The newest one is
     * filled in ready for a token login.
     */
    public void setAccountList(List<UserInforBean> list) {
        // The list is stored even when it is null or empty, so showAccountList sees it and does
        // nothing.
        accountList = list;
        if (list == null || list.size() == 0) {
            ivAccountList.setVisibility(GONE);
            return;
        }
        ivAccountList.setVisibility(VISIBLE);
        // The first entry is the newest, following the descending id order used by SqlLiteUtils.
        setAccount(list.get(0));

        // A new adapter, ListView and PopupWindow are built on each call. The same list object
        // given to the adapter is the one that deleteAccount removes from before
        // notifyDataSetChanged.
        accountListAdapter = new AccountListAdapter(context, list);
        accountListAdapter.setOnDelete(new OnAcctountDeleteBackListener() {
            @Override
            public void onDelete(int position) {
                deleteAccount(position);
            }
        });
        ListView listView = new ListView(context);
        listView.setAdapter(accountListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The ListView has no headers, so the clicked position indexes accountList
                // directly.
                setAccount(accountList.get(position));
                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so a back press or outside touch dismisses
        // it together with setOutsideTouchable.
        popupWindow = new PopupWindow(listView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(CommUtils.getDrawable(context, "s668wan_bg_white_shape_riadiu"));
        popupWindow.setOutsideTouchable(true);
    }

    private void setAccount(UserInforBean bean) {
        // Appending "" turns a null field into the text "null"; for example, a null user_id shows
        // as "null" in the masked password field.
        etPasswordName.setText(bean.getUser_name() + "");
        etPasswordPassword.setText(bean.getUser_id() + "");
    }

    private void showAccountList() {
        if (popupWindow == null || accountList == null || accountList.size() == 0) {
            return;
        }
        // The width is read when the user clicks, after layout. Before layout, getWidth is still
        // 0.
        popupWindow.setWidth(linPasswordName.getWidth());
        popupWindow.showAsDropDown(linPasswordName);
    }

    private void deleteAccount(int position) {
        UserInforBean bean = accountList.remove(position);
        // Deletion is by user name, so every saved row with that name is removed, not only the one
        // shown.
        SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, bean.getUser_name());
        accountListAdapter.notifyDataSetChanged();
        // The deleted account's id must not stay in the password field.
        if (TextUtils.equals(getUserName(), bean.getUser_name())) {
            etPasswordName.setText("");
            etPasswordPassword.setText("");
        }
        // The popup object is kept after the list empties. showAccountList still returns early
        // because the list size is 0.
        if (accountList.size() == 0) {
            popupWindow.dismiss();
            ivAccountList.setVisibility(GONE);
        }
    }

    public String getUserName() {
        return etPasswordName.getText().toString();
    }

    /**
     * After a saved account is picked, this returns that account's user_id and not a typed
     * password.
     */
    public String getUserPassword() {
        return etPasswordPassword.getText().toString();
    }

    public void setOnActionListener(OnLoginActionListener onLoginActionListener) {
        this.onLoginActionListener = onLoginActionListener;
    }
}
