/*
 * A dialog that adds one thing, setRadius, which gives its window a white background whose corners
 * are rounded by the given radius, turned from dp into pixels.
 */
package com.braletor.bill.vi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.braletor.lib_billing.common.util.DPUtils;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * 设置窗口背景的圆角半径 (dp)
     */
    public void setRadius(int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DPUtils.dip2px(getContext(), radius));
        // Replacing the window's background drawable is what shows the rounded white corners in
        // place of the theme's own background.
        getWindow().setBackgroundDrawable(background);
    }
}
