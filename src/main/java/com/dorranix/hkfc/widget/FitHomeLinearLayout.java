/*
 * Sizes itself to the largest box, twice as wide as high, that fits in the size offered by the
 * parent. Its children then measure against that exact size.
 */
package com.dorranix.hkfc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FitHomeLinearLayout extends LinearLayout {
    public static final float RATIOWH = 2.0f;
    public static final float RATIOHW = 0.5f;

    public FitHomeLinearLayout(Context context) {
        super(context);
    }

    public FitHomeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedHeight;
        // The full height is tried first; if the width it needs does not fit, the full width is
        // used and the height derived from it. Example: 1000×400 gives 800×400, and 600×400 gives
        // 600×300.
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
