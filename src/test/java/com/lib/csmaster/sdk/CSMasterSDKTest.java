/*
 * Each test starts by nulling the CSMasterSDK and UCGameSdk singletons through reflection, so it
 * works on a fresh SDK built from csmaster.properties and a fresh channel object. Server calls
 * complete on a background thread, so Result.await and waitFor poll while idling the paused main
 * looper until a callback fires. The tests call channel.fire with a number and a message to
 * produce channel-side outcomes, then check the callbacks; the payParams and roleData fields show
 * what the SDK passed on. The last two tests cover the splash and pay base activities through
 * minimal subclasses.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfigInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.server.MasterServer;
import com.cs.master.utils.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The library's jobs as a game calls them: CSMasterSDK through the channel and master server stand-ins,
 * and the splash and pay screens through a game's subclasses.
 */
@RunWith(RobolectricTestRunner.class)
public class CSMasterSDKTest {

    /**
     * One recorder for every callback type; it keeps the last success, failure and quit answer in
     * fields that the tests read and reset.
     */
    static class Result<T> implements CSMasterCallBack<T>, CSMasterQuitCallBack {
        T success;
        CSMasterErrorInfo failure;
        String quitAnswer;

        public void onSuccess(T result) { success = result; }
        public void onFailed(CSMasterErrorInfo errorInfo) { failure = errorInfo; }
        public void quit() { quitAnswer = "quit"; }
        public void cancel() { quitAnswer = "cancel"; }

        /**
         * Returns after the first success or failure, or silently after five seconds;
         * loginBeforeInitWaitsForInitSuccess relies on that timeout to show that no answer came.
         */
        Result<T> await() throws InterruptedException {
            waitFor(() -> success != null || failure != null);
            return this;
        }
    }

    /** Runs the main thread's tasks until the condition holds, for five seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds; each round idles the main looper so posted
        // callbacks run, and the loop stops as soon as the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setAccessible lets setUp write private static fields, and set(null, ...) on a static field
     * needs no instance.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Activity activity;
    private CSMasterSDK sdk;
    private UCGameSdk channel;

    @Before
    public void setUp() throws Exception {
        // Nulls the singleton fields before getInstance and defaultSdk run below, so each test
        // works on objects created for it.
        field(CSMasterSDK.class, "masterSDK").set(null, null);
        field(UCGameSdk.class, "defaultSdk").set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CSMasterSDK.getInstance();
        channel = UCGameSdk.defaultSdk();
        // Started at the SDK's own server setting, so post in CSMasterBaseSDK reaches it.
        MasterServer.start(sdk.masterConfig.getServer());
    }

    /**
     * Stores the activity, then forwards onCreate; loginBeforeInitWaitsForInitSuccess splits these
     * two steps apart.
     */
    private void start() {
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
    }

    private Result<CSMasterGotUserInfo> login() {
        // Double-brace initialisation: an anonymous Result subclass passes itself as the callback
        // while it is built, so login returns its recorder in one expression.
        return new Result<CSMasterGotUserInfo>() {{ sdk.login(activity, this); }};
    }

    /**
     * Returns at once; the caller decides whether to wait for channel params or for a failure.
     */
    private Result<Bundle> pay(String amount) {
        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
        payInfo.setAmount(amount);
        Result<Bundle> result = new Result<>();
        sdk.doPayBySDK(activity, payInfo, result);
        return result;
    }

    @Test
    public void initFailsOnABadGameIdAndEachPollInitsAgain() throws Exception {
        // The map is the live one kept by CSMasterConfigInfo, so a gameid written here is what the
        // SDK reads.
        Map<String, String> settings = ((CSMasterConfigInfo) field(CSMasterBaseSDK.class, "configInfo").get(sdk)).getSdkConfigMap();
        // With gameid 0 the first poll is false; after the switch to 9377 the test expects false
        // once more and then true, matching the test name's claim that each poll starts init
        // again.
        settings.put("gameid", "0");
        start();
        assertFalse(sdk.initFinished());
        settings.put("gameid", "9377");
        assertFalse(sdk.initFinished());
        assertTrue(sdk.initFinished());
    }

