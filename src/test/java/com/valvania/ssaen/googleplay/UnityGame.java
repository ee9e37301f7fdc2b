package com.valvania.ssaen.googleplay;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the game has received: the stand-in UnityPlayer's log lines. */
public class UnityGame
{
	public static List<String> messages()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			lines.add(item.msg);
		}
		return lines;
	}
}
