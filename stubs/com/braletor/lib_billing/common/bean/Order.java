// Replacement of the billing framework's order (outside code, not served). In JSON its names are
// lower case with underscores (see JsonUtils).
package com.braletor.lib_billing.common.bean;

public class Order {
    public String iapId;
    public String orderId;
    public String cpOrderId;
    public int realCurrencyAmount;
    public int serverId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int vipLevel;

    public String getIapId() {
        return iapId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getRealCurrencyAmount() {
        return realCurrencyAmount;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}