    @Test
    public void loginGivesTheServersUser() throws Exception {
        start();
        // Waits for the server's reply, then checks that chanenelUid was set to the server's
        // extra.
        CSMasterGotUserInfo user = login().await().success;
        assertNotNull(user.getExtra());
        assertEquals(user.getExtra(), user.getChanenelUid());
    }

    @Test
    public void loginBeforeInitWaitsForInitSuccess() throws Exception {
        sdk.initGameActivity(activity);
        Result<CSMasterGotUserInfo> result = login();
        // Without onCreate the login gets no answer, so await times out with success still null;
        // after onCreate the pending login is expected to finish.
        assertNull(result.await().success);
        sdk.onCreate(activity);
        assertNotNull(result.await().success.getChanenelUid());
    }

    @Test
    public void channelAndServerLoginFailuresReachTheCallback() throws Exception {
        start();
        Result<CSMasterGotUserInfo> result = login();
        // Clears the first login's success so that a later await waits for a new outcome instead
        // of returning at once.
        result.await().success = null;
        // This outcome is checked without awaiting, so the test expects fire(5, ...) to reach
        // onFailed with -100103 before it returns.
        channel.fire(5, "cancelled");
        assertEquals(-100103, result.failure.getCode());
        result.failure = null;
        // This one is awaited, and the test expects the server's code 1001 after the network round
        // trip.
        channel.fire(4, "");
        assertEquals(1001, result.await().failure.getCode());
    }

    @Test
    public void payOpensTheChannelPayOnceInTheThrottleWindowAndARefusedOrderFails() throws Exception {
        start();
        CSMasterGotUserInfo user = login().await().success;
        pay("6");
        // The order reply comes back asynchronously, so the test waits until the channel has pay
        // params rather than for the pay callback.
        waitFor(() -> channel.payParams != null);
        SDKParams params = channel.payParams;
        assertEquals(user.getExtra(), params.get("accountId"));
        // amount and signType are joined so that one assert checks both, expecting 6 MD5.
        assertEquals("6 MD5", params.get("amount") + " " + params.get("signType"));
        assertEquals(sdk.masterConfig.getServer() + "/notify", params.get("notifyUrl"));
        // callbackInfo is expected to be 9377, a bar, then the same cpOrderId that the params
        // carry.
        assertEquals("9377|" + params.get("cpOrderId"), params.get("callbackInfo"));
        // 32 characters is the length of an MD5 digest written in hex.
        assertEquals(32, ((String) params.get("sign")).length());

        // Inside the three-second window set by the first pay, so the test expects this call to
        // send no order and get no callback.
        Result<Bundle> dropped = pay("0");
        Thread.sleep(3000); // the throttle window; an order asked for would be refused by then
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the window, dropped has no failure, which shows the throttled call never
        // reached the server.
        assertNull(dropped.failure);
        // A fresh pay after the window reaches the server, and the test expects amount 0 to be
        // refused with 2001.
        assertEquals(2001, pay("0").await().failure.getCode());
    }

    @Test
    public void roleDataReachesTheChannel() {
        start();
        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setGameLevel("7");
        role.setRoleCTime(1700000000L);
        role.setZoneId("z2");
        role.setZoneName("zone two");
        // Every action must send the same map; roleData is cleared first so a value left from the
        // previous action cannot pass the assert.
        for (CSMasterGameAction action : CSMasterGameAction.values()) {
            channel.roleData = null;
            sdk.submitUserInfo(activity, action, role);
            // gameLevel is expected under roleLevel and roleCTime as a Long; Map.equals compares
            // entries, so their order does not matter.
            assertEquals(Map.of("roleId", "r1", "roleName", "hero", "roleLevel", "7", "roleCTime", 1700000000L,
                    "zoneId", "z2", "zoneName", "zone two"), channel.roleData);
        }
    }

