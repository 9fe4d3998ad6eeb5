/*
 * Runs one full game session under Robolectric and prints each step instead of asserting. The
 * splash subclass hands over to GameActivity, which registers itself with the SDK singleton and
 * forwards onCreate. The test then drives login, pay, role submission, logout and quit, in that
 * order, on that activity. Server answers come from a background thread and are delivered only
 * when the main looper is idled, so every network step is followed by waitForServer. After pay and
 * role submission it reads the channel object's payParams and roleData fields to show what reached
 * the channel.
 */
package com.lib.csmaster.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.server.MasterServer;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.sdk.CSMasterSplashActivity;
import com.lib.csmaster.sdk.ResourceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a game's part, with Robolectric as the host and the master server stand-in on this
 * machine. `mvn -q test -Dtest=ExampleGame` prints what each SDK call answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameSplashActivity extends CSMasterSplashActivity {
        @Override
        public void onSplashBefore(Activity activity, Bundle savedInstanceState) {
            System.out.println("splash: shown");
        }

        @Override
        public void onSplashFinish() {
            System.out.println("splash: finished");
            // Finishing after GameActivity starts keeps the splash out of the back stack; the test
            // reads this start request through getNextStartedActivity.
            startActivity(new Intent(this, GameActivity.class));
            finish();
        }
    }

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The activity is stored before onCreate is forwarded, the same order the unit tests'
            // start helper uses.
            CSMasterSDK.getInstance().initGameActivity(this);
            CSMasterSDK.getInstance().onCreate(this);
            // initFinished is polled once here, and its value is only printed.
            System.out.println("init finished: " + CSMasterSDK.getInstance().initFinished());
        }
    }

    /** Prints what a callback got. */
    record Printer<T>(String call) implements CSMasterCallBack<T>, CSMasterQuitCallBack {
        /**
         * One record serves every callback type; call labels each printed line, as in login:
         * success, user followed by the uid.
         */
        public void onSuccess(T result) {
            // The pattern match prints a user by its channel uid; any other result prints through
            // toString, and a null result prints as null.
            System.out.println(call + ": success, " + (result instanceof CSMasterGotUserInfo user ? "user " + user.getChanenelUid() : result));
        }

        public void onFailed(CSMasterErrorInfo errorInfo) { System.out.println(call + ": failed, " + errorInfo.getCode() + " " + errorInfo.getMsg()); }
        public void quit() { System.out.println(call + ": quit, the app's processes are killed"); }
        public void cancel() { System.out.println(call + ": cancelled"); }
    }

    /** Lets the master server's answers reach the main thread. */
    private static void waitForServer() throws InterruptedException {
        // Sleeps first so the background request can post its reply, then idle() runs that reply;
        // idling alone would not wait for the network thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        CSMasterSDK sdk = CSMasterSDK.getInstance();
        // Starts MasterServer at the same address that csmaster.properties gives the SDK, so post
        // reaches it.
        MasterServer.start(sdk.masterConfig.getServer());

        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // Advances the paused main looper by two seconds of fake time so the splash's delayed
        // steps run and the agreement dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("agreement: the player taps 同意");
        // The tap dismisses the dialog, and the unit tests show that the splash finishes after the
        // next idle.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(splash, "btn_agree")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Builds GameActivity from the intent the splash started, as a real launch would.
        Activity game = Robolectric.buildActivity(GameActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        // Registered before login, so an account switch during the session is printed.
        sdk.setFloatViewSwitchAccountListener(game, new Printer<>("switch account"));
        sdk.login(game, new Printer<>("login"));
        waitForServer();

        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
        payInfo.setAmount("6");
        // The amount text 6 goes into the order request unchanged; waitForServer lets the order
        // reply reach the channel pay step.
        sdk.doPayBySDK(game, payInfo, new Printer<>("pay"));
        waitForServer();
        // payParams is read straight from the channel object and holds the parameters that the
        // unit tests check.
        System.out.println("pay: channel pay page opened with " + UCGameSdk.defaultSdk().payParams);

        CSMasterPlatformSubUserInfo role = new CSMasterPlatformSubUserInfo();
        role.setRoleId("10001");
        role.setRoleName("hero");
        role.setGameLevel("1");
        // Creation time in whole seconds, a value such as 1700000000.
        role.setRoleCTime(System.currentTimeMillis() / 1000);
        role.setZoneId("1");
        role.setZoneName("zone 1");
        // The unit tests read roleData right after this call without waiting, so it is printed at
        // once.
        sdk.submitUserInfo(game, CSMasterGameAction.CREATE_ROLE, role);
        System.out.println("role data: channel got " + UCGameSdk.defaultSdk().roleData);

        // Neither logout nor quit waits on the server; the unit tests show that quit kills the
        // process, which Robolectric only records.
        sdk.logout(game, new Printer<>("logout"));
        sdk.quit(game, new Printer<>("quit"));
        // Forwarded last; the unit tests show that onDestroy stops channel events until the next
        // onCreate.
        sdk.onDestroy(game);
    }
}
