/*
 * Robolectric tests for the com.quanelix AppActivity and its two WeChat entry activities,
 * WXEntryActivity and WXPayEntryActivity. WeChatApp installs a fake WeChat package and delivers
 * its answers, and UnityGame reads back what the game received. Most tests call initWithWeChat
 * first, so the activity is bound to "GameObject" and later assertions see only their own requests
 * and log lines. Tests that leave WeChat uninstalled check the refusals: a false install check, no
 * pay request, and the QQ failure.
 */
package com.quanelix.android.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quanelix.android.googleplay.wxapi.WXEntryActivity;
import com.quanelix.android.googleplay.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvania.ssaen.googleplay.UnityGame;
import com.valvania.ssaen.googleplay.WeChatApp;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The earlier version of the app, through its own classes. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	private Application app;
	private AppActivity activity;

	@Before
	public void start()
	{
		app = RuntimeEnvironment.getApplication();
		// Starting an intent that nothing resolves throws, so the requests checked below must
		// reach an installed activity.
		shadowOf(app).checkActivities(true);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * WeChat is installed before Init so that Init finds it. Afterwards the started activities and
	 * log lines from Init are cleared, so assertions see only what the test itself triggers.
	 */
	private void initWithWeChat()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		shadowOf(app).clearNextStartedActivities();
		ShadowLog.clear();
	}

	/**
	 * Builds an auth answer with the given errCode and the fixed code "code77", so a success can
	 * be traced into OnCallBackAuthSuccess(code77).
	 */
	private static SendAuth.Resp authResp(int errCode)
	{
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = "code77";
		return resp;
	}

	@Test
	public void startsAndRegistersBothEntriesOnInit()
	{
		assertFalse(activity.isFinishing());
		initWithWeChat();
		WeChatApp.answer(WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_OK));
		WeChatApp.answer(WXPayEntryActivity.class, new PayResp());
		// Both entries report to "GameObject", which shows that Init set up both of them.
		assertEquals(Arrays.asList("GameObject.OnCallBackAuthSuccess(code77)", "GameObject.OnCallBackPaySuccess()"), UnityGame.messages());
	}

	@Test
	public void checWXAppInstalledTellsWhetherWeChatIsThere()
	{
		activity.Init("GameObject", "wx1234");
		// Before WeChat is installed, the check returns false and asks for it with a toast.
		assertFalse(activity.ChecWXAppInstalled());
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		WeChatApp.install();
		assertTrue(activity.ChecWXAppInstalled());
	}

	@Test
	public void loginSendsAnAuthRequestToWeChat()
	{
		initWithWeChat();
		activity.Login("state42");
		assertEquals("请稍后...", ShadowToast.getTextOfLatestToast());
		// The SDK's SendAuth.Req can be rebuilt from the started intent's extras, which recovers
		// the scope and the state that was passed in.
		SendAuth.Req req = new SendAuth.Req(shadowOf(app).getNextStartedActivity().getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("state42", req.state);
	}

	@Test
	public void entryAnswersEachErrCode()
	{
		initWithWeChat();
		// A SendMessageToWX.Resp keeps the default errCode 0, which is ERR_OK, so it counts as a
		// successful share; the entry finishes after every answer.
		assertTrue(WeChatApp.answer(WXEntryActivity.class, new SendMessageToWX.Resp()).isFinishing());
		assertEquals(Collections.singletonList("GameObject.OnCallShareSuccess()"), UnityGame.messages());
		int[] failures = { BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM };
		for (int failure : failures) {
			// Cleared before each answer, so messages() holds only that answer's line, for example
			// OnCallBackFailed(-4) for ERR_AUTH_DENIED.
			ShadowLog.clear();
			assertTrue(WeChatApp.answer(WXEntryActivity.class, authResp(failure)).isFinishing());
			assertEquals(Collections.singletonList("GameObject.OnCallBackFailed(" + failure + ")"), UnityGame.messages());
		}
		ShadowLog.clear();
		// ERR_SENT_FAILED is not among the codes reported, so the entry finishes but the game
		// hears nothing.
		assertTrue(WeChatApp.answer(WXEntryActivity.class, authResp(BaseResp.ErrCode.ERR_SENT_FAILED)).isFinishing());
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void paySendsThePayRequestOnlyWithWeChat()
	{
		activity.Init("GameObject", "wx1234");
		activity.Pay("wx1234", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");
		// Without WeChat installed, Pay starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		initWithWeChat();
		activity.Pay("wx1234", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");
		PayReq req = new PayReq();
		req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
		assertEquals("prepay", req.prepayId);
		assertEquals("sign", req.sign);
	}

	@Test
	public void payEntryAnswersEachErrCode()
	{
		initWithWeChat();
		// A new PayResp has errCode 0, so it reports a payment success.
		assertTrue(WeChatApp.answer(WXPayEntryActivity.class, new PayResp()).isFinishing());
		assertEquals(Collections.singletonList("GameObject.OnCallBackPaySuccess()"), UnityGame.messages());
		int[] failures = { BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_USER_CANCEL };
		for (int failure : failures) {
			ShadowLog.clear();
			PayResp resp = new PayResp();
			resp.errCode = failure;
			assertTrue(WeChatApp.answer(WXPayEntryActivity.class, resp).isFinishing());
			assertEquals(Collections.singletonList("GameObject.OnCallBackFailed(" + failure + ")"), UnityGame.messages());
		}
		ShadowLog.clear();
		// An auth answer sent to the pay entry is ignored even with ERR_OK, so only pay answers
		// reach the game from that entry.
		assertTrue(WeChatApp.answer(WXPayEntryActivity.class, authResp(BaseResp.ErrCode.ERR_OK)).isFinishing());
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void joinQQGroupFailTellsTheGame()
	{
		activity.Init("GameObject", "wx1234");
		// No QQ handler is registered in this test, so the game is told that joining the group
		// failed.
		activity.joinQQGroup("abc");
		assertEquals(Collections.singletonList("GameObject.joinQQGroupFail()"), UnityGame.messages());
	}
}
