// Stand-in for the unserved Jay-Goo RangeSeekBar library: only the members this project calls,
// under their real names.
package com.jaygoo.widget;

/** One thumb of a RangeSeekBar; its progress is a value within the bar's range. */
public class SeekBar {
    float progress;

    public float getProgress() {
        return progress;
    }
}
