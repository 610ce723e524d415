// Replacement of the billing framework's plug-in base (outside code, not served): keeps the host's
// activity and listeners, registers the plug-in on EventBus, and creates orders as the billing
// server would, answering with event 1106 and the order's JSON.
package com.braletor.lib_billing.common;

import android.app.Activity;

import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.bean.Order;
import com.braletor.lib_billing.common.util.JsonUtils;

import org.json.JSONObject;

import java.util.UUID;

public abstract class CommonPurchase implements EventBus.EventListener {

    public interface PurchaseLoginListener {
        void loginSuccess(String loginMode, String suid, int state, String token, String message, String extra);
    }

    public interface PlatformListener {
        void onLoginError(String message);

        void onLogoutSuccess();
    }

    public interface PayListener {
        void paying(String message);

        void payCancel(String message);

        void payFail(String message);
    }

    protected Activity mActivity;
    protected PurchaseLoginListener mLoginListener;
    protected PlatformListener platformListener;
    protected PayListener mPayListener;
    protected String mOrderId;

    public void setLoginListener(PurchaseLoginListener listener) {
        mLoginListener = listener;
    }

    public void setPlatformListener(PlatformListener listener) {
        platformListener = listener;
    }

    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }

    public void initSdk(Activity activity) {
        mActivity = activity;
        EventBus.getInstance().register(this);
    }

    public void login() {
    }

    public void logout() {
    }

    @Override
    public void onEvent(int eventType, Object data) {
    }

    public void buy(String iapId, String cpOrderId, String gameTag, int realCurrencyAmount, String currencyType, int serverId, String roleId, String cpAccountId, String roleName, int roleLevel, int vipLevel, String PaymentType) {
        Order order = new Order();
        order.iapId = iapId;
        order.cpOrderId = cpOrderId;
        order.realCurrencyAmount = realCurrencyAmount;
        order.serverId = serverId;
        order.roleId = roleId;
        order.roleName = roleName;
        order.roleLevel = roleLevel;
        order.vipLevel = vipLevel;
        createOrder(order);
    }

    /** Takes the order's fields from orderInfo, an object or a string holding one. */
    public void buy(String orderParams) {
        try {
            Object orderInfo = new JSONObject(orderParams).get("orderInfo");
            createOrder(JsonUtils.fromJson(orderInfo.toString(), Order.class));
        } catch (Exception e) {
            LogUtils.e("CommonPurchase--buy: bad order " + e.getMessage());
        }
    }

    private void createOrder(Order order) {
        order.orderId = UUID.randomUUID().toString().replace("-", "");
        EventBus.getInstance().postEvent(1106, JsonUtils.toJson(order));
    }

    protected String getLoginMessage(String loginMode, String suid, String token, int code, String message) {
        return new JsonUtils().toJson("login_mode", loginMode).toJson("suid", suid).toJson("token", token)
                .toJson("code", code).toJson("message", message).toString();
    }

    protected String getPayMessage(String iapId, String orderId, int code, String message, String cpOrderId) {
        return new JsonUtils().toJson("iap_id", iapId).toJson("order_id", orderId).toJson("code", code)
                .toJson("message", message).toJson("cp_order_id", cpOrderId).toString();
    }

    public abstract String[] getPermissions();

    public abstract boolean isSupportRealName();

    public abstract boolean isSupportPushVerify();

    public abstract void getVerificationInfo(VerificationInfoListener listener);

    public abstract void startVerifyActivity(VerificationInfoListener listener);
}
