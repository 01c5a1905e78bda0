/*
 * Turns the SeekBar change callbacks into a one-method listener. The range and start value are set
 * after the superclass reads the layout attributes, so any max or progress given in the layout is
 * overridden.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The 9-step speed slider: positions 0 to 8, starting at 4, normal speed. Reports each position
 * the user moves it to.
 */
public class RangeSeekbar extends SeekBar {

    public interface OnSlideListener {
        void onSlide(int progress);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(8);
        setProgress(4);
    }

    public void setOnSlideListener(final OnSlideListener listener) {
        // SeekBar holds a single change listener, so each call replaces the previous one,
        // including one set directly with setOnSeekBarChangeListener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from code are not passed on; arrow-key presses, as
                // TestClip.slide sends, count as the user's.
                if (fromUser) {
                    listener.onSlide(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
