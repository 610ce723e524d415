// Stand-in of the Xiaomi game center SDK (sign-in and billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int statusCode, MiAccountInfo accountInfo);
}
