/*
 * Builds a share chooser for an image and text, limited to chosen apps and launched from Unity's
 * current activity. ShareFun turns the image path into a URI (through FileProvider on Android 7
 * and later), asks the system to scan the file, finds activities that accept an image send, keeps
 * those on the allow lists, and gives each kept activity its own send intent. ShareFunByIntent
 * does the same filtering, but it searches with an intent the caller supplies. SharePicName is
 * state shared between the methods: ShareFun sets it and insertImageToSystem reads it.
 */
package com.brirolio.hsy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareTool
{
	/**
	 * This is the image title given to insertImageToSystem. Only ShareFun sets it, so it stays
	 * empty until ShareFun has run at least once.
	 */
	private static String SharePicName = "";

	/**
	 * The two allow lists are checked separately, not as pairs. A target passes when its package
	 * is anywhere in usePkgs and its activity class is anywhere in names. If nothing matches, no
	 * UI appears.
	 */
	public static void ShareFun(String picName, String[] usePkgs, String[] names, String imagePath, String content, String tips)
	{
		SharePicName = picName;
		Uri uri;
		// From Android 7 on, files must be shared through the FileProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			File file = new File(Uri.parse(imagePath).getPath());
			uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".fileprovider", file);
			Log.i("Unity", ">24     : " + uri);
		}
		else
		{
			uri = Uri.parse(imagePath);
			Log.i("Unity", "<24     : " + uri);
		}
		// The scan request uses the raw imagePath, not the content URI.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse(imagePath));
		UnityPlayer.currentActivity.sendBroadcast(intent);
		Log.i("Unity", "Build.Version.sdk_int  : " + Build.VERSION.SDK_INT);
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.putExtra(Intent.EXTRA_STREAM, uri);
		share_intent.putExtra(Intent.EXTRA_TEXT, content);
		share_intent.setType("image/*");
		List<String> allowedPackages = Arrays.asList(usePkgs);
		List<String> allowedActivities = Arrays.asList(names);
		List<ResolveInfo> resInfo = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(share_intent, 0);
		ArrayList<Intent> targetSharesArray = new ArrayList<Intent>();
		for (ResolveInfo resolveInfo : resInfo)
		{
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if ((allowedPackages.contains(activityInfo.packageName)) && (allowedActivities.contains(activityInfo.name)))
			{
				Intent targetIntent = new Intent(Intent.ACTION_SEND);
				targetIntent.setPackage(activityInfo.packageName);
				// Activities whose class name contains "TimeLine" get the raw parsed path and have
				// the text put under "Kdescription". All other matches get the content URI and
				// EXTRA_TEXT.
				if (activityInfo.name.contains("TimeLine"))
				{
					targetIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
					Log.i("Unity", "wechat time line ");
					targetIntent.putExtra("Kdescription", content);
				}
				else
				{
					targetIntent.putExtra(Intent.EXTRA_STREAM, uri);
					targetIntent.putExtra(Intent.EXTRA_TEXT, content);
				}
				targetIntent.setType("image/*");
				targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
				targetSharesArray.add(targetIntent);
			}
		}
		// This check also stops remove(0) below from throwing on an empty list.
		if (targetSharesArray.isEmpty())
		{
			return;
		}
		// The first target opens the chooser, the rest are offered as extra entries
		Intent shareGroupIntent = Intent.createChooser(targetSharesArray.remove(0), tips);
		// After remove(0), the array holds only the remaining targets. For example, three matches
		// give one chooser base and two initial intents.
		shareGroupIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetSharesArray.toArray(new Parcelable[0]));
		UnityPlayer.currentActivity.startActivity(shareGroupIntent);
	}

	/**
	 * Returns the URI string from insertImage. If the file is missing, it logs and returns "".
	 */
	private static String insertImageToSystem(Context context, String imagePath)
	{
		try
		{
			return MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, SharePicName, "\u9c7c\u549a\u55d2");
		}
		catch (FileNotFoundException e)
		{
			Log.i("Unity", "file not found " + imagePath);
		}
		return "";
	}

	/**
	 * The caller's intent decides which activities are found. Every target gets the raw imagePath
	 * and type image/jpeg, and there is no scan broadcast and no FileProvider step.
	 */
	public static void ShareFunByIntent(Intent intent, String[] usePkgs, String[] names, String imagePath, String content, String tips)
	{
		List<String> allowedPackages = Arrays.asList(usePkgs);
		List<String> allowedActivities = Arrays.asList(names);
		List<ResolveInfo> resInfo = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, 0);
		ArrayList<Intent> targetSharesArray = new ArrayList<Intent>();
		for (ResolveInfo resolveInfo : resInfo)
		{
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			if ((allowedPackages.contains(activityInfo.packageName)) && (allowedActivities.contains(activityInfo.name)))
			{
				Intent targetIntent = new Intent(Intent.ACTION_SEND);
				targetIntent.setPackage(activityInfo.packageName);
				targetIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
				targetIntent.putExtra(Intent.EXTRA_TEXT, content);
				targetIntent.setType("image/jpeg");
				targetIntent.setClassName(activityInfo.packageName, activityInfo.name);
				targetSharesArray.add(targetIntent);
			}
		}
		if (targetSharesArray.isEmpty())
		{
			return;
		}
		// The first target opens the chooser, the rest are offered as extra entries
		Intent shareGroupIntent = Intent.createChooser(targetSharesArray.remove(0), tips);
		shareGroupIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetSharesArray.toArray(new Parcelable[0]));
		UnityPlayer.currentActivity.startActivity(shareGroupIntent);
	}
}
