/*
 * Handles WeChat authorization for Unity. Init stores a registered IWXAPI, the context and the
 * Unity callback name in static fields. Login sends a SendAuth request, and WeChat later starts
 * this activity. onCreate passes that intent to api.handleIntent, which calls onReq or onResp on
 * this instance. onResp reports the result to Unity and closes the activity. Init must run before
 * Login, ChecWXAppInstalled or onCreate, because they use api and mContext.
 */
package com.quanelix.android.googleplay.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.quanelix.android.googleplay.AppActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * These static fields are shared by the static entry points and whatever activity instance
	 * WeChat creates.
	 */
	static IWXAPI api;
	static Context mContext;
	static String UnityCallBackName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Dispatches the WeChat intent to onReq or onResp with this activity as the handler.
	    api.handleIntent(getIntent(), this);
	    handleIntent(getIntent());
	}
	public static void Init(Context context,String callBackName,String appID){
		UnityCallBackName=callBackName;
		api= WXAPIFactory.createWXAPI(context, appID, true);
		api.registerApp(appID);
		mContext=context;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	private void handleIntent(Intent intent){
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
	}
	public static void Login(String state){
		// The toast uses the stored context's application context because this static method has
		// no activity of its own.
		Toast.makeText(mContext.getApplicationContext(), "请稍后...", Toast.LENGTH_LONG).show();
		SendAuth.Req req = new SendAuth.Req();
	    // Asks for user-info scope; the state string comes unchanged from the Unity caller.
	    req.scope = "snsapi_userinfo";
	    req.state = state;
	    api.sendReq(req);
	}
	public static boolean ChecWXAppInstalled(){
		// Returns true when WeChat is installed. Otherwise it shows a toast and returns false,
		// which WXPayEntryActivity.Pay uses as its gate.
		boolean isInstalled=true;
		if(!api.isWXAppInstalled()){
			Toast.makeText(mContext.getApplicationContext(), "请安装微信", Toast.LENGTH_LONG).show();
			isInstalled=false;
		}
		return isInstalled;
	}
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this,"onReq = "+req.transaction+"  "+req.getType(),Toast.LENGTH_SHORT).show();
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:

            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

            break;
        default:
            break;
        }
	}

	@Override
	public void onResp(BaseResp resp) {
		// On ERR_OK, an auth response sends its code to "OnCallBackAuthSuccess", a share response
		// sends "OnCallShareSuccess" with an empty payload, and other types send nothing. On an
		// error, only ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_COMM send "OnCallBackFailed" with
		// errCode as a decimal string; other codes send nothing.
		switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_OK:
	        	switch (resp.getType()) {
		            case ConstantsAPI.COMMAND_SENDAUTH: {
		        		String code=((SendAuth.Resp) resp).code;
		                Toast.makeText(WXEntryActivity.this, "正在登录", Toast.LENGTH_LONG).show();
		        		UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackAuthSuccess",code);
		            }
		            break;
		            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
		            	Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		            	UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallShareSuccess","");
		            }
	        	}
	            break;
	        default: {
	        	switch (resp.errCode) {
	                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
	                	Toast.makeText(this, "拒绝授权无法登录", Toast.LENGTH_SHORT).show();
	            		UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed",resp.errCode+"");
	            	}
	                break;
	                case BaseResp.ErrCode.ERR_USER_CANCEL: {
	        			Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
	            		UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed",resp.errCode+"");
	        		}
	                break;
	                case BaseResp.ErrCode.ERR_COMM: {
	                	Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
	            		UnityPlayer.UnitySendMessage(UnityCallBackName,"OnCallBackFailed",resp.errCode+"");
	                }
	                break;
				}
	        }
            break;
		}
		// Runs after every response, so the activity always closes once WeChat has answered.
		finish();
	}
	/**
	 * Starts the QQ group URI from the given AppActivity. A failure is reported with this class's
	 * stored callback name.
	 */
	public static void joinQQGroup(AppActivity context, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
        	context.startActivity(intent);
        } catch (Exception e) {
        	UnityPlayer.UnitySendMessage(UnityCallBackName,"joinQQGroupFail","");
        }
    }
}
