package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the wallpaper in a desktop window (README): it does the host's part that the Android
 * service does on a phone, and its double-tap handler only logs.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		LwpGdx game = new LwpGdx();
		// On a phone the service opens the settings here; the desktop has no settings screen, so
		// it only logs.
		game.doubleTapHandler = new DoubleTapHandler() {
			@Override
			public void onDoubleTap() {
				Gdx.app.log("DesktopLauncher", "double tap");
			}
		};
		start(game);
	}

	/** Opens a portrait window and runs the game in it until the window closes. */
	static void start(LwpGdx game) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Funny Christmas");
		config.setWindowedMode(360, 640);
		config.setForegroundFPS(60); // as a phone's display, also where vsync does not hold the frames back
		// The constructor returns only after the window closes, which is why WallpaperTest calls
		// start on its own thread.
		new Lwjgl3Application(game, config);
	}
}
