/*
 * A falling, spinning flake sprite with a random size, start column, fall speed, spin speed and
 * drift side, drawn each frame through renderFlake. Each update moves it down by fallSpeed plus a
 * term from the game's snowSpeed, and sideways by a fifth of fallSpeed while it turns toward its
 * drift side. isOffscreen tells the owner when to drop the flake.
 */
package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import java.util.Random;

public class Snowflake extends Sprite implements Data {
	private float size;
	private float height;
	private float positionY;
	private float positionX;
	private float fallSpeed;
	private float rotationSpeed;
	private int driftDirection;

	/**
	 * Builds a flake just above the top edge with random size, position, speeds and rotation.
	 */
	public Snowflake(Sprite sprite) {
		super(sprite);
		this.size = randomInt(minFlakeSize, maxFlakeSize);
		// Height keeps the ratio of the atlas region: a size of 40 on a 64 by 32 region gives 20.
		this.height = Math.round(size * Assets.instance.createSnowflakeSprite().getRegionHeight() / Assets.instance.createSnowflakeSprite().getRegionWidth());
		this.positionY = Gdx.graphics.getHeight() + height / 2f;
		// X ranges from half a flake left of zero to half a flake past the fitted background
		// width, so flakes can enter near either edge.
		this.positionX = randomInt(-Math.round(size / 2f), Math.round(getWorldWidth() + size / 2f));
		this.fallSpeed = randomInt(minFallSpeed, maxFallSpeed);
		this.rotationSpeed = randomInt(6, 24);
		this.driftDirection = randomInt(0, 1);

		setSize(size, height);
		this.setOrigin(size / 2.0f, height / 2.0f);
		setPosition(positionX, positionY);
		setRotation(randomInt(0, 359));
	}

	/**
	 * Both bounds are inclusive: nextInt(max - min + 1) gives 0 through max - min, so randomInt(0,
	 * 1) yields 0 or 1.
	 */
	private int randomInt(int min, int max) {
		Random random = new Random();
		return random.nextInt((max - min) + 1) + min;
	}

	private void update(float delta, LwpGdx game) {
		// Fall step adds a term from snowSpeed, snowSpeed / 25 px a frame at 60 frames per second,
		// scaled by delta so that it does not grow with frame rate.
		setY(positionY -= fallSpeed * delta + (game.snowSpeed / 25f) * 60f * delta);
		// Direction 0 lowers the angle and moves left; direction 1 raises it and moves right.
		switch (driftDirection) {
		case 0:
			setRotation(getRotation() - rotationSpeed * delta);
			setX(positionX -= fallSpeed * delta / 5f);
			break;
		case 1:
			setRotation(getRotation() + rotationSpeed * delta);
			setX(positionX += fallSpeed * delta / 5f);
			break;
		}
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

	void renderFlake(SpriteBatch spriteBatch, LwpGdx game) {
		float deltaTime = Gdx.graphics.getDeltaTime();
		update(deltaTime, game);
		super.draw(spriteBatch);
	}

	boolean isOffscreen() {
		return positionY < -height || positionX < -size || positionX > getWorldWidth() + size / 2f;
	}

}
