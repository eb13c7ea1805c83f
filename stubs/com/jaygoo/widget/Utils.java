// Stand-in for the unserved Jay-Goo RangeSeekBar library: only the members this project calls,
// under their real names.
package com.jaygoo.widget;

import android.graphics.Paint;
import android.graphics.Rect;

public class Utils {
    /** Bounds of the text drawn at the given size. */
    public static Rect measureText(String text, float textSize) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}
