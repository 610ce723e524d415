// Replacement of the billing framework's empty check (outside code, not served).
package com.braletor.lib_billing.common.util;

public class EmptyUtils {
    /** True when the object is null. */
    public static boolean checkObject(Object object) {
        return object == null;
    }
}
