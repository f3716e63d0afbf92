/*
 * Draws six horizontal rows from an int array: each 1 becomes a full-width black line, and any
 * other value becomes a white line across half the width. setLines replaces the array and triggers
 * a redraw, so onDraw repaints from the new values.
 */
package io.dcloud.uniplugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaguaLineView extends View {
    private Paint mPaint;
    private int[] lines = new int[6];

    /**
     * The int argument is ignored, and the view is built with no attributes.
     */
    public BaguaLineView(Context context, int unused) {
        super(context);
        init();
    }

    public BaguaLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaguaLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(8);  // 设置线条宽度为8像素
        mPaint.setAntiAlias(true);  // 开启抗锯齿以获得平滑的线条

        // 1表示实线，0表示虚线
        lines[0] = 1;
        // The default pattern alternates 1 and 0, so rows 1, 3 and 5 take the half-width branch.
        lines[1] = 0;
        lines[2] = 1;
        lines[3] = 0;
        lines[4] = 1;
        lines[5] = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Integer division drops the remainder: height 100 gives 16, placing rows at y 0, 16, 32,
        // 48, 64 and 80, so row 0 sits on the top edge and the space below row 5 stays empty.
        int lineHeight = height / 6;  // 每条线的高度

        for (int i = 0; i < 6; i++) {
            if (lines[i] == 1) {
                // 实线
                mPaint.setColor(Color.BLACK);
                canvas.drawLine(0, i * lineHeight, width, i * lineHeight, mPaint);
            } else {
                // 虚线，用白色画半段
                mPaint.setColor(Color.WHITE);
                // Even rows cover the left half and odd rows the right half; width 101 splits at
                // 50.
                if (i % 2 == 0) {
                    // 偶数索引
                    canvas.drawLine(0, i * lineHeight, width / 2, i * lineHeight, mPaint);
                } else {
                    // 奇数索引
                    canvas.drawLine(width / 2, i * lineHeight, width, i * lineHeight, mPaint);
                }
            }
        }
    }

    public void setLines(int[] lines) {
        // The array is kept by reference, not copied, and it must hold at least six entries or
        // onDraw throws when indexing it.
        this.lines = lines;
        invalidate();  // 重绘视图
    }
}
