/*
 * A Preference that shows a SeekBar from a fixed layout. Max, progress and the change listener are
 * kept in fields and pushed onto the bar in onBindViewHolder. setMax and setProgress therefore
 * only take effect at the next bind, while setOnSeekBarChangeListener also updates a bar that is
 * already bound.
 */
package com.inqbarna.splyce.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.inqbarna.splyce.R;

public class SliderPreference extends Preference {

    private SeekBar seekBar;
    private int max;
    private int progress;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    public SliderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SliderPreference(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors call this, so every instance uses this layout; it must contain a
     * SeekBar with id seek_bar, or the cast and calls in onBindViewHolder fail.
     */
    private void init() {
        setLayoutResource(R.layout.preference_hue_delay);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Views can be rebound or recycled, so the stored max, progress and listener are applied
        // again on every bind.
        seekBar = (SeekBar) holder.findViewById(R.id.seek_bar);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
        // seekBar is null until the first bind; the listener is then stored and applied when
        // binding happens.
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    }
}
