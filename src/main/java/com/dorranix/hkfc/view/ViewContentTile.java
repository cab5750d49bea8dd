/*
 * LinearLayout whose setTag only passes the tag on to the base view.
 */
package com.dorranix.hkfc.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ViewContentTile extends LinearLayout {

    public ViewContentTile(Context context) {
        super(context);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }
}
