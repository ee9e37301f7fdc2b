/*
 * Robolectric tests for the com.valvania AppActivity and its two WeChat entry activities. They
 * check the launcher entry, WeChat registration, the install check, login and pay requests, each
 * errCode an entry handles, QQ group joining and the clipboard. Most tests install the fake WeChat
 * from WeChatApp before Init("GameObject", "wx1234"), since requests are sent only when WeChat is
 * present. Outgoing requests are read back from the next started intent and turned into SDK
 * request objects. Answers are delivered through WeChatApp.answer, and what the game received is
 * read back from the "Unity" log through UnityGame.
 */
package com.valvania.ssaen.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvania.ssaen.googleplay.wxapi.WXEntryActivity;
import com.valvania.ssaen.googleplay.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	private Application app;
	private AppActivity activity;

	@Before
	public void start()
	{
		app = RuntimeEnvironment.getApplication();
		// Starting an intent that nothing resolves throws, as on a device, so requests must reach
		// a registered activity.
		shadowOf(app).checkActivities(true);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void launcherStartsAppActivity()
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.valvania.ssaen.googleplay");
		// The manifest's launcher entry must resolve to AppActivity.
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void initRegistersTheAppWithWeChatForBothEntries()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		int registrations = 0;
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			// Counts the broadcasts with WeChat's app-register action, as the test expects one
			// registration for each of the two entries.
			if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(broadcast.getAction())) {
				registrations++;
			}
		}
		assertEquals(2, registrations);
	}

	@Test
	public void checWXAppInstalledTellsWhetherWeChatIsThere()
	{
		activity.Init("GameObject", "wx1234");
		assertFalse(activity.ChecWXAppInstalled());
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

		WeChatApp.install();
		// The toast from the first check is cleared so that the second check can prove a
		// successful check shows no toast.
		ShadowToast.reset();
		assertTrue(activity.ChecWXAppInstalled());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void loginSendsAnAuthRequestToWeChat()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		// Drops the intents that Init started, so the next started activity is the login request.
		shadowOf(app).clearNextStartedActivities();
		activity.Login("state42");
		assertEquals("请稍后...", ShadowToast.getTextOfLatestToast());
		Intent request = shadowOf(app).getNextStartedActivity();
		// The auth request must be addressed to WeChat's package.
		assertEquals("com.tencent.mm", request.getComponent().getPackageName());
		SendAuth.Req req = new SendAuth.Req(request.getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("state42", req.state);
	}

	@Test
	public void authAnswerSendsTheCodeToTheGame()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "code77";
		// errCode stays at its default of 0, which is ERR_OK, so the code is passed on to the
		// game.
		Activity entry = WeChatApp.answer(WXEntryActivity.class, resp);
		assertEquals(Arrays.asList("GameObject.OnCallBackAuthSuccess(code77)"), UnityGame.messages());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void entryAnswersEachErrCode()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		assertTrue(WeChatApp.answer(WXEntryActivity.class, new SendMessageToWX.Resp()).isFinishing());
		assertEquals(Arrays.asList("GameObject.OnCallShareSuccess()"), UnityGame.messages());
		int[] failures = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM };
		// Matched to failures by index: each failure code has its own toast text.
		String[] toasts = { "用户取消", "拒绝授权无法登录", "错误" };
		for (int i = 0; i < failures.length; i++) {
			ShadowLog.clear();
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = failures[i];
			assertTrue(WeChatApp.answer(WXEntryActivity.class, resp).isFinishing());
			// Each failure reaches the game with its numeric code, for example
			// OnCallBackFailed(-2) for ERR_USER_CANCEL.
			assertEquals(Arrays.asList("GameObject.OnCallBackFailed(" + failures[i] + ")"), UnityGame.messages());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		ShadowLog.clear();
		SendAuth.Resp other = new SendAuth.Resp();
		other.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
		// An errCode outside the handled set still closes the entry but tells the game nothing.
		assertTrue(WeChatApp.answer(WXEntryActivity.class, other).isFinishing());
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void paySendsThePayRequestToWeChat()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		shadowOf(app).clearNextStartedActivities();
		activity.Pay("wx1234", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");
		PayReq req = new PayReq();
		// Every field passed to Pay must come back unchanged from the intent's extras through
		// PayReq.fromBundle.
		req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
		assertEquals("wx1234", req.appId);
		assertEquals("partner", req.partnerId);
		assertEquals("prepay", req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals("nonce", req.nonceStr);
		assertEquals("1700000000", req.timeStamp);
		assertEquals("sign", req.sign);
	}

	@Test
	public void payWithoutWeChatSendsNothing()
	{
		activity.Init("GameObject", "wx1234");
		shadowOf(app).clearNextStartedActivities();
		activity.Pay("wx1234", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign");
		// Without WeChat, no pay request is started, and the user is asked to install it.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payAnswerSendsSuccessToTheGame()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		Activity entry = WeChatApp.answer(WXPayEntryActivity.class, new PayResp());
		assertEquals(Arrays.asList("GameObject.OnCallBackPaySuccess()"), UnityGame.messages());
		// A new PayResp has errCode 0, which reports payment success and shows the "支付成功" toast.
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void payEntryAnswersEachErrCode()
	{
		WeChatApp.install();
		activity.Init("GameObject", "wx1234");
		int[] failures = { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM };
		for (int failure : failures) {
			ShadowLog.clear();
			PayResp resp = new PayResp();
			resp.errCode = failure;
			assertTrue(WeChatApp.answer(WXPayEntryActivity.class, resp).isFinishing());
			assertEquals(Arrays.asList("GameObject.OnCallBackFailed(" + failure + ")"), UnityGame.messages());
		}
		ShadowLog.clear();
		// The pay entry ignores an auth answer and also a pay answer with ERR_AUTH_DENIED; only
		// success, ERR_USER_CANCEL and ERR_COMM reach the game.
		assertTrue(WeChatApp.answer(WXPayEntryActivity.class, new SendAuth.Resp()).isFinishing());
		PayResp denied = new PayResp();
		denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		assertTrue(WeChatApp.answer(WXPayEntryActivity.class, denied).isFinishing());
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void joinQQGroupStartsTheGroupOrTellsTheGame()
	{
		activity.Init("GameObject", "wx1234");
		activity.joinQQGroup("abc");
		// No activity handles the group intent yet, so the game is told that joining failed.
		assertEquals(Arrays.asList("GameObject.joinQQGroupFail()"), UnityGame.messages());

		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mqqopensdkapi");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mobileqq", "JumpActivity"));
		// Registers a QQ activity for VIEW intents with the mqqopensdkapi scheme, so the group
		// intent now resolves.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.tencent.mobileqq", "JumpActivity"), filter);
		// Clears the earlier failure line, so the empty check below refers only to the second
		// call.
		ShadowLog.clear();
		activity.joinQQGroup("abc");
		Uri data = shadowOf(app).getNextStartedActivity().getData();
		assertEquals("mqqopensdkapi", data.getScheme());
		// The group key travels inside the url query parameter, ending in "k=" and the key.
		assertTrue(data.getQueryParameter("url").endsWith("k=abc"));
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void clipboardGivesBackTheCopiedText()
	{
		activity.CopyTextToClipboard("invite-code");
		assertEquals("invite-code", activity.getTextFromClipboard());
	}

	@Test
	public void clipboardWithoutTextGivesNull()
	{
		assertEquals("null", activity.getTextFromClipboard());
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// A clip that holds only a URI has no text, so it too gives the string "null".
		cm.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://x/1")));
		assertEquals("null", activity.getTextFromClipboard());
	}
}
