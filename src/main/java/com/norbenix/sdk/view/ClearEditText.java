/*
 * An EditText that shows a clear icon as its right compound drawable while it has focus and
 * non-empty text, and empties the field when that icon is tapped; it also offers a horizontal
 * shake animation. The view listens to its own focus and text changes to keep the icon's
 * visibility in step.
 */
package com.norbenix.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.norbenix.sdk.utils.CommUtils;

public class ClearEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {

	/**
	 * Icon shown on the right; taken from the right drawable set in XML if there is one, otherwise
	 * loaded by name.
	 */
	public Drawable mClearDrawable;
	public boolean hasFoucs;
	public boolean isShow = false;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Index 2 of getCompoundDrawables() is the right-hand drawable, in the order left, top,
		// right, bottom.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = CommUtils.getDrawable(context, "s668wan_delete");
		}
		Log.e("string", "mClearDrawable.getIntrinsicWidth() ="
				+ mClearDrawable.getIntrinsicWidth());
		Log.e("string", "mClearDrawable.getIntrinsicHeight() ="
				+ mClearDrawable.getIntrinsicHeight());

		// setCompoundDrawables draws with these bounds, so the icon is always 45×45 pixels
		// regardless of its own size.
		mClearDrawable.setBounds(0, 0, 45, 45);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// A tap counts only if it ends inside the right drawable's strip: past the start
				// of the total right padding, which includes the icon, and before the plain right
				// padding.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& (event.getX() < (getWidth() - getPaddingRight()));

				if (touchable) {
					// Emptying the text triggers onTextChanged, which hides the icon again.
					this.setText("");
				}
			}
		}

		// The event still goes to EditText, so focus and cursor handling carry on after a clear.
		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text changes made while unfocused, such as setText from code, leave the icon hidden.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 *
	 * @param counts
	 *            1秒钟晃动多少下
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 10 pixels right and back; CycleInterpolator repeats that movement counts times
		// within the 1000 ms duration.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);

		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;

	}

	public void setShakeAnimation() {

		this.startAnimation(shakeAnimation(5));

	}

}
