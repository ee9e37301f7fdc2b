/*
 * Stands in for the WeChat app in the tests. install() puts a com.tencent.mm package into
 * Robolectric's package manager, with the signature the SDK expects, the pay-entry meta-data and
 * the two stub activities WeChat's requests are sent to. answer() delivers a response the way
 * WeChat does, through the SDK's own MMessageActV2.send aimed at one of the app's entry
 * activities. It then builds that entry from the intent the send started, so the entry handles the
 * answer while the test runs.
 */
package com.valvania.ssaen.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** Stands in, inside the tests, for the WeChat app: the package the SDK checks, and its answers. */
public class WeChatApp
{
	public static void install()
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		String signature = ReflectionHelpers.getStaticField(
				ReflectionHelpers.loadClass(WeChatApp.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
		info.signatures = new Signature[] { new Signature(signature) };
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = "com.tencent.mm";
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		packages.addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity"));
		// Both WeChat activities are registered, so the login and pay intents resolve even though
		// every test turns on checkActivities(true).
		packages.addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity"));
	}

	/** Sends WeChat's answer to the given entry activity, as WeChat does, and returns the started entry. */
	public static Activity answer(Class<? extends Activity> entry, BaseResp resp)
	{
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
		args.targetClassName = entry.getName();
		args.bundle = new Bundle();
		// The answer is written into the bundle in the SDK's own format, so the entry can read it
		// back.
		resp.toBundle(args.bundle);
		MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
		// send only starts an intent, so it is taken back from the application and the activity is
		// built from it by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The wx_token_key extra is added before the entry is built.
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		return Robolectric.buildActivity(entry, intent).setup().get();
	}
}
