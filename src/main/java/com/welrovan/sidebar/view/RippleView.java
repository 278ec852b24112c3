/*
 * A text view whose background is a light grey ripple with no content and no mask, so the ripple
 * is unbounded and can spread past the view's edges.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows a ripple where it is touched.
 */
public class RippleView extends TextView {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), null, null));
    }
}
