/*
 * Plain per-player input record, written by input handling and read and locked by the game each
 * frame.
 */
package com.galsaria.controller;

/**
 * One player's input state. ArcadeCanvas sets it from the keyboard (player one only) and from the
 * pad whose hashcode it holds, read through that pad's mapping.
 */
public class Gamepad {

	/**
	 * -1 means no pad is bound to this player, as GamepadTest expects for an unknown pad.
	 */
	public int hashcode = -1;
	public ControllerMapping mapping;
	public String name;

	// true while this player's last input came from the keyboard, false after a pad's
	public boolean keyboardInput = true;

	/**
	 * A game sets a Locked flag once it has acted on a press; the tests show that a release clears
	 * both flags.
	 */
	public boolean leftPressed, leftLocked;
	public boolean rightPressed, rightLocked;
	public boolean upPressed, upLocked;
	public boolean downPressed, downLocked;

	public boolean BUTTON_X, BUTTON_Xlocked;
	public boolean BUTTON_A, BUTTON_Alocked;
	public boolean BUTTON_B, BUTTON_Blocked;
	public boolean backPressed, backLocked;

	// about -128..128, 0 inside the dead zone
	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY;

	public void isKeyboard() {
		keyboardInput = true;
	}

	public void isGamepad() {
		keyboardInput = false;
	}
}
