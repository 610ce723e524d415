// Replacement of the billing framework's account record (outside code, not served).
package com.braletor.lib_billing.common.bean;

public class UserInfo {
    private String token;
    private String openId;
    private int accountType;
    private String extraStr;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setExtraStr(String extraStr) {
        this.extraStr = extraStr;
    }
}
