// Replacement of the billing framework's unit helper (outside code, not served).
package com.braletor.lib_billing.common.util;

import android.content.Context;

public class DPUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
