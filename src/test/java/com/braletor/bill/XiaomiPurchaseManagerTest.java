/*
 * Drives XiaomiPurchaseManager under Robolectric from the host's side only. setUp starts a local
 * real-name service and registers a listener that records each EventBus event in heard, next to
 * the plug-in's listener answers. Each test then checks the newest entries after every call.
 * Platform results are steered through fields of MiCommplatform (loginCode, uid, payCode) and
 * Initialization, and read back from lastBuyInfo and lastRoleData. tearDown puts back these
 * fields, every config value changed through set, and the plug-in's static login state, because
 * all of them outlive a single test.
 */
package com.braletor.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.View;

import com.braletor.engine_common.event.EventBus;
import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.jkjoy.Initialization;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.realname.RealNameServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPurchaseManagerTest {

    private final PlatformConfig config = PlatformConfig.getInstance();
    /**
     * Holds each key's value from before its first change in a test, so tearDown can put it back.
     */
    private final Map<String, String> savedConfig = new HashMap<>();
    private final MiCommplatform mi = MiCommplatform.getInstance();
    /** What the host hears: the listeners' answers and the events on EventBus, in order. */
    private final List<String> heard = new ArrayList<>();
    /**
     * Kept in a field as one lambda instance, so tearDown unregisters the very object that setUp
     * registered.
     */
    private final EventBus.EventListener game = (eventType, data) -> heard.add(eventType + " " + data);
    private HttpServer realNameService;
    private Activity activity;
    private XiaomiPurchaseManager purchase;

    @Before
    public void setUp() throws Exception {
        realNameService = RealNameServer.start(config.get("xiaomi_real_name_url"), config.get("xiaomi_app_secret"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getInstance().register(game);
    }

    @After
    public void tearDown() throws Exception {
        realNameService.stop(0);
        EventBus.getInstance().unregister(game);
        EventBus.getInstance().unregister(purchase);
        savedConfig.forEach(config::put);
        // These are the values the tests take for granted: login succeeds as uid 100001, and
        // payment ends in payFail (-18003) unless a test changes it.
        mi.loginCode = 0;
        mi.uid = 100001;
        mi.payCode = -18003;
        mi.lastBuyInfo = null;
        mi.lastRoleData = null;
        Initialization.errorCode = 0;
        XiaomiPurchaseManager.isLogin = false;
        // isLogin is public, but sUserInfo is private static, so reflection is needed to clear the
        // account before the next test's start.
        Field userInfo = XiaomiPurchaseManager.class.getDeclaredField("sUserInfo");
        userInfo.setAccessible(true);
        userInfo.set(null, null);
    }

    private void set(String key, String value) {
        // putIfAbsent keeps the original value when a key is set twice in one test, so the restore
        // does not bring back a value the test itself set.
        savedConfig.putIfAbsent(key, config.get(key));
        config.put(key, value);
    }

    /** Creates the plug-in as the host does, in place of the one before. */
    private void start() {
        // The old instance is unregistered so it stops answering events posted later; on the first
        // call purchase is still null.
        EventBus.getInstance().unregister(purchase);
        purchase = new XiaomiPurchaseManager();
        purchase.setLoginListener((loginMode, suid, state, token, message, extra) -> heard.add("loginSuccess " + loginMode));
        purchase.setPlatformListener(new CommonPurchase.PlatformListener() {
            public void onLoginError(String message) {
                heard.add("loginError " + message);
            }

            public void onLogoutSuccess() {
                heard.add("logout");
            }
        });
        purchase.setPayListener(new CommonPurchase.PayListener() {
            public void paying(String message) {
                heard.add("paying " + message);
            }

            public void payCancel(String message) {
                heard.add("payCancel " + message);
            }

            public void payFail(String message) {
                heard.add("payFail " + message);
            }
        });
        purchase.initSdk(activity);
    }

    /** Starts the plug-in with the fallback on, and enters anonymous mode through a failed platform login. */
    private void startAnonymous() {
        set("jinke_login_on_platform_fail", "1");
        start();
        // With jinke_login_on_platform_fail at 1, platform error -12 makes the plug-in fall back
        // to a guest login, which is reported as loginSuccess with mode guest.
        mi.loginCode = -12;
        purchase.login();
        assertEquals("loginSuccess guest", last());
    }

    private String last() {
        // Throws IndexOutOfBoundsException when nothing has been heard yet.
        return heard.get(heard.size() - 1);
    }

    private void buy(int amount) {
        // serverId is 3 and vipLevel is 2; the serverId reaches the platform as the serverName
        // "3".
        purchase.buy("gem_60", "cp-1", "", amount, "CNY", 3, "role-7", "account-7", "Hero", 12, 2, "");
    }

    private String verification(Consumer<VerificationInfoListener> ask) throws Exception {
        // Blocks for up to 20 seconds, because the real-name answer comes on its own thread; a
        // TimeoutException fails the test.
        return askVerification(ask).get(20, TimeUnit.SECONDS);
    }

    private CompletableFuture<String> askVerification(Consumer<VerificationInfoListener> ask) {
        // A future lets a test check later, with getNow, whether an answer has already come,
        // without waiting for it.
        CompletableFuture<String> answer = new CompletableFuture<>();
        ask.accept(new VerificationInfoListener() {
            public void verificationSuccess(int age) {
                answer.complete("age " + age);
            }

            public void verificationFail(String message, int code) {
                answer.complete(message + " " + code);
            }
        });
        return answer;
    }

    /** Clicks the exit view's button: the last view with the label, as the question holds it too. */
    private void click(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // For 退出游戏 the question 确定要退出游戏吗？ also matches and comes first, because it is added before
        // the button row.
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void platformLoginKeepsTheAccountAndFailureReachesTheHost() throws Exception {
        start();
        // With loginCode left at 0, the platform login succeeds as uid 100001.
        purchase.login();
        assertTrue(XiaomiPurchaseManager.isLogin);
        // The login reaches the host as event 1100, whose third_login_message holds the account as
        // escaped JSON; that is why the uid check has backslashes.
        assertTrue(last(), last().startsWith("1100 {third_login_message={") && last().contains("\\\"uid\\\":100001"));
        assertTrue(last().contains("\"account_type\":11"));
        // A logged-in platform account gets age 25 from the local service.
        assertEquals("age 25", verification(purchase::getVerificationInfo));

        // This test does not set the fallback, so error -102 clears isLogin and reaches
        // onLoginError with the code in its JSON.
        mi.loginCode = -102;
        purchase.login();
        assertFalse(XiaomiPurchaseManager.isLogin);
        assertTrue(last(), last().startsWith("loginError ") && last().contains("\"code\":-102"));
    }

    @Test
    public void failedLoginFallsBackToAnonymousLogin() {
        startAnonymous();

        // A non-zero Initialization.errorCode makes the guest login itself fail, and that failure
        // is reported through onLoginError.
        Initialization.errorCode = 7;
        purchase.login();
        assertEquals("loginError guest login failed", last());
    }

    @Test
    public void logoutReachesTheHost() {
        start();
        purchase.logout();
        assertEquals("logout", last());
    }

    @Test
    public void buyRoundsTheAmountCreatesTheOrderAndPays() {
        start();
        // payCode 0 is a successful payment.
        mi.payCode = 0;
        buy(1999);
        // The created order (event 1106) comes just before the paid event, with 1999 rounded down
        // to 1900.
        String created = heard.get(heard.size() - 2);
        assertTrue(created, created.startsWith("1106 ") && created.contains("\"real_currency_amount\":1900"));
        MiBuyInfo sent = mi.lastBuyInfo;
        // The platform is sent 1900 / 100 = 19.
        assertEquals(19, sent.amount);
        assertEquals("Hero", sent.extraInfo.getString("roleName"));
        assertEquals("3", sent.extraInfo.getString("serverName"));
        // A successful payment reaches the host as event 1104, carrying the same order id that was
        // sent to the platform as cpOrderId.
        assertEquals("1104 {jk_order_id=" + sent.cpOrderId + "}", last());

        set("amount_pay_type", "0");
        start();
        buy(1999);
        // With amount_pay_type 0, the platform gets the product code and a count of 1 in place of
        // an amount, which stays 0.
        assertEquals("gem_60", mi.lastBuyInfo.productCode);
        assertEquals(1, mi.lastBuyInfo.count);
        assertEquals(0, mi.lastBuyInfo.amount);
    }

    @Test
    public void payResultCodesMapToTheHostsAnswers() {
        start();
        // Pay codes map to listeners: -18006 to paying, -18004 to payCancel, -18003 to payFail,
        // and any other code, here -1, to payFail reported with code 3.
        int[] codes = {-18006, -18004, -18003, -1};
        String[] answers = {"paying", "payCancel", "payFail", "payFail"};
        int[] reported = {-18006, -18004, -18003, 3};
        for (int i = 0; i < codes.length; i++) {
            mi.payCode = codes[i];
            buy(600);
            // The trailing comma stops "code":3 from matching a longer number such as 30.
            assertTrue(last(), last().startsWith(answers[i] + " ") && last().contains("\"code\":" + reported[i] + ","));
            assertTrue(last().contains("\"cp_order_id\":\"cp-1\""));
        }
    }

    @Test
    public void buyFromJsonRoundsTheAmount() {
        start();
        purchase.buy("{\"orderInfo\":{\"iap_id\":\"gem_60\",\"real_currency_amount\":1250}}");
        // 1250 rounds down to 1200 for the order, and 12 is sent to the platform.
        assertTrue(heard.get(heard.size() - 2).contains("\"real_currency_amount\":1200"));
        assertEquals(12, mi.lastBuyInfo.amount);
    }

    @Test
    public void buyFromJsonTakesOrderInfoAsStringAndAMissingAmountAsZero() {
        start();
        // An orderInfo given as a string of JSON is read like an object: 250 becomes 200 for the
        // order and 2 for the platform.
        purchase.buy("{\"orderInfo\":\"{\\\"iap_id\\\":\\\"gem_60\\\",\\\"real_currency_amount\\\":250}\"}");
        assertEquals(2, mi.lastBuyInfo.amount);
        assertTrue(heard.get(heard.size() - 2).contains("\"real_currency_amount\":200"));

        // A missing real_currency_amount gives an amount of 0.
        purchase.buy("{\"orderInfo\":{\"iap_id\":\"gem_60\"}}");
        assertEquals(0, mi.lastBuyInfo.amount);
    }

    @Test
    public void anonymousPayWaitsForThePlatformLogin() {
        startAnonymous();
        // In anonymous mode a purchase first asks for a platform login. It succeeds with loginCode
        // 0 and is posted as 1100, but nothing is paid until the host answers with 1105; after
        // that, 600 is sent as 6.
        mi.loginCode = 0;
        buy(600);
        assertNull(mi.lastBuyInfo);
        assertTrue(last(), last().startsWith("1100 "));
        EventBus.getInstance().postEvent(1105, "done");
        assertEquals(6, mi.lastBuyInfo.amount);

        mi.lastBuyInfo = null;
        // login with -12 returns to guest mode. The purchase's own platform login then fails too,
        // so it ends in payFail with code -168 and never reaches the platform.
        mi.loginCode = -12;
        purchase.login();
        buy(600);
        assertNull(mi.lastBuyInfo);
        assertTrue(last(), last().startsWith("payFail ") && last().contains("\"code\":-168,"));
    }

    @Test
    public void failedLoginAnswersVerificationThenOrderThenOpensAnonymousLogin() throws Exception {
        startAnonymous();
        mi.loginCode = 0;
        CompletableFuture<String> verification = askVerification(purchase::startVerifyActivity);
        buy(600);

        // A verification and an order are both waiting on the platform login. The first failed
        // login answers the verification with not login -1 and posts 1100 again. The second failed
        // login answers the order with payFail -168, and only the third falls back to guest mode.
        mi.loginCode = -12;
        purchase.login();
        assertEquals("not login -1", verification.getNow("unanswered"));
        assertTrue(last(), last().startsWith("1100 "));
        purchase.login();
        assertTrue(last(), last().startsWith("payFail ") && last().contains("\"code\":-168,"));
        purchase.login();
        assertEquals("loginSuccess guest", last());
    }

    @Test
    public void exitUsesThePlatformDialogOrTheExitViewInAnonymousMode() {
        start();
        // Outside anonymous mode the back key ends with the process killed, which Robolectric only
        // records; clearKilledProcesses empties that record before the next check.
        EventBus.getInstance().postEvent(-10, null);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();

        startAnonymous();
        // In anonymous mode the back key opens ExitView in a dialog instead. Cancel closes the
        // dialog, switch account logs out, and exit game kills the process.
        EventBus.getInstance().postEvent(-10, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click("取消");
        assertFalse(dialog.isShowing());

        EventBus.getInstance().postEvent(-10, null);
        click("切换账号");
        assertEquals("logout", last());

        EventBus.getInstance().postEvent(-10, null);
        click("退出游戏");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void mainActivityEventsReachTheSdk() {
        start();
        // -5 hands the activity to the platform and -6 takes it back, leaving null.
        EventBus.getInstance().postEvent(-5, null);
        assertEquals(activity, mi.mainActivity);
        EventBus.getInstance().postEvent(-6, null);
        assertNull(mi.mainActivity);
    }

    @Test
    public void roleInfoIsSubmitted() {
        start();
        // No server_id is given, yet zoneName comes out as "1", and the role level reaches the
        // platform as the string "12".
        EventBus.getInstance().postEvent(1012, "{\"event_id\":112,\"role_level\":12,\"role_id\":\"role-7\",\"role_name\":\"Hero\"}");
        assertEquals("Hero", mi.lastRoleData.roleName);
        assertEquals("role-7", mi.lastRoleData.roleId);
        assertEquals("12", mi.lastRoleData.level);
        assertEquals("1", mi.lastRoleData.zoneName);
    }

    @Test
    public void onlyRoleEvents112And113AreSubmitted() {
        start();
        // An event_id of 111, a missing event_id and text that is not JSON are all ignored without
        // throwing.
        for (String info : new String[]{"{\"event_id\":111}", "{\"role_id\":\"role-7\"}", "not json"}) {
            EventBus.getInstance().postEvent(1012, info);
            assertNull(info, mi.lastRoleData);
        }
        // Event 113 is submitted too, with server_id 4 becoming serverName "4".
        EventBus.getInstance().postEvent(1012, "{\"event_id\":113,\"server_id\":4}");
        assertEquals("4", mi.lastRoleData.serverName);
    }

    @Test
    public void verificationNeedsAPlatformLogin() throws Exception {
        start();
        // Neither a plug-in that never logged in nor guest mode can get a real-name answer.
        assertEquals("not login -1", verification(purchase::getVerificationInfo));

        startAnonymous();
        assertEquals("not login -1", verification(purchase::getVerificationInfo));
    }

    @Test
    public void realNameQueryFailsForAnUnknownUidOrABadSignature() throws Exception {
        // The local service does not report uid 100003 as real-named.
        mi.uid = 100003;
        start();
        purchase.login();
        assertEquals("not real name -1", verification(purchase::getVerificationInfo));

        // Uid 100002, signed with a wrong secret, is refused too; both cases come back as not real
        // name -1.
        mi.uid = 100002;
        set("xiaomi_app_secret", "wrong secret");
        start();
        purchase.login();
        assertEquals("not real name -1", verification(purchase::getVerificationInfo));
    }

    @Test
    public void verifyActivityShowsThePlatformDialogOrAsksForALogin() throws Exception {
        start();
        purchase.login();
        // After a platform login, startVerifyActivity answers as getVerificationInfo does, with
        // age 25.
        assertEquals("age 25", verification(purchase::startVerifyActivity));

        startAnonymous();
        // In guest mode, with loginCode still -12, the platform login it asks for fails at once.
        assertEquals("not login -1", verification(purchase::startVerifyActivity));

        mi.loginCode = 0;
        // With loginCode 0 the requested login succeeds and waits for the host's 1105, after which
        // the age arrives; a later failed login then returns to guest mode.
        CompletableFuture<String> answer = askVerification(purchase::startVerifyActivity);
        EventBus.getInstance().postEvent(1105, "done");
        assertEquals("age 25", answer.get(20, TimeUnit.SECONDS));
        mi.loginCode = -12;
        purchase.login();
        assertEquals("loginSuccess guest", last());
    }
}
