/*
 * A frame layout with a label and a second TextView that serves as the image; that view's
 * background drawable and its own font make up the icon. The constructor inflates
 * view_texttogle_option into itself, binds both views and applies the ttiv_ attributes: label
 * text, a shared colour, the image background, one asset font per view and one pixel text size per
 * view. setText writes to the image view, not the label, so callers change the icon's text while
 * the label stays as set in XML.
 */
package com.inqbarna.splyce.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;

public class ToggleTextImageView extends FrameLayout {

    @BindView(R.id.text) TextView text;
    @BindView(R.id.image) TextView image;

    public interface OnTextClicked {
        void onTextClicked(int position);
    }

    /**
     * Only the XML-inflation constructor exists; with null attributes the layout's own values
     * stay.
     */
    public ToggleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_texttogle_option, this);
        this.setForegroundGravity(Gravity.CENTER);
        this.setLayoutTransition(new LayoutTransition());
        ButterKnife.bind(this);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ToggleTextImageView);

            // Indexes follow the R.styleable.ToggleTextImageView order. Both views share the
            // ttiv_textColor colour, which defaults to white.
            text.setText(a.getString(R.styleable.ToggleTextImageView_ttiv_text));
            text.setTextColor(a.getColor(R.styleable.ToggleTextImageView_ttiv_textColor,
                    Color.WHITE));
            image.setTextColor(a.getColor(R.styleable.ToggleTextImageView_ttiv_textColor,
                    Color.WHITE));
            // setBackground exists from API 16; older devices use the earlier
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                image.setBackground(a.getDrawable(R.styleable.ToggleTextImageView_ttiv_imageBackground));
            } else {
                image.setBackgroundDrawable(a.getDrawable(R.styleable.ToggleTextImageView_ttiv_imageBackground));
            }
            // Each font attribute holds an asset path, and neither is loaded in the layout editor.
            if(!isInEditMode()) {
                if (a.hasValue(R.styleable.ToggleTextImageView_ttiv_textFont)) {
                    Typeface myFont = Typeface.createFromAsset(getResources().getAssets(), a.getString(
                            R.styleable.ToggleTextImageView_ttiv_textFont));
                    text.setTypeface(myFont);
                }
                if (a.hasValue(R.styleable.ToggleTextImageView_ttiv_imageFont)) {
                    Typeface myFont = Typeface.createFromAsset(getResources().getAssets(), a.getString(
                            R.styleable.ToggleTextImageView_ttiv_imageFont));
                    image.setTypeface(myFont);
                }
            }
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; when the attribute is absent,
            // the layout's size stays.
            if (a.hasValue(R.styleable.ToggleTextImageView_ttiv_textSize)) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.ToggleTextImageView_ttiv_textSize,
                                text.getTextSize()));
            }
            if (a.hasValue(R.styleable.ToggleTextImageView_ttiv_imageTextSize)) {
                image.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.ToggleTextImageView_ttiv_imageTextSize,
                                image.getTextSize()));
            }
            a.recycle();
        }
    }

    public void setText(String text){
        image.setText(text);
    }
}
