/*
 * Shows the preferences from R.xml.preferences and adds one to the stored launchCount on each
 * creation. From the fifth launch on, while isNeedRate is missing or true, every launch shows
 * RateApp's rating dialog.
 */
package com.welviNex.FunnyChristmas.lwp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.welviNex.FunnyChristmas.R;

/**
 * The wallpaper's settings; counts its launches and asks for a rating once there are enough.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	static final int LAUNCHES_BEFORE_RATE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing count reads as 0, so the first launch stores 1 and the fifth reaches
		// LAUNCHES_BEFORE_RATE.
		int launchCount = prefs.getInt("launchCount", 0) + 1;
		prefs.edit().putInt("launchCount", launchCount).apply();
		if (prefs.getBoolean("isNeedRate", true) && launchCount >= LAUNCHES_BEFORE_RATE) {
			new RateApp(this).showRatingDialog();
		}
	}
}
