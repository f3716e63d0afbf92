/*
 * Checks, with Robolectric's native graphics, what the hexagram drawing code paints by sampling
 * single pixels of a 100 x 120 image. It covers the bitmaps built by NotificationPlugin and
 * ForegroundService and four BaguaLineView classes from different packages. Each view is laid out
 * and drawn through the draw helper, checked against its default rows, then given new lines
 * through setLines and checked again.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native mode makes the Canvas really rasterize, so getPixel returns the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // 100 x 120 gives rows 20 px apart; a broken line leaves x 40 to 60 empty.
    @Test
    public void pluginBitmapDrawsSolidAndSplitRows() {
        // Here 1 is a solid row: rows 1, 3 and 4 are solid, and rows 0, 2 and 5 are split.
        Bitmap bitmap = NotificationPlugin.getBaguaBitmap(context, 100, 120, new int[]{1, 0, 1, 0, 0, 1});
        for (int row : new int[]{1, 3, 4}) {
            assertEquals("solid row " + row, Color.BLACK, bitmap.getPixel(50, row * 20 + 10));
        }
        for (int row : new int[]{0, 2, 5}) {
            assertEquals("split row " + row, Color.BLACK, bitmap.getPixel(20, row * 20));
            assertEquals("gap of row " + row, Color.TRANSPARENT, bitmap.getPixel(50, row * 20));
        }
    }

    @Test
    public void serviceBitmapDrawsTheMovingLineRed() {
        int[] lines = {0, 1, 0, 0, 1, 1};
        // The last two arguments mark row 4 as the moving line, drawn red only when the flag is
        // true.
        Bitmap changed = ForegroundService.getBaguaBitmap(context, 100, 120, lines, true, 4);
        Bitmap plain = ForegroundService.getBaguaBitmap(context, 100, 120, lines, false, 4);
        // Row 0 is not sampled.
        for (int row = 1; row < 6; row++) {
            int colour = row == 4 ? Color.RED : Color.BLACK;
            assertEquals("row " + row, colour, changed.getPixel(20, row * 20));
            assertEquals("row " + row, Color.BLACK, plain.getPixel(20, row * 20));
            // At x 50 a value of 0 is drawn through and a 1 leaves the gap. Row 4 holds 1, so it
            // is red at x 20 and transparent at x 50.
            assertEquals("row " + row, lines[row] == 0 ? colour : Color.TRANSPARENT, changed.getPixel(50, row * 20));
        }
    }

    private static Bitmap draw(View view) {
        view.layout(0, 0, 100, 120);
        Bitmap bitmap = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Row i at y = 20 i: 1 a full black line, another value a white half, left on even rows. */
    private static void assertRows(int[] lines, Bitmap bitmap) {
        for (int row = 1; row < 6; row++) {
            int y = row * 20;
            if (lines[row] == 1) {
                assertEquals("row " + row, Color.BLACK, bitmap.getPixel(25, y));
                assertEquals("row " + row, Color.BLACK, bitmap.getPixel(75, y));
            } else {
                assertEquals("row " + row, row % 2 == 0 ? Color.WHITE : Color.TRANSPARENT, bitmap.getPixel(25, y));
                assertEquals("row " + row, row % 2 == 0 ? Color.TRANSPARENT : Color.WHITE, bitmap.getPixel(75, y));
            }
        }
    }

    @Test
    public void everyLineViewDrawsItsDefaultThenTheLinesSet() throws Exception {
        View[] views = {
                new io.dcloud.uniplugin.BaguaLineView(context, null),
                new uni.dcloud.io.uniplugin_module.BaguaLineView(context, null),
                new com.android.UniPlugin.BaguaLineView(context, null),
                new com.test.test1.BaguaLineView(context, null)};
        // Row 4 holds 2, which assertRows treats like 0: white at x 25 and transparent at x 75.
        int[] lines = {0, 1, 0, 1, 2, 1};
        for (View view : views) {
            assertRows(new int[]{1, 0, 1, 0, 1, 0}, draw(view));
            // View has no setLines, so the method is looked up by name and must be public on each
            // class.
            view.getClass().getMethod("setLines", int[].class).invoke(view, (Object) lines);
            assertRows(lines, draw(view));
        }
    }
}
