/*
 * Drives one window shared by all tests through Running, with a subclass that counts engineInit
 * calls and logs which loop ran at each tick. The tests check canvas sizing and the tick rollover,
 * read back drawn pixels, and feed keys and touches straight to the input processor, all on the
 * render thread.
 */
package com.galsaria.utils;

import static com.galsaria.utils.Running.frames;
import static com.galsaria.utils.Running.onRender;
import static com.galsaria.utils.Running.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;
import com.galsaria.controller.Gamepad;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArcadeCanvasTest {

	static class Game extends ArcadeCanvas {
		int inits;
		final List<String> loops = new ArrayList<>();

		@Override
		public void engineInit() {
			inits++;
		}

		@Override
		public void LogicLoop() {
			loops.add("logic " + worldTicks);
		}

		@Override
		public void GameLoop() {
			loops.add("game " + worldTicks);
		}
	}

	static Game game;
	static InputProcessor input;

	@BeforeClass
	public static void start() {
		game = Running.start(new Game());
		// Fetched once on the render thread; the tests then call it directly instead of sending
		// real events.
		input = onRender(() -> Gdx.input.getInputProcessor());
	}

	@Test
	public void canvasAndFrameLoop() {
		assertEquals(1280, ArcadeCanvas.displayW);
		// The tests expect a canvas 160 rows high, as wide as the window width over the whole
		// times 160 fits the height: 720/160 = 4, 1280/4 = 320.
		assertEquals(320, ArcadeCanvas.lowDisplayW);
		assertEquals(160, ArcadeCanvas.lowDisplayH);
		assertEquals(240, (int) onRender(() -> {
			game.resize(720, 480);
			return ArcadeCanvas.lowDisplayW;
		}));
		// below 160 pixels high, the step is 1
		assertEquals(640, (int) onRender(() -> {
			game.resize(640, 100);
			return ArcadeCanvas.lowDisplayW;
		}));
		run(() -> game.resize(1280, 720));
		assertEquals(1, game.inits);

		run(() -> {
			game.GameState = ArcadeCanvas.INGAME;
			game.worldTicks = 998;
			game.loops.clear();
		});
		frames(2);
		run(() -> {
			// The tick is raised before the loop runs and wraps from 1000 to 0; only three entries
			// are checked because the wait may cover more frames.
			assertEquals(List.of("game 999", "game 1000", "game 0"), game.loops.subList(0, 3));
			game.GameState = ArcadeCanvas.INMENU;
			game.loops.clear();
		});
		frames(1);
		assertTrue(onRender(() -> game.loops.get(0).startsWith("logic ")));
	}

	/** Reads back the pixel at a canvas point: each channel within 2 of rgb. */
	static void assertPixel(int rgb, int x, int y) {
		ByteBuffer rgba = BufferUtils.newByteBuffer(4);
		// Samples the centre of the canvas pixel, x + 0.5 scaled to the window: for x = 0 at
		// 1280/320, 1*1280/320/2 = 2. The row is flipped because GL reads from the bottom.
		int windowX = (x * 2 + 1) * ArcadeCanvas.displayW / ArcadeCanvas.lowDisplayW / 2;
		int windowY = ArcadeCanvas.displayH - 1 - (y * 2 + 1) * ArcadeCanvas.displayH / ArcadeCanvas.lowDisplayH / 2;
		Gdx.gl.glReadPixels(windowX, windowY, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, rgba);
		for (int c = 0; c < 3; c++) {
			assertEquals("pixel " + x + "," + y, rgb >> (16 - 8 * c) & 0xff, rgba.get(c) & 0xff, 2);
		}
	}

	@Test
	public void drawing() {
		run(() -> {
			game.drawPaint(255, 255, 0, 0);
			assertPixel(0xff0000, 0, 0);
			assertPixel(0xff0000, 319, 159);

			game.setARGB(255, 0, 255, 0);
			game.fillRect(10, 10, 20, 20);
			assertPixel(0x00ff00, 10, 10);
			assertPixel(0x00ff00, 29, 29);
			assertPixel(0xff0000, 30, 30);

			// a 2x2 texture, blue at its top-left, drawn at half alpha over the red
			Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
			pixmap.setColor(1, 1, 1, 1);
			pixmap.fill();
			pixmap.drawPixel(0, 0, 0x0000ffff);
			Texture texture = new Texture(pixmap);
			game.setAlpha(128);
			game.drawBitmap(texture, new Rect(0, 0, 2, 2), new Rect(40, 40, 20, 20));
			// drawBitmap only batches, so the batch is flushed before reading back; the fills
			// above are read without one.
			game.batch.flush();
			// Half-alpha blue over red gives about 0x7f red and 0x80 blue, half white over red
			// 0xff8080; the stretched texture keeps its top-left texel over 40..49.
			assertPixel(0x7f0080, 42, 42);
			assertPixel(0xff8080, 57, 57);

			game.clipRect(100, 10, 20, 20);
			game.setARGB(255, 0, 0, 255);
			game.fillRect(90, 0, 50, 50);
			game.endClip();
			assertPixel(0x0000ff, 100, 10);
			assertPixel(0x0000ff, 119, 29);
			// The clip spans 100..119 and 10..29, so the larger fill shows only inside it.
			assertPixel(0xff0000, 99, 10);
			assertPixel(0xff0000, 110, 30);

			// a sprite batched before a clip stays whole, one inside is cut, and an empty clip shows nothing
			Rect white = new Rect(1, 1, 1, 1);
			game.setAlpha(255);
			game.drawBitmap(texture, white, new Rect(130, 10, 10, 10));
			game.clipRect(150, 10, 10, 10);
			game.drawBitmap(texture, white, new Rect(145, 10, 10, 10));
			game.endClip();
			game.clipRect(170, 10, 0, 10);
			game.drawBitmap(texture, white, new Rect(170, 10, 10, 10));
			game.endClip();
			game.batch.flush();
			assertPixel(0xffffff, 139, 19);
			assertPixel(0xffffff, 150, 10);
			// The sprite at 145 is cut to start at 150 by the clip, and the zero-width clip at 170
			// lets nothing through.
			assertPixel(0xff0000, 149, 10);
			assertPixel(0xff0000, 175, 15);
		});
	}

	static boolean[] flags(Gamepad pad) {
		// Pressed and locked flags in pairs, so index 2k is the pressed flag of key group k and
		// 2k+1 its lock.
		return new boolean[] { pad.leftPressed, pad.leftLocked, pad.rightPressed, pad.rightLocked, pad.upPressed, pad.upLocked,
				pad.downPressed, pad.downLocked, pad.BUTTON_X, pad.BUTTON_Xlocked, pad.BUTTON_A, pad.BUTTON_Alocked,
				pad.backPressed, pad.backLocked };
	}

	@Test
	public void keyboard() {
		// each key in the order of flags(), pressed and then locked as a game would
		int[][] keys = { { Keys.A, Keys.LEFT }, { Keys.D, Keys.RIGHT }, { Keys.W, Keys.UP }, { Keys.S, Keys.DOWN },
				{ Keys.X, Keys.SPACE }, { Keys.O, Keys.Z }, { Keys.ESCAPE } };
		run(() -> {
			for (int k = 0; k < keys.length; k++) {
				for (int key : keys[k]) {
					boolean[] expected = new boolean[14];
					assertTrue(input.keyDown(key));
					expected[2 * k] = true;
					assertArrayEquals(expected, flags(game.controller1));

					lock(game.controller1, k);
					assertTrue(input.keyUp(key));
					// Releasing clears both the pressed flag and the lock the test set.
					assertArrayEquals(new boolean[14], flags(game.controller1));
				}
			}
			// An unmapped key is not consumed and changes no flag.
			assertFalse(input.keyDown(Keys.Q));
			assertFalse(input.keyUp(Keys.Q));
			assertArrayEquals(new boolean[14], flags(game.controller1));
		});
	}

	static void lock(Gamepad pad, int flag) {
		pad.leftLocked |= flag == 0;
		pad.rightLocked |= flag == 1;
		pad.upLocked |= flag == 2;
		pad.downLocked |= flag == 3;
		pad.BUTTON_Xlocked |= flag == 4;
		pad.BUTTON_Alocked |= flag == 5;
		pad.backLocked |= flag == 6;
	}

	@Test
	public void touch() {
		run(() -> {
			input.touchDown(100, 200, 0, 0);
			// A drag on pointer 4 is recorded without a prior touchDown, and touchX and touchY
			// follow the latest event of any pointer.
			input.touchDragged(300, 400, 4);
			assertEquals(100, game.mTouchX[0]);
			assertEquals(200, game.mTouchY[0]);
			assertEquals(300, game.mTouchX[4]);
			assertEquals(400, game.mTouchY[4]);
			assertEquals(300, game.touchX, 0);
			assertEquals(400, game.touchY, 0);

			game.touchReleased = false;
			input.touchUp(100, 200, 0, 0);
			assertEquals(-1, game.mTouchX[0]);
			assertEquals(-1, game.mTouchY[0]);
			assertTrue(game.touchReleased);

			input.touchDown(500, 600, 5, 0);
			input.touchDragged(500, 600, 5);
			game.touchReleased = false;
			input.touchUp(500, 600, 5, 0);
			// Pointer 5 is ignored throughout: its slot keeps its initial 0, touchX keeps 300 and
			// no release is flagged.
			assertEquals(0, game.mTouchX[5]);
			assertEquals(300, game.touchX, 0);
			assertFalse(game.touchReleased);
		});
	}
}
