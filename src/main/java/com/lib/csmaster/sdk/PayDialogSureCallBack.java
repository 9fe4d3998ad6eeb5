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

/**
 * Pay path run when the pay dialog is confirmed. It builds the same channel pay parameters as
 * channelPay, but sends no accountId and requests the order with an empty extra map.
 */
class PayDialogSureCallBack implements PayDialogCallBack {
    final CSMasterSDK sdk;
    final Context context;
    final CSMasterCpPayInfo masterCpPayInfo;
    final CSMasterCallBack masterPayCallBack;

    public void onSure() {
        HashMap<String, Object> map = new HashMap<>();
        sdk.onGotOrderInfo(context, sdk.getChannelName(), masterCpPayInfo, map, new CSMasterCallBack<CSMasterGotPayInfo>() {

            @Override
            public void onSuccess(CSMasterGotPayInfo csmasterorderinfo) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("callbackInfo", csmasterorderinfo.getExt());
                try {
                    JSONObject jsonobject = new JSONObject(csmasterorderinfo.getExt());
                    paramMap.put("notifyUrl", jsonobject.getString("notifyUrl"));
                    paramMap.put("amount", masterCpPayInfo.getAmount());
                    paramMap.put("cpOrderId", csmasterorderinfo.getOrderId());
                    paramMap.put("signType", "MD5");
                    paramMap.put("callbackInfo", jsonobject.getString("callbackInfo"));
                    SDKParams sdkparams = new SDKParams();
                    Map<String, Object> map1 = new HashMap<>();
                    map1.putAll(paramMap);
                    sdkparams.putAll(map1);
                    String s = jsonobject.getString("sign");
                    sdkparams.put("sign", s);
                    // Reads the activity from the SDK singleton rather than the supplied context,
                    // so that activity must already be set.
                    UCGameSdk.defaultSdk().pay(sdk.mActivity, sdkparams);
                } catch (Exception exception) {
                    Log.e("libMaster", exception.toString());
                    exception.printStackTrace();
                    masterPayCallBack.onFailed(new CSMasterErrorInfo(-1, exception.toString()));
                }
            }

            @Override
            public void onFailed(CSMasterErrorInfo csmastererrorinfo) {
                // Order failures go to the callback supplied with the dialog rather than the base
                // pay callback.
                masterPayCallBack.onFailed(csmastererrorinfo);
            }
        });
    }

    PayDialogSureCallBack(CSMasterSDK csmastersdk, Context context1, CSMasterCpPayInfo csmastercppayinfo, CSMasterCallBack csmastercallback) {
        sdk = csmastersdk;
        context = context1;
        masterCpPayInfo = csmastercppayinfo;
        masterPayCallBack = csmastercallback;
    }
}
