package com.welviNex.FunnyChristmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The wallpaper in a desktop window as DesktopLauncher opens it, read back from the pixels it draws
 * (colours of the placeholder assets, see README). The jobs run in order: Santa's timing counts
 * from the start, and the last one closes the window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WallpaperTest {
	/**
	 * Compared in count with up to 23 off per channel, so shading near these colours still
	 * matches.
	 */
	private static final int NAVY = 0x1a2650, GREEN = 0x1f5a36, WHITE = 0xffffff, RED = 0xe01b24, YELLOW = 0xffd700, BLACK = 0, MAGENTA = 0xff00ff;
	/**
	 * One game serves every job, so settings a job changes carry over to the next.
	 */
	private static final LwpGdx game = new LwpGdx();
	private static final AtomicInteger doubleTaps = new AtomicInteger();
	private static Thread app;
	private static long started;
	private static int W, H;

	@BeforeClass
	public static void start() throws Exception {
		// Snow and stars start off, so each job counts only the colours it turns on.
		game.showSnow = false;
		game.showStars = false;
		game.doubleTapHandler = doubleTaps::incrementAndGet;
		app = new Thread(() -> DesktopLauncher.start(game));
		app.start();
		// The screen is set in create, after which Gdx.graphics gives the window's size.
		while (game.getScreen() == null)
			Thread.sleep(10);
		// Santa's first run is timed from here.
		started = System.nanoTime();
		W = Gdx.graphics.getBackBufferWidth();
		H = Gdx.graphics.getBackBufferHeight();
	}

	@Test
	public void job1BackgroundCoversTheWindowAndBannerShowsAtTheTop() throws Exception {
		game.showBanner = true;
		int[] frame = frame();
		assertEquals(0, count(frame, BLACK, 0, H));
		// Rows are counted from the bottom, so the top quarter is rows H*3/4 to H; at 360x640 that
		// is 57600 pixels.
		int top = W * H / 4;
		// More than 5000 of those pixels are neither navy nor green, that is, the banner.
		assertTrue(top - count(frame, NAVY, H * 3 / 4, H) - count(frame, GREEN, H * 3 / 4, H) > 5000);

		game.showBanner = false;
		frame = frame();
		// With the banner off, every top-quarter pixel is background.
		assertEquals(top, count(frame, NAVY, H * 3 / 4, H) + count(frame, GREEN, H * 3 / 4, H));
	}

	@Test
	public void job2SnowFallsFasterAndThickerWithItsSettings() throws Exception {
		game.showSnow = true;
		game.snowDensity = 0;
		game.snowSpeed = 0;
		// Two seconds for snow at the new settings to fill the window.
		Thread.sleep(2000);
		int light = count(frame(), WHITE, 0, H);
		game.snowDensity = 100;
		game.snowSpeed = 100;
		Thread.sleep(2000);
		int heavy = count(frame(), WHITE, 0, H);
		assertTrue(light + " then " + heavy, heavy > 5000 && heavy > 4 * light);

		game.showSnow = false;
		// Turning snow off clears it at the very next frame.
		assertEquals(0, count(frame(), WHITE, 0, H));
	}

	@Test
	public void job3SantaRunsFirstAfter15SecondsThen30AfterEachRun() throws Exception {
		drag(50, 350); // to the left edge of the background, where Santa comes in
		double appeared = waitForSanta(25);
		// Within half a second before and two seconds after the 15 s.
		assertTrue("Santa after " + appeared + " s", appeared > 14.5 && appeared < 17);

		Thread.sleep(9000); // his run across the background, about 8 s, has ended
		onRenderThread(() -> {
			// Jumps 25 of the 30 seconds at once, so the next run falls within the 6 s waited
			// below.
			game.getScreen().render(25f); // 25 seconds later
			return null;
		});
		Thread.sleep(2000);
		// The jump alone does not start a run.
		assertEquals(0, count(frame(), RED, 0, H));
		// waitForSanta fails by itself if he is not seen in time; the value is always positive.
		assertTrue(waitForSanta(6) > 0);
	}

	@Test
	public void job4SwipesAndFlingsScrollWithinTheBackground() throws Exception {
		drag(50, 350); // the finger moves right, the view left
		int[] frame = frame();
		assertTrue(count(frame, GREEN, 0, H) > W * H / 2);
		assertEquals(0, count(frame, BLACK, 0, H));

		drag(300, 250);
		// The finger moves left, so less of the green shows than before.
		assertTrue(count(frame(), GREEN, 0, H) < count(frame, GREEN, 0, H));

		// A fling far past the edge; after it settles neither the green nor black beyond the
		// background shows.
		onRenderThread(() -> ((WallpaperScreen) game.getScreen()).fling(-100000f, 0f, 0));
		Thread.sleep(1500);
		frame = frame();
		assertEquals(0, count(frame, GREEN, 0, H));
		assertEquals(0, count(frame, BLACK, 0, H));
	}

	@Test
	public void job5StarsShowAtTheFingerWhenEnabled() throws Exception {
		tap(1, 100, 200);
		assertEquals(0, count(frame(), YELLOW, 0, H));

		game.showStars = true;
		tap(1, 100, 200);
		Thread.sleep(100);
		int[] frame = frame();
		// A tap 200 px from the top is row H-200 from the bottom; the stars fall within 60 rows of
		// it.
		assertTrue(count(frame, YELLOW, H - 260, H - 140) > 50);
		assertEquals(count(frame, YELLOW, 0, H), count(frame, YELLOW, H - 260, H - 140));
		// Off again, so no later frame has yellow.
		game.showStars = false;
	}

	@Test
	public void job6DoubleTapCallsTheHandlerWhenEnabled() throws Exception {
		int before = doubleTaps.get();
		// Half-second gaps keep these taps apart from earlier ones, so only the second tap below
		// makes a double tap.
		Thread.sleep(500);
		tap(1, 180, 300);
		Thread.sleep(500);
		tap(2, 180, 300);
		assertEquals(before + 1, doubleTaps.get());

		game.doubleTapEnabled = false;
		Thread.sleep(500);
		tap(2, 180, 300);
		assertEquals(before + 1, doubleTaps.get());
	}

	@Test
	public void job7FpsLimitSlowsTheFrameRate() throws Exception {
		double unlimited = framesPerSecond();
		game.fpsLimit = 20;
		double limited = framesPerSecond();
		// A frame that took 40 of the 50 ms sleeps the 10 ms left.
		long frameNanos = onRenderThread(() -> {
			long start = System.nanoTime();
			game.getScreen().render(0.04f);
			long nanos = System.nanoTime() - start;
			game.fpsLimit = 60; // set between frames, as a frame reads it more than once
			return nanos;
		});
		// It sleeps in every frame that came sooner than the limit, so at most every other frame.
		assertTrue(unlimited + " then " + limited, unlimited > 50 && limited > 15 && limited < 45);
		assertTrue(frameNanos / 1e6 + " ms", frameNanos < TimeUnit.MILLISECONDS.toNanos(30));
	}

	@Test
	public void job8PauseAndHideStopDrawingResumeAndShowRestartDisposeFrees() throws Exception {
		assertEquals(W * H, count(frame(game::pause), MAGENTA, 0, H));
		assertEquals(0, count(frame(game::resume), MAGENTA, 0, H));
		assertEquals(W * H, count(frame(() -> game.getScreen().hide()), MAGENTA, 0, H));
		assertEquals(0, count(frame(() -> game.getScreen().show()), MAGENTA, 0, H));

		// Taken before exit so its handle can be read after dispose, which sets it to 0.
		Texture background = onRenderThread(() -> Assets.instance.createBackgroundSprite().getTexture());
		Gdx.app.exit();
		app.join(10000);
		assertEquals(0, background.getTextureObjectHandle());
	}

	/** Seconds since the start when Santa is first seen, waiting at most the given seconds. */
	private static double waitForSanta(int seconds) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
		// Santa counts as seen at 200 red pixels in the bottom quarter of the window.
		while (count(frame(), RED, 0, H / 4) < 200) {
			assertTrue("no Santa", System.nanoTime() < end);
			Thread.sleep(100);
		}
		return (System.nanoTime() - started) / 1e9;
	}

	private static double framesPerSecond() throws Exception {
		// Half a second for the new limit to take hold before counting.
		Thread.sleep(500);
		long frames = Gdx.graphics.getFrameId();
		Thread.sleep(3000);
		return (Gdx.graphics.getFrameId() - frames) / 3.0;
	}

	/** A finger put down at x halfway up, dragged to toX and lifted a second later. */
	private static void drag(int x, int toX) throws Exception {
		// A non-short-circuit | so both touches always run; the result only gives the Callable a
		// value.
		onRenderThread(() -> input().touchDown(x, H / 2, 0, 0) | input().touchDragged(toX, H / 2, 0));
		Thread.sleep(1000);
		onRenderThread(() -> input().touchUp(toX, H / 2, 0, 0));
	}

	private static void tap(int taps, int x, int y) throws Exception {
		onRenderThread(() -> {
			// All taps in one runnable, so no frame falls between them.
			for (int i = 0; i < taps; i++) {
				input().touchDown(x, y, 0, 0);
				input().touchUp(x, y, 0, 0);
			}
			return null;
		});
	}

	private static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	private static int[] frame() throws Exception {
		return frame(() -> {
		});
	}

	/**
	 * Runs the action, then draws a frame over magenta and returns its pixels as 0xRRGGBB, row by
	 * row from the bottom of the window.
	 */
	private static int[] frame(Runnable action) throws Exception {
		return onRenderThread(() -> {
			action.run();
			Gdx.gl.glClearColor(1f, 0f, 1f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			// Anything the screen does not draw stays magenta.
			game.getScreen().render(0f); // an extra frame that lets no time pass
			Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, W, H);
			int[] pixels = new int[W * H];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = pixmap.getPixel(i % W, i / W) >>> 8;
			pixmap.dispose();
			return pixels;
		});
	}

	/** How many pixels of the rows from fromRow up to toRow are near the colour. */
	private static int count(int[] frame, int rgb, int fromRow, int toRow) {
		int n = 0;
		for (int i = fromRow * W; i < toRow * W; i++) {
			int p = frame[i];
			if (Math.abs((p >> 16) - (rgb >> 16)) < 24 && Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) < 24 && Math.abs((p & 255) - (rgb & 255)) < 24)
				n++;
		}
		return n;
	}

	private static <T> T onRenderThread(Callable<T> code) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		// Game state and GL are touched only on the render thread, before its next frame.
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable e) {
				// Failed asserts, being Throwables too, reach the test thread through get.
				result.completeExceptionally(e);
			}
		});
		// A stalled render thread fails the job after 10 s instead of hanging it.
		return result.get(10, TimeUnit.SECONDS);
	}
}
