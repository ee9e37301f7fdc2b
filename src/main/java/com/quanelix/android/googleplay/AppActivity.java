/*
 * Exposes WeChat login, payment, the install check and QQ group joining to Unity by forwarding
 * each call to static methods of WXEntryActivity and WXPayEntryActivity. Init must run first,
 * because the other calls rely on the static API, context and callback name that it stores in both
 * classes.
 */
package com.quanelix.android.googleplay;

import android.os.Bundle;
import android.util.Log;

import com.quanelix.android.googleplay.wxapi.WXEntryActivity;
import com.quanelix.android.googleplay.wxapi.WXPayEntryActivity;
import com.unity3d.player.UnityPlayerActivity;

public class AppActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showLog(String msg){
        Log.e("HuaWeiUnity", msg);
    }
    /**
     * Each class creates and registers its own IWXAPI for the same appID and stores this activity
     * as its context.
     */
    public void Init(String gameObjName, String appID){
        WXEntryActivity.Init(this,gameObjName,appID);
        WXPayEntryActivity.Init(this,gameObjName,appID);
    }
    public void Login(String state){
        WXEntryActivity.Login(state);
    }
    /**
     * All values are passed through unchanged; the signing and order data must come from the
     * caller.
     */
    public void Pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign){
        WXPayEntryActivity.Pay(appId,partnerId,prepayId,packageValue,nonceStr,timeStamp,sign);
    }
    public boolean ChecWXAppInstalled(){
        return WXEntryActivity.ChecWXAppInstalled();
    }
    public void joinQQGroup(String key) {
        WXEntryActivity.joinQQGroup(this,key);
    }
}
