package com.valvania.ssaen.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does Unity's part and no more. Under Robolectric it starts the activity named by
 * -Dactivity (default: the manifest's launcher) and calls on it, in order, the methods given by
 * -Dcall, e.g. -Dcall="Init(GameObject,wx1234);ChecWXAppInstalled()", by name with string
 * arguments as AndroidJavaObject.Call does, printing each return value, what the game receives
 * (the Unity log lines) and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	private int unityLines;
	private int toasts;

	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric's main thread never ends by itself.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// As on a device, an intent that nothing handles throws.
		shadowOf(app).checkActivities(true);
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			name = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
		}
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		System.out.println("started " + name);
		report(app);
		for (String call : System.getProperty("call", "").split(";")) {
			if (call.trim().isEmpty()) {
				continue;
			}
			String method = call.substring(0, call.indexOf('(')).trim();
			String inner = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
			String[] args = inner.isEmpty() ? new String[0] : inner.split(",", -1);
			Object result = call(activity, method, args);
			System.out.println(method + "(" + inner + ")" + (result == null ? "" : " returned " + result));
			report(app);
		}
	}

	private static Object call(Activity activity, String name, String[] args) throws Exception
	{
		for (Method method : activity.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.length) {
				continue;
			}
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				values[i] = types[i] == int.class ? (Object) Integer.valueOf(args[i].trim()) : args[i];
			}
			return method.invoke(activity, values);
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	private void report(Application app)
	{
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Unity");
		for (; unityLines < lines.size(); unityLines++) {
			System.out.println("  Unity: " + lines.get(unityLines).msg);
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
	}
}
