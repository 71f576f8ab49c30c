/*
 * Checks with Robolectric which apps ShareTool offers, and with what intents, when sharing a
 * picture. Before each test, setUp builds a fresh activity, hands it to
 * UnityPlayer.currentActivity and creates an empty share.png under the activity's external files
 * directory. Each test then calls install to register the apps that can receive an image send,
 * calls ShareFun or ShareFunByIntent, and reads back the broadcasts and the started chooser. The
 * helpers started, target and assertSharedToChatAndPhotos take that chooser apart.
 */
package com.brirolio.hsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ShareToolTest
{
	/**
	 * An app is offered only when its package is in PKGS and its activity class is in NAMES;
	 * com.example.other.Share passes the second check but not the first.
	 */
	private static final String[] PKGS = { "com.example.chat", "com.example.photos" };
	private static final String[] NAMES = { "com.example.chat.ShareImgUI", "com.example.chat.ShareToTimeLineUI", "com.example.photos.Share", "com.example.other.Share" };

	private Activity activity;
	private String imagePath;

	@Before
	public void setUp() throws Exception
	{
		// FileProvider keeps the first root it finds for the process, so every test shares one.
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target", "external").toAbsolutePath());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		File picture = new File(activity.getExternalFilesDir(null), "share.png");
		// Left empty, as the tests look only at URIs and never at the file's bytes.
		picture.createNewFile();
		imagePath = Uri.fromFile(picture).toString();
	}

	private void install(String... components) throws Exception
	{
		for (String name : components)
		{
			ComponentName component = ComponentName.unflattenFromString(name);
			shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("image/*");
			shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
		}
	}

	/**
	 * Asserts that exactly one activity was started and that it is a chooser titled tips; if none
	 * was started, the next line fails with a NullPointerException.
	 */
	private Intent started(String tips)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(tips, chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertNull(shadowOf(activity).getNextStartedActivity());
		return chooser;
	}

	private static Intent target(Intent chooser)
	{
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	/** The chooser's target and its one initial intent send the picture and text to the two installed apps. */
	private static void assertSharedToChatAndPhotos(Intent chooser, String type, Uri stream)
	{
		Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		// Two allowed apps give one target plus one initial intent; the set comparison lets the
		// check pass whichever of them is the target.
		assertEquals(1, initial.length);
		HashSet<String> shared = new HashSet<String>();
		for (Intent intent : new Intent[] { target(chooser), (Intent) initial[0] })
		{
			shared.add(intent.getComponent().flattenToShortString());
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			assertEquals(type, intent.getType());
			assertEquals(stream, intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
			assertEquals("Play", intent.getStringExtra(Intent.EXTRA_TEXT));
		}
		assertEquals(new HashSet<String>(Arrays.asList("com.example.chat/.ShareImgUI", "com.example.photos/.Share")), shared);
	}

	@Test
	public void shareFunScansAndOpensChooserOnFirstAllowedAppWithTheRestAsInitialIntents() throws Exception
	{
		install("com.example.chat/.ShareImgUI", "com.example.photos/.Share");

		ShareTool.ShareFun("share.png", PKGS, NAMES, imagePath, "Play", "Share to");

		// The first broadcast asks the media scanner to scan the picture at its file URI.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(imagePath, scan.getDataString());
		// ShareFun hands these apps a content URI: share.png in the external files directory maps
		// to files/share.png under the com.brirolio.fish.fileprovider authority.
		assertSharedToChatAndPhotos(started("Share to"), "image/*", Uri.parse("content://com.brirolio.fish.fileprovider/files/share.png"));

		// The stream is the picture at imagePath, wherever it lies and whatever its name.
		File shot = new File(activity.getExternalFilesDir(null), "shots/shot.png");
		shot.getParentFile().mkdirs();
		shot.createNewFile();
		// The first argument, shot, differs from the file's name; the expected stream,
		// files/shots/shot.png, keeps the subdirectory and follows imagePath alone.
		ShareTool.ShareFun("shot", PKGS, NAMES, Uri.fromFile(shot).toString(), "Play", "Share to");
		assertEquals(Uri.parse("content://com.brirolio.fish.fileprovider/files/shots/shot.png"), target(started("Share to")).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
	}

	@Test
	public void shareFunByIntentOpensChooserOnFirstAllowedAppWithTheRestAsInitialIntents() throws Exception
	{
		install("com.example.chat/.ShareImgUI", "com.example.photos/.Share");

		ShareTool.ShareFunByIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), PKGS, NAMES, imagePath, "Play", "Share to");

		assertSharedToChatAndPhotos(started("Share to"), "image/jpeg", Uri.parse(imagePath));
	}

	@Test
	public void shareFunLeavesOutAppsWhosePackageOrActivityIsNotListed() throws Exception
	{
		install("com.example.chat/.ShareImgUI", "com.example.chat/.Unlisted", "com.example.other/.Share");

		ShareTool.ShareFun("share.png", PKGS, NAMES, imagePath, "Play", "Share to");

		Intent chooser = started("Share to");
		assertEquals("com.example.chat/.ShareImgUI", target(chooser).getComponent().flattenToShortString());
		// Only chat's ShareImgUI passes both lists, so it becomes the target and no initial
		// intents remain.
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
	}

	@Test
	public void shareFunGivesTimeLineTheRawPathAndKdescription() throws Exception
	{
		install("com.example.chat/.ShareToTimeLineUI");

		ShareTool.ShareFun("share.png", PKGS, NAMES, imagePath, "Play", "Share to");

		Intent target = target(started("Share to"));
		// The timeline activity gets the file URI rather than a content URI, and the text under
		// Kdescription instead of EXTRA_TEXT.
		assertEquals(Uri.parse(imagePath), target.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
		assertEquals("Play", target.getStringExtra("Kdescription"));
		assertFalse(target.hasExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bothStartNothingWhenNoAllowedAppIsInstalled() throws Exception
	{
		// An allowed package with an unlisted activity, and a listed activity in another package.
		install("com.example.chat/.Unlisted", "com.example.other/.Share");

		ShareTool.ShareFun("share.png", PKGS, NAMES, imagePath, "Play", "Share to");
		ShareTool.ShareFunByIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), PKGS, NAMES, imagePath, "Play", "Share to");

		// Across both calls only one broadcast is sent, and neither call starts an activity.
		assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
