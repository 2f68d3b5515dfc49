/*
 * Sizes and speeds shared by the implementing classes, each one the screen width plus height
 * divided by a fixed factor. As interface fields they are static final and are evaluated once, so
 * they keep the screen size from the moment they are first used. For example, on a 1080 by 1920
 * screen maxFlakeSize is round(3000 / 25) = 120.
 */
package com.welviNex.FunnyChristmas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public interface Data {

    final int maxFlakeSize = Math.round((Gdx.graphics.getWidth() + Gdx.graphics.getHeight()) / 25f);
    final int minFlakeSize = Math.round((Gdx.graphics.getWidth() + Gdx.graphics.getHeight()) / 60f);
    final int maxFallSpeed = Math.round((Gdx.graphics.getWidth() + Gdx.graphics.getHeight()) / 21.3f);
    final int minFallSpeed = Math.round((Gdx.graphics.getWidth() + Gdx.graphics.getHeight()) / 42.6f);
    final int santaWidth = Math.round((Gdx.graphics.getWidth() + Gdx.graphics.getHeight()) / 5.5f);
    final float santaSpeed = (Gdx.graphics.getWidth() + Gdx.graphics.getHeight()) / 6.5f;

    public final Color defaultColor = Color.BLACK;

}
