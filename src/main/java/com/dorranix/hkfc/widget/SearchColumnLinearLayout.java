/*
 * Keeps the height offered by the parent and sets its width to 0.8332 times that height, both as
 * exact sizes.
 */
package com.dorranix.hkfc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchColumnLinearLayout extends LinearLayout {
    public static final float RATIO = 0.8332f;

    public SearchColumnLinearLayout(Context context) {
        super(context);
    }

    public SearchColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedHeight = originalHeight;
        // Example: height 600 gives width round(499.92) = 500; the offered width plays no part.
        int calculatedWidth = Math.round(originalHeight * RATIO);

        super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
    }
}
