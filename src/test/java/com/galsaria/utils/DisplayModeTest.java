/*
 * Opens its own window with a subclass counting setDisplayMode calls, checks the size and canvas
 * after windowed and full-screen switches, then fakes held keys to test the Alt+Enter toggle.
 */
package com.galsaria.utils;

import static com.galsaria.utils.Running.frames;
import static com.galsaria.utils.Running.onRender;
import static com.galsaria.utils.Running.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.Test;

public class DisplayModeTest {

	/**
	 * Keys the proxied isKeyPressed reports as down, replaced whole by the test between waits.
	 */
	static Set<Integer> held = Set.of();
	static int switches;

	@Test
	public void displayMode() {
		ArcadeCanvas game = Running.start(new ArcadeCanvas() {
			@Override
			public void setDisplayMode(int w, int h, boolean full) {
				switches++;
				super.setDisplayMode(w, h, full);
			}
		});
		run(() -> game.setDisplayMode(720, 480, false));
		frames(2);
		run(() -> {
			assertEquals(720, Gdx.graphics.getWidth());
			assertEquals(480, Gdx.graphics.getHeight());
			assertEquals(240, ArcadeCanvas.lowDisplayW);
			assertFalse(game.isFullScreen);
		});

		run(() -> game.setDisplayMode(720, 480, true));
		frames(2);
		run(() -> {
			assertTrue(game.isFullScreen);
			assertTrue(Gdx.graphics.isFullscreen());
			// this display offers one mode, the desktop's
			assertEquals(Gdx.graphics.getDesktopDisplayMode().width, ArcadeCanvas.displayW);
			// The canvas width follows the same step rule: window width over the whole number of
			// 160-row steps in the height.
			assertEquals(ArcadeCanvas.displayW / (ArcadeCanvas.displayH / 160), ArcadeCanvas.lowDisplayW);
		});

		// Alt+Enter, held for some frames, switches back once; pressed again, to full screen
		Input real = onRender(() -> Gdx.input);
		// Only isKeyPressed is faked; every other call goes to the real input.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[] { Input.class },
				(proxy, method, args) -> method.getName().equals("isKeyPressed") ? held.contains(args[0]) : method.invoke(real, args));
		// Reset so only switches made by the key combination are counted.
		switches = 0;
		held = Set.of(Keys.ALT_LEFT, Keys.ENTER);
		frames(5);
		// Held for five frames yet switched once, so the toggle acts on a new press; with Alt up,
		// Enter alone switches nothing.
		held = Set.of(Keys.ENTER);
		frames(2);
		assertFalse(onRender(() -> game.isFullScreen || Gdx.graphics.isFullscreen()));
		held = Set.of(Keys.ALT_RIGHT, Keys.ENTER);
		frames(5);
		assertTrue(onRender(() -> game.isFullScreen && Gdx.graphics.isFullscreen()));
		assertEquals(2, switches);
	}
}
