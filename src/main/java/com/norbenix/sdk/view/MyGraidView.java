/*
 * Grid view that draws light grey divider lines over its visible cells after the cells themselves.
 */
package com.norbenix.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Function:重写 GridView
 * <p/>
 */
public class MyGraidView extends GridView {

    public MyGraidView(Context context) {
        super(context);
    }

    public MyGraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGraidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 画横竖分割线
     *
     * @param canvas
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Lines follow each cell's 1-based position: last column gets only a bottom line, cells in
        // an incomplete last row only a right line, the rest a right line cut 20 px short plus a
        // bottom line. With 3 columns and 7 cells, 3 and 6 get bottom lines, 7 a right line, the
        // others both. When the count divides evenly the second test never holds, so the last row
        // also gets bottom lines.
        super.dispatchDraw(canvas);
        int numColumns = getNumColumns();
        int childCount = getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#eeeeee"));
        int index = 0;
        while (true) {
            if (index >= childCount)
                return;
            View cellView = getChildAt(index);
            int position = index + 1;
            if (position % numColumns == 0) {
                //画横线
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), paint);
            } else if (position > childCount - childCount % numColumns) {

                //最后一行只画右边竖线
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(), cellView.getBottom(), paint);
            } else {//右线 和底线
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(),
                        cellView.getBottom() - 20, paint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), paint);
            }
            index = position;
        }
    }
}
