/*
 * Handles WeChat Pay for Unity. Init stores this class's own IWXAPI, context and callback name.
 * Pay sends a PayReq only when WXEntryActivity reports that WeChat is installed, so
 * WXEntryActivity.Init must also have run. WeChat then starts this activity; api.handleIntent
 * routes the result to onResp, which reports to Unity and closes the activity.
 */
package com.quanelix.android.googleplay.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	static IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // api is set only by Init, so Init must have run before WeChat starts this activity.
	    api.handleIntent(getIntent(), this);
	    handleIntent(getIntent());
	}
	/**
	 * These play the same roles as in WXEntryActivity but are separate fields set by this class's
	 * own Init.
	 */
	static Context mContext;
	static String UnityCallBackName;
	private void handleIntent(Intent intent){
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
	}
	public static void Init(Context context,String callBackName,String appID){
		UnityCallBackName=callBackName;
		api= WXAPIFactory.createWXAPI(context, appID, true);
		api.registerApp(appID);
		mContext=context;
	}
	/**
	 * When WeChat is not installed, no request is sent and Unity gets no callback; the user only
	 * sees the install toast.
	 */
	public static void Pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign){
		if(WXEntryActivity.ChecWXAppInstalled()){
			PayReq req = new PayReq();
			req.appId = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr=nonceStr;
			req.timeStamp = timeStamp;
			req.sign=sign;
			api.sendReq(req);
		}
	}
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK shows a toast for any response type but sends "OnCallBackPaySuccess" only for a
		// pay response. ERR_COMM and ERR_USER_CANCEL send "OnCallBackFailed" with errCode as a
		// string. Other codes send nothing.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_LONG).show();
				if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
					UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackPaySuccess","");
				}
			}
			break;

	        case BaseResp.ErrCode.ERR_COMM: {
            	// 错误
            	Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
            	UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed",""+resp.errCode);
        	}
            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL: {
            	// 支付取消
            	Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();

            	UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed",""+resp.errCode);
        	}
            break;
		}
		// Closes the activity after every response.
		finish();
	}
}
