// Stand-in for the Unity engine's host activity (not the engine): a plain Activity, so the
// project's activities start without Unity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
