/*
 * Runs a looping sprite animation from the Santa atlas left to right along the bottom of the
 * screen. The constructor sizes it from santaWidth, keeping the aspect ratio of the first frame,
 * and reset places it one width off the left edge. render then moves it by santaSpeed per second
 * until positionX reaches endX, and after that draws nothing until reset is called again.
 */
package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SantaRun implements Data {
	private float width;
	private float height;
	private float endX;
	private float positionX;
	private float positionY;
	private float stateTime;
	private Animation<TextureRegion> animation = new Animation<TextureRegion>(0.025f, Assets.instance.getSantaRunAtlas().getRegions());

	public SantaRun() {
		animation.setPlayMode(Animation.PlayMode.LOOP);

		this.width = santaWidth;
		// Height follows the ratio of the first atlas region: a 200 by 100 region at width 500
		// gives a height of 250.
		this.height = this.width * Assets.instance.getSantaRunAtlas().getRegions().get(0).getRegionHeight() / Assets.instance.getSantaRunAtlas().getRegions().get(0).getRegionWidth();
		this.positionY = Gdx.graphics.getHeight() * 0.03f;
		reset();
	}

	private void advance(float delta) {
		positionX += (santaSpeed * delta);
	}

	private float getWorldWidth() {
		float aspectRatio = Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
		float scale;
		if (aspectRatio <= 0.625) {
			scale = Gdx.graphics.getWidth() / 1024f;
		} else {
			scale = Gdx.graphics.getHeight() / 640f;
		}
		return 1024 * scale;
	}

	void reset() {
		this.positionX = -this.width;
		this.endX = getWorldWidth();
		this.stateTime = 0;
	}

	void setEndX(float endX) {
		this.endX = endX;
	}

	void render(SpriteBatch spriteBatch) {
		float deltaTime = Gdx.graphics.getDeltaTime();
		// The finished check comes before advancing, so once the sprite is past endX neither its
		// position nor its animation time changes.
		if (isFinished()) {
			return;
		}
		advance(deltaTime);
		stateTime += deltaTime;
		spriteBatch.draw(animation.getKeyFrame(stateTime), positionX, positionY, width, height);
	}

	boolean isFinished() {
		return this.positionX >= this.endX;
	}

}
