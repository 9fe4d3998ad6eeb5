/*
 * Reads csmaster.properties once per instance into the master settings and the channel's keyed
 * settings, then runs login and payment through the master server for a channel subclass. The base
 * login and doPayBySDK only store the callback and the pay start time, so an override that needs
 * them kept must call super. A channel step then feeds onGotUserInfo or onGotOrderInfo, and both
 * go through post. post does the HTTP round trip on a new thread and always hands the result back
 * through the main looper, so callbacks run on the main thread. The lifecycle methods are empty
 * defaults that a subclass overrides as needed.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterConfigInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The master SDK's side of every channel: settings, the game's activity and callbacks, and the master
 * server's login and order calls. A channel adapter extends it.
 */
public abstract class CSMasterBaseSDK {

    /** Minimum time between two payments, in milliseconds. */
    private static final long PAY_INTERVAL = 3000L;

    /**
     * Null until initGameActivity stores the game's activity.
     */
    public Activity mActivity;
    /**
     * Built in the constructor from the landscape and server properties; post puts its server in
     * front of every request path.
     */
    public CSMasterConfig masterConfig;
    /**
     * Holds one entry per key from getConfigKeys; a key absent from the properties maps to null.
     */
    protected CSMasterConfigInfo configInfo;
    /**
     * This and payCallBack are set by login and doPayBySDK; each new call replaces the callback
     * stored before.
     */
    protected CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    protected CSMasterCallBack<Bundle> payCallBack;
    /** When the last payment started. */
    protected long startTime;

    /**
     * Bound to the main looper, so post can deliver results on the main thread whichever thread
     * ran the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * getConfigKeys is called from this superclass constructor, so a subclass's override runs
     * before that subclass's own field initializers and must not rely on its instance fields.
     */
    public CSMasterBaseSDK() {
        Properties settings = new Properties();
        try (InputStream in = CSMasterBaseSDK.class.getClassLoader().getResourceAsStream("csmaster.properties")) {
            // Read from the classpath as UTF-8 so non-ASCII values survive; a read error becomes
            // an IllegalStateException and no SDK object is built.
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("csmaster.properties cannot be read", e);
        }
        // landscape is true only for the text true in any letter case; a missing or different
        // value gives false.
        masterConfig = new CSMasterConfig(Boolean.parseBoolean(settings.getProperty("landscape")),
                settings.getProperty("server"));
        Map<String, String> sdkConfigMap = new HashMap<>();
        // Only the subclass's keys are copied; for example, keys {gameid} with gameid=1 in the
        // file give the map {gameid=1}.
        for (String key : getConfigKeys()) {
            sdkConfigMap.put(key, settings.getProperty(key));
        }
        configInfo = new CSMasterConfigInfo(sdkConfigMap);
    }

    public void initGameActivity(Activity activity) {
        mActivity = activity;
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        loginCallBack = callBack;
    }

    /**
     * Records the start time that timeOut measures against; each call restarts the throttle
     * window.
     */
    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        payCallBack = callBack;
        startTime = System.currentTimeMillis();
    }

    /** True when the throttle window since startTime is over, so a new payment may start. */
    protected boolean timeOut(long startTime) {
        // Example: a payment started at 10000 ms checked at 12999 gives 2999, below 3000, so
        // false; at 13000 it gives true.
        return System.currentTimeMillis() - startTime >= PAY_INTERVAL;
    }

    /** Exchanges the channel's login params (the sid) for the master server's user. */
    protected void onGotUserInfo(Context context, String channel, Map<String, String> params,
                                 final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        // Copies params so adding channel does not change the caller's map; a channel entry
        // already in params is overwritten.
        Map<String, Object> fields = new HashMap<>(params);
        fields.put("channel", channel);
        post("/login", fields, new CSMasterCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only the reply's extra field is taken; optString does not throw when it is
                // absent, so the login still succeeds.
                callBack.onSuccess(new CSMasterGotUserInfo(data.optString("extra")));
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                callBack.onFailed(errorInfo);
            }
        });
    }

    /** Asks the master server for an order for the game's payment; params are sent with it. */
    public void onGotOrderInfo(Context context, String channel, CSMasterCpPayInfo payInfo, Map<String, Object> params,
                               final CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        // Copied the same way as in onGotUserInfo; channel and amount override any params entries
        // with those names, and amount goes as the game's text, such as 6.
        Map<String, Object> fields = new HashMap<>(params);
        fields.put("channel", channel);
        fields.put("amount", payInfo.getAmount());
        post("/order", fields, new CSMasterCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString does not throw when orderId or ext is absent, so such a reply still
                // counts as an order.
                callBack.onSuccess(new CSMasterGotPayInfo(data.optString("orderId"), data.optString("ext")));
            }

            @Override
            public void onFailed(CSMasterErrorInfo errorInfo) {
                callBack.onFailed(errorInfo);
            }
        });
    }

    /** Posts a form to the master server off the main thread; the reply's data or refusal comes back on it. */
    private void post(final String path, final Map<String, Object> fields, final CSMasterCallBack<JSONObject> callBack) {
        // Each call starts its own thread, so two requests in flight can answer in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CSMasterErrorInfo error = null;
                JSONObject data = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, Object> field : fields.entrySet()) {
                        // Builds form-encoded text: key=value pairs joined by &, with each side
                        // URL-encoded, so {channel=a, amount=6} becomes channel=a&amount=6 in
                        // HashMap order; a null value is sent as the text null.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                    }
                    // No separator is added between server and path, so a server without a
                    // trailing slash plus /login gives an address ending in /login.
                    HttpURLConnection connection = (HttpURLConnection) new URL(masterConfig.getServer() + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body; an empty body makes next() throw, and the catch turns that into
                    // a failure.
                    JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    connection.disconnect();
                    // code 0 means success, and data must then be an object; any other code
                    // becomes a failure carrying that code and msg, so a reply with code 2001
                    // fails with 2001.
                    if (reply.getInt("code") == 0) {
                        data = reply.getJSONObject("data");
                    } else {
                        error = new CSMasterErrorInfo(reply.getInt("code"), reply.optString("msg"));
                    }
                } catch (Exception e) {
                    // Every exception lands here, whether from the URL, an HTTP error status
                    // thrown by getInputStream, or malformed JSON; it is logged and reported with
                    // code -1 and its text.
                    LogUtil.i(path + " failed: " + e);
                    error = new CSMasterErrorInfo(-1, e.toString()); // no answer from the master server
                }
                // Copied into final locals because the anonymous Runnable can capture only
                // effectively final variables; exactly one of the two is non-null.
                final CSMasterErrorInfo failure = error;
                final JSONObject result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // failure decides the branch, so onSuccess never gets a null result from
                        // post.
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing by default; a channel that reports role events overrides it.
     */
    public void submitUserInfo(Context context, CSMasterGameAction gameAction, CSMasterPlatformSubUserInfo userInfo) {
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
    }

    public abstract boolean initFinished();

    public abstract void quit(Context context, CSMasterQuitCallBack quitCallBack);

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    /**
     * The lifecycle hooks from here on are empty defaults; a subclass overrides only the ones its
     * channel needs.
     */
    public void onCreate(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onStop(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void destroySDK(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public abstract boolean hadPlatformQuitUI();

    /** The keys of csmaster.properties that the channel reads through configInfo. */
    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();
}
