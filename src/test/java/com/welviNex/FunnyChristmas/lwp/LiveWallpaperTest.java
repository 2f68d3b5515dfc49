/*
 * Robolectric tests of the wallpaper service. They check that the package manager lists it as a
 * wallpaper service whose metadata names the settings activity, and that createGame copies every
 * stored setting and follows later edits. They also check that the game's double-tap handler
 * starts the settings screen. Each test gets a freshly set up service and its default preferences.
 */
package com.welviNex.FunnyChristmas.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.welviNex.FunnyChristmas.LwpGdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	private final LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);

	@Test
	public void androidFindsItAsALiveWallpaperWithItsSettingsScreen() throws Exception {
		Intent wallpaper = new Intent(WallpaperService.SERVICE_INTERFACE);
		// WallpaperInfo reads the wallpaper metadata of the first service answering the wallpaper
		// intent, which must be LiveWallpaper with LiveWallpaperSettings as its settings activity.
		WallpaperInfo info = new WallpaperInfo(service, service.getPackageManager().queryIntentServices(wallpaper, PackageManager.GET_META_DATA).get(0));
		assertEquals(LiveWallpaper.class.getName(), info.getServiceName());
		assertEquals(LiveWallpaperSettings.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void theGameGetsTheStoredSettingsAndFollowsTheirChanges() {
		// Every stored value differs from its default, so each assert below proves the value came
		// from the store; the numbers are stored as strings because applySettings parses them.
		prefs.edit().putBoolean("showSnow", false).putString("snowSpeed", "100").putString("snowDensity", "0").putBoolean("showStars", false)
				.putBoolean("showBanner", false).putString("fpsLimit", "30").putBoolean("doubleTapEnabled", false).commit();
		LwpGdx game = service.createGame();
		// needsRedraw stays false because createGame applies the settings directly, not through
		// the listener.
		assertFalse(game.showSnow || game.showStars || game.showBanner || game.doubleTapEnabled || game.needsRedraw);
		assertEquals(100, game.snowSpeed);
		assertEquals(0, game.snowDensity);
		assertEquals(30, game.fpsLimit);

		// The commit reaches the listener that createGame registered, which updates snowDensity
		// and sets needsRedraw before the asserts.
		prefs.edit().putString("snowDensity", "50").commit();
		assertEquals(50, game.snowDensity);
		assertTrue(game.needsRedraw);
	}

	@Test
	public void aDoubleTapOpensTheSettingsScreen() {
		service.createGame().doubleTapHandler.onDoubleTap();
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(LiveWallpaperSettings.class.getName(), started.getComponent().getClassName());
		// The flag must be set because a service, not an activity, starts the settings screen.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
