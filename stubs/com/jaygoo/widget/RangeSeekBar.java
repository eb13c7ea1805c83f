// Stand-in for the unserved Jay-Goo RangeSeekBar library: only the members this project calls,
// under their real names. A single-thumb bar over [min, max]; with steps and auto bonding the
// thumb snaps to the nearest step. Drawing is left to the tick mark texts and a plain line.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;
    private CharSequence[] tickMarkTextArray;
    private int tickMarkTextMargin = 10;
    private int tickMarkTextSize = 30;
    private int seekBarMode = 1;
    private int tickMarkMode = 0;
    private int steps = 0;
    private boolean stepsAutoBonding = false;
    private float minProgress = 0f;
    private float maxProgress = 100f;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mode is stored but nothing here reads it, so the bar keeps a single thumb whatever is
     * set, unlike the library, where range mode adds a second, right thumb.
     */
    public void setSeekBarMode(int seekBarMode) { this.seekBarMode = seekBarMode; }

    /**
     * Stored but never read: tick texts are always spread evenly across the width, unlike the
     * library, where this mode changes how the tick texts are placed.
     */
    public void setTickMarkMode(int tickMarkMode) { this.tickMarkMode = tickMarkMode; }

    public void setStepsAutoBonding(boolean stepsAutoBonding) { this.stepsAutoBonding = stepsAutoBonding; }

    public int getSteps() { return steps; }

    public void setSteps(int steps) { this.steps = steps; }

    public CharSequence[] getTickMarkTextArray() { return tickMarkTextArray; }

    public void setTickMarkTextArray(CharSequence[] tickMarkTextArray) {
        this.tickMarkTextArray = tickMarkTextArray;
        requestLayout();
    }

    public int getTickMarkTextMargin() { return tickMarkTextMargin; }

    public int getTickMarkTextSize() { return tickMarkTextSize; }

    protected int getTickMarkRawHeight() {
        return tickMarkTextArray == null || tickMarkTextArray.length == 0 ? 0 : tickMarkTextMargin + tickMarkTextSize;
    }

    public SeekBar getLeftSeekBar() { return leftSeekBar; }

    /**
     * No check that max exceeds min, unlike the library, which throws IllegalArgumentException for
     * such a range.
     */
    public void setRange(float min, float max) {
        minProgress = min;
        maxProgress = max;
    }

    public void setProgress(float value) {
        leftSeekBar.progress = Math.max(minProgress, Math.min(maxProgress, value));
        if (listener != null) listener.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, false);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) { this.listener = listener; }

    /** Position of a touch along the bar, from 0 at the left padding to 1 at the right one. */
    protected float calculateCurrentSeekBarPercent(float touchDownX) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) return 0f;
        return Math.max(0f, Math.min(1f, (touchDownX - getPaddingLeft()) / width));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float percent = calculateCurrentSeekBarPercent(event.getX());
        if (stepsAutoBonding && steps > 0) percent = Math.round(percent * steps) / (float) steps;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this, true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                leftSeekBar.progress = minProgress + percent * (maxProgress - minProgress);
                if (listener != null) listener.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, true);
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom() + tickMarkTextSize * 2 + getTickMarkRawHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float lineY = getHeight() - getPaddingBottom() - tickMarkTextSize;
        paint.setTextSize(tickMarkTextSize);
        canvas.drawLine(left, lineY, left + width, lineY, paint);
        float range = maxProgress - minProgress;
        float thumbX = left + (range == 0f ? 0f : (leftSeekBar.progress - minProgress) / range) * width;
        canvas.drawCircle(thumbX, lineY, tickMarkTextSize / 2f, paint);
        if (tickMarkTextArray != null && tickMarkTextArray.length > 1) {
            for (int i = 0; i < tickMarkTextArray.length; i++) {
                String text = String.valueOf(tickMarkTextArray[i]);
                float x = left + width * i / (tickMarkTextArray.length - 1) - paint.measureText(text) / 2f;
                canvas.drawText(text, x, getPaddingTop() + tickMarkTextSize, paint);
            }
        }
    }
}
