/*
 * A RelativeLayout that reports the screen coordinates of each touch-down inside it to an optional
 * listener, without taking the touch away from its children.
 */
package com.norbenix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norbenix.sdk.interfaces.OnCustomLayoutActionTouchListener;

public class CustomRelLayout extends RelativeLayout {

    public OnCustomLayoutActionTouchListener layoutActionTouchListener;

    public CustomRelLayout(Context context) {
        super(context);
    }

    public CustomRelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onInterceptTouchEvent sees the down event before any child does, so the listener is told
        // even when a child then handles the touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, not to this layout.
                float x = ev.getRawX();
                float y = ev.getRawY();
                if (layoutActionTouchListener != null) {
                    layoutActionTouchListener.touchDown(x, y);
                }
                break;
        }
        // Returning the default decision leaves normal delivery to children unchanged.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Passing null stops the reports.
     */
    public void setOnCustomLayoutActionTouchListener(OnCustomLayoutActionTouchListener customLayoutActionTouchListener) {
        this.layoutActionTouchListener = customLayoutActionTouchListener;
    }

}
