/*
 * Adds no behaviour of its own: the three constructors pass straight to AppCompatButton, so it can
 * be built in code or inflated from XML, with or without a default style attribute.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The library's button, a plain Button for layouts to style.
 */
public class XButton extends AppCompatButton {

    public XButton(Context context) {
        super(context);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
