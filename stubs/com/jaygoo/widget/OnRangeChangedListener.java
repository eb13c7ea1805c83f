// Stand-in for the unserved Jay-Goo RangeSeekBar library: only the members this project calls,
// under their real names. Written in Java like the library, so Kotlin sees the same platform types.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
