/*
 * A frame layout holding a label and an image, both set from XML. The constructor inflates
 * view_imagetogle_option into itself and binds the two views. It then reads tiv_text,
 * tiv_textColor (white by default), tiv_image, a font asset path and a text size. setImageLevel
 * and setImageDrawable pass straight to the image, so a level-list drawable can show the toggle
 * state.
 */
package com.inqbarna.splyce.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;

public class ToggleImageView extends FrameLayout {

    @BindView(R.id.text) TextView text;
    @BindView(R.id.image) ImageView image;

    /**
     * Only the XML-inflation constructor exists; with null attributes the views keep the layout's
     * own values.
     */
    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_imagetogle_option, this);
        this.setForegroundGravity(Gravity.CENTER);
        this.setLayoutTransition(new LayoutTransition());
        ButterKnife.bind(this);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ToggleImageView);

            text.setText(a.getString(R.styleable.ToggleImageView_tiv_text));
            text.setTextColor(a.getColor(R.styleable.ToggleImageView_tiv_textColor,
                Color.WHITE));
            image.setImageDrawable(a.getDrawable(R.styleable.ToggleImageView_tiv_image));

            // The font attribute holds an asset path, and loading it is skipped in the layout
            // editor.
            if (!isInEditMode() && a.hasValue(R.styleable.ToggleImageView_tiv_textFont)) {
                Typeface myFont = Typeface.createFromAsset(getResources().getAssets(), a.getString(
                    R.styleable.ToggleImageView_tiv_textFont));
                text.setTypeface(myFont);
            }
            if (a.hasValue(R.styleable.ToggleImageView_tiv_textSize)) {
                // getDimension already returns pixels, so the size is set in pixel units to avoid
                // scaling it a second time.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.ToggleImageView_tiv_textSize,
                        text.getTextSize()));
            }
            a.recycle();
        }
    }

    public void setImageLevel(int selected) {
        image.setImageLevel(selected);
    }

    public void setImageDrawable(Drawable d){
        image.setImageDrawable(d);
    }
}
