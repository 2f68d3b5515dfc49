package com.welviNex.FunnyChristmas;

/**
 * Told by the wallpaper when the user double taps it; the host (the Android service) decides what
 * that opens.
 */
public interface DoubleTapHandler {
	/**
	 * The window test expects one call per double tap, and none while doubleTapEnabled is false.
	 */
	void onDoubleTap();
}
