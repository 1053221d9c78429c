/*
 * Shows a non-cancellable dialog for binding a phone number to the current account, or for
 * replacing a bound number by first confirming a code sent to the old one. The dialog acts as the
 * view for PSetPhoneNumDialog: button clicks and keyboard "done" actions call presenter methods,
 * and the presenter reads input through the getters and reports back through showLoading, goNext,
 * the updata* methods and the two success callbacks. An empty title selects the bind panel; any
 * other title selects the old-number panel, and goNext then swaps in the new-number panel. On
 * success the number is written to the local SQLite user row, the refresh listener is notified and
 * the dialog closes. One instance is shared through getIntence and dropped again when the dialog
 * is dismissed.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.norbenix.sdk.interfaces.IVSetPhoneNumDialog;
import com.norbenix.sdk.interfaces.RefrashDataListener;
import com.norbenix.sdk.presenter.PSetPhoneNumDialog;
import com.norbenix.sdk.utils.BeanUtils;
import com.norbenix.sdk.utils.CommUtils;
import com.norbenix.sdk.utils.DialogUtils;
import com.norbenix.sdk.utils.SqlLiteUtils;
import com.norbenix.sdk.utils.ToastUtils;
import com.norbenix.sdk.utils.ViewSizeUtils;
import com.norbenix.sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPhoneNumDialog implements IVSetPhoneNumDialog {
	public  Activity activity;
	public  Dialog dialog;
	public  LinearLayout linBdsjh;
	public  LinearLayout linJdsjh;
	public  EditText etCode;
	public  TextView btnGetCode;
	public  EditText etPhone;
	public  TextView tvSum;
	public  TextView btnGetUnsetCode;
	public  TextView tvNext;
	public  TextView tvTitle;
	public View inflate;
	public LinearLayout linBdsjhNew;
	public TextView btnGetCodeNew;
	public EditText etCodeNew;
	public EditText etPhoneNew;
	public TextView tvBdingNew;
	/**
	 * Selects the starting mode in setData: empty or null opens the bind panel, anything else
	 * opens the old-number panel and becomes the title text.
	 */
	public final String title;
	public TextView tvSentMsg;
	/**
	 * Number already bound to the account; it is shown masked on the old-number panel and returned
	 * unchanged to the presenter by getJbPhoneNum.
	 */
	public String phone;
	/**
	 * Created in setData and only shown or hidden through showLoading and dismissLoading.
	 */
	public Dialog loadingDia;
	public EditText etUnsetCode;
	public ImageView ivPublicBack;
	public LinearLayout baseLayout;
	public  RefrashDataListener refrashPersonCenterDataListener;
	public final PSetPhoneNumDialog pSetPhoneNumDialog;
	/**
	 * Shared instance handed out by getIntence and reset to null by the dialog's dismiss listener.
	 */
	public static SetPhoneNumDialog setPhoneNumDialog;
	/**
	 * Only the first call's activity, title, phone and listener are used; while an instance
	 * exists, later calls get it back unchanged with their own arguments ignored. The reference is
	 * cleared in onDismiss, so the next call after the dialog closes builds a fresh one; one whose
	 * activity was destroyed, which dismisses no dialog, is replaced too.
	 */
	public static SetPhoneNumDialog getIntence(Activity activity,String title,String phone,RefrashDataListener refrash){
		if(setPhoneNumDialog==null||setPhoneNumDialog.activity.isDestroyed()){
			synchronized (SetPhoneNumDialog.class) {
				// Checked again under the lock so that two threads that both pass the outer check
				// still create only one instance.
				if(setPhoneNumDialog==null||setPhoneNumDialog.activity.isDestroyed()){
					setPhoneNumDialog=new SetPhoneNumDialog(activity, title, phone, refrash);
				}
			}
		}
		return setPhoneNumDialog;
	}
	/**
	 * Builds the whole view tree and wires every listener, but does not show anything; the caller
	 * must still call showDia.
	 */
	public SetPhoneNumDialog(Activity activity,String title,String phone,RefrashDataListener refrash) {
		this.activity=activity;
		this.title = title;
		this.phone=phone;
		this.refrashPersonCenterDataListener=refrash;
		// The presenter is assigned before initDialog runs, so the click listeners registered
		// there have a presenter to call.
		pSetPhoneNumDialog = new PSetPhoneNumDialog(this);
		initDialog();
	}
	private void initDialog(){
		dialog=new Dialog(activity, CommUtils.getStyleId(activity, "w668_activity_login"));
		dialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch closes the dialog, so closDia and the back
		// arrow are the only ways out.
		dialog.setCancelable(false);
		// Dismissal is the only place the static instance is cleared, so the next getIntence call
		// builds a new dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(setPhoneNumDialog!=null){
					setPhoneNumDialog=null;
				}
			}
		});
		setView();
	}
	@SuppressLint("NewApi") 
	private void setView(){
		// Layout, drawables, colors and view ids are all looked up by resource name through
		// CommUtils rather than through generated R constants.
		inflate = LayoutInflater.from(activity).inflate(CommUtils.getLyoutId(activity, "s668wan_activity_set_user_mobile"), null);
		Drawable bg_drawable = CommUtils.getDrawable(activity, "s668wan_bg_white_shape_riadiu");
		baseLayout = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_activity_set_phone_num_base"));
		baseLayout.setBackground(bg_drawable);
		ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
		
		tvTitle = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_public_title"));
		Drawable drawable = CommUtils.getDrawable(activity, "s668wan_title_up_radius_shap");
		//标题
		View titleBase = inflate.findViewById(CommUtils.getVId(activity, "ral_activity_title_base"));
		titleBase.setBackground(drawable);
		Drawable drawableBack = CommUtils.getDrawable(activity, "s668wan_back_selector");
		ivPublicBack = (ImageView) inflate.findViewById(CommUtils.getVId(activity, "iv_public_back"));
		ivPublicBack.setImageDrawable(drawableBack);
		ivPublicBack.setVisibility(View.VISIBLE);
		
		
		//绑定手机号
		linBdsjh = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_bdsjh"));
		// One color selector is shared by all three code buttons until the presenter overrides a
		// button's color through an updata* method.
		ColorStateList yzmColor = CommUtils.getColor(activity, "s668wan_text_color_selector_yellow");
		//验证码按钮
		
		btnGetCode = (TextView) inflate.findViewById(CommUtils.getVId(activity, "btn_get_code"));
		btnGetCode.setTextColor(yzmColor);
		//验证码
		etCode = (EditText) inflate.findViewById(CommUtils.getVId(activity, "edt_auth_code"));
		//手机号
		etPhone = ((CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "edt_user_mobile"))).getEditText();
		etPhone.setHint("手机号");
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		Drawable line_drawable = CommUtils.getDrawable(activity, "s668wan_line_up_radius_shap");
		View mobilelayout = inflate.findViewById(CommUtils.getVId(activity, "lin_set_user_mobile"));
		mobilelayout.setBackground(line_drawable);
		ViewSizeUtils.setSizeL(activity, mobilelayout, 280, 96, 40, 0, 40, 28);
		
		//底部按钮
		Drawable btndrawable = CommUtils.getDrawable(activity, "s668wan_btn_bg_selector");
		tvSum = (TextView) inflate.findViewById(CommUtils.getVId(activity, "submit"));
		tvSum.setBackground(btndrawable);
		ViewSizeUtils.setSizeL(activity, tvSum, 280, 48, 40, 0, 40, 61);
		
		//解绑手机号
		linJdsjh = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_jdsjh"));
		//原手机号验证码
		etUnsetCode = (EditText) inflate.findViewById(CommUtils.getVId(activity, "edt_unset_code"));
		btnGetUnsetCode = (TextView) inflate.findViewById(CommUtils.getVId(activity, "btn_get_unsset_code"));
		btnGetUnsetCode.setTextColor(yzmColor);
		tvNext = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_next"));
		tvNext.setBackground(btndrawable);
		ViewSizeUtils.setSizeL(activity, tvNext, 280, 48, 40, 0, 40, 61);
		tvSentMsg = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_sent_show_msg"));
		ViewSizeUtils.setSizeL(activity, tvSentMsg, 0, 0, 72, 0, 71, 31);
		
		Drawable line_drawable2 = CommUtils.getDrawable(activity, "s668wan_line_up_radius_shap");
		View mobilelayout2 = inflate.findViewById(CommUtils.getVId(activity, "lin_unset_user_mobile"));
		mobilelayout2.setBackground(line_drawable2);
		ViewSizeUtils.setSizeL(activity, mobilelayout2, 280, 48, 40, 0, 40, 28);
		
		linBdsjhNew = (LinearLayout) inflate.findViewById(CommUtils.getVId(activity, "lin_bdsjh_new"));
		btnGetCodeNew = (TextView) inflate.findViewById(CommUtils.getVId(activity, "btn_get_code_new"));
		btnGetCodeNew.setTextColor(yzmColor);
		//验证码
		etCodeNew = (EditText) inflate.findViewById(CommUtils.getVId(activity, "edt_auth_code_new"));
		//手机号
		etPhoneNew = ((CustomLinearlayout) inflate.findViewById(CommUtils.getVId(activity, "edt_user_mobile_new"))).getEditText();
		etPhoneNew.setHint("手机号");
		etPhoneNew.setInputType(InputType.TYPE_CLASS_PHONE);
		Drawable line_drawable3 = CommUtils.getDrawable(activity, "s668wan_line_up_radius_shap");
		View mobilelayout3 = inflate.findViewById(CommUtils.getVId(activity, "lin_set_user_mobile_new"));
		mobilelayout3.setBackground(line_drawable3);
		ViewSizeUtils.setSizeL(activity, mobilelayout3, 280, 96, 40, 0, 40, 28);
		tvBdingNew = (TextView) inflate.findViewById(CommUtils.getVId(activity, "tv_bding_new"));
		tvBdingNew.setBackground(btndrawable);
		ViewSizeUtils.setSizeL(activity, tvBdingNew, 280, 48, 40, 0, 40, 61);
		
		// The content view is set before setData and initListener, which both work only on views
		// already found above.
		dialog.setContentView(inflate);
		setData();
		initListener();
	}
	private void initListener(){
		ivPublicBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While the new-number panel is visible, the back arrow steps back to the
					// old-number panel instead of closing the dialog.
					if(linBdsjhNew.getVisibility()==View.GONE){
						closDia();
					}else{
						linBdsjh.setVisibility(View.GONE);
						linBdsjhNew.setVisibility(View.GONE);
						linJdsjh.setVisibility(View.VISIBLE);
					}
				}
		});
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pSetPhoneNumDialog.getBdYzCode();
			}
		});
		tvSum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pSetPhoneNumDialog.bandingPhone();
			}
		});
		// Pressing "done" on the keyboard submits exactly as the submit button does; returning
		// false for any other action leaves it to the default handling.
		etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					pSetPhoneNumDialog.bandingPhone();
				}else{
					return false;
				}
				return true;
			}
		});
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Only an 11-character valid number reveals the code button and moves focus to the
				// code field; any shorter text hides the button.
				if (s.length() == 11 ) {//手机输入框输入完毕后软键盘下一步切换焦点到验证码框 点击获取验证码按钮
					if(CommUtils.isPhoneNumberValid(s.toString())){
						btnGetCode.setVisibility(View.VISIBLE);
	    			    etCode.setFocusable(true);
	    			    etCode.setFocusableInTouchMode(true);//设置触摸聚焦
	    			    etCode.requestFocus();//请求焦点
	    			}else{
	    				btnGetCode.setVisibility(View.GONE);
	    			}
				}else if(s.length() > 11){
					// Calling setText here fires this watcher again with the cut text, so the
					// 11-character branch also runs. For example, pasting a 12-digit number leaves
					// its first 11 digits, the cursor at the end and the button shown only if
					// those 11 are valid.
					etPhone.setText(s.subSequence(0, 11).toString());
					etPhone.setSelection(11);
					if(CommUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())){
						btnGetCode.setVisibility(View.VISIBLE);
				    }else{
						btnGetCode.setVisibility(View.GONE);
	    			}
				}else{
					btnGetCode.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Asks the presenter for a code sent to the already bound number, which it reads through
		// getJbPhoneNum.
		btnGetUnsetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pSetPhoneNumDialog.getJBYzCode();
			}
		});
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the presenter to check the old-number code; on success the presenter is
				// expected to call goNext.
				pSetPhoneNumDialog.unBandingNext();
			}
		});

		etUnsetCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					pSetPhoneNumDialog.unBandingNext();
				}else{
					return false;
				}
				return true;
			}
		});
		// Same length handling and truncation as the bind-panel watcher, applied to the new-number
		// field and its code button.
		etPhoneNew.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (s.length() == 11 ) {//手机输入框输入完毕后软键盘下一步切换焦点到验证码框 点击获取验证码按钮
					if(CommUtils.isPhoneNumberValid(s.toString())){
						btnGetCodeNew.setVisibility(View.VISIBLE);
						etCodeNew.setFocusable(true);
						etCodeNew.setFocusableInTouchMode(true);
						etCodeNew.requestFocus();
					}else{
						btnGetCodeNew.setVisibility(View.GONE);
	    			}
				}else if(s.length() > 11){
					etPhoneNew.setText(s.subSequence(0, 11).toString());
					etPhoneNew.setSelection(11);
					if(CommUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())){
						btnGetCodeNew.setVisibility(View.VISIBLE);
					}else{
						btnGetCodeNew.setVisibility(View.GONE);
	    			}
				}else{
					btnGetCodeNew.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		btnGetCodeNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pSetPhoneNumDialog.getChangeYzCode();
			}
		});
		// Sends the new number and its code to the presenter, which reports back through
		// changeSuccess.
		tvBdingNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pSetPhoneNumDialog.changePhone();
			}
		});
		etCodeNew.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					pSetPhoneNumDialog.changePhone();
				}else{
					return false;
				}
				return true;
			}
		});
	}
	private void setData(){
		loadingDia = DialogUtils.showLoading(activity);
		// TextUtils.isEmpty covers both null and "", so either value opens the bind panel with the
		// built-in title string.
		if(TextUtils.isEmpty(title)){
			tvTitle.setText(CommUtils.getStringId(activity, "w668_bdsj"));
			linBdsjh.setVisibility(View.VISIBLE);
			linJdsjh.setVisibility(View.GONE);
		}else{
			if(title!=null){
				tvTitle.setText(title);
				linJdsjh.setVisibility(View.VISIBLE);
				linBdsjh.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(phone)){
					// The full number is shown first and masked only when it has at least 11
					// characters. For example "13812345678" keeps indexes 0–2 and everything from
					// index 7 on, giving "138****5678".
					tvSentMsg.setText("已绑定手机号 "+phone);
					if(phone.length()>=11){
						String substringTop = phone.substring(0,3);
						String substringLow = phone.substring(7);
						tvSentMsg.setText("已绑定手机号 "+substringTop+"****"+substringLow);
					}
				}
			}
		}
	}
	@Override
	public void showLoading() {
		// Showing only when not already visible makes repeated calls from the presenter harmless;
		// dismissLoading mirrors this.
		if(loadingDia!=null&&!loadingDia.isShowing()){
			loadingDia.show();
		}
	}
	@Override
	public void dismissLoading() {
		if(loadingDia!=null&&loadingDia.isShowing()){
			loadingDia.dismiss();
		}
	}
	@Override
	public String getBdYzm() {
		return etCode.getText().toString();
	}
	@Override
	public String getBdPhoneNum() {
		return etPhone.getText().toString();
	}
	@Override
	public void bandingSuccess() {
		ToastUtils.showText(CommUtils.getStringId(activity, "w668_bdcg"));
		// Requires a logged-in user bean, whose user name identifies the local row to update.
		UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
		ContentValues values = new ContentValues();
		// Stores whatever is in the bind phone field at the time of success, not a value returned
		// by the presenter.
		values.put(DbTableNameUtils.USER_TELE_NUMBER, etPhone.getText().toString());
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(DbTableNameUtils.USER_NAME, userInforBean.getUser_name());
		SqlLiteUtils.getIntence().upData(activity, values, map);
		// The listener is optional; the local store is updated and the dialog closes whether or
		// not one was given.
		if(refrashPersonCenterDataListener!=null){
			refrashPersonCenterDataListener.onRefrash();
		}
		closDia();
	}
	@Override
	public String getJbPhoneNum() {
		// Returns the number passed into the constructor, never text typed by the user.
		return phone;
	}
	@Override
	public String getJbYzm() {
		return etUnsetCode.getText().toString();
	}
	@Override
	public void goNext() {
		// Hides both starting panels and shows the new-number panel, which also changes the back
		// arrow from closing to returning.
		linBdsjh.setVisibility(View.GONE);
		linJdsjh.setVisibility(View.GONE);
		linBdsjhNew.setVisibility(View.VISIBLE);
	}
	@Override
	public String getNewYzm() {
		return etCodeNew.getText().toString();
	}
	@Override
	public String getNewPhoneNum() {
		return etPhoneNew.getText().toString();
	}
	@Override
	public void changeSuccess() {
		ToastUtils.showText(CommUtils.getStringId(activity, "w668_jbdcg"));
		UserInforBean userInforBean = BeanUtils.getInstance().getUserInforBean();
		ContentValues values = new ContentValues();
		// Saves the new-number field's text into the same phone column of the current user's row,
		// keyed by user name as in bandingSuccess.
		values.put(DbTableNameUtils.USER_TELE_NUMBER, ""+getNewPhoneNum());
		HashMap<String,String> map = new HashMap<String,String>();
		map.put(DbTableNameUtils.USER_NAME, userInforBean.getUser_name());
		SqlLiteUtils.getIntence().upData(activity, values, map);
		if(refrashPersonCenterDataListener!=null){
			refrashPersonCenterDataListener.onRefrash();
		}
		closDia();
	}
	@Override
	public Activity getActivity() {
		return activity;
	}
	@Override
	public void updataTvBDYzView(boolean clickable,String text,int color) {
		btnGetCode.setClickable(clickable);
		btnGetCode.setText(text);
		btnGetCode.setTextColor(color);
	}
	@Override
	public void updataTvJBYzView(boolean clickable,String text,int color) {
		btnGetUnsetCode.setClickable(clickable);
		btnGetUnsetCode.setText(text);
		btnGetUnsetCode.setTextColor(color);
	}
	@Override
	public void updataNewTvJBYzView(boolean clickable, String text, int color) {
		btnGetCodeNew.setClickable(clickable);
		btnGetCodeNew.setText(text);
		btnGetCodeNew.setTextColor(color);
	}
	@Override
	public void hideKeyboard() {
		InputMethodManager im = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Does nothing when the input manager is inactive or the activity has no focused view or
        // window token.
        if (im.isActive()&&activity.getCurrentFocus()!=null) {
			if (activity.getCurrentFocus().getWindowToken() != null) {
				im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
        }
	}
	public void showDia() {
		// Only shows the dialog built in the constructor; nothing is rebuilt or reset here.
		if(dialog!=null){
			dialog.show();
		}
	}
	public void closDia() {
		if(pSetPhoneNumDialog!=null){
			// The presenter is torn down before dismissal, and only if the presenter is present.
			pSetPhoneNumDialog.destory();
		}
		// Dismiss runs only while the dialog is showing, so onDismiss, and with it the reset of
		// the shared instance, never happens for a dialog that was never shown.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
