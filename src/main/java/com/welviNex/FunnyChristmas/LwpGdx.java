package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;

/**
 * The wallpaper's libGDX game. The host sets the fields below from the user's settings; the
 * defaults show everything.
 */
public class LwpGdx extends Game {
	public boolean showSnow = true;
	public boolean showStars = true;
	public boolean showBanner = true;
	/** 0 to 100. */
	public int snowSpeed = 50;
	/** 0 to 100. */
	public int snowDensity = 50;
	/** Frames per second; 60 means no limit. */
	public int fpsLimit = 60;
	public boolean doubleTapEnabled = true;
	/**
	 * Set by the host after a settings change; starts false.
	 */
	public boolean needsRedraw = false;
	public DoubleTapHandler doubleTapHandler;
	private WallpaperScreen wallpaperScreen;

	@Override
	public void create() {
		Assets.instance.loadAssets(new AssetManager());
		wallpaperScreen = new WallpaperScreen(this);
		setScreen(wallpaperScreen);
	}

	@Override
	public void dispose() {
		// Game.dispose hides the current screen first; the shared assets are freed last, after the
		// screen that draws with them.
		super.dispose();
		wallpaperScreen.disposeResources();
		Assets.instance.dispose();
	}
}
