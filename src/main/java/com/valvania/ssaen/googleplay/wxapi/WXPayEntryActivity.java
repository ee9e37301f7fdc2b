/*
 * Starts WeChat Pay from Unity and reports the result back to it. Init fills static fields (API
 * handle, Unity receiver name and context) that Pay and onResp read, so it must run before either.
 * Pay sends a PayReq only when WXEntryActivity says WeChat is installed, and that check also needs
 * WXEntryActivity.Init. WeChat then opens this activity, whose onCreate hands the intent to the
 * SDK so that onResp runs. Every onResp branch finishes the activity.
 */
package com.valvania.ssaen.googleplay.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Separate from WXEntryActivity.api; each class holds its own handle, set by its own Init.
	 */
	static IWXAPI api;
	static Context mContext;
	static String UnityCallBackName;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The SDK decodes the intent and dispatches it to onResp.
		api.handleIntent(getIntent(), this);
		handleIntent(getIntent());
	}
	
	
	private void handleIntent(Intent intent) 
	{
		// Reads the extras as a SendAuth response only to check its error code.
		SendAuth.Resp resp=new SendAuth.Resp(intent.getExtras());
		if(resp.errCode == BaseResp.ErrCode.ERR_OK)
		{
			//这个是一次性code 需要发送到服务器端，用来换去token之类的
		}
	}

	public static void Init(Context context,String unityName,String weixin_app_id)
	{
		UnityCallBackName = unityName;
		api = WXAPIFactory.createWXAPI(context, weixin_app_id, true);
        api.registerApp(weixin_app_id);
        mContext = context;
	}

	public static  void Pay(String appid,String partnerID,String prepayID,String packageValue,String nonceStr,String timeStamp,String sign)
	{
		// When WeChat is missing, the check shows a prompt, and no request is sent and no Unity
		// message follows.
		if(WXEntryActivity.ChecWXAppInstalled())
		{
			// Every field is copied as received; nothing is validated or re-signed here.
			PayReq request = new PayReq();  
			request.appId = appid;  
            request.partnerId = partnerID;  
            request.prepayId= prepayID;  
            request.packageValue = packageValue;  
            request.nonceStr= nonceStr;  
            request.timeStamp= timeStamp;  
            request.sign= sign;
            api.sendReq(request);
		}
	}
	
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) 
	{
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			// The success toast appears for any successful type, but Unity gets
			// OnCallBackPaySuccess only for pay responses.
			Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
		    switch (resp.getType()) 
		    {
			    case ConstantsAPI.COMMAND_PAY_BY_WX:
			    	UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackPaySuccess", "");
		    		finish();
			    	break;
			    default:
			    	finish();
			    	break;
		    }
		    break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		    Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
		    // Cancel and general errors send OnCallBackFailed with the error code as a decimal
		    // string; other codes finish without telling Unity.
		    UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed", "" + resp.errCode);
			finish();
		    break;
		case BaseResp.ErrCode.ERR_COMM:
			Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
		    UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed", "" + resp.errCode);
		    finish();
		    break;
		default:
		    finish();
		    break;
		}
	}

}
