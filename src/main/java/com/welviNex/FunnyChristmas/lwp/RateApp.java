/*
 * Shows a dialog asking the user to rate the app and records the answer in the default shared
 * preferences. Rate it opens the store page for this package and sets isNeedRate to false. Don't
 * also sets it to false. Later sets it to true and puts launchCount back to 0.
 */
package com.welviNex.FunnyChristmas.lwp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welviNex.FunnyChristmas.Data;
import com.welviNex.FunnyChristmas.R;

public class RateApp extends AlertDialog implements Data {

	private Context context;

	protected RateApp(Context context) {
		super(context);
		this.context = context;
	}

	private void saveNeedRate(boolean needRate) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// apply writes the change in the background, without blocking the click handler.
		prefs.edit().putBoolean("isNeedRate", needRate).apply();
	}

	private void resetLaunchCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		prefs.edit().putInt("launchCount", 0).apply();
	}

	void showRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name).setIcon(R.drawable.ic_launcher).setPositiveButton(R.string.rate_it, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = context.getPackageName();
				try {
					// The market URI opens the store app; if no activity can handle it, the
					// ActivityNotFoundException branch opens the web page for the same package id
					// instead.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name)));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + name)));
				}
				saveNeedRate(false);
			}
		}).setNegativeButton(R.string.dont, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveNeedRate(false);
			}
		}).setNeutralButton(R.string.later, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveNeedRate(true);
				resetLaunchCount();
			}
		}).setMessage(R.string.rate_me).setCancelable(false);

		builder.create();
		builder.show();
	}

}
