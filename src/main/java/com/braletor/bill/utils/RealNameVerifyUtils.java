package com.braletor.bill.utils;

import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.config.PlatformConfig;

import org.json.JSONObject;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RealNameVerifyUtils {

    public interface RealNameVerifyCallback {
        void hasRealName(int age);

        void notRealName();
    }

    /**
     * Asks the real-name service at xiaomi_real_name_url, off the main thread, for the account of
     * this session id (token) and uid (openId). The query is signed with the app secret (HmacSHA1,
     * hex). The callback is answered on that thread: hasRealName with the age for a real-named
     * account, notRealName for any other answer or an error.
     */
    public static void getRealNameInfo(String appId, String token, String openId, String appSecret, RealNameVerifyCallback callback) {
        new Thread(() -> {
            int age = -1;
            try {
                String params = "appId=" + URLEncoder.encode(appId, "UTF-8")
                        + "&session=" + URLEncoder.encode(token, "UTF-8")
                        + "&uid=" + URLEncoder.encode(openId, "UTF-8");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                String signature = String.format("%040x", new BigInteger(1, mac.doFinal(params.getBytes(StandardCharsets.UTF_8))));

                URL url = new URL(PlatformConfig.getInstance().get("xiaomi_real_name_url") + "?" + params + "&signature=" + signature);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    if (answer.optBoolean("real_name")) {
                        age = answer.getInt("age");
                    }
                } else {
                    LogUtils.e("RealNameVerifyUtils--http " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (Exception e) {
                LogUtils.e("RealNameVerifyUtils--" + e);
            }

            if (age >= 0) {
                callback.hasRealName(age);
            } else {
                callback.notRealName();
            }
        }).start();
    }
}
