/*
 * Draws six horizontal strokes, one per entry of an int array: 1 gives a black full-width stroke,
 * and any other value gives a white half-width one. init sets the paint and a default alternating
 * pattern, and setLines swaps the array and calls invalidate so onDraw redraws.
 */
package uni.dcloud.io.uniplugin_module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 自定义的八卦爻线类
public class BaguaLineView extends View {

    private Paint mPaint;
    //int 数组,用来存放每个爻线的阴阳状态;
    // 如数组中的元素值为1,则表示该位置的爻线是实线,即阳;
    // 如数组的元素值为0,则表示该位置的爻线是断线,即阴
    private int[] lines = new int[6];

    public BaguaLineView(Context context, int gua) {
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
        mPaint.setStrokeWidth(8);
        mPaint.setAntiAlias(true);

        //上九  -- 阳
        lines[0] = 1;
        //九五 -- 阴
        lines[1] = 0;
        //九四 -- 阳
        lines[2] = 1;
        //九三 -- 阴
        lines[3] = 0;
        //九二 -- 阳
        lines[4] = 1;
        //九一 -- 阴
        lines[5] = 0;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each stroke sits at the top of its band: a height of 600 gives bands of 100, so index 3
        // draws at y = 300 and index 0 on the top edge.
        int height = getHeight() / 6;
        // 逐条绘制爻线:阳爻画整条黑线,阴爻画半条白线
        for (int i = 0; i < 6; i++) {
            if (lines[i] == 1) {
                mPaint.setColor(Color.BLACK);
                canvas.drawLine(0, i * height, width, i * height, mPaint);
            } else {
                mPaint.setColor(Color.WHITE);
                // Even indexes draw the left half and odd ones the right half.
                if (i % 2 == 0) {
                    canvas.drawLine(0, i * height, width / 2, i * height, mPaint);
                } else {
                    canvas.drawLine(width / 2, i * height, width, i * height, mPaint);
                }
            }
        }
    }

    // 设置爻线的阴阳状态
    public void setLines(int[] lines) {
        // The caller's array is kept by reference, so later edits to it show at the next redraw.
        this.lines = lines;
        invalidate();
    }

}
