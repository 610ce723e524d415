/*
 * Connects the shared CommonPurchase billing flow to the MiCommplatform SDK for login, payment,
 * real-name checks, role reporting and exit. A platform login fills the static UserInfo and posts
 * event 1100. Later steps come back through onEvent: event 1106 carries a created order into
 * payXiaomi, and event 1105 ends anonymous mode. When jinke_login_on_platform_fail is "1", a
 * failed platform login falls back to the Initialization login, which turns on anonymous mode.
 * Payment and real-name requests made in that mode are parked, a platform login is started, and
 * they are resumed on 1105 or failed in onLoginFail.
 */
package com.braletor.bill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.braletor.bill.utils.RealNameVerifyUtils;
import com.braletor.bill.vi.CustomDialog;
import com.braletor.bill.vi.ExitView;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.lib_billing.common.bean.Order;
import com.braletor.lib_billing.common.bean.UserInfo;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.lib_billing.common.util.DPUtils;
import com.braletor.lib_billing.common.util.EmptyUtils;
import com.braletor.lib_billing.common.util.JsonUtils;
import com.jkjoy.Initialization;
import com.jkjoy.LoginListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiPurchaseManager extends CommonPurchase {

    /**
     * Set only by a successful platform login and cleared by logout. It is static, so the static
     * getVerifyInfoCommon can read the session token and uid without an instance.
     */
    private static UserInfo sUserInfo = null;

    /**
     * Public static flag that login callbacks and logout write; it records only the last platform
     * login outcome.
     */
    public static boolean isLogin = false;

    /**
     * Static keys written by every constructor call from PlatformConfig. getVerifyInfoCommon
     * passes APP_ID and APP_SECRET to the real-name lookup.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";
    private static String APP_SECRET = "";

    private ExitView mExitView;
    private CustomDialog mExitDialog;

    /**
     * Empty, so getPermissions asks for no runtime permissions.
     */
    private String[] permissions = new String[]{};

    /**
     * True only when the config value is exactly "1". It switches failed platform logins to the
     * anonymous fallback and lets parked orders resume on event 1105.
     */
    private boolean jinkeLoginOnPlatformFail = false;
    /**
     * Order parked while in anonymous mode until a platform login succeeds (event 1105) or fails
     * (onLoginFail). A non-null value makes onLoginFail report a payment failure.
     */
    private Order mOrder;
    /**
     * True after the Initialization listener reports a login and false again on event 1105. While
     * true, payment and real-name requests first force a platform login.
     */
    private boolean isAnonymousMode = false;

    /**
     * Marks that a platform login was started only to answer a real-name request, so the login
     * result goes to mVerifyListener.
     */
    private boolean verifyingRealName = false;
    private VerificationInfoListener mVerifyListener;

    /**
     * Chooses how createMiBuyInfo describes the order: by amount plus role details, or by product
     * code.
     */
    private boolean useAmountPayType = true;

    public XiaomiPurchaseManager() {
        LogUtils.d("XiaomiPurchaseManager");

        // Any value other than "1", including a missing key, leaves the fallback off.
        jinkeLoginOnPlatformFail = "1".equals(PlatformConfig.getInstance().get("jinke_login_on_platform_fail"));
        try {
            APP_ID = PlatformConfig.getInstance().get("xiaomi_app_id");
            APP_KEY = PlatformConfig.getInstance().get("xiaomi_app_key");
            APP_SECRET = PlatformConfig.getInstance().get("xiaomi_app_secret");

            String amountPayType = PlatformConfig.getInstance().get("amount_pay_type");
            // Only the exact value "0" turns on product-code payments. Empty, missing or other
            // values keep amount payments.
            if (!TextUtils.isEmpty(amountPayType) && "0".equals(amountPayType)) {
                useAmountPayType = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initSdk(Activity activity) {
        super.initSdk(activity);
        LogUtils.d("XiaomiPurchaseManager--initSdk");

        // The fallback listener is registered only when the flag is on and an activity exists, so
        // without the flag the Initialization login never reports to this class.
        if (activity != null && jinkeLoginOnPlatformFail) {

            Initialization.setLoginListener(new LoginListener() {
                @Override
                public void onLoginSuccess(String loginMode, String suid, int state, String token, String message) {
                    LogUtils.i(getClass().getName() + " jinke login success");

                    if (mLoginListener == null) {
                        LogUtils.i(getClass().getName() + " billstartup login listener is null");
                        return;
                    }

                    // A login through the fallback SDK puts the class in anonymous mode, so later
                    // buy and verify calls will ask for a platform login first.
                    isAnonymousMode = true;

                    // The last argument is passed as "".
                    mLoginListener.loginSuccess(loginMode, suid, state, token, message, "");
                }

                @Override
                public void onLogoutSuccess() {
                    LogUtils.i(getClass().getName() + " jinke logout success");
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    LogUtils.i(getClass().getName() + " jinke login error:" + errCode + " " + errMsg);

                    // This goes straight to platformListener, with no null check like the one in
                    // onLoginFail.
                    platformListener.onLoginError(errMsg);
                }
            });
        }
    }

    @Override
    public void login() {
        super.login();
        LogUtils.d("XiaomiPurchaseManager--login");
        // With no activity the SDK login cannot show its UI, so no listener is told anything.
        if (mActivity == null) {
            return;
        }
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int statusCode, MiAccountInfo accountInfo) {
                // Only status 0 counts as success. The named failure codes and the default case
                // all take the same path into onLoginFail and differ only in the log text.
                switch (statusCode) {
                    case 0:
                        LogUtils.i("MI_XIAOMI_GAMECENTER_SUCCESS");
                        isLogin = true;

                        // 登陆完成，获取到用户的UID和Sessionid
                        sUserInfo = new UserInfo();
                        // The session id becomes the token and the uid the open id.
                        // getVerifyInfoCommon later sends both to the real-name lookup.
                        sUserInfo.setToken(accountInfo.getSessionId());
                        sUserInfo.setOpenId("" + accountInfo.getUid());
                        sUserInfo.setAccountType(11);

                        JsonUtils jsonUtils = new JsonUtils();
                        // The uid, session id and nickname are packed as a JSON string, kept on
                        // the user info and sent on in the event below.
                        String extraStr = jsonUtils.toJson("uid", accountInfo.getUid())
                                .toJson("sessionId", accountInfo.getSessionId())
                                .toJson("nickname", accountInfo.getNikename())
                                .toString();

                        sUserInfo.setExtraStr(extraStr);


                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("extra_str", extraStr);
                            jsonObject.put("account_type", 11);

                            Map<String, String> eventParams = new HashMap<>();
                            eventParams.put("third_login_message", jsonObject.toString());
                            // Success is reported by posting event 1100 with the account data
                            // rather than by calling mLoginListener directly.
                            EventBus.getInstance().postEvent(1100, eventParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        break;
                    case -102:
                        isLogin = false;
                        LogUtils.i("MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL");
                        XiaomiPurchaseManager.this.onLoginFail(getLoginMessage("", "", "", statusCode, "login fail"));
                        break;
                    case -12:
                        isLogin = false;
                        LogUtils.i("MI_XIAOMI_GAMECENTER_ERROR_CANCEL");
                        XiaomiPurchaseManager.this.onLoginFail(getLoginMessage("", "", "", statusCode, "login fail"));
                        break;
                    case -18006:
                        isLogin = false;
                        LogUtils.i("MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED");
                        XiaomiPurchaseManager.this.onLoginFail(getLoginMessage("", "", "", statusCode, "login fail"));
                        break;
                    default:
                        isLogin = false;
                        LogUtils.i("default MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL");
                        XiaomiPurchaseManager.this.onLoginFail(getLoginMessage("", "", "", statusCode, "login fail"));
                        break;
                }
            }
        });
    }

    /**
     * Handles all non-success platform login results. Its outcome depends on the fallback flag and
     * on what was waiting for the login.
     */
    private void onLoginFail(String message) {

        // Without the fallback, the error simply goes to platformListener, if one is set.
        if (!jinkeLoginOnPlatformFail) {
            if (platformListener != null) {
                platformListener.onLoginError(message);
            }
        } else {
            //判断是否在验证实名，还是单纯登录
            if (verifyingRealName) {//实名登录
                verifyingRealName = false;

                LogUtils.i(getClass().getName() + " verify real name  login fail");
                if (mVerifyListener != null) {
                    mVerifyListener.verificationFail("not login", -1);
                } else {
                    LogUtils.i(getClass().getName() + " verification listener is null");
                }
            } else if (mOrder != null) {
                LogUtils.i(getClass().getName() + " paying  login fail");
                if (mPayListener != null) {

                    // A login that failed while an order was parked is reported as a payment
                    // failure with code -168 and the order's ids.
                    String payFailMessage = getPayMessage(
                            mOrder.getIapId(),
                            mOrder.getOrderId(),
                            -168,
                            "购买失败",
                            mOrder.getCpOrderId());

                    mPayListener.payFail(payFailMessage);
                }

                // The order is dropped even when no pay listener exists, so a later login will not
                // pay it.
                mOrder = null;
            } else {//单纯登录
                LogUtils.i(getClass().getName() + " login fail: goto anonymous login");
                // With nothing waiting, a failed platform login opens the Initialization login,
                // whose success turns on anonymous mode.
                Initialization.showLogin(mActivity);
            }
        }
    }

    @Override
    public void logout() {
        super.logout();
        LogUtils.d("XiaomiPurchaseManager--logout");
        // Clearing the user info makes later verification calls fail with "not login" until the
        // next platform login.
        sUserInfo = null;
        isLogin = false;

        if (platformListener != null) {
            platformListener.onLogoutSuccess();
        }
    }

    @Override
    public void buy(String iapId, String cpOrderId, String gameTag, int realCurrencyAmount, String currencyType, int serverId, String roleId, String cpAccountId, String roleName, int roleLevel, int vipLevel, String PaymentType) {
        Log.d("LogUtils", "XiaomiPurchaseManager--buy  " + realCurrencyAmount);

        // 金额向下取整到 100 的倍数
        realCurrencyAmount = realCurrencyAmount / 100 * 100;
        super.buy(iapId, cpOrderId, gameTag, realCurrencyAmount, currencyType, serverId, roleId, cpAccountId, roleName, roleLevel, vipLevel, PaymentType);

    }

    @Override
    public void buy(String orderParams) {
        LogUtils.d("XiaomiPurchaseManager--buy--string");

        // 金额向下取整到 100 的倍数
        try {
            // Applies the same rounding to the real_currency_amount inside the JSON string held
            // under orderInfo. For example, 250 becomes 200.
            JSONObject jsonObject = new JSONObject(orderParams);
            // optString returns "" when the key is missing. The next constructor then throws, and
            // the catch passes the original orderParams on unchanged.
            String orderInfo = jsonObject.optString("orderInfo");

            JSONObject orderInfoJson = new JSONObject(orderInfo);
            int realCurrencyAmount = orderInfoJson.optInt("real_currency_amount");
            realCurrencyAmount = realCurrencyAmount / 100 * 100;

            orderInfoJson.put("real_currency_amount", realCurrencyAmount);

            // orderInfo is written back as a nested JSON object, even if it was received as a
            // string.
            jsonObject.put("orderInfo", new JSONObject(orderInfoJson.toString()));

            orderParams = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.buy(orderParams);

    }

    /**
     * Reached from event 1106 or from a resumed parked order. In anonymous mode the order is only
     * parked and a platform login is started.
     */
    protected void payXiaomi(Order order) {

        LogUtils.d(getClass().getName() + "--pay  " + isAnonymousMode);
        if (isAnonymousMode) { //匿名登录模式，弹出提示，登录使用平台
            mOrder = order;
            Toast.makeText(mActivity, "请先登陆", Toast.LENGTH_SHORT).show();
            this.login();
            return;
        }

        // The id is kept in a field because the success branch of the callback reads mOrderId, not
        // the order itself.
        this.mOrderId = order.orderId;
        LogUtils.d("XiaomiPurchaseManager--pay：" + order.toString());
        final MiBuyInfo miBuyInfo = createMiBuyInfo(order);//创建订单

        try {
            //支付
            MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,
                    new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(int code) {
                            // Codes 0, -18006, -18004 and -18003 are handled separately. Success
                            // posts event 1104 with the order id and does not call mPayListener.
                            // Any other code is reported to payFail as code 3, not the raw value.
                            switch (code) {
                                case 0:
                                    LogUtils.d("XiaomiPurchaseManager--pay success");
                                    Map<String, String> params = new HashMap<>();
                                    params.put("jk_order_id", mOrderId);
                                    EventBus.getInstance().postEvent(1104, params);
                                    break;
                                case -18006:
                                    LogUtils.d("XiaomiPurchaseManager--paying");
                                    if (!EmptyUtils.checkObject(mPayListener)) {
                                        mPayListener.paying(getPayMessage(order.iapId, order.orderId, code, "正在支付", order.getCpOrderId()));
                                    }
                                    break;
                                case -18004:
                                    LogUtils.d("XiaomiPurchaseManager--pay cancel");
                                    if (!EmptyUtils.checkObject(mPayListener) && order != null) {
                                        mPayListener.payCancel(getPayMessage(order.iapId, order.orderId, code, "支付取消", order.getCpOrderId()));
                                    }
                                    break;
                                case -18003:
                                    LogUtils.d("XiaomiPurchaseManager--pay fail");
                                    if (mPayListener != null && order != null) {
                                        mPayListener.payFail(getPayMessage(order.iapId, order.orderId, code, "支付失败", order.getCpOrderId()));
                                    }
                                    break;
                                default:
                                    LogUtils.d("XiaomiPurchaseManager--pay fail");
                                    if (mPayListener != null && order != null) {
                                        mPayListener.payFail(getPayMessage(order.iapId, order.orderId, 3, "支付失败", order.getCpOrderId()));
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("XiaomiPurchaseManager--pay fail : " + e.getMessage());
            e.printStackTrace();
        }
    }


    private MiBuyInfo createMiBuyInfo(Order order) {
        LogUtils.d("XiaomiPurchaseManager--createMiBuyInfo");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The platform order id from the order, not the cp order id, becomes the SDK's cp order
        // id.
        miBuyInfo.setCpOrderId(order.getOrderId());

        if (useAmountPayType) {
            miBuyInfo.setCpUserInfo("" + order.getOrderId());
            // In amount mode the rounded amount is divided by 100. For example, 1900 gives 19, and
            // anything below 100 gives 0.
            miBuyInfo.setAmount(order.getRealCurrencyAmount() / 100);

            Bundle extraInfo = new Bundle();
            extraInfo.putString("balance", "");
            extraInfo.putString("vip", "" + order.getVipLevel());
            extraInfo.putString("lv", "" + order.getRoleLevel());
            extraInfo.putString("partyName", "");
            extraInfo.putString("roleName", order.getRoleName());
            extraInfo.putString("roleId", order.getRoleId());
            // The server id is sent as the server name. balance and partyName are sent as empty
            // strings.
            extraInfo.putString("serverName", "" + order.getServerId());

            miBuyInfo.setExtraInfo(extraInfo);
        } else {
            // In product mode only the iapId and a count of 1 are sent, with no amount.
            miBuyInfo.setProductCode(order.iapId);
            miBuyInfo.setCount(1);
        }

        return miBuyInfo;
    }

    @Override
    public void onEvent(int eventType, Object data) {
        // The superclass handles each event first. The cases below add platform behaviour on top.
        super.onEvent(eventType, data);
        switch (eventType) {
            case 1105:
                isAnonymousMode = false;
                // A real-name request parked by startVerifyActivity is answered now, using the
                // user info stored by the new login.
                if (verifyingRealName) {
                    verifyingRealName = false;
                    getVerifyInfoCommon(mVerifyListener);
                }
                if (jinkeLoginOnPlatformFail && mOrder != null) {
                    LogUtils.i(getClass().getName() + " paying  continue pay");

                    // The parked order is taken and cleared before paying, so a later failed login
                    // does not report a failure for an order already handed to the SDK.
                    Order pendingOrder = mOrder;
                    mOrder = null;
                    payXiaomi(pendingOrder);
                }

                if (data instanceof String) {
                    LogUtils.d("XiaomiPurchaseManager--THIRD_LOGIN_SUCCESS === ");
                }
                break;
            case 1106:

                if (data instanceof String) {
                    LogUtils.d("XiaomiPurchaseManager--THIRD_CREATE_ORDER_SUCCESS === ");
                    // The order JSON carried by the event is turned into an Order and paid at
                    // once. Data of any other type is ignored.
                    Order order = JsonUtils.fromJson(data.toString(), Order.class);
                    payXiaomi(order);
                }
                break;
            case -10:
                LogUtils.d("XiaomiPurchaseManager--onKeyDown");
                // Event -10 is logged as a key press and starts the exit flow.
                exit();
                break;
            case -6:
                // Events -6 and -5 forward the main activity's destroy and create to the SDK.
                MiCommplatform.getInstance().onMainActivityDestory();
                break;
            case -5:
                MiCommplatform.getInstance().onMainActivityCreate(mActivity);
                break;
            case 1012:
                LogUtils.d(getClass().getName() + " game role info: ");
                this.handleRoleInfo(String.valueOf(data));
                break;
        }
    }

    private void exit() {
        LogUtils.d("XiaomiPurchaseManager--exit");

        // In anonymous mode there is no platform session, so the class's own exit dialog is used
        // instead of the SDK's exit flow.
        if (isAnonymousMode) {
            mExitView = new ExitView(mActivity);
            mExitView.setExitCallback(new ExitView.ExitCallback() {
                @Override
                public void exit(int id) {
                    switch (id) {
                        case 0:
                            // Choice 0 only logs out. Choice 1 opens the home screen and kills the
                            // process. Any other id only closes the dialog.
                            logout();
                            break;
                        case 1:
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            if (mActivity != null) {
                                mActivity.startActivity(home);
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                        default:
                            break;
                    }

                    // The dialog is cleared after each choice, so the next exit builds a new one.
                    mExitDialog.dismiss();
                    mExitDialog = null;
                }
            });

            // A new ExitView is made on each call, but a dialog that already exists keeps the
            // content view it was built with.
            if (mExitDialog == null) {
                mExitDialog = new CustomDialog(mActivity);
                mExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mExitDialog.setCancelable(false);
                mExitDialog.setCanceledOnTouchOutside(false);
                mExitDialog.setRadius(0);
                // The dialog is sized to 314 by 180 dp, converted to pixels for the current
                // screen.
                mExitDialog.setContentView(mExitView, new ViewGroup.LayoutParams(DPUtils.dip2px(mActivity, 314), DPUtils.dip2px(mActivity, 180)));
            }

            if (!mExitDialog.isShowing()) {
                mExitDialog.show();
            }

            return;
        }

        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 from the SDK kills the process. Other codes leave the app
                // running.
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    private void handleRoleInfo(String roleInfoStr) {
        try {
            JSONObject jsonObject = new JSONObject(roleInfoStr);
            // getInt throws when event_id is missing or not numeric. The catch then logs the
            // error, and no role data is sent.
            int eventId = jsonObject.getInt("event_id");

            // Only event ids 112 and 113 are sent to the SDK. Other role events are ignored.
            if (eventId == 112 || eventId == 113) {
                RoleData roleData = new RoleData();
                roleData.setLevel(jsonObject.optString("role_level", "0"));
                roleData.setRoleId(jsonObject.optString("role_id", ""));
                roleData.setRoleName(jsonObject.optString("role_name", ""));
                // server_id fills the server id, server name, zone id and zone name, with "1" as
                // the default for each. The level defaults to "0".
                roleData.setServerId(jsonObject.optString("server_id", "1"));
                roleData.setServerName(jsonObject.optString("server_id", "1"));
                roleData.setZoneId(jsonObject.optString("server_id", "1"));
                roleData.setZoneName(jsonObject.optString("server_id", "1"));

                MiCommplatform.getInstance().submitRoleData(mActivity, roleData);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("UNITYCALL", getClass().getName() + " role info error", e);
        }
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    /**
     * 是否支持实名验证
     */
    @Override
    public boolean isSupportRealName() {
        return true;
    }

    /**
     * 获取验证信息
     */
    @Override
    public void getVerificationInfo(VerificationInfoListener listener) {
        LogUtils.i(getClass().getName() + " getVerificationInfo");

        if (isAnonymousMode) {//匿名登录模式，弹出提示，登录使用平台
            LogUtils.i(getClass().getName() + " login first");
            listener.verificationFail("not login", -1);

        } else {
            getVerifyInfoCommon(listener);
        }
    }

    /**
     * 弹出实名认证窗口
     */
    @Override
    public void startVerifyActivity(VerificationInfoListener listener) {
        LogUtils.i(getClass().getName() + " startVerifyActivity");

        // In anonymous mode no real-name window is shown. The request waits for a platform login
        // instead.
        if (isAnonymousMode) {//匿名登录模式，弹出登录页面
            LogUtils.i(getClass().getName() + " login first");
            // The listener is kept so that event 1105 or a failed login (onLoginFail) can answer it.
            verifyingRealName = true;
            mVerifyListener = listener;

            Toast.makeText(mActivity, "请登陆以提供实名信息", Toast.LENGTH_SHORT).show();

            this.login();
        } else {//弹出实名验证页面， 然后获取实名信息

            // All three callbacks, success, close and failure, run the same server lookup. The
            // listener's answer comes from that lookup, not from how the window ended.
            MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener() {

                @Override
                public void onSuccess() {

                    LogUtils.i(getClass().getName() + " realname success");
                    getVerifyInfoCommon(listener);
                }

                @Override
                public void closeProgress() {
                    LogUtils.i(getClass().getName() + " realname close progress");
                    getVerifyInfoCommon(listener);
                }

                @Override
                public void onFailure() {
                    LogUtils.i(getClass().getName() + " realname failure");
                    getVerifyInfoCommon(listener);
                }
            });
        }
    }

    /**
     * 获取验证信息
     */
    public static void getVerifyInfoCommon(VerificationInfoListener listener) {
        LogUtils.i("XiaomiPurchaseManager--getVerificationInfo");
        // Without a stored platform login, the request fails with "not login" and code -1. A login
        // only through the fallback SDK never sets sUserInfo.
        if (sUserInfo != null) {
            // The lookup sends the app id, session token, uid and app secret. A verified account
            // passes its age to verificationSuccess, and an unverified one fails with "not real
            // name" and code -1.
            RealNameVerifyUtils.getRealNameInfo(APP_ID, sUserInfo.getToken(), sUserInfo.getOpenId(), APP_SECRET, new RealNameVerifyUtils.RealNameVerifyCallback() {
                @Override
                public void hasRealName(int age) {
                    listener.verificationSuccess(age);
                }

                @Override
                public void notRealName() {
                    listener.verificationFail("not real name", -1);
                }
            });
        } else {
            LogUtils.i("XiaomiPurchaseManager--getVerificationInfo: sUserInfo is null");
            listener.verificationFail("not login", -1);
        }
    }

    /**
     * Reports support for pushed verification by always returning true.
     */
    @Override
    public boolean isSupportPushVerify() {
        return true;
    }
}