    @Test
    public void logoutSucceedsAndTellsTheSwitchAccountListener() {
        start();
        Result<CSMasterGotUserInfo> switchListener = new Result<>();
        sdk.setFloatViewSwitchAccountListener(activity, switchListener);
        Result<String> result = new Result<String>() {{ sdk.logout(activity, this); }};
        // logout answers synchronously, and the switch-account listener is expected to get a
        // failure with -1000103 rather than a success.
        assertEquals("注销成功", result.success);
        assertEquals(-1000103, switchListener.failure.getCode());
    }

    @Test
    public void quitConfirmedKillsTheAppAndCancelledCancels() {
        start();
        Result<Void> result = new Result<>();
        sdk.quit(activity, result);
        // quit answers synchronously, and ShadowProcess records the kill; fire(16, ...) then gives
        // cancel on the same callback.
        assertEquals("quit", result.quitAnswer);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        channel.fire(16, "cancelled");
        assertEquals("cancel", result.quitAnswer);
    }

    @Test
    public void onDestroyStopsTheChannelEventsUntilOnCreate() {
        start();
        Result<CSMasterGotUserInfo> switchListener = new Result<>();
        sdk.setFloatViewSwitchAccountListener(activity, switchListener);
        // After onDestroy, fire(13, null) must not reach the listener; after onCreate the same
        // call gives -1000103, so onCreate restores delivery.
        sdk.onDestroy(activity);
        channel.fire(13, null);
        assertNull(switchListener.failure);
        sdk.onCreate(activity);
        channel.fire(13, null);
        assertEquals(-1000103, switchListener.failure.getCode());
    }

    /**
     * Records only whether each hook ran, so startSplash can check when onSplashFinish is called.
     */
    public static class GameSplash extends CSMasterSplashActivity {
        boolean before;
        boolean finished;

        @Override public void onSplashBefore(Activity activity, Bundle savedInstanceState) { before = true; }
        @Override public void onSplashFinish() { finished = true; }
    }

    /**
     * Each hook records its name so the test can check the order in which PayBaseActivity calls
     * them; the setContentView and findViewById used here take resource names.
     */
    public static class PayScreen extends PayBaseActivity {
        final List<String> hooks = new ArrayList<>();
        View image;

        @Override protected void getExtraParams() { hooks.add("getExtraParams"); }
        @Override protected void loadViewLayout() { setContentView("csmaster_splash_9377"); hooks.add("loadViewLayout"); }
        @Override protected void findViewById() { image = findViewById("iv_splash"); hooks.add("findViewById"); }
        @Override protected void setListener() { hooks.add("setListener"); }
        @Override protected void processLogic() { hooks.add("processLogic"); }
        @Override public void onClick(View v) { }
    }

    /**
     * Shared by both starts in the first-start test; onSplashFinish must not have run before the
     * two-second advance at its end.
     */
    private static GameSplash startSplash() {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        assertTrue(splash.before);
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        assertTrue(splash.findViewById(ResourceUtil.getId(splash, "iv_splash")) instanceof ImageView);
        assertFalse(splash.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void firstStartShowsTheAgreementOnceThenFinishes() {
        // The first start shows the agreement and holds onSplashFinish back until the button is
        // tapped; the tap stores true under cs_is_game_argree.
        GameSplash first = startSplash();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof LoginDialog && agreement.isShowing());
        assertFalse(first.finished);
        agreement.findViewById(ResourceUtil.getId(first, "btn_agree")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.finished);
        assertEquals(true, SharedPreferenceUtil.getPreference(first, "cs_is_game_argree", false));

        // A second start reads that flag, finishes within the same two seconds and shows no
        // dialog, so only one dialog is shown across both starts.
        GameSplash later = startSplash();
        assertTrue(later.finished);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void payScreenRunsItsHooksInOrderAndFindsViewsByName() {
        // setup() runs onCreate, during which PayBaseActivity is expected to call the five hooks
        // in this order.
        PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        assertEquals(List.of("getExtraParams", "loadViewLayout", "findViewById", "setListener", "processLogic"), screen.hooks);
        assertTrue(screen.image instanceof ImageView);
    }
}
