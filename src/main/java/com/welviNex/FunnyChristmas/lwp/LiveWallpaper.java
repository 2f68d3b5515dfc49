/*
 * Runs LwpGdx as the Android wallpaper service. onCreateApplication builds the game through
 * createGame, which copies the stored preferences into the game's fields and registers the service
 * as a listener. Each later change is copied again and flags a redraw, and onDestroy unregisters
 * the listener. A double tap reported by the game opens the settings activity.
 */
package com.welviNex.FunnyChristmas.lwp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.welviNex.FunnyChristmas.DoubleTapHandler;
import com.welviNex.FunnyChristmas.LwpGdx;

/**
 * The service Android starts for the wallpaper: runs LwpGdx with the user's settings and opens the
 * settings screen on a double tap.
 */
public class LiveWallpaper extends AndroidLiveWallpaperService implements DoubleTapHandler, SharedPreferences.OnSharedPreferenceChangeListener {

	private LwpGdx game;

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		// createGame fills in the settings before initialize hands the game to the libGDX backend.
		initialize(createGame());
	}

	/**
	 * The game with the stored settings, kept up to date while the service runs.
	 */
	LwpGdx createGame() {
		game = new LwpGdx();
		game.doubleTapHandler = this;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		applySettings(prefs);
		// Registered after the first applySettings, so the start values are copied directly and
		// only later edits arrive through onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);
		return game;
	}

	private void applySettings(SharedPreferences prefs) {
		game.showSnow = prefs.getBoolean("showSnow", true);
		// These settings are stored as strings and parsed here; the default "50" gives 50, and a
		// stored value that is not a number makes parseInt throw NumberFormatException.
		game.snowSpeed = Integer.parseInt(prefs.getString("snowSpeed", "50"));
		game.snowDensity = Integer.parseInt(prefs.getString("snowDensity", "50"));
		game.showStars = prefs.getBoolean("showStars", true);
		game.showBanner = prefs.getBoolean("showBanner", true);
		game.fpsLimit = Integer.parseInt(prefs.getString("fpsLimit", "60"));
		game.doubleTapEnabled = prefs.getBoolean("doubleTapEnabled", true);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Every setting is reread whatever the key, and needsRedraw is set only after the fields
		// hold the new values.
		applySettings(prefs);
		game.needsRedraw = true;
	}

	@Override
	public void onDoubleTap() {
		// A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
		// activity from it.
		startActivity(new Intent(this, LiveWallpaperSettings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
