// Stand-in for the Unity engine's UnityPlayer, which is not served: it holds only the member that
// ShareTool reads. Unity sets it to the game's activity; the example and tests set it themselves.
// It is compiled for the build and the tests but left out of the plug-in's jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	public static Activity currentActivity;
}
