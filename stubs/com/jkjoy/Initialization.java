// Stand-in of the anonymous login SDK (sign-in service, not rebuilt). showLogin answers the
// listener at once: a guest login with a made-up suid and token, or onError when errorCode is set.
package com.jkjoy;

import android.app.Activity;

public class Initialization {
    public static int errorCode = 0;
    private static LoginListener sListener;

    public static void setLoginListener(LoginListener listener) {
        sListener = listener;
    }

    public static void showLogin(Activity activity) {
        if (sListener == null) {
            return;
        }
        if (errorCode != 0) {
            sListener.onError(errorCode, "guest login failed");
        } else {
            long id = System.nanoTime();
            sListener.onLoginSuccess("guest", "guest" + id, 1, "token" + id, "success");
        }
    }
}
