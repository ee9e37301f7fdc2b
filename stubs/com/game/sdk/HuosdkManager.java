// Stand-in for the game-platform SDK's manager, a sign-in and billing service that is not
// rebuilt here: init always succeeds, a sign-in makes a new member and token, logout and
// account switch answer types 1 and 3, and every order is answered unpaid. The float ball
// keeps its position and shown state; no view is drawn.
package com.game.sdk;

import android.content.Context;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HuosdkManager
{
	private static HuosdkManager instance;

	private final List<OnLoginListener> loginListeners = new ArrayList<OnLoginListener>();
	private final List<OnLogoutListener> logoutListeners = new ArrayList<OnLogoutListener>();
	private int members;
	private int floatX;
	private int floatY;
	private boolean floatShown;

	public static synchronized HuosdkManager getInstance()
	{
		if (instance == null) {
			instance = new HuosdkManager();
		}
		return instance;
	}

	public void setFloatInitXY(int x, int y)
	{
		floatX = x;
		floatY = y;
	}

	public void initSdk(Context context, OnInitSdkListener listener)
	{
		listener.initSuccess("1", "init success");
	}

	public void addLoginListener(OnLoginListener listener)
	{
		loginListeners.add(listener);
	}

	public void addLogoutListener(OnLogoutListener listener)
	{
		logoutListeners.add(listener);
	}

	public void showFloatView()
	{
		floatShown = true;
	}

	public void showLogin(boolean isShowQuikLogin)
	{
		LogincallBack data = new LogincallBack();
		data.mem_id = String.valueOf(++members);
		data.user_token = UUID.randomUUID().toString();
		for (OnLoginListener listener : loginListeners) {
			listener.loginSuccess(data);
		}
	}

	public void showPay(CustomPayParam param, OnPaymentListener listener)
	{
		PaymentErrorMsg msg = new PaymentErrorMsg();
		msg.code = -1;
		msg.money = param.getProduct_price();
		msg.msg = "未支付";
		listener.paymentError(msg);
	}

	public void logout()
	{
		answerLogout(1);
	}

	public void switchAccount()
	{
		answerLogout(3);
	}

	private void answerLogout(int type)
	{
		for (OnLogoutListener listener : logoutListeners) {
			listener.logoutSuccess(type, "200", "logout success");
		}
	}

	public void recycle()
	{
		loginListeners.clear();
		logoutListeners.clear();
	}
}
