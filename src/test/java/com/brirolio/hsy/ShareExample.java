/*
 * Runs the two ShareTool entry points once each on a Robolectric activity and prints what they
 * broadcast and start, asserting nothing. It first points UnityPlayer.currentActivity at the
 * activity, writes a small picture under the activity's external files directory, and registers
 * four activities that accept an image send; only two of their packages are passed as allowed.
 * Each call's chooser is read back right after that call, so the printout of one cannot mix with
 * the other. print and printTarget then walk the chooser's target and initial intents.
 */
package com.brirolio.hsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Does Unity's part, and no more: the game's activity, a saved picture, a device with a few share
 * apps, and the two calls that the C# side makes. Run with `mvn -B -q test -Dtest=ShareExample`, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample
{
	@Test
	public void share() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before either call, since ShareTool takes its activity from this field.
		UnityPlayer.currentActivity = activity;
		File picture = new File(activity.getExternalFilesDir(null), "share.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		String imagePath = android.net.Uri.fromFile(picture).toString();

		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// The last component's activity is in names but its package is not in usePkgs, so the
		// printout shows what the package list leaves out.
		for (String app : new String[] { "com.example.chat/.ShareImgUI", "com.example.chat/.ShareToTimeLineUI", "com.example.photos/.ComposerActivity", "com.example.other/.ShareActivity" })
		{
			ComponentName component = ComponentName.unflattenFromString(app);
			pm.addActivityIfNotPresent(component);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("image/*");
			pm.addIntentFilterForActivity(component, filter);
		}
		String[] usePkgs = { "com.example.chat", "com.example.photos" };
		String[] names = { "com.example.chat.ShareImgUI", "com.example.chat.ShareToTimeLineUI", "com.example.photos.ComposerActivity", "com.example.other.ShareActivity" };

		ShareTool.ShareFun("share.png", usePkgs, names, imagePath, "Come and play", "Share to");
		for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents())
		{
			System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getData());
		}
		// getNextStartedActivity removes the oldest started intent, so reading it right after each
		// call ties the chooser to that call; null prints "nothing".
		print("ShareFun", shadowOf(activity).getNextStartedActivity());

		ShareTool.ShareFunByIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), usePkgs, names, imagePath, "Come and play", "Share to");
		print("ShareFunByIntent", shadowOf(activity).getNextStartedActivity());
	}

	private static void print(String call, Intent chooser)
	{
		System.out.println(call + " started: " + (chooser == null ? "nothing" : chooser.getAction() + " titled \"" + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\""));
		if (chooser == null)
		{
			return;
		}
		printTarget("  target", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
		Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		// The null check covers a chooser that has no initial intents array.
		for (int i = 0; initial != null && i < initial.length; i++)
		{
			printTarget("  initial intent", (Intent) initial[i]);
		}
	}

	private static void printTarget(String label, Intent target)
	{
		System.out.println(label + ": " + target.getComponent().flattenToShortString() + " " + target.getType());
		System.out.println("    stream: " + target.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri.class));
		// Prints Kdescription when the target has it and otherwise the standard text extra.
		System.out.println("    " + (target.hasExtra("Kdescription") ? "Kdescription: " + target.getStringExtra("Kdescription") : "text: " + target.getStringExtra(Intent.EXTRA_TEXT)));
	}
}
