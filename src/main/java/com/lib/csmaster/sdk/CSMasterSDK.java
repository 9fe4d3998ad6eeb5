/*
 * Adapts the game-side master SDK interface to the UCGameSdk channel. Lifecycle, login, payment,
 * role reporting, logout and exit calls are forwarded to the channel, and results come back later
 * through the annotated handlers of one event receiver. initGameActivity must run before onCreate,
 * because it obtains ucGameSdk, which onCreate uses to register the receiver. Login waits until
 * init succeeds; the channel session id is then exchanged through onGotUserInfo for user info
 * whose extra becomes accountId, which channelPay sends with each order. Callbacks stored by quit
 * and setFloatViewSwitchAccountListener are read back when the matching channel event arrives.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {

    private final String CHANNEL_NAME = "aligame";
    /**
     * Set only by the init success and failure handlers; login and initFinished read it to decide
     * whether to start login now, defer it, or retry init.
     */
    private boolean inited;
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static CSMasterSDK masterSDK;
    private UCGameSdk ucGameSdk;
    /**
     * Channel account id taken from the user info extra after login; it stays null until a login
     * succeeds, and channelPay sends it as it is.
     */
    private String accountId;

    private CSMasterCpPayInfo mPayInfo;
    /**
     * Set by login when init has not yet succeeded; it is never reset to null here, so every later
     * init success runs it again.
     */
    private UCInitFinishInterface mLoadingListener;

    private CSMasterCallBack<CSMasterGotUserInfo> floatCallBack;
    /**
     * Set by setFloatViewSwitchAccountListener; it receives a failure when the channel reports a
     * logout.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    private CSMasterCallBack<String> logoutCallBack;
    /**
     * Set by quit; onExit and onExitCanceled forward to it.
     */
    private CSMasterQuitCallBack quitCallBack;


    private SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            inited = true;
            // the listener is only set when login was requested before init finished
            if (mLoadingListener != null) {
                mLoadingListener.onFinishUcInited(true);
            }
            Log.e("libMaster", "ucsdk-初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            // A failed init only clears the flag and does not call mLoadingListener, so a deferred
            // login waits for a later successful init, such as one started by initFinished.
            inited = false;
            Log.e("libMaster", "ucsdk-初始化失败");
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {

            // The channel session id is the only entry sent for the server-side user lookup.
            HashMap<String, String> loginMap = new HashMap<>();
            loginMap.put("sid", sid);

            onGotUserInfo(mActivity, getChannelName(), loginMap, new CSMasterCallBack<CSMasterGotUserInfo>() {
                @Override
                public void onSuccess(CSMasterGotUserInfo csMasterUserInfo) {
                    // The extra of the returned user info is kept as the channel account id for
                    // payments, and it is set as the channel uid before the login callback sees
                    // the info.
                    accountId = csMasterUserInfo.getExtra();
                    csMasterUserInfo.setChanenelUid(accountId);
                    loginCallBack.onSuccess(csMasterUserInfo);
                }

                @Override
                public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                    loginCallBack.onFailed(masterErrorInfo);
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // The channel's description is dropped; the caller always gets the same fixed error
            // code and message.
            loginCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.e("libMaster", "注销成功");

            // A registered switch listener is told the user is no longer valid; logoutCallBack is
            // not used here, because logout has already answered it.
            if (switchCallBack != null) {
                switchCallBack.onFailed(new CSMasterErrorInfo(-1000103, "用户失效"));
            }

        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.e("libMaster", "注销失败");
        }

        @Subscribe(event = 15)
        private void onExit(String desc) {
            // Without a callback stored by quit, the exit event neither notifies the game nor
            // kills any process.
            if (quitCallBack != null) {
                quitCallBack.quit();
                killAllProcess();
            }
        }

        // kills every other running process of the app, then the current one
        @SuppressWarnings("ResourceType")
        private void killAllProcess() {
            ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // For example, with processes 101 (this one) and 102 running, 102 is killed in the
            // loop and 101 only after the loop, so the current process does not end before the
            // others.
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                Log.e("ucsdk--", "AppProcess name==" + runningAppProcessInfo.processName);
                if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            if (quitCallBack != null) {
                quitCallBack.cancel();
            }
        }


        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.e("libMaster", "生成订单成功");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            Log.e("libMaster", "支付页面关闭");
        }

    };

    /**
     * Double-checked creation: the first caller builds the instance under the class lock, and
     * every later call returns the same object.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDK == null) {
                    masterSDK = new CSMasterSDK();
                }
            }
        }
        return masterSDK;
    }


    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        // ucGameSdk is obtained here, so this must run before onCreate registers the receiver and
        // before any other channel call.
        ucGameSdk = UCGameSdk.defaultSdk();
        Log.e("ucsdk-", "initGameActivity --");
        ucSdkInit();
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        ucGameSdk.registerSDKEventReceiver(receiver);
        Log.e("ucsdk-", "onCreate --");
        // Init is requested both here and from initGameActivity, so initSdk can be called more
        // than once.
        ucSdkInit();
    }


    public void ucSdkInit() {

        Log.e("ucsdk-", "ucSdkInit --");

        ParamInfo gameParamInfo = new ParamInfo();

        // The game id comes from the config key listed by getConfigKeys; a missing or non-numeric
        // value makes Integer.valueOf throw before initSdk is reached.
        gameParamInfo.setGameId(Integer.valueOf(configInfo.getSdkConfigMap().get("gameid")));
        // The channel orientation follows the master config, so the channel UI matches the game.
        if (masterConfig.isLandscape())
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        else
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        // A missing activity is only logged; inited is unchanged, and initFinished can start init
        // again.
        try {
            ucGameSdk.initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);

        // If init has succeeded, login starts at once; otherwise it is stored as the init listener
        // and runs when the success event arrives.
        if (inited) {
            ucLogin();
            Log.e("ucsdk-", "ucAccount login inited success");
        } else {
            setLoadingListener(new UCInitFinishInterface() {
                @Override
                public void onFinishUcInited(boolean success) {
                    if (success) {
                        ucLogin();
                        Log.e("ucsdk-", "ucAccount login onFinishedLoading");
                    } else {
                        Log.e("ucsdk-", "ucAccount login onFinishedLoading false");
                    }
                }
            });
            Log.e("ucsdk-", "ucAccount login inited fail");
        }

    }

    public void setLoadingListener(UCInitFinishInterface listener) {
        mLoadingListener = listener;
    }

    private void ucLogin() {
        try {
            Log.e("ucsdk-", "ucAccount login");
            // The login result is not returned here; it arrives later through onLoginSucc or
            // onLoginFailed.
            ucGameSdk.login(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e("ucsdk-", "ucAccount login 2" + e.toString());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.e("ucsdk-", "ucAccount login 3" + e.toString());
        }
    }


    @Override
    public void doPayBySDK(final Context context, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        // Pay goes ahead only when timeOut(startTime) is true; otherwise the request is logged and
        // dropped without calling the pay callback.
        if (timeOut(startTime)) {
            super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
            channelPay(masterCpPayInfo);
        } else {
            Log.e("libMaster", "支付操作频繁");
        }
    }


    private void channelPay(final CSMasterCpPayInfo masterCpPayInfo) {

        // The order request carries accountId from the last successful login (null if there was
        // none), the amount and the configured game id.
        Map<String, Object> payMap = new HashMap<>();
        payMap.put("accountId", accountId);
        payMap.put("amount", masterCpPayInfo.getAmount());
        payMap.put("gameId", configInfo.getSdkConfigMap().get("gameid"));

        onGotOrderInfo(mActivity, getChannelName(), masterCpPayInfo, payMap, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotPayInfo csMasterOrderInfo) {

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("callbackInfo", csMasterOrderInfo.getExt());

                try {

                    // the order extension carries the notify url, callback info and server-side sign
                    JSONObject json = new JSONObject(csMasterOrderInfo.getExt());
                    // getString throws when a key is absent. The catch then tells the pay callback.
                    paramMap.put("notifyUrl", json.getString("notifyUrl"));
                    paramMap.put("amount", masterCpPayInfo.getAmount());
                    paramMap.put("cpOrderId", csMasterOrderInfo.getOrderId());
                    paramMap.put("accountId", accountId);
                    paramMap.put("signType", "MD5");
                    paramMap.put("callbackInfo", json.getString("callbackInfo"));
                    // paramMap is widened into a Map<String, Object> for SDKParams.putAll, and the
                    // sign from the extension is then added unchanged.
                    SDKParams sdkParams = new SDKParams();
                    Map<String, Object> map = new HashMap<>();
                    map.putAll(paramMap);
                    sdkParams.putAll(map);
                    String sign = json.getString("sign");
                    sdkParams.put("sign", sign);
                    // Example: an extension holding notifyUrl, callbackInfo and sign, with order
                    // id 42 and amount "6.00", yields notifyUrl, amount "6.00", cpOrderId 42,
                    // accountId, signType MD5, callbackInfo and sign.
                    UCGameSdk.defaultSdk().pay(mActivity, sdkParams);

                } catch (Exception e) {
                    Log.e("libMaster", e.toString());
                    e.printStackTrace();
                    payCallBack.onFailed(new CSMasterErrorInfo(-1, e.toString()));
                }
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                // Order creation failures are passed through unchanged.
                payCallBack.onFailed(masterErrorInfo);
            }
        });

    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo userInfo) {
        super.submitUserInfo(context, gameAction, userInfo);
        // Only entering a server, creating a role and levelling up are reported to the channel;
        // any other action stops after the super call.
        if (gameAction == CSMasterGameAction.ENTER_SERVER)
            uploadUserData(userInfo, 1);
        else if (gameAction == CSMasterGameAction.CREATE_ROLE)
            uploadUserData(userInfo, 2);
        else if (gameAction == CSMasterGameAction.LEVEL_UP)
            uploadUserData(userInfo, 3);
    }


    private void uploadUserData(CSMasterPlatformSubUserInfo userInfo, int flag) {

        SDKParams params = new SDKParams();
        // Fields are copied one to one from the submitted info, except that roleLevel is taken
        // from getGameLevel.
        params.put("roleId", userInfo.getRoleId());
        params.put("roleName", userInfo.getRoleName());
        params.put("roleLevel", userInfo.getGameLevel());
        params.put("roleCTime", userInfo.getRoleCTime());
        params.put("zoneId", userInfo.getZoneId());
        params.put("zoneName", userInfo.getZoneName());

        // Channel exceptions are only logged, so a failed report never reaches the game.
        try {
            ucGameSdk.submitRoleData(mActivity, params);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        this.switchCallBack = callBack;

    }

    @Override
    public boolean initFinished() {
        // While init has not succeeded, each check starts init again and returns false, so polling
        // this also retries a failed init; once init succeeds it returns true.
        if (!inited) {
            ucSdkInit();
            return false;
        }
        return inited;
    }

    @Override
    public void quit(Context context, CSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        // quit only starts the channel exit flow; the game hears the outcome later through onExit
        // or onExitCanceled, which read this stored callback.
        this.quitCallBack = quitCallBack;
        try {
            ucGameSdk.exit(mActivity, null);

        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context context, CSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        this.logoutCallBack = callBack;

        try {
            // The caller is told success whether or not the channel logout throws; the channel's
            // own result then arrives at onLogoutSucc or onLogoutFailed.
            ucGameSdk.logout(mActivity, null);
            logoutCallBack.onSuccess("注销成功");
        } catch (Exception e) {
            logoutCallBack.onSuccess("注销成功");
            e.printStackTrace();
        }

    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);

    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);

        // The receiver is unregistered, so the channel SDK holds no handler into this instance;
        // it is kept for the next onCreate to register again.
        ucGameSdk.unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        return true;
    }

    /**
     * gameid is the key that ucSdkInit and channelPay read from the SDK config map.
     */
    @Override
    public String[] getConfigKeys() {
        return new String[]{"gameid"};
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "9.3.5.6_7.6.3.9";
    }
}
