/*
 * Runs the plug-in end to end under Robolectric, as a host game would. It starts a local real-name
 * service and registers a listener that plays the game's server. It then sets the plug-in's three
 * listeners and initialises it on an activity. After that it drives a login, a purchase, a role
 * submission, a real-name query and the back key, printing what comes back. At the end it
 * unregisters both listeners and stops the service, because EventBus and PlatformConfig are shared
 * singletons.
 */
package com.braletor.bill;

import android.app.Activity;

import com.braletor.engine_common.event.EventBus;
import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.realname.RealNameServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The game's part, as a host joins the plug-in: run with {@code mvn -q test -Dtest=XiaomiPurchaseExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiPurchaseExample {

    @Test
    public void run() throws Exception {
        PlatformConfig config = PlatformConfig.getInstance();
        // The service is started from the same URL and app secret that the plug-in reads from
        // PlatformConfig, so the plug-in's signed queries reach it under the same key.
        HttpServer realNameService = RealNameServer.start(config.get("xiaomi_real_name_url"), config.get("xiaomi_app_secret"));
        // setup() takes the activity through create, start and resume, so it can serve as the
        // host's main activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The game's server: it hears the plug-in's events and answers a platform login with 1105.
        EventBus.EventListener game = (eventType, data) -> {
            // Only the login (1100), paid-order (1104) and created-order (1106) events are
            // printed.
            if (eventType == 1100 || eventType == 1104 || eventType == 1106) {
                System.out.println("event " + eventType + ": " + data);
            }
            if (eventType == 1100) {
                EventBus.getInstance().postEvent(1105, "third login done");
            }
        };
        EventBus.getInstance().register(game);

        XiaomiPurchaseManager purchase = new XiaomiPurchaseManager();
        purchase.setLoginListener((loginMode, suid, state, token, message, extra) ->
                System.out.println("loginSuccess: " + loginMode + " " + suid));
        purchase.setPlatformListener(new CommonPurchase.PlatformListener() {
            public void onLoginError(String message) {
                System.out.println("onLoginError: " + message);
            }

            public void onLogoutSuccess() {
                System.out.println("onLogoutSuccess");
            }
        });
        purchase.setPayListener(new CommonPurchase.PayListener() {
            public void paying(String message) {
                System.out.println("paying: " + message);
            }

            public void payCancel(String message) {
                System.out.println("payCancel: " + message);
            }

            public void payFail(String message) {
                System.out.println("payFail: " + message);
            }
        });
        // The plug-in is set up only after all its listeners are set, so none of its answers are
        // lost.
        purchase.initSdk(activity);
        // Event -5 hands the main activity to MiCommplatform, as mainActivityEventsReachTheSdk
        // checks.
        EventBus.getInstance().postEvent(-5, null);

        purchase.login();
        // The amount 650 is rounded down to whole hundreds, giving 600 for the order and 6 for the
        // platform, as the manager's tests show with 1999 giving 1900 and 19.
        purchase.buy("gem_60", "cp-0001", "", 650, "CNY", 1, "role-7", "account-7", "Hero", 12, 1, "");

        // Event 1012 carries role info; only event_id 112 or 113 is submitted, and lastRoleData
        // keeps the last role data handed to MiCommplatform.
        EventBus.getInstance().postEvent(1012, "{\"event_id\":112,\"role_level\":12,\"role_id\":\"role-7\",\"role_name\":\"Hero\",\"server_id\":1}");
        System.out.println("role info submitted: " + MiCommplatform.getInstance().lastRoleData.roleName);

        // The real-name answer arrives on another thread, so the latch holds the run until either
        // callback counts it down. It waits at most 20 seconds; on a timeout await returns false
        // and the run goes on.
        CountDownLatch answered = new CountDownLatch(1);
        purchase.getVerificationInfo(new VerificationInfoListener() {
            public void verificationSuccess(int age) {
                System.out.println("verificationSuccess: age " + age);
                answered.countDown();
            }

            public void verificationFail(String message, int code) {
                System.out.println("verificationFail: " + message + " " + code);
                answered.countDown();
            }
        });
        answered.await(20, TimeUnit.SECONDS);

        // Event -10 is the back key; outside anonymous mode it ends with the process being killed,
        // which Robolectric only records.
        EventBus.getInstance().postEvent(-10, null);
        System.out.println("back key: the platform's exit dialog answered, the game quits");

        // Both listeners must leave the shared bus so they don't hear events posted by later
        // tests.
        EventBus.getInstance().unregister(game);
        EventBus.getInstance().unregister(purchase);
        realNameService.stop(0);
    }
}
