/*
 * Robolectric tests that drive MainActivity through the methods the game calls, against the
 * stubbed platform SDK. Each test checks what reached the game through UnityGame.messages(), which
 * reads the "Unity" log lines, along with toasts and private fields of the HuosdkManager singleton
 * read by reflection. start() builds a fresh activity and calls HuosdkInit("GameObject") before
 * every test, so messages are addressed to "GameObject." unless a test calls HuosdkInit again. The
 * singleton outlives each test; its sign-in counter is never reset, so member ids keep growing
 * across tests.
 */
package com.example.android2unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.CustomPayParam;
import com.valvania.ssaen.googleplay.UnityGame;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start()
	{
		// The SDK manager is one instance for the whole process: drop listeners of earlier tests.
		HuosdkManager.getInstance().recycle();
		// With this on, starting an intent that no activity resolves throws, as it does on a
		// device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The stub's initSdk answers initSuccess at once, so initialisation is complete when setup
		// returns.
		activity.HuosdkInit("GameObject");
	}

	@Test
	public void startInitialisesTheSdk()
	{
		HuosdkManager sdk = HuosdkManager.getInstance();
		// floatX and floatY change only through setFloatInitXY, so these values show that start()
		// passed 500 and 200 to it.
		assertEquals(500, (int) ReflectionHelpers.getField(sdk, "floatX"));
		assertEquals(200, (int) ReflectionHelpers.getField(sdk, "floatY"));
		// A successful init is expected to show no toast and send nothing to the game.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void joinQQGroupFailGoesToTheObjectHuosdkInitNamed()
	{
		// A second HuosdkInit replaces the target object, so the failure is addressed to "Lobby"
		// and not "GameObject".
		activity.HuosdkInit("Lobby");
		activity.joinQQGroup("abc");
		assertEquals(Collections.singletonList("Lobby.joinQQGroupFail()"), UnityGame.messages());
	}

	@Test
	public void loginSendsMemberAndTokenAndShowsTheFloatBall()
	{
		activity.Login();
		List<String> messages = UnityGame.messages();
		assertEquals(1, messages.size());
		// A regex rather than an exact value, because the stub numbers members with a counter
		// shared across tests and gives each sign-in a random UUID token; for example
		// "GameObject.OnLoginSuccess(4 0f6c…)" has one space and no other whitespace.
		assertTrue(messages.get(0), messages.get(0).matches("GameObject\\.OnLoginSuccess\\(\\S+ \\S+\\)"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue((Boolean) ReflectionHelpers.getField(HuosdkManager.getInstance(), "floatShown"));
	}

	@Test
	public void logoutToastsSuccess()
	{
		activity.Logout();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(UnityGame.messages().isEmpty());
	}

	@Test
	public void switchAccountSignsInAgain()
	{
		activity.Login();
		// The stub answers a switch with logout type 3; the activity is expected to sign in again,
		// which adds a second OnLoginSuccess.
		activity.SwitchAccount();
		List<String> messages = UnityGame.messages();
		assertEquals(2, messages.size());
		assertTrue(messages.get(1), messages.get(1).startsWith("GameObject.OnLoginSuccess("));
		// The stub makes a new member number and token on each sign-in, so the two messages must
		// differ.
		assertNotEquals(messages.get(0), messages.get(1));
	}

	@Test
	public void payIsAnsweredUnpaid()
	{
		activity.Pay("6", "order-ext");
		// The stub answers every order with paymentError, msg "未支付" and money set to the product
		// price.
		assertEquals(Collections.singletonList("GameObject.OnPayFaild(未支付)"), UnityGame.messages());
		// The price "6" reaches the toast as the float 6.0.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("预充值的金额：6.0"));
	}

	@Test
	public void orderNumberCarriesTheHourOfTheDay()
	{
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// A zone where it is now 18 o'clock: the order number is yyyyMMdd, then the hour.
		TimeZone.setDefault(new SimpleTimeZone((18 - utcHour + 24) % 24 * 3600000, "Evening"));
		try {
			CustomPayParam param = new CustomPayParam();
			// initTestParam is private, so it is called by reflection with (param, price, ext),
			// and it fills param in place.
			ReflectionHelpers.callInstanceMethod(activity, "initTestParam", ClassParameter.from(CustomPayParam.class, param),
					ClassParameter.from(String.class, "6"), ClassParameter.from(String.class, "ext"));
			String orderNo = ReflectionHelpers.getField(param, "cp_order_id");
			// Characters 8 and 9 are the hour. Only a 24-hour field can read 13 or more here,
			// since a 12-hour one would read 06; the loose bound also holds if the hour turns over
			// during the test.
			assertTrue(orderNo, Integer.parseInt(orderNo.substring(8, 10)) >= 13);
		} finally {
			// The default zone is shared by the whole JVM, so it must be restored even if the
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void addTellsTheGameAndReturnsTheSum()
	{
		assertEquals(5, activity.add(2, 3));
		assertEquals(Collections.singletonList("GameObject.JavaMessage(ccccccc)"), UnityGame.messages());
	}

	@Test
	public void clipboardGivesBackTheCopiedTextOrNull()
	{
		// With nothing copied, the method returns the four-letter string "null", not a null
		// reference.
		assertEquals("null", activity.getTextFromClipboard());
		activity.CopyTextToClipboard("invite-code");
		assertEquals("invite-code", activity.getTextFromClipboard());
	}

	@Test
	public void destroyReleasesTheSdk()
	{
		controller.pause().stop().destroy();
		// Drops the log lines written by the lifecycle calls, so only what Login sends afterwards
		// is counted.
		ShadowLog.clear();
		activity.Login();
		// After destroy, no login listener may answer, so the game receives nothing.
		assertTrue(UnityGame.messages().isEmpty());
	}
}
