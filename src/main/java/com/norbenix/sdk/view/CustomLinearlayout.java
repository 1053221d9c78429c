/*
 * A LinearLayout that inflates an edit field with a separate clear ImageView and keeps the icon
 * visible only while the field is focused and non-empty. The focus and text listeners share the
 * focus flag: the focus listener records it, and the text listener reads it to decide visibility.
 * Clicking the icon clears the text, refocuses the field and opens the soft keyboard.
 */
package com.norbenix.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbenix.sdk.utils.CommUtils;

/**
 *         自定义一个线性布局，带输入框清除功能。跟ClearEditText 功能类似，是通过代码实现。
 */
public class CustomLinearlayout extends LinearLayout {

	public EditText edit;
	public ImageView ivClear;
	public Context context;
	/** 是否已获取焦点 */
	public boolean focus = false;

	public boolean isGetFocus() {
		return focus;
	}

	public CustomLinearlayout(Context context) {
		super(context);
		initView(context);
	}

	public CustomLinearlayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomLinearlayout(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public CustomLinearlayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@SuppressLint("NewApi")
	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent, so the layout's root params are ignored, and MATCH_PARENT is
		// applied when it is added at the end of initView.
		View view = LayoutInflater.from(context).inflate(
				CommUtils.getLyoutId(context, "s668wan_clear_edit_text"), null);
		edit = (EditText) view.findViewById(CommUtils.getVId(context, "edit"));
		// HideReturnsTransformationMethod shows characters as typed, overriding any password
		// masking from the inflated layout.
		edit.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());

		Drawable drawable = CommUtils.getDrawable(context,
				"s668wan_delete");
		 ivClear = (ImageView) view
				.findViewById(CommUtils.getVId(context, "iv_close"));
		ivClear.setImageDrawable(drawable);
		// Hidden until the field is focused and contains text.
		ivClear.setVisibility(GONE);

		ivClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text runs the text watcher, which hides the icon before focus is
				// requested.
				edit.setText("");
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
				InputMethodManager manager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.showSoftInput(edit, 0);
			}
		});
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				focus = hasFocus;
				String st = edit.getText().toString();
				if (hasFocus && st.length() > 0) {
					ivClear.setVisibility(VISIBLE);
				} else {
					// Losing focus, or gaining it while the text is empty, hides the icon only
					// after 300 ms rather than at once.
					ivClear.postDelayed(new Runnable() {
						@Override
						public void run() {
							ivClear.setVisibility(GONE);
						}
					}, 300);
				}
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String st = edit.getText().toString();
				// The flag is updated by the focus listener above, so text set while the field is
				// unfocused keeps the icon hidden.
				if (st.length() > 0 && focus) {
					ivClear.setVisibility(VISIBLE);

				} else {
					ivClear.setVisibility(GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		LinearLayout.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(view, params);

	}

	public EditText getEditText() {
		return edit;
	}

}
