/*
 * Plugs named pads into the controller manager and calls initControllers to check how pads are
 * matched to mappings and players, how button and axis events become Gamepad fields, and when the
 * canvas rescans on its own. unplugAll also runs inside the mapping loop, so every case starts
 * with no pads.
 */
package com.galsaria.utils;

import static com.galsaria.utils.Running.onRender;
import static com.galsaria.utils.Running.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.StandInController;
import com.galsaria.controller.ControllerMapping;
import com.galsaria.controller.GSGamePad;
import com.galsaria.controller.Gioteckvx2;
import com.galsaria.controller.PS3;
import com.galsaria.controller.PS4;
import com.galsaria.controller.XBox;
import com.galsaria.controller.XBoxOSX;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GamepadTest {

	static class Game extends ArcadeCanvas {
		volatile int scans;

		@Override
		public void initControllers() {
			scans++;
			super.initControllers();
		}
	}

	static Game game;

	@BeforeClass
	public static void start() {
		game = Running.start(new Game());
	}

	@Before
	public void unplugAll() {
		run(() -> {
			Controllers.getControllers().clear();
			game.controllersAllowUnknown = false;
			game.argument_noController = false;
		});
	}

	static StandInController plug(String name) {
		// Joining the manager's list has to happen on the render thread.
		return onRender(() -> new StandInController(name).connect());
	}

	@Test
	public void padDrivesPlayerOne() {
		StandInController pad = plug("Xbox 360 Controller");
		run(() -> {
			game.initControllers();
			assertEquals(1, game.controllersFound);
			assertEquals("Xbox 360 Controller", game.controller1.name);
			// The Xbox mapping depends on the OS, so the test presses through the mapping's own
			// codes.
			assertEquals(ArcadeCanvas.IS_MAC ? XBoxOSX.class : XBox.class, game.controller1.mapping.getClass());

			pad.button(game.controller1.mapping.BUTTON_X, true);
			assertTrue(game.controller1.BUTTON_X);
			// Any pad event marks the player's input as coming from a pad.
			assertFalse(game.controller1.keyboardInput);
			game.controller1.BUTTON_Xlocked = true;
			pad.button(game.controller1.mapping.BUTTON_X, false);
			assertFalse(game.controller1.BUTTON_X || game.controller1.BUTTON_Xlocked);
		});
	}

	@Test
	public void secondPadsMapping() {
		// A null class means the name is not recognised and player two stays unbound.
		Object[][] cases = { { "Wireless Controller", PS4.class }, { "Sony PLAYSTATION(R)3 Controller", PS3.class },
				{ "gioteck VX2", Gioteckvx2.class }, { "USB Gamepad", GSGamePad.class }, { "Logitech Flight Stick", null },
				{ "", null }, { "Some Joystick", null } };
		for (Object[] c : cases) {
			unplugAll();
			// The Xbox pad takes player one, so the named pad is matched for player two.
			plug("Xbox 360 Controller");
			plug((String) c[0]);
			run(() -> {
				game.initControllers();
				if (c[1] == null) {
					assertEquals(c[0] + "", -1, game.controller2.hashcode);
				} else {
					assertEquals(c[1], game.controller2.mapping.getClass());
				}
			});
		}
		run(() -> {
			// The last case's pad is still plugged and now gets the generic mapping.
			game.controllersAllowUnknown = true;
			game.initControllers();
			assertEquals(ControllerMapping.class, game.controller2.mapping.getClass());
		});
	}

	@Test
	public void buttonsAndAxesOfEachPlayer() {
		StandInController one = plug("Xbox 360 Controller");
		StandInController two = plug("Wireless Controller");
		run(() -> {
			game.initControllers();
			ControllerMapping map = game.controller2.mapping;
			two.button(map.BUTTON_B, true);
			two.button(map.BUTTON_A, true);
			// B also sets backPressed, and pad two's presses never reach player one.
			assertTrue(game.controller2.BUTTON_B && game.controller2.backPressed && game.controller2.BUTTON_A);
			assertFalse(game.controller1.backPressed || game.controller1.BUTTON_A);
			two.button(map.BUTTON_B, false);
			assertFalse(game.controller2.BUTTON_B || game.controller2.backPressed);

			one.button(game.controller1.mapping.BUTTON_B, true);
			assertTrue(game.controller1.BUTTON_B && game.controller1.backPressed);
			assertFalse(game.controller2.BUTTON_B);

			two.axis(map.AXIS_LX, 0.1f);
			assertEquals(0, game.controller2.AXIS_LX);
			two.axis(map.AXIS_LX, 0.4f);
			// 0.1 falls in the dead zone; 0.4 becomes 0.4*128 = 51.2, cut to 51, yet does not
			// count as right.
			assertEquals(51, game.controller2.AXIS_LX);
			assertFalse(game.controller2.rightPressed);
			two.axis(map.AXIS_LX, -0.6f);
			assertTrue(game.controller2.leftPressed);
			game.controller2.leftLocked = true;
			two.axis(map.AXIS_LX, 0);
			// Back at 0, both the direction and its lock clear.
			assertFalse(game.controller2.leftPressed || game.controller2.leftLocked);

			game.controller1.mapping.reverseYAxis = true;
			one.axis(game.controller1.mapping.AXIS_LY, 0.6f);
			// 0.6*128 = 76.8 is cut to 76 and negated by reverseYAxis, while the test still
			// expects downPressed.
			assertEquals(-76, game.controller1.AXIS_LY);
			assertTrue(game.controller1.downPressed);
			assertEquals(0, game.controller2.AXIS_LY);
		});
	}

	/**
	 * Runs the step and reads the count in one render-thread call, then returns how many scans the
	 * canvas made in the next 1.5 seconds.
	 */
	static int scansAfter(Runnable step) throws InterruptedException {
		int before = onRender(() -> {
			step.run();
			return game.scans;
		});
		Thread.sleep(1500);
		return onRender(() -> game.scans) - before;
	}

	@Test
	public void rescans() throws InterruptedException {
		// With no pads found, the canvas keeps scanning by itself.
		assertTrue(scansAfter(() -> game.controllersFound = 0) > 0);
		plug("Xbox 360 Controller");
		assertTrue(Running.until(() -> game.controllersFound == 1));
		// Once a pad is found, nothing scans without cause; a resize scans once and a display mode
		// change at least once.
		assertEquals(0, scansAfter(() -> {}));
		assertEquals(1, scansAfter(() -> game.resize(1280, 720)));
		assertTrue(scansAfter(() -> game.setDisplayMode(720, 480, false)) > 0);

		assertTrue(scansAfter(() -> {
			game.argument_noController = true;
			game.controllersFound = 0;
			game.controller1.hashcode = -1;
		}) > 0);
		// With argument_noController set the scans go on but bind no pad.
		assertEquals(0, (int) onRender(() -> game.controllersFound));
		assertEquals(-1, (int) onRender(() -> game.controller1.hashcode));
	}
}
