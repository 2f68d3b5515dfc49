/*
 * Holds one shared AssetManager for the wallpaper. loadAssets queues the background, the banner
 * and two atlases, then blocks until all of them are loaded. After that, the getters and create
 * methods hand out textures and regions by file name. loadAssets must run before any other method,
 * because each one reads the manager field it sets; dispose clears and releases that manager.
 */
package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

public class Assets implements Disposable, Data {
	private AssetManager assetManager;
	static final Assets instance = new Assets();

	TextureRegion createBackgroundSprite() {
		return new TextureRegion(assetManager.get("bg.jpg", Texture.class));
	}

	void loadAssets(AssetManager manager) {
		assetManager = manager;

		// Load global assets.
		assetManager.load("bg.jpg", Texture.class);
		assetManager.load("textures.atlas", TextureAtlas.class);
		assetManager.load("santa_run.atlas", TextureAtlas.class);
		assetManager.load("2017.png", Texture.class);

		// finishLoading blocks until the queue is empty, so the get calls below never see an asset
		// that is only partly loaded.
		assetManager.finishLoading();
	}

	TextureRegion createBannerSprite() {
		return new TextureRegion(assetManager.get("2017.png", Texture.class));
	}

	@Override
	public void dispose() {
		assetManager.clear();
		assetManager.dispose();
	}

	TextureAtlas getSantaRunAtlas() {
		return assetManager.get("santa_run.atlas", TextureAtlas.class);
	}

	TextureRegion createSnowflakeSprite() {
		TextureAtlas atlas = assetManager.get("textures.atlas", TextureAtlas.class);
		return new TextureRegion(atlas.findRegion("snowflake"));
	}

}
