/*
 * A row showing whether repeat is on. When it is, the icon is at level 1 with the loop-on string;
 * otherwise it is at level 0 with loop-off. A tap on the icon writes the opposite setting to
 * Preferences. The tap leaves the row's own display and checked untouched; the row changes only
 * when setRepeatTrack is called with a new track.
 */
package com.inqbarna.splyce.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.App;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.model.RepeatTrack;
import com.inqbarna.splyce.preferences.Preferences;

import javax.inject.Inject;

public class RepeatRow extends FrameLayout implements View.OnClickListener {
    private static final String TAG = RepeatRow.class.getSimpleName();

    @Inject Preferences preferences;

    @BindView(R.id.iv_icon) ImageView ivIcon;
    @BindView(R.id.tv_repeat_status) TextView tvRepeatStatus;

    /**
     * Last repeat value given to setRepeatTrack; a click writes its inverse.
     */
    private boolean checked;

    public RepeatRow(Context context) {
        super(context);
        initView();
    }

    public RepeatRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RepeatRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot true adds the layout's views to this FrameLayout. Binding has to follow,
        // because the bound views exist only after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.row_repeat_internal, this, true);
        ButterKnife.bind(this);
        ivIcon.setOnClickListener(this);

        // The layout editor has no App instance, so injection is skipped there and preferences
        // stays unset.
        if (!isInEditMode())
            App.getInstance().androidInjector().inject(this);
    }

    public void setRepeatTrack(RepeatTrack rt) {
        checked = rt.isRepeat();
        if (checked) {
            ivIcon.setImageLevel(1);
            tvRepeatStatus.setText(R.string.footer_loop_on);
        } else {
            ivIcon.setImageLevel(0);
            tvRepeatStatus.setText(R.string.footer_loop_off);
        }
    }

    @Override
    public void onClick(View v) {
        preferences.setRepeat(!checked);
    }
}
