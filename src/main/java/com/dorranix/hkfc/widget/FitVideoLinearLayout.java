/*
 * Fits like the home layout, but with width 1.332 times the height, or height 0.75 times the width
 * when the width is the limit, passed on as exact measure specs.
 */
package com.dorranix.hkfc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FitVideoLinearLayout extends LinearLayout {
    public static final float RATIOWH = 1.332f;
    public static final float RATIOHW = 0.75f;

    public FitVideoLinearLayout(Context context) {
        super(context);
    }

    public FitVideoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedHeight;
        // Example: 640×480 gives round(639.36) = 639, which fits, so 639×480; 600×480 gives 639,
        // more than 600, so 600×450.
        int calculatedWidth = Math.round(originalHeight * RATIOWH);

        if(calculatedWidth > originalWidth){
            calculatedWidth = originalWidth;
            calculatedHeight = Math.round(originalWidth * RATIOHW);
        }else{
            calculatedHeight = originalHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
    }
}
