// Stand-in of the Xiaomi game center SDK (sign-in and billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
