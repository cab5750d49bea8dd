/*
 * Keeps the height offered by the parent and sets its width to 1.332 times that height, both as
 * exact sizes.
 */
package com.dorranix.hkfc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HVideoLinearLayout extends LinearLayout {
    public static final float RATIO = 1.332f;

    public HVideoLinearLayout(Context context) {
        super(context);
    }

    public HVideoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedHeight = originalHeight;
        // The offered width plays no part, so the result may be wider than the parent. Example:
        // height 300 gives width round(399.6) = 400.
        int calculatedWidth = Math.round(originalHeight * RATIO);

        super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
    }
}
