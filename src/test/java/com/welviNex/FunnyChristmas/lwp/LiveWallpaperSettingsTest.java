/*
 * Robolectric tests of the settings activity. They check the seven preferences in their order and
 * one saved toggle, then the launch count that brings up the rating dialog. They also check what
 * each of the dialog's three buttons stores and starts. The prefs field is the application's
 * default preferences, the store the activity reads and writes, and click presets it so that the
 * next launch is the one that asks.
 */
package com.welviNex.FunnyChristmas.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private LiveWallpaperSettings settings;

	@Test
	public void showsTheSevenSettingsAndSavesAChange() {
		settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
		PreferenceScreen screen = settings.getPreferenceScreen();
		String[] keys = { "showSnow", "snowSpeed", "snowDensity", "showStars", "showBanner", "fpsLimit", "doubleTapEnabled" };
		assertEquals(keys.length, screen.getPreferenceCount());
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], screen.getPreference(i).getKey());

		// The first row is showSnow, which reads true by default, so one click must save false.
		settings.getListView().performItemClick(null, 0, 0);
		assertFalse(prefs.getBoolean("showSnow", true));
	}

	@Test
	public void asksForARatingFromTheSetLaunchOnWhileItIsNeeded() {
		// Launches 1 to 4 stay below LAUNCHES_BEFORE_RATE and show no dialog; the fifth makes
		// launchCount 5 and shows it.
		for (int i = 1; i < LiveWallpaperSettings.LAUNCHES_BEFORE_RATE; i++) {
			Robolectric.setupActivity(LiveWallpaperSettings.class);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		Robolectric.setupActivity(LiveWallpaperSettings.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// reset clears the recorded dialog, so the null check below sees only the sixth launch,
		// which is past the count but must not ask because isNeedRate is false.
		ShadowAlertDialog.reset();
		prefs.edit().putBoolean("isNeedRate", false).commit();
		Robolectric.setupActivity(LiveWallpaperSettings.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateOpensTheStorePageAndStopsAsking() {
		click(AlertDialog.BUTTON_POSITIVE);
		// Choosing Rate opens the store link with the app's package id and also clears isNeedRate.
		assertEquals("market://details?id=com.welviNex.FunnyChristmas", shadowOf(settings).getNextStartedActivity().getDataString());
		assertFalse(prefs.getBoolean("isNeedRate", true));
	}

	@Test
	public void rateOpensTheWebPageWithoutAStoreApp() {
		// A browser is registered only for the web address, and checkActivities(true) makes
		// starting an intent with no matching activity fail, so the store intent cannot start and
		// the web page must be opened instead.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.welviNex.FunnyChristmas"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
		assertFalse(prefs.getBoolean("isNeedRate", true));
	}

	@Test
	public void noStopsAskingAndLaterCountsTheLaunchesAgain() {
		// Choosing No clears isNeedRate and starts nothing.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs.getBoolean("isNeedRate", true));
		assertNull(shadowOf(settings).getNextStartedActivity());

		// click presets isNeedRate to true and launchCount to 4 again, so Later is tested on a
		// fresh dialog: it keeps asking but restarts the count from 0.
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(prefs.getBoolean("isNeedRate", false));
		assertEquals(0, prefs.getInt("launchCount", -1));
	}

	/** Opens the settings at the launch that asks for a rating and presses the button. */
	private void click(int button) {
		// With launchCount one below the limit, the setupActivity below is launch number
		// LAUNCHES_BEFORE_RATE, the one that shows the dialog.
		prefs.edit().putBoolean("isNeedRate", true).putInt("launchCount", LiveWallpaperSettings.LAUNCHES_BEFORE_RATE - 1).commit();
		settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs whatever the click posted to the main looper before the caller's asserts read the
		// preferences and started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
