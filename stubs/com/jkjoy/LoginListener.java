// Stand-in of the anonymous login SDK (sign-in service, not rebuilt).
package com.jkjoy;

public interface LoginListener {
    void onLoginSuccess(String loginMode, String suid, int state, String token, String message);

    void onLogoutSuccess();

    void onError(int errCode, String errMsg);
}
