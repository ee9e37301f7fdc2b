/*
 * Unity player activity whose public methods copy and read clipboard text and hand login, payment,
 * group-join and install-check calls on to static methods of WXEntryActivity and
 * WXPayEntryActivity.
 */
package com.valvania.ssaen.googleplay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valvania.ssaen.googleplay.wxapi.WXEntryActivity;
import com.valvania.ssaen.googleplay.wxapi.WXPayEntryActivity;
import com.unity3d.player.UnityPlayerActivity;

public class AppActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void joinQQGroup(String key) {
		WXEntryActivity.joinQQGroup(this, key);
	}

	public void CopyTextToClipboard(String text)
	{
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
		// Puts the text on the clipboard as plain text labelled "code", replacing the current
		// primary clip.
		ClipData clip = ClipData.newPlainText("code", text);  
		cmb.setPrimaryClip(clip); 
	}

	public String getTextFromClipboard()
	{
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  

		// Only the first item of the primary clip is read; with no clip, or an item without text,
		// the literal string "null" is returned instead of a Java null.
		if (cm.hasPrimaryClip()) {  
			// 剪贴板内容可能不是文本
			CharSequence clipText = cm.getPrimaryClip().getItemAt(0).getText();
			if (clipText == null) {
				return "null";
			}
			return clipText.toString();
		} else {  
			// 不做任何操作  
		}  

		return "null";  
	}

	public void Init(String unityName, String weixin_app_id )
	{
		// Both classes get this activity, the Unity name and the app id, in this order.
		WXEntryActivity.Init(this, unityName, weixin_app_id);
		WXPayEntryActivity.Init(this, unityName,weixin_app_id);
	}




	public void Login(String state)
	{
		WXEntryActivity.Login(state);
	}



	public void Pay(String appId, String partnerid, String prepayid, String packageValue,String noncestr,String timestamp,String sign)
	{
		WXPayEntryActivity.Pay(appId,partnerid,prepayid,packageValue,noncestr,timestamp,sign);
	}



	public boolean ChecWXAppInstalled()
	{
		return WXEntryActivity.ChecWXAppInstalled();
	}


}
