/*
 * Draws the live wallpaper scene each frame: a background wider than the screen that can be panned
 * or flung sideways, an optional faded banner that follows the camera, a Santa run, touch-spawned
 * star particles and falling snowflakes. Gesture callbacks only set swipe and touch state. render
 * applies that state through updateScroll and then draws in a fixed back-to-front order. resize
 * sets the sprite sizes and the camera's scroll limits, while pause, hide and resume switch
 * drawing off and on.
 */
package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WallpaperScreen implements GestureDetector.GestureListener, Screen, Data {

	protected LwpGdx game;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Sprite backgroundSprite;
	private Sprite bannerSprite;
	private SantaRun santaRun;
	private boolean paused = false;
	private boolean suspended = false;
	private boolean touchHeld = false;
	/**
	 * Flakes are removed through the set's iterator once they leave the screen, and the render
	 * loop locks on the set while it walks it.
	 */
	private final Set<Snowflake> snowflakes = new HashSet<Snowflake>();
	private float snowflakeTimer = 0;
	/**
	 * Starting at 15 makes the first run begin 15 seconds in, while every later run waits the full
	 * 30 seconds after its reset.
	 */
	private float santaTimer = 15;
	private float swipeVelocity = 0f;
	private boolean swiping = false;
	/**
	 * Limits for the camera's centre x, set in resize so that the viewport stays over the
	 * background.
	 */
	private float minOffset = 0f;
	private float maxOffset = 0f;
	private float scrollOffset = 0f;
	private Array<ParticleEffectPool.PooledEffect> starParticles;
	private ParticleEffectPool starEffectPool;
	private ParticleEffect starField;

	public WallpaperScreen(final LwpGdx game) {
		this.game = game;
		this.batch = new SpriteBatch();

		this.camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.camera.translate(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getWidth() / 2f, 0f);

		// Takes a 1024 by 640 region of the background texture; resize later scales it to fit the
		// screen.
		this.backgroundSprite = new Sprite(Assets.instance.createBackgroundSprite(), 0, 0, 1024, 640);
		this.bannerSprite = new Sprite(Assets.instance.createBannerSprite());
		this.bannerSprite.setOrigin(bannerSprite.getWidth() / 2f, bannerSprite.getHeight() / 2f);
		this.bannerSprite.setAlpha(0.4f);

		this.santaRun = new SantaRun();

		// Only one flake is made here; render spawns the rest on its timer.
		if (this.game.showSnow) {
			spawnSnowflake();
		}

		initStarField();

		Gdx.input.setInputProcessor(new GestureDetector(this));
	}

	/**
	 * Applies the fling or pan velocity to the camera x and clamps the result to the scroll
	 * limits. Each call removes 7.5 percent of the velocity, so a velocity of 300 drops below 1
	 * after about 74 calls, at which point swiping ends.
	 */
	private void updateScroll(float delta) {
		// Slow the swipe down until it drops below one unit.
		if (this.swipeVelocity >= 1f || this.swipeVelocity <= -1f) {
			swipeVelocity -= swipeVelocity * 0.075;
		} else {
			this.swipeVelocity = 0f;
			this.swiping = false;
		}

		this.camera.position.add(swipeVelocity * delta, 0f, 0f);
		this.scrollOffset = camera.position.x;

		if (this.scrollOffset > this.maxOffset) {
			this.scrollOffset = this.maxOffset;
			this.camera.position.x = scrollOffset;
		} else if (this.scrollOffset < this.minOffset) {
			this.scrollOffset = this.minOffset;
			this.camera.position.x = scrollOffset;
		}
		this.camera.update();
	}

	private void spawnStar(float x, float y) {
		ParticleEffectPool.PooledEffect effect = starEffectPool.obtain();
		// Touch x is counted from the screen's left edge and y from its top, so x is shifted by
		// the camera's left edge and y is flipped against the viewport height.
		effect.setPosition(camera.position.x - camera.viewportWidth / 2f + x, camera.viewportHeight - y);
		effect.start();
		starParticles.add(effect);
	}

	private void spawnSnowflake() {
		snowflakes.add(new Snowflake(new Sprite(Assets.instance.createSnowflakeSprite())));
	}

	private void initStarField() {
		starField = new ParticleEffect();
		starField.load(Gdx.files.internal("stars.p"), Gdx.files.internal(""));
		starField.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getWidth() / 2f);
		starField.start();
		// The pool starts empty and keeps at most 10 freed effects, each a copy of the loaded
		// stars.p effect.
		starEffectPool = new ParticleEffectPool(starField, 0, 10);
		starParticles = new Array<ParticleEffectPool.PooledEffect>();
	}

	@Override
	public void show() {
		this.paused = false;
		suspended = false;
	}

	@Override
	public void render(float delta) {
		game.needsRedraw = false;
		if (!this.paused && !suspended) {
			// Frame limiter for rates below 60 FPS.
			if (this.game.fpsLimit != 60) {
				// Sleeps for the rest of the target frame time; delta is in seconds, the sleep in
				// milliseconds.
				if (delta < 1f / this.game.fpsLimit) {
					Gdx.app.log("FPS: ", "" + Gdx.graphics.getFramesPerSecond());
					try {
						Thread.sleep((long) (1000 / this.game.fpsLimit - delta * 1000));
					} catch (InterruptedException e) {
						System.out.print("Error...");
						e.printStackTrace();
					}
				}
			}
			camera.update();
			this.batch.setProjectionMatrix(this.camera.combined);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			Gdx.gl.glClearColor(defaultColor.r, defaultColor.g, defaultColor.b, defaultColor.a);

			// The camera moves only while swiping is set; panStop and the damping in updateScroll
			// clear it.
			if (this.swiping) {
				updateScroll(delta);
			}

			this.batch.begin();

			this.backgroundSprite.draw(batch);
			if (game.showBanner) {
				bannerSprite.setX(camera.position.x - bannerSprite.getWidth() / 2f);
				bannerSprite.draw(batch);
			}

			// A finished run resets at once and resets the timer, so it stays parked at minus its
			// width for 30 seconds before it is drawn again.
			if (santaRun.isFinished()) {
				santaRun.reset();
				santaTimer = 0;
			}

			santaTimer += delta;
			if (santaTimer >= 30f)
				santaRun.render(this.batch);

			if (game.showStars)
				for (Iterator<ParticleEffectPool.PooledEffect> iterator = this.starParticles.iterator(); iterator.hasNext();) {
					ParticleEffectPool.PooledEffect effect = iterator.next();
					effect.draw(this.batch, delta);
					if (effect.isComplete()) {
						effect.free();
						iterator.remove();
					}
				}

			if (this.game.showSnow) {
				snowflakeTimer += delta;
				// For example, density 50 and speed 50 give 0.198 - 0.002 * 100 / 2 = 0.098
				// seconds. Because the timer resets to 0, at most one flake spawns per frame.
				float spawnInterval = 0.198f - 0.002f * (this.game.snowDensity + this.game.snowSpeed) / 2f;
				if (snowflakeTimer >= spawnInterval) {
					spawnSnowflake();
					snowflakeTimer = 0;
				}
				synchronized (this.snowflakes) {
					for (Iterator<Snowflake> iterator = this.snowflakes.iterator(); iterator.hasNext();) {
						Snowflake snowflake = iterator.next();
						snowflake.renderFlake(this.batch, this.game);
						if (snowflake.isOffscreen()) {
							iterator.remove();
						}
					}
				}
			}
			this.batch.end();
		}
	}

	@Override
	public void resize(int width, int height) {
		// The ratio 0.625 is 640 / 1024. On a 1920 by 1080 screen the ratio is 0.5625, so the
		// scale is 1.875 and the background is 1920 by 1200. On a 1080 by 1920 screen the scale is
		// 3, giving 3072 by 1920, with scroll limits 540 and 2532.
		float aspectRatio = height / (float) width;
		float scale;
		if (aspectRatio <= 0.625) {
			scale = width / 1024f;
		} else {
			scale = height / 640f;
		}
		float spriteWidth = 1024 * scale;
		float spriteHeight = 640 * scale;

		this.backgroundSprite.setSize(spriteWidth, spriteHeight);

		// The banner width is a fifth of width plus height, its height follows the region's ratio,
		// and it sits two banner heights below the top.
		this.bannerSprite.setSize((width + height) / 5f, Assets.instance.createBannerSprite().getRegionHeight() * (width + height) / (Assets.instance.createBannerSprite().getRegionWidth() * 5f));
		this.bannerSprite.setY(height - bannerSprite.getHeight() * 2f);
		this.bannerSprite.setX(camera.position.x - bannerSprite.getWidth() / 2f);

		this.santaRun.setEndX(spriteWidth);

		this.camera.viewportWidth = width;
		this.camera.viewportHeight = height;
		this.minOffset = width / 2;
		this.maxOffset = spriteWidth - width / 2;
		float halfWidth = spriteWidth / 2f;
		float halfHeight = spriteHeight / 2f;

		// scrollOffset is 0 only on the first resize, so the view starts centred on the
		// background; later resizes keep the old position, clamped to the new limits.
		if (this.scrollOffset == 0f) {
			this.scrollOffset = halfWidth;
		}

		if (this.scrollOffset > this.maxOffset) {
			this.scrollOffset = this.maxOffset;
		} else if (this.scrollOffset < this.minOffset) {
			this.scrollOffset = this.minOffset;
		}

		// In landscape the camera centres on the screen height; in portrait it centres on the
		// middle of the background.
		float offsetY = width > height ? height / 2f : halfHeight;
		this.camera.position.set(scrollOffset, offsetY, 0f);

	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
		suspended = false;
		touchHeld = false;
	}

	@Override
	public void hide() {
		suspended = true;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Frees what dispose leaves alone: the batch, the template star effect, the pool and the
	 * running star list.
	 */
	public void disposeResources() {
		batch.dispose();
		starField.dispose();
		starEffectPool.clear();
		starParticles.clear();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Zeroing the velocity lets a touch halt a glide in progress. Returning false lets the
		// detector go on recognising gestures.
		this.swipeVelocity = 0f;
		if (this.game.showStars) {
			spawnStar(x, y);
		}
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		if (count >= 2 && game.doubleTapEnabled)
			game.doubleTapHandler.onDoubleTap();

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		this.swiping = true;
		// Negated so that a leftward fling moves the camera right, and scaled to a third: a fling
		// of -900 gives 300.
		this.swipeVelocity = -1f * velocityX / 3f;
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		this.touchHeld = true;
		this.swiping = true;
		// A drag of 10 pixels to the left (deltaX -10) sets a velocity of 200, which updateScroll
		// then applies and damps.
		this.swipeVelocity = -1f * deltaX * 20f;

		if (this.game.showStars) {
			spawnStar(x, y);
		}
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		// Clearing velocity and swiping here stops the camera as soon as the pan ends.
		this.touchHeld = false;
		this.swipeVelocity = 0f;
		this.swiping = false;
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

}
