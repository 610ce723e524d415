// Stand-in of the Xiaomi game center SDK (sign-in and billing service, not rebuilt). It answers at once:
// login succeeds with a made-up account unless loginCode is set, pay answers unpaid (-18003) unless a
// test sets payCode, exit answers 10001, the real-name dialog onSuccess. It keeps what it was sent.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public int loginCode = 0;
    public long uid = 100001;
    public int payCode = -18003;
    public MiBuyInfo lastBuyInfo;
    public RoleData lastRoleData;
    public Activity mainActivity;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = loginCode == 0 ? new MiAccountInfo(uid, "session-" + System.nanoTime(), "player" + uid) : null;
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        listener.onSuccess();
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        lastRoleData = roleData;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }
}
