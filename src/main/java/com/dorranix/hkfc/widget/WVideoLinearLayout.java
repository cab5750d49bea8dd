/*
 * Keeps the width offered by the parent and sets its height to 0.75 times that width, both as
 * exact sizes.
 */
package com.dorranix.hkfc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WVideoLinearLayout extends LinearLayout {
    public static final float RATIO = 0.75f;

    public WVideoLinearLayout(Context context) {
        super(context);
    }

    public WVideoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example: width 640 gives height 480; the offered height plays no part.
        int calculatedHeight = Math.round(originalWidth * RATIO);
        int calculatedWidth = originalWidth;

        super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
    }
}
