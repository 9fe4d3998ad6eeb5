/*
 * Handles the confirm action of a pay dialog: it requests an order for the stored pay info and,
 * once the order exists, opens the UCGameSdk pay screen with parameters built from the order id
 * and the order's JSON extension. Everything it needs is captured by the constructor, and failures
 * go to the pay callback given there, not to the SDK's own.
 */
package com.lib.csmaster.sdk;

import android.content.Context;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.lib.csmaster.utils.PayDialogCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PayDialogSureCallBack implements PayDialogCallBack {
    final CSMasterSDK sdk;
    final Context context;
    final CSMasterCpPayInfo masterCpPayInfo;
    final CSMasterCallBack masterPayCallBack;

    @Override
    public void onSure() {
        // The order request carries no extra fields, unlike CSMasterSDK.channelPay, which sends
        // accountId, amount and gameId.
        HashMap<String, Object> payMap = new HashMap<>();
        sdk.onGotOrderInfo(context, sdk.getChannelName(), masterCpPayInfo, payMap, new CSMasterCallBack<CSMasterGotPayInfo>() {

            @Override
            public void onSuccess(CSMasterGotPayInfo csMasterOrderInfo) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("callbackInfo", csMasterOrderInfo.getExt());
                try {
                    JSONObject json = new JSONObject(csMasterOrderInfo.getExt());
                    paramMap.put("notifyUrl", json.getString("notifyUrl"));
                    paramMap.put("amount", masterCpPayInfo.getAmount());
                    paramMap.put("cpOrderId", csMasterOrderInfo.getOrderId());
                    // No accountId is added, so the pay request gets these five keys plus the
                    // sign.
                    paramMap.put("signType", "MD5");
                    paramMap.put("callbackInfo", json.getString("callbackInfo"));
                    SDKParams sdkParams = new SDKParams();
                    Map<String, Object> map = new HashMap<>();
                    map.putAll(paramMap);
                    sdkParams.putAll(map);
                    // A missing notifyUrl, callbackInfo or sign, or an extension that is not JSON,
                    // throws before pay and ends in the failure callback with code -1.
                    String sign = json.getString("sign");
                    sdkParams.put("sign", sign);
                    // The pay screen opens on the SDK's activity; the context passed in serves
                    // only the order request.
                    UCGameSdk.defaultSdk().pay(sdk.mActivity, sdkParams);
                } catch (Exception e) {
                    Log.e("libMaster", e.toString());
                    e.printStackTrace();
                    masterPayCallBack.onFailed(new CSMasterErrorInfo(-1, e.toString()));
                }
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                masterPayCallBack.onFailed(masterErrorInfo);
            }
        });
    }

    /**
     * Holds the SDK, context, pay info and callback for one pay request.
     */
    PayDialogSureCallBack(CSMasterSDK sdk, Context context, CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack masterPayCallBack) {
        this.sdk = sdk;
        this.context = context;
        this.masterCpPayInfo = masterCpPayInfo;
        this.masterPayCallBack = masterPayCallBack;
    }
}
